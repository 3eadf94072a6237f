/*
 * Bundles the output of one matching run: the source file name, free-text comment lines, a CSV
 * header, the result rows, an integer-to-integer map and the elapsed Duration. MatchingFileWriter
 * reads the name, comments, headers and rows from it. Every value is stored as the reference
 * passed in.
 */
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class MatchingResult{

    private String sourceFile;
    private List<String> comments;
    private List<String> headers;
    private List<List<String>> allResults;
    /**
     * MatchingFileWriter does not read this field; it is available through getMatchMap.
     */
    private Map<Integer, Integer> matchMap;
    private Duration time;
    
    public MatchingResult(String sourceFileName, List<String> comments, List<String> headers, List<List<String>> allResults, Map<Integer, Integer> matchMap, Duration time) {
        sourceFile = sourceFileName;
        this.comments = comments;
        this.headers = headers;
        this.allResults = allResults;
        this.matchMap = matchMap;
        this.time = time;
    }

    public List<String> getComments() {
        return comments;
    }

    public List<List<String>> getAllResults() {
        return allResults;
    }

    public List<String> getHeaders() {
        return headers;
    }

    public Map<Integer, Integer> getMatchMap() {
        return matchMap;
    }

    public Duration getTime() {
        return time;
    }

    public String getSourceFileName() {
        return sourceFile;
    }
}
