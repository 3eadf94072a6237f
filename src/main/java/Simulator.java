import java.util.ArrayList;
import java.util.List;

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
}
