/*
 * Reads a comma-separated cell file into a list of four-element Integer arrays, one per data row,
 * in the column order alpha CDR3, beta CDR3, alpha CDR1, beta CDR1. All reading happens in the
 * constructor, and the getters then expose the resolved filename and the list. If the file cannot
 * be opened, the error is printed and the list stays empty.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class CellFileReader {

    private String filename;
    private List<Integer[]> distinctCells = new ArrayList<>();
    
    public CellFileReader(String filename) {

        // matches must cover the whole name, so any name not ending in ".csv" gets the suffix:
        // "cells" becomes "cells.csv".
        if (!filename.matches(".*\\.csv"))
            filename += ".csv";

        this.filename = filename;
        // The column names are set here and the file's first record is skipped as its header, so
        // columns are found by these names and not by the file's own header text. Lines starting
        // with '#' are ignored.
        CSVFormat cellFileFormat = CSVFormat.Builder.create().setHeader("Alpha CDR3", "Beta CDR3", "Alpha CDR1", "Beta CDR1").setSkipHeaderRecord(true).setCommentMarker('#').build();

        try (BufferedReader reader = Files.newBufferedReader(Path.of(filename));
        CSVParser parser = new CSVParser(reader, cellFileFormat);) {
            for(CSVRecord record : parser.getRecords())
            {
                Integer[] cell = new Integer[4];

                // A non-numeric field throws NumberFormatException, which the IOException handler
                // below does not catch.
                cell[0] = Integer.valueOf(record.get("Alpha CDR3"));
                cell[1] = Integer.valueOf(record.get("Beta CDR3"));
                cell[2] = Integer.valueOf(record.get("Alpha CDR1"));
                cell[3] = Integer.valueOf(record.get("Beta CDR1"));

                distinctCells.add(cell);
            }
        } catch (IOException ex) {
            System.out.println("cell file " + filename + " not found.");
            System.err.println(ex);
        }
    }

    public String getFilename() {
        return filename;
    }

    public List<Integer[]> getCells() {
        return distinctCells;
    }

    public Integer getCellCount() {
        return distinctCells.size();
    }
}
