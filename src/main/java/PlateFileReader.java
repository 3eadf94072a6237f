import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

/**
 * Loads the wells of a plate file written by PlateFileWriter. Lines starting with '#' are skipped.
 */
public class PlateFileReader {

    private String filename;
    private List<List<Integer[]>> wells = new ArrayList<>();

    public PlateFileReader(String filename) {

        // This uses the same suffix rule as CellFileWriter, so both sides resolve the same path
        // from the same argument.
        if (!filename.matches(".*\\.csv"))
            filename += ".csv";

        this.filename = filename;
        // setHeader() with no names takes the first non-comment record as the header.
        // setSkipHeaderRecord keeps it out of the iterated records.
        CSVFormat plateFileFormat = CSVFormat.Builder.create().setHeader().setSkipHeaderRecord(true).setCommentMarker('#').build();

        // On IOException the constructor does not throw and the well list stays empty.
        try (BufferedReader reader = Files.newBufferedReader(Path.of(filename));
        CSVParser parser = new CSVParser(reader, plateFileFormat);) {
            // The header names one column per well.
            for (int i = 0; i < parser.getHeaderNames().size(); i++)
                wells.add(new ArrayList<>());
            // Record r holds the r-th cell of every well as "[a, b, c, d]"; shorter wells are
            // padded with empty fields.
            for(CSVRecord record : parser)
                for (int i = 0; i < record.size(); i++) {
                    // Field index i is well index i, matching the header columns.
                    String field = record.get(i);
                    if (field.isEmpty())
                        continue;
                    // This strips the brackets and splits on ", ": "[3, -1, 21, 32]" gives {3, -1,
                    // 21, 32}.
                    String[] values = field.substring(1, field.length() - 1).split(", ");
                    Integer[] cell = new Integer[values.length];
                    for (int k = 0; k < values.length; k++)
                        cell[k] = Integer.valueOf(values[k]);
                    // Cells are appended in record order, so each well keeps its file order.
                    wells.get(i).add(cell);
                }
        } catch (IOException ex) {
            System.out.println("plate file " + filename + " not found.");
            System.err.println(ex);
        }
    }

    public String getFilename() {
        return filename;
    }

    /**
     * This returns the list itself, not a copy. It is empty if the file could not be read.
     */
    public List<List<Integer[]>> getWells() {
        return wells;
    }
}
