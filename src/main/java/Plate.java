/*
 * Models a plate of wells, each well a list of four-element cell arrays where -1 marks a
 * dropped-out value. One constructor sets the size, error rate and concentrations, and a fill
 * method then samples cells into the wells. The other constructor wraps wells that already exist.
 * assayWellsPeptideP then counts how often each value occurs at chosen positions across a range of
 * wells.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Plate {

    private String sourceFile;
    private List<List<Integer[]>> wells;
    private Random rand = new Random();
    private int size;
    private double error;
    private Integer[] concentrations;
    private double stdDev;
    private double lambda;
    /**
     * Set by fillWellsExponential and read through isExponential, so PlateFileWriter knows whether
     * to report lambda or the standard deviation.
     */
    boolean exponential = false;

    public Plate(int size, double error, Integer[] concentrations) {
        this.size = size;
        this.error = error;
        this.concentrations = concentrations;
        wells = new ArrayList<>();
    }

    /**
     * Concentrations are the distinct well sizes in first-seen order: wells of sizes 5, 5 and 10
     * give [5, 10]. The size is the number of wells.
     */
    public Plate(String sourceFileName, List<List<Integer[]>> wells) {
        sourceFile = sourceFileName;
        this.wells = wells;
        size = wells.size();
        List<Integer> concentrations = new ArrayList<>();
        for (List<Integer[]> w : wells)
            if (!concentrations.contains(w.size()))
                concentrations.add(w.size());
        this.concentrations = new Integer[concentrations.size()];
        for (int i = 0; i < this.concentrations.length; i++)
            this.concentrations[i] = concentrations.get(i);
    }

    /**
     * Needs the first constructor. Wells are appended, so each call adds more wells. Each
     * concentration fills size / numSections wells by integer division: size 10 with 3
     * concentrations makes 3 wells each, 9 in total.
     */
    public void fillWellsExponential(String sourceFileName, List<Integer[]> cells, double lambda) {

        this.lambda = lambda;
        exponential = true;

        sourceFile = sourceFileName;
        int numSections = concentrations.length;
        int highestIndex = 0;
        for (int section = 0; section < numSections; section++)
            for (int i = 0; i < size / numSections; i++) {

                List<Integer[]> well = new ArrayList<>();
                for (int j = 0; j < concentrations[section]; j++) {

                    var m = 0.0;
                    do
                        m = (Math.log10(1 - rand.nextDouble())) / (-lambda) * Math.sqrt(cells.size());
                    while (m >= cells.size() || m < 0);

                    int n = (int) Math.floor(m);

                    if (n > highestIndex)
                        highestIndex = n;

                    // The source cell is cloned, so dropouts never change the shared cell list.
                    Integer[] cellToAdd = cells.get(n).clone();
                    for (int k = 0; k < cellToAdd.length; k++) {
                        // Each of the four positions is set to -1 on its own with probability
                        // error.
                        if (Math.abs(rand.nextDouble()) < error)
                            cellToAdd[k] = -1;
                    }
                    well.add(cellToAdd);
                }
                wells.add(well);
            }
        // Prints the largest cell index drawn, which shows how far into the list the sampling
        // reached.
        System.out.println("Highest index: " + highestIndex);
    }

    public void fillWells(String sourceFileName, List<Integer[]> cells, double stdDev) {

        this.stdDev = stdDev;

        sourceFile = sourceFileName;
        int numSections = concentrations.length;
        for (int section = 0; section < numSections; section++)
            for (int i = 0; i < size / numSections; i++) {

                List<Integer[]> well = new ArrayList<>();
                for (int j = 0; j < concentrations[section]; j++) {

                    var m = 0.0;
                    do
                        m = rand.nextGaussian() * stdDev + cells.size() / 2;
                    while (m >= cells.size() || m < 0);

                    int n = (int) Math.floor(m);

                    Integer[] cellToAdd = cells.get(n).clone();
                    for (int k = 0; k < cellToAdd.length; k++) {
                        if (Math.abs(rand.nextDouble()) < error)
                            cellToAdd[k] = -1;
                    }
                    well.add(cellToAdd);
                }
                wells.add(well);
            }
    }

    public Integer[] getConcentrations() {
        return concentrations;
    }

    public int getSize() {
        return size;
    }

    public double getStdDev() {
        return stdDev;
    }

    public boolean isExponential() {
        return exponential;
    }

    public double getLambda() {
        return lambda;
    }

    public double getError() {
        return error;
    }

    public List<List<Integer[]>> getWells() {
        return wells;
    }

    /**
     * Counts over all wells. The next overload counts well n alone as the range [n, n + 1).
     */
    public Map<Integer, Integer> assayWellsPeptideP(int... pIndices) {
        return assayWellsPeptideP(0, size, pIndices);
    }

    public Map<Integer, Integer> assayWellsPeptideP(int n, int... pIndices) {
        return assayWellsPeptideP(n, n + 1, pIndices);
    }

    /**
     * Keys are the cell values at the given positions, and values are how often each occurs in
     * wells start to end - 1. A value found at two different positions shares one key, so its
     * counts add up. Positions holding -1 are skipped.
     */
    public Map<Integer, Integer> assayWellsPeptideP(int start, int end, int... pIndices) {
        Map<Integer, Integer> assay = new HashMap<>();
        for (int pIndex : pIndices)
            for (int i = start; i < end; i++)
                countPeptides(assay, wells.get(i), pIndex);
        return assay;
    }

    /**
     * merge starts a new key at 1 and adds 1 on each later hit.
     */
    private void countPeptides(Map<Integer, Integer> wellMap, List<Integer[]> well, int... pIndices) {
        for (Integer[] cell : well)
            for (int pIndex : pIndices)
                if (cell[pIndex] != -1)
                    wellMap.merge(cell[pIndex], 1, (oldValue, newValue) -> oldValue + newValue);
    }

    public String getSourceFileName() {
        return sourceFile;
    }
}
