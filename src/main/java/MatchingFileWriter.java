/*
 * Writes a MatchingResult to a new CSV file: each comment string becomes a '#' line, followed by
 * the header record and then the result rows. The constructor takes the lists from the result by
 * reference, and writeErrorRateToTerminal echoes only the error-rate comment to standard output.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

public class MatchingFileWriter {

    private String filename;
    private String sourceFileName;
    private List<String> comments;
    private List<String> headers;
    private List<List<String>> allResults;

    public MatchingFileWriter(String filename, MatchingResult result) {

        // A name not ending in ".csv" gets the suffix, so "out" becomes "out.csv".
        if (!filename.matches(".*\\.csv"))
            filename += ".csv";

        this.filename = filename;

        sourceFileName = result.getSourceFileName();
        comments = result.getComments();
        headers = result.getHeaders();
        allResults = result.getAllResults();
    }

    public void writeErrorRateToTerminal() {
        // Only a whole comment such as "Pairing error rate: 0.05" matches. The unescaped dot in
        // the pattern accepts any single character between the digit groups.
        for(String s : comments)
            if (s.matches("(Pairing error rate: )(\\d*.\\d+)"))
                System.out.println(s);
    }

    public void writeResultsToFile() {

        CSVFormat resultsFileFormat = CSVFormat.Builder.create().setCommentMarker('#').build();

        // CREATE_NEW fails if the file already exists. That failure is caught below and reported,
        // so no existing file is overwritten.
        try (BufferedWriter writer = Files.newBufferedWriter(Path.of(filename), StandardOpenOption.CREATE_NEW);
                CSVPrinter printer = new CSVPrinter(writer, resultsFileFormat);) {
            
            for (String comment : comments) {
                printer.printComment(comment); 
            }

            // The headers are inserted as the first element of the result's own row list, so they
            // print as the first record. The list must accept insertion.
            allResults.add(0, headers);
            printer.printRecords(allResults);

        } catch (IOException ex) {
            System.out.println("Could not make new file named " + filename);
            System.err.println(ex);
        }
    }
}
