/*
 * Holds the three computing steps Main chains: generating a cell sample, building a weighted
 * bipartite graph of alpha and beta CDR3s from a filled plate, and pairing them by maximum-weight
 * matching. makeGraph stores vertex-to-CDR3 maps, per-CDR3 well counts and the true pairs in
 * GraphWithMapData, and matchCDR3s depends on them to turn matched edges back into CDR3 pairs and
 * score each one. Both graph steps time themselves with Instant.
 */
import java.math.BigDecimal;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.alg.interfaces.MatchingAlgorithm;
import org.jgrapht.alg.matching.MaximumWeightBipartiteMatching;
import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public abstract class Simulator {

    /**
     * Cells are in CellFileReader's column order. CDR3 values are distinct across both chains, so
     * Plate's shared count map never adds one chain's value to the other's. Each chain draws its
     * CDR1 from a pool of its own of numDistinctCells / cdr1Freq values, above all CDR3 values.
     */
    public static CellSample generateCellSample(Integer numDistinctCells, Integer cdr1Freq) {
        // Integer division: 200 cells at frequency 10 give pools of 20; 5 cells at 10 give 0,
        // raised to 1 so a pool is never empty. A frequency of 0 throws ArithmeticException.
        int numCdr1 = Math.max(1, numDistinctCells / cdr1Freq);
        // CDR3s fill 0 to 2n-1, alphas below n and betas from n up, so the pools begin at 2n; with
        // n = 200 the alpha pool is bounded by 400 and 420 and the beta pool by 420 and 440.
        int alphaCdr1Start = 2 * numDistinctCells;
        int betaCdr1Start = alphaCdr1Start + numCdr1;
        List<Integer[]> cells = new ArrayList<>();
        for (int i = 0; i < numDistinctCells; i++) {
            Integer[] cell = new Integer[4];
            cell[0] = i;
            cell[1] = numDistinctCells + i;
            cell[2] = Equations.getRandomNumber(alphaCdr1Start, betaCdr1Start);
            cell[3] = Equations.getRandomNumber(betaCdr1Start, betaCdr1Start + numCdr1);
            cells.add(cell);
        }
        return new CellSample(cells, cdr1Freq);
    }

    /**
     * Gives a vertex to each distinct alpha and beta CDR3 on the plate, alphas first, and joins
     * each alpha to each beta that shares a well with it, weighted by the number of such wells.
     */
    public static GraphWithMapData makeGraph(List<Integer[]> distinctCells, Plate plate) {
        Instant start = Instant.now();
        // The true pairs, alpha CDR3 to beta CDR3, that matchCDR3s scores against; a repeated
        // alpha keeps its last beta.
        Map<Integer, Integer> distCellsMapAlphaKey = new HashMap<>();
        for (Integer[] cell : distinctCells)
            distCellsMapAlphaKey.put(cell[0], cell[1]);

        List<Set<Integer>> wellAlphas = new ArrayList<>();
        List<Set<Integer>> wellBetas = new ArrayList<>();
        Map<Integer, Integer> alphaWellCounts = new HashMap<>();
        Map<Integer, Integer> betaWellCounts = new HashMap<>();
        // Each well's distinct alphas and betas are kept as sets, so a cell twice in one well adds
        // one to its counts, and the count maps end up holding, for each CDR3 on the plate, the
        // number of wells it is in.
        for (int well = 0; well < plate.getSize(); well++) {
            // An int[] picks the single-well overload; plain ints would be ambiguous.
            Set<Integer> alphas = plate.assayWellsPeptideP(well, new int[]{0}).keySet();
            Set<Integer> betas = plate.assayWellsPeptideP(well, new int[]{1}).keySet();
            for (Integer alpha : alphas)
                alphaWellCounts.merge(alpha, 1, Integer::sum);
            for (Integer beta : betas)
                betaWellCounts.merge(beta, 1, Integer::sum);
            wellAlphas.add(alphas);
            wellBetas.add(betas);
        }

        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = new SimpleWeightedGraph<>(DefaultWeightedEdge.class);
        Map<Integer, Integer> plateVtoAMap = new HashMap<>();
        Map<Integer, Integer> plateAtoVMap = new HashMap<>();
        Map<Integer, Integer> plateVtoBMap = new HashMap<>();
        Map<Integer, Integer> plateBtoVMap = new HashMap<>();
        int vertex = 0;
        // Vertices run from 0: alphas take 0 to A-1 and betas A onward, in the maps' iteration
        // order, so look a CDR3's vertex up in the maps rather than computing it.
        for (Integer alpha : alphaWellCounts.keySet()) {
            graph.addVertex(vertex);
            plateVtoAMap.put(vertex, alpha);
            plateAtoVMap.put(alpha, vertex++);
        }
        for (Integer beta : betaWellCounts.keySet()) {
            graph.addVertex(vertex);
            plateVtoBMap.put(vertex, beta);
            plateBtoVMap.put(beta, vertex++);
        }

        // Every alpha-beta pair in a well adds 1 to their edge, so the weight is the number of
        // wells holding both; an alpha and beta that never meet get no edge.
        for (int well = 0; well < wellAlphas.size(); well++)
            for (Integer alpha : wellAlphas.get(well))
                for (Integer beta : wellBetas.get(well)) {
                    Integer alphaVertex = plateAtoVMap.get(alpha);
                    Integer betaVertex = plateBtoVMap.get(beta);
                    DefaultWeightedEdge edge = graph.getEdge(alphaVertex, betaVertex);
                    // The first shared well creates the edge at weight 1; each later one raises it
                    // by 1.
                    if (edge == null)
                        graph.setEdgeWeight(graph.addEdge(alphaVertex, betaVertex), 1.0);
                    else
                        graph.setEdgeWeight(edge, graph.getEdgeWeight(edge) + 1.0);
                }

        // Alpha and beta counts are of distinct CDR3s seen on the plate, not of cells in the file.
        GraphWithMapData data = new GraphWithMapData(graph, plate.getSize(), plate.getConcentrations(),
                alphaWellCounts.size(), betaWellCounts.size(), distCellsMapAlphaKey, plateVtoAMap, plateVtoBMap,
                plateAtoVMap, plateBtoVMap, alphaWellCounts, betaWellCounts, Duration.between(start, Instant.now()));
        data.setSourceFilename(plate.getSourceFileName());
        return data;
    }

    /**
     * Pairs alphas with betas by a maximum-weight matching of the graph and scores each pair
     * against the true pairs of the cell file the graph was built from.
     */
    public static MatchingResult matchCDR3s(GraphWithMapData data, String dataFilename) {
        Instant start = Instant.now();
        SimpleWeightedGraph<Integer, DefaultWeightedEdge> graph = data.getGraph();
        // The alpha and beta vertex sets are the two sides, so each CDR3 ends in at most one pair
        // and the chosen pairs give the largest total of shared wells; an alpha left unmatched
        // gets no row.
        MatchingAlgorithm.Matching<Integer, DefaultWeightedEdge> matching = new MaximumWeightBipartiteMatching<>(
                graph, data.getPlateVtoAMap().keySet(), data.getPlateVtoBMap().keySet()).getMatching();

        List<String> headers = List.of("Alpha CDR3", "Beta CDR3", "Overlap well count", "Alpha well count",
                "Beta well count", "P-value", "Correct pairing");
        List<List<String>> allResults = new ArrayList<>();
        Map<Integer, Integer> matchMap = new HashMap<>();
        int correct = 0;
        for (DefaultWeightedEdge edge : matching.getEdges()) {
            // makeGraph adds each edge from its alpha vertex to its beta vertex.
            Integer alpha = data.getPlateVtoAMap().get(graph.getEdgeSource(edge));
            Integer beta = data.getPlateVtoBMap().get(graph.getEdgeTarget(edge));
            double overlap = graph.getEdgeWeight(edge);
            Integer alphaWells = data.getAlphaWellCounts().get(alpha);
            Integer betaWells = data.getBetaWellCounts().get(beta);
            // An alpha not in the cell file maps to null, so its pair counts as incorrect.
            boolean isCorrect = beta.equals(data.getDistCellsMapAlphaKey().get(alpha));
            if (isCorrect)
                correct++;
            matchMap.put(alpha, beta);
            // Edge weights are whole well counts, so the int cast loses nothing.
            allResults.add(new ArrayList<>(List.of(alpha.toString(), beta.toString(), Integer.toString((int) overlap),
                    alphaWells.toString(), betaWells.toString(),
                    Double.toString(Equations.pValue(data.getNumWells(), alphaWells, betaWells, overlap)),
                    Boolean.toString(isCorrect))));
        }
        Duration time = Duration.between(start, Instant.now());

        // pairs is the matching's size; when it is 0 the error rate below is written as the text
        // NaN, since BigDecimal.valueOf rejects the NaN that 0/0 gives with NumberFormatException.
        int pairs = allResults.size();
        int incorrect = pairs - correct;
        List<String> comments = new ArrayList<>();
        comments.add("Source graph file: " + dataFilename);
        comments.add("Source plate file: " + data.getSourceFilename());
        comments.add("Number of wells: " + data.getNumWells());
        comments.add("Well concentrations: " + Arrays.toString(data.getWellConcentrations()));
        comments.add("Alpha count: " + data.getAlphaCount());
        comments.add("Beta count: " + data.getBetaCount());
        comments.add("Pairs made: " + pairs);
        comments.add("Correct pairs: " + correct);
        comments.add("Incorrect pairs: " + incorrect);
        comments.add("Graph time: " + data.getTime().toMillis() + " ms");
        comments.add("Matching time: " + time.toMillis() + " ms");
        // A plain decimal such as 0.00010, never 1.0E-4, so that MatchingFileWriter echoes it.
        comments.add("Pairing error rate: "
                + (pairs == 0 ? "NaN" : BigDecimal.valueOf((double) incorrect / pairs).toPlainString()));
        return new MatchingResult(dataFilename, comments, headers, allResults, matchMap, time);
    }
}
