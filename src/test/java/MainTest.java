import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MainTest {

    @TempDir
    Path dir;

    private String file(String name) {
        return dir.resolve(name).toString();
    }

    @Test
    void plateFillsWellsFromCellFile() throws IOException {
        Files.writeString(dir.resolve("cells.csv"), "# hand-made\nAlpha CDR3,Beta CDR3,Alpha CDR1,Beta CDR1\n"
                + "1,11,21,31\n2,12,22,32\n3,13,21,32\n");

        Main.main(new String[] {"plate", file("cells"), file("plate"), "6", "0", "gaussian", "1", "5", "2"});

        List<String> lines = Files.readAllLines(dir.resolve("plate.csv"));
        assertTrue(lines.contains("# Plate size: 6"));
        assertTrue(lines.contains("# Concentrations: 5 2 "));
        assertEquals("well 1,well 2,well 3,well 4,well 5,well 6", lines.stream().filter(l -> !l.startsWith("#")).findFirst().get());
        // The longest wells hold 5 cells, so 5 records follow the header.
        assertEquals(6 + 1 + 5, lines.size());
    }
}
