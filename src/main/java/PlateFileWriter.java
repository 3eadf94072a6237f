/*
 * Writes a Plate to a new CSV file: '#' lines record the source file, size, error rate,
 * concentrations and either lambda or the standard deviation, followed by the wells as text. The
 * constructor copies the plate's metadata and keeps its wells list by reference. writePlateFile
 * sorts the wells, turns every cell into text, pads the wells to equal length, then transposes
 * them so each CSV column holds one well.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class PlateFileWriter {

    private int size;
    private List<List<Integer[]>> wells;
    private double stdDev;
    private double lambda;
    private Double error;
    private String filename;
    private String sourceFileName;
    private String headers[];
    private List<Integer> concentrations;
    private boolean isExponential = false;

    public PlateFileWriter(String filename, Plate plate) {
        
        if (!filename.matches(".*\\.csv"))
        filename += ".csv";

        this.filename = filename;
        sourceFileName = plate.getSourceFileName();
        size = plate.getSize();
        isExponential = plate.isExponential();
        if(isExponential) lambda = plate.getLambda();
        else stdDev = plate.getStdDev();
        error = plate.getError();
        wells = plate.getWells();
        // Arrays.asList is backed by the plate's own array, so this descending sort also reorders
        // Plate's concentrations.
        concentrations = Arrays.asList(plate.getConcentrations());
        concentrations.sort(Comparator.<Integer>reverseOrder());
    }

    public void writePlateFile() {
        Comparator<List<Integer[]>> listLengthDescending = Comparator.comparingInt(List::size);
        // Sorts the plate's own wells list in place, largest first, so the first well sets
        // maxLength. An empty plate makes get(0) throw IndexOutOfBoundsException.
        wells.sort(listLengthDescending.reversed());
        int maxLength = wells.get(0).size();
        List<List<String>> wellsAsStrings = new ArrayList<>();
        for (List<Integer[]> w : wells) {
            List<String> tmp = new ArrayList<>();
            for (Integer[] c : w)
                tmp.add(Arrays.toString(c));
            wellsAsStrings.add(tmp);
        }

        // Pads every well to maxLength with empty strings so that get(row) below never goes out of
        // range. Wells of 10 and 5 cells get 0 and 5 blanks.
        for (List<String> w : wellsAsStrings)
            while (w.size() < maxLength)
                w.add("");

        List<List<String>> rows = new ArrayList<>();
        List<String> tmp = new ArrayList<>();
        // Headers are numbered after sorting, so "well 1" is the largest well, not the first one
        // filled.
        for (int i = 0; i < wellsAsStrings.size(); i++)
            tmp.add("well " + (i + 1));
        rows.add(tmp);

        // Row r holds the r-th cell of each well, which makes each well a column.
        for (int row = 0; row < maxLength; row++) {
            tmp = new ArrayList<>();
            for (List<String> c : wellsAsStrings)
                tmp.add(c.get(row));
            rows.add(tmp);
        }

        StringBuilder concen = new StringBuilder();
        for (Integer i : concentrations) {
            // Each value is followed by a space, so [1000, 500] becomes "1000 500 ".
            concen.append(i.toString());
            concen.append(" ");
        }
        String concenString = concen.toString();

        CSVFormat plateFileFormat = CSVFormat.Builder.create().setCommentMarker('#').build();

        // CREATE_NEW refuses an existing file, and that failure is only reported below.
        try (BufferedWriter writer = Files.newBufferedWriter(Path.of(filename), StandardOpenOption.CREATE_NEW);
                CSVPrinter printer = new CSVPrinter(writer, plateFileFormat);) {

            printer.printComment("Cell source file name: " + sourceFileName);
            printer.printComment("Each row represents one well on the plate.");
            printer.printComment("Plate size: " + size);
            printer.printComment("Error rate: " + error);
            printer.printComment("Concentrations: " + concenString);
            // Only the parameter of the fill method that built the plate is written; the other
            // field keeps its default of 0.
            if(isExponential) printer.printComment("Lambda: " + lambda);
            else printer.printComment("Std. dev.: " + stdDev);
            printer.printRecords(rows);

        } catch (IOException ex) {
            System.out.println("Could not make new file named " + filename);
            System.err.println(ex);
        }
    }
}
