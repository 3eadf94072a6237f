/*
 * Serializes one GraphWithMapData to a ".ser" file, the form GraphDataObjectReader reads back. The
 * constructor only records the filename and data, and nothing is written until writeDataToFile is
 * called.
 */
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class GraphDataObjectWriter {

    private GraphWithMapData data;
    private String filename;

    public GraphDataObjectWriter(String filename, GraphWithMapData data) {
        
        if (!filename.matches(".*\\.ser"))
            filename += ".ser";

        this.filename = filename;
        this.data = data;
    }

    /**
     * FileOutputStream replaces any existing file. Write failures, including a non-serializable
     * object in the graph, are printed and not rethrown.
     */
    public void writeDataToFile() {
        try (BufferedOutputStream bufferedOut = new BufferedOutputStream(new FileOutputStream(filename));
             ObjectOutputStream out = new ObjectOutputStream(bufferedOut);) {

            out.writeObject(data);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
