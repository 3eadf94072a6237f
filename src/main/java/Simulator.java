import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jgrapht.graph.DefaultWeightedEdge;
import org.jgrapht.graph.SimpleWeightedGraph;

public abstract class Simulator {

    /**
     * Cells are in CellFileReader's column order. CDR3 values are distinct across both chains, so
     * Plate's shared count map never adds one chain's value to the other's. Each chain draws its
     * CDR1 from a pool of its own of numDistinctCells / cdr1Freq values, above all CDR3 values.
     */
    public static CellSample generateCellSample(Integer numDistinctCells, Integer cdr1Freq) {
        int numCdr1 = Math.max(1, numDistinctCells / cdr1Freq);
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
        Map<Integer, Integer> distCellsMapAlphaKey = new HashMap<>();
        for (Integer[] cell : distinctCells)
            distCellsMapAlphaKey.put(cell[0], cell[1]);

        List<Set<Integer>> wellAlphas = new ArrayList<>();
        List<Set<Integer>> wellBetas = new ArrayList<>();
        Map<Integer, Integer> alphaWellCounts = new HashMap<>();
        Map<Integer, Integer> betaWellCounts = new HashMap<>();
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

        for (int well = 0; well < wellAlphas.size(); well++)
            for (Integer alpha : wellAlphas.get(well))
                for (Integer beta : wellBetas.get(well)) {
                    Integer alphaVertex = plateAtoVMap.get(alpha);
                    Integer betaVertex = plateBtoVMap.get(beta);
                    DefaultWeightedEdge edge = graph.getEdge(alphaVertex, betaVertex);
                    if (edge == null)
                        graph.setEdgeWeight(graph.addEdge(alphaVertex, betaVertex), 1.0);
                    else
                        graph.setEdgeWeight(edge, graph.getEdgeWeight(edge) + 1.0);
                }

        GraphWithMapData data = new GraphWithMapData(graph, plate.getSize(), plate.getConcentrations(),
                alphaWellCounts.size(), betaWellCounts.size(), distCellsMapAlphaKey, plateVtoAMap, plateVtoBMap,
                plateAtoVMap, plateBtoVMap, alphaWellCounts, betaWellCounts, Duration.between(start, Instant.now()));
        data.setSourceFilename(plate.getSourceFileName());
        return data;
    }
}
