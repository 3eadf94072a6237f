/*
 * Serializable container that carries a weighted graph together with the integer-to-integer maps,
 * counts, well settings and elapsed Duration stored beside it. GraphDataObjectWriter writes it and
 * GraphDataObjectReader reads it back. Every class reachable from it must therefore pass the
 * reader's class filter: java.util maps, java.time, java.lang, jgrapht and default-package types.
 * Everything but the source filename is fixed by the constructor.
 */
import java.io.Serializable;
import java.time.Duration;
import java.util.Map;

import org.jgrapht.graph.SimpleWeightedGraph;

/**
 * Every referenced object must itself be Serializable, or writing the graph data fails.
 */
public class GraphWithMapData implements Serializable {

    /**
     * This is not a constructor argument, so it is null until setSourceFilename is called.
     */
    private String sourceFilename;
    /**
     * Raw SimpleWeightedGraph, so vertex and edge types are not checked at compile time and
     * callers must cast.
     */
    private final SimpleWeightedGraph graph;
    private Integer numWells;
    private Integer[] wellConcentrations;
    private Integer alphaCount;
    private Integer betaCount;
    /**
     * These maps are stored and returned as the same references the caller passed. Changing a map
     * elsewhere also changes what is serialized.
     */
    private final Map<Integer, Integer> distCellsMapAlphaKey;
    private final Map<Integer, Integer> plateVtoAMap;
    private final Map<Integer, Integer> plateVtoBMap;
    private final Map<Integer, Integer> plateAtoVMap;
    private final Map<Integer, Integer> plateBtoVMap;
    private final Map<Integer, Integer> alphaWellCounts;
    private final Map<Integer, Integer> betaWellCounts;
    /**
     * Duration is in java.time, one of the packages the reader allows.
     */
    private final Duration time;

    /**
     * Nothing is copied or validated, and null arguments are stored as given.
     */
    public GraphWithMapData(SimpleWeightedGraph graph, Integer numWells, Integer[] wellConcentrations,
            Integer alphaCount, Integer betaCount, final Map<Integer, Integer> distCellsMapAlphaKey,
            final Map<Integer, Integer> plateVtoAMap, final Map<Integer, Integer> plateVtoBMap,
            final Map<Integer, Integer> plateAtoVMap, final Map<Integer, Integer> plateBtoVMap,
            final Map<Integer, Integer> alphaWellCounts,
            final Map<Integer, Integer> betaWellCounts, final Duration time) {
        this.graph = graph;
        this.numWells = numWells;
        this.wellConcentrations = wellConcentrations;
        this.alphaCount = alphaCount;
        this.betaCount = betaCount;
        this.distCellsMapAlphaKey = distCellsMapAlphaKey;
        this.plateVtoAMap = plateVtoAMap;
        this.plateVtoBMap = plateVtoBMap;
        this.plateAtoVMap = plateAtoVMap;
        this.plateBtoVMap = plateBtoVMap;
        this.alphaWellCounts = alphaWellCounts;
        this.betaWellCounts = betaWellCounts;
        this.time = time;
    }

    public SimpleWeightedGraph getGraph() {
        return graph;
    }

    public Integer getNumWells() {
        return numWells;
    }

    /**
     * Returns the stored array itself, so writes to it affect this object.
     */
    public Integer[] getWellConcentrations() {
        return wellConcentrations;
    }

    public Integer getAlphaCount() {
        return alphaCount;
    }

    public Integer getBetaCount() {
        return betaCount;
    }

    public Map<Integer, Integer> getDistCellsMapAlphaKey() {
        return distCellsMapAlphaKey;
    }

    public Map<Integer, Integer> getPlateVtoAMap() {
        return plateVtoAMap;
    }

    public Map<Integer, Integer> getPlateVtoBMap() {
        return plateVtoBMap;
    }

    public Map<Integer, Integer> getPlateAtoVMap() {
        return plateAtoVMap;
    }

    public Map<Integer, Integer> getPlateBtoVMap() {
        return plateBtoVMap;
    }

    public Map<Integer, Integer> getAlphaWellCounts() {
        return alphaWellCounts;
    }

    public Map<Integer, Integer> getBetaWellCounts() {
        return betaWellCounts;
    }

    public Duration getTime() {
        return time;
    }

    /**
     * Can be called after construction, even on an instance rebuilt from a file.
     */
    public void setSourceFilename(String filename) {
        sourceFilename = filename;
    }

    public String getSourceFilename() {
        return sourceFilename;
    }
}
