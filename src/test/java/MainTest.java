/*
 * Runs Main.main end to end in a fresh temporary directory, reading each command's output back
 * through the matching reader or as text lines, and also checks Equations.pValue on a small case
 * and that bad input leaves no files. The tests share no files: each builds its own inputs, by
 * running earlier commands or writing CSV text by hand.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.jgrapht.graph.SimpleWeightedGraph;

public class MainTest {

    @TempDir
    Path dir;

    /**
     * Names carry no .csv, so the readers' and writers' suffix handling is exercised; outputs land
     * at the name plus .csv.
     */
    private String file(String name) {
        return dir.resolve(name).toString();
    }

    @Test
    void cellsWritesSampleThatCellFileReaderReadsBack() throws IOException {
        // 200 cells at CDR1 frequency 10, so each chain's CDR1 pool holds 20 values.
        Main.main(new String[] {"cells", file("cells"), "200", "10"});

        CellFileReader reader = new CellFileReader(file("cells"));
        assertEquals(200, reader.getCellCount());
        Set<Integer> cdr3s = new HashSet<>();
        Set<Integer> alphaCdr1s = new HashSet<>();
        Set<Integer> betaCdr1s = new HashSet<>();
        for (Integer[] cell : reader.getCells()) {
            cdr3s.add(cell[0]);
            cdr3s.add(cell[1]);
            alphaCdr1s.add(cell[2]);
            betaCdr1s.add(cell[3]);
        }
        // 400 distinct values means no alpha CDR3 equals any beta CDR3.
        assertEquals(400, cdr3s.size());
        // 200 cells share pools of 20 CDR1 values per chain, apart from each other and the CDR3s.
        assertTrue(alphaCdr1s.size() <= 20 && betaCdr1s.size() <= 20);
        Set<Integer> all = new HashSet<>(cdr3s);
        all.addAll(alphaCdr1s);
        all.addAll(betaCdr1s);
        // The union equals the sum of the three set sizes only if the CDR3s and both CDR1 pools
        // are pairwise disjoint.
        assertEquals(cdr3s.size() + alphaCdr1s.size() + betaCdr1s.size(), all.size());
    }

    @Test
    void plateFillsWellsFromCellFile() throws IOException {
        Files.writeString(dir.resolve("cells.csv"), "# hand-made\nAlpha CDR3,Beta CDR3,Alpha CDR1,Beta CDR1\n"
                + "1,11,21,31\n2,12,22,32\n3,13,21,32\n");

        // 6 wells, error rate 0, gaussian with standard deviation 1, and concentrations 5 and 2.
        Main.main(new String[] {"plate", file("cells"), file("plate"), "6", "0", "gaussian", "1", "5", "2"});

        List<String> lines = Files.readAllLines(dir.resolve("plate.csv"));
        assertTrue(lines.contains("# Plate size: 6"));
        assertTrue(lines.contains("# Concentrations: 5 2 "));
        assertEquals("well 1,well 2,well 3,well 4,well 5,well 6", lines.stream().filter(l -> !l.startsWith("#")).findFirst().get());
        // The longest wells hold 5 cells, so 5 records follow the header.
        assertEquals(6 + 1 + 5, lines.size());
    }

    @Test
    void graphCountsSharedWellsOfPlateFile() throws IOException {
        Files.writeString(dir.resolve("cells.csv"), "Alpha CDR3,Beta CDR3,Alpha CDR1,Beta CDR1\n1,11,21,31\n2,12,22,32\n3,13,21,32\n");
        Integer[] c1 = {1, 11, 21, 31};
        Integer[] c2 = {2, 12, 22, 32};
        // Wells of unequal size, a cell twice in one well, and dropped (-1) values.
        List<List<Integer[]>> wells = new ArrayList<>(List.of(List.of(c1, c2, c1), List.of(c1, new Integer[] {3, -1, 21, 32}),
                List.<Integer[]>of(c2), List.of(new Integer[] {-1, 11, 21, 31}, new Integer[] {3, 13, 21, 32})));
        // Leaving out the -1 values, as the counts below expect, well 1 holds alphas {1,2} and
        // betas {11,12}, well 2 {1,3} and {11}, well 3 {2} and {12}, well 4 {3} and {11,13}.
        // Building the Plate from wells skips the fill, so the graph step reads known contents.
        new PlateFileWriter(file("plate"), new Plate("cells.csv", wells)).writePlateFile();

        Main.main(new String[] {"graph", file("cells"), file("plate"), file("graph")});

        GraphWithMapData data = new GraphDataObjectReader(file("graph")).getData();
        assertEquals(4, data.getNumWells());
        assertEquals(3, data.getAlphaCount());
        assertEquals(3, data.getBetaCount());
        // Alpha 1 is in wells 1 and 2; its repeat in well 1 counts once.
        assertEquals(2, data.getAlphaWellCounts().get(1));
        // Beta 11 is in wells 1, 2 and 4.
        assertEquals(3, data.getBetaWellCounts().get(11));
        assertEquals(12, data.getDistCellsMapAlphaKey().get(2));
        SimpleWeightedGraph graph = data.getGraph();
        assertEquals(2.0, graph.getEdgeWeight(graph.getEdge(data.getPlateAtoVMap().get(1), data.getPlateBtoVMap().get(11))));
        // Alpha 3 meets beta 11 in wells 2 and 4.
        assertEquals(2.0, graph.getEdgeWeight(graph.getEdge(data.getPlateAtoVMap().get(3), data.getPlateBtoVMap().get(11))));
        // Well 1 gives 4 edges, well 2 adds 3-11 and well 4 adds 3-13; well 3 adds none.
        assertEquals(6, graph.edgeSet().size());
        assertEquals(file("plate.csv"), data.getSourceFilename());
    }

    @Test
    void pipelineMatchesAlphasToBetas() throws IOException {
        // System.out is captured to check the error rate match prints, and restored in finally
        // even if a step throws.
        PrintStream terminal = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            Main.main(new String[] {"cells", file("cells"), "100", "10"});
            // 96 wells, error rate 0, exponential with lambda 0.05, and a single concentration of
            // 20.
            Main.main(new String[] {"plate", file("cells"), file("plate"), "96", "0", "exponential", "0.05", "20"});
            Main.main(new String[] {"graph", file("cells"), file("plate"), file("graph")});
            Main.main(new String[] {"match", file("graph"), file("results")});
        } finally {
            System.setOut(terminal);
        }

        List<String> lines = Files.readAllLines(dir.resolve("results.csv"));
        List<String> rows = lines.stream().filter(l -> !l.startsWith("#")).toList();
        assertEquals("Alpha CDR3,Beta CDR3,Overlap well count,Alpha well count,Beta well count,P-value,Correct pairing", rows.get(0));
        List<String> pairs = rows.subList(1, rows.size());
        assertTrue(lines.contains("# Pairs made: " + pairs.size()));
        assertTrue(pairs.size() > 90);
        assertTrue(pairs.stream().filter(r -> r.endsWith(",true")).count() > 0.9 * pairs.size());
        // The plain-decimal error rate must end its own terminal line.
        assertTrue(out.toString().matches("(?s).*Pairing error rate: \\d\\.\\d+\\R.*"));
    }

    @Test
    void pValueSumsUpperTailOfOverlap() {
        // 4 wells, 2 each: an overlap of 1 has chance 24/36 and of 2 has 6/36.
        assertEquals(30.0 / 36, Equations.pValue(4, 2, 2, 1.0), 1e-12);
        // An overlap of 3 exceeds the 2 wells either side holds, so the tail is empty.
        assertEquals(0.0, Equations.pValue(4, 2, 2, 3.0));
    }

    /**
     * The timeout runs in a separate thread so that a command that never returns fails the test
     * instead of hanging it.
     */
    @Test
    @Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void jobsStopOnMissingInputOrWrongArguments() throws IOException {
        // A missing cell file leaves no cells, on which the fill would never end.
        Main.main(new String[] {"plate", file("none"), file("plate"), "6", "0", "exponential", "1", "5"});
        Main.main(new String[] {"graph", file("none"), file("plate"), file("graph")});
        Main.main(new String[] {"match", file("none"), file("results")});
        // uniform is no accepted distribution, and the next two calls have too few arguments or
        // none, so all three print usage.
        Main.main(new String[] {"plate", file("none"), file("plate"), "6", "0", "uniform", "1", "5"});
        Main.main(new String[] {"cells", file("cells")});
        Main.main(new String[0]);
        // None of these calls may create a file.
        assertFalse(Files.list(dir).findAny().isPresent());
    }
}
