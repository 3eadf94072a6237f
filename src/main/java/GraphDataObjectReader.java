/*
 * Rebuilds a GraphWithMapData from a Java-serialized ".ser" file in the constructor, limiting
 * which classes the stream may instantiate. Missing files and unknown classes are printed, and
 * data is left null. Any other IOException, including a rejection by the class filter, propagates
 * to the caller.
 */
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.lang.invoke.SerializedLambda;

public class GraphDataObjectReader {

    private GraphWithMapData data;
    private String filename;

    public GraphDataObjectReader(String filename) throws IOException {
        
        if (!filename.matches(".*\\.ser"))
            filename += ".ser";

        this.filename = filename;
        try(BufferedInputStream fileIn = new BufferedInputStream(new FileInputStream(filename));
            ObjectInputStream in = new ObjectInputStream(fileIn);) {
            // The filter must be installed before readObject, because it is consulted for each
            // class as the stream is read.
            in.setObjectInputFilter(GraphDataObjectReader::checkClass);
            data = (GraphWithMapData) in.readObject();
        }catch(FileNotFoundException | ClassNotFoundException ex) {
            ex.printStackTrace();
        } 

    }

    private static ObjectInputFilter.Status checkClass(ObjectInputFilter.FilterInfo info) {
        Class<?> c = info.serialClass();
        // No class is attached when the filter is asked only about depth or reference limits, so
        // it gives no verdict then.
        if (c == null)
            return ObjectInputFilter.Status.UNDECIDED;
        // Arrays are judged by their element type, so Integer[] is checked as Integer in
        // java.lang.
        while (c.isArray())
            c = c.getComponentType();
        String pkg = c.getPackageName();
        // An empty package is the default package, where GraphWithMapData is declared. A REJECTED
        // status makes readObject fail with InvalidClassException, which leaves the constructor as
        // an IOException.
        if (pkg.isEmpty() || pkg.equals("java.lang") || pkg.equals("java.util") || pkg.startsWith("java.util.")
                || pkg.equals("java.time") || pkg.equals("java.math")
                || pkg.equals("org.jgrapht") || pkg.startsWith("org.jgrapht.")
                || c == SerializedLambda.class)
            return ObjectInputFilter.Status.ALLOWED;
        return ObjectInputFilter.Status.REJECTED;
    }

    public GraphWithMapData getData() {
        return data;
    }

    public String getFilename() {
        return filename;
    }
}
