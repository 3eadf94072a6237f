/*
 * Runs one step of a four-command pipeline picked by the first argument: cells writes a generated
 * cell file, plate spreads its cells over a plate file, graph turns the cell and plate files into
 * a graph file, and match pairs the graph's alphas and betas into a result file. Each command
 * reads only files the earlier ones wrote, so they must run in that order. A wrong command,
 * argument count or plate distribution prints the usage text instead.
 */
import java.io.IOException;

/**
 * Starts the program. The first argument names the command and the rest are its arguments; see
 * usage() for each command's form.
 */
public class Main {

    public static void main(String[] args) throws IOException {

        // With no arguments the empty command matches nothing and falls through to usage.
        String command = args.length > 0 ? args[0] : "";
        if (command.equals("cells") && args.length == 4) {
            CellSample sample = Simulator.generateCellSample(Integer.valueOf(args[2]), Integer.valueOf(args[3]));
            new CellFileWriter(args[1], sample).writeCellsToFile();
        }
        else if (command.equals("plate") && args.length >= 8
                && (args[5].equals("gaussian") || args[5].equals("exponential"))) {
            CellFileReader cellReader = new CellFileReader(args[1]);
            // The fill methods never end on an empty cell list; the reader has printed why.
            if (cellReader.getCellCount() == 0)
                return;
            // Every argument from the eighth on is a concentration, so "5" "2" gives {5, 2}; a
            // non-number throws NumberFormatException.
            Integer[] concentrations = new Integer[args.length - 7];
            for (int i = 0; i < concentrations.length; i++)
                concentrations[i] = Integer.valueOf(args[i + 7]);
            Plate plate = new Plate(Integer.parseInt(args[3]), Double.parseDouble(args[4]), concentrations);
            // args[6] is the gaussian standard deviation or the exponential lambda, matching
            // usage().
            if (args[5].equals("gaussian"))
                plate.fillWells(cellReader.getFilename(), cellReader.getCells(), Double.parseDouble(args[6]));
            else
                plate.fillWellsExponential(cellReader.getFilename(), cellReader.getCells(), Double.parseDouble(args[6]));
            new PlateFileWriter(args[2], plate).writePlateFile();
        }
        else if (command.equals("graph") && args.length == 4) {
            CellFileReader cellReader = new CellFileReader(args[1]);
            if (cellReader.getCellCount() == 0)
                return;
            PlateFileReader plateReader = new PlateFileReader(args[2]);
            // The plate takes the plate file's name as its source, which makeGraph copies into the
            // graph data.
            Plate plate = new Plate(plateReader.getFilename(), plateReader.getWells());
            GraphWithMapData data = Simulator.makeGraph(cellReader.getCells(), plate);
            new GraphDataObjectWriter(args[3], data).writeDataToFile();
        }
        else if (command.equals("match") && args.length == 3) {
            GraphDataObjectReader graphReader = new GraphDataObjectReader(args[1]);
            // A null graph means the reader has already printed why it could not load one.
            if (graphReader.getData() == null)
                return;
            MatchingResult result = Simulator.matchCDR3s(graphReader.getData(), graphReader.getFilename());
            MatchingFileWriter writer = new MatchingFileWriter(args[2], result);
            writer.writeResultsToFile();
            writer.writeErrorRateToTerminal();
        }
        else
            usage();
    }

    private static void usage() {
        System.out.println("cells CELLFILE COUNT CDR1_FREQ");
        System.out.println("plate CELLFILE PLATEFILE WELLS ERROR_RATE gaussian|exponential STDDEV|LAMBDA CONCENTRATION...");
        System.out.println("graph CELLFILE PLATEFILE GRAPHFILE");
        System.out.println("match GRAPHFILE RESULTFILE");
    }
}
