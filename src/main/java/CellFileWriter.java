/*
 * Creates the output CSV and fills it from a CellSample: a '#' comment with the population, one
 * with the CDR1 frequency, a header row, then one four-column record per cell. The file must not
 * exist yet.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

/**
 * Writes a cell sample in the form CellFileReader reads: comments, the header row, then one cell
 * per record.
 */
public class CellFileWriter {

    private String filename;
    private CellSample sample;

    public CellFileWriter(String filename, CellSample sample) {

        // The pattern is case-sensitive: "cells" and "cells.csv" both give cells.csv, but "x.CSV"
        // gives x.CSV.csv.
        if (!filename.matches(".*\\.csv"))
            filename += ".csv";

        this.filename = filename;
        this.sample = sample;
    }

    public void writeCellsToFile() {
        CSVFormat cellFileFormat = CSVFormat.Builder.create().setCommentMarker('#').build();

        // CREATE_NEW turns an existing file into an IOException, which is printed rather than
        // thrown, so earlier output is never overwritten.
        try (BufferedWriter writer = Files.newBufferedWriter(Path.of(filename), StandardOpenOption.CREATE_NEW);
                CSVPrinter printer = new CSVPrinter(writer, cellFileFormat);) {

            printer.printComment("Sample size: " + sample.population());
            printer.printComment("CDR1 frequency: " + sample.getCdr1Freq());
            printer.printRecord("Alpha CDR3", "Beta CDR3", "Alpha CDR1", "Beta CDR1");
            printer.printRecords(sample.getCells());

        } catch (IOException ex) {
            System.out.println("Could not make new file named " + filename);
            System.err.println(ex);
        }
    }
}
