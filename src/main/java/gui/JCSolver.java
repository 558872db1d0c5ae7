/*
 * Drives the solving of a block-clue grid puzzle held in three Swing tables: the cell grid, the
 * per-row clues and the per-column clues. Most public entry points follow one pattern: snapshot
 * the cell states and the non-zero clues into arrays, hand them to a separate solver, write the
 * returned board back into the cells, then set the frame's solution icon and repaint. The other
 * route, solve(), does its own work on the live table: applyRules() runs rule propagation, then
 * search() backtracks over block arrangements using a JCBlocksCounter, a stack of saved positions
 * and the shared rule queue. applyRules() creates the rules object, so it must run before
 * search(), setONCell/setOFFCell, storePosition or the setXInactive methods.
 */
package gui;

import JaCoP.core.BooleanVariable;
import JaCoP.core.Variable;
import JaCoP.search.DepthFirstSearch;
import JaCoP.search.IndomainMin;
import JaCoP.search.Search;
import JaCoP.search.SelectChoicePoint;
import JaCoP.search.SimpleSelect;
import JaCoP.search.SimpleSolutionListener;
import JaCoP.search.SmallestDomain;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

import solvers.JCCSPLineSolver;
import solvers.JCCSPSolver;
import solvers.JCCSPSolverSimple;
import solvers.JCDynamicLineSolver;
import solvers.JCIndependantSolver;
import solvers.JCInitProbing;
import solvers.JCN2Solver;
import solvers.JCRules;
import solvers.JCSearchPosition;
import solvers.JCSolveSingleLineTOPDOWN;
import solvers.JCStatistics;


public class JCSolver {
    /**
     * Receives the solution icon code: 1 after a solution is written, 2 when none exists, and 0
     * when applyRules() starts or when a found board fails isSolutionValid().
     */
    private JCFrame mainFrame;
    private JTable crosswordTable;
    private JTable rowsBlocksTable;
    private JTable columnsBlocksTable;

    private int numOfRows;
    private int numOfColumns;
    /**
     * One item per table row, spanning cells 0..numOfColumns-1 with that row's non-zero clues;
     * search() and restorePosition() replace entries in place.
     */
    private JCPuzzleItem[] rows;
    /**
     * One item per table column, spanning cells 0..numOfRows-1; kept in step with rows by the same
     * snapshots.
     */
    private JCPuzzleItem[] columns;

    /**
     * The arrangement counter of the item search() is currently trying; null until initCounter()
     * runs.
     */
    private JCBlocksCounter counter;
    /**
     * Created once here and handed to every JCRules that applyRules() builds, so queued cell rules
     * are shared with setONCell/setOFFCell.
     */
    private JCQueue queue;
    /**
     * Holds one JCSearchPosition per choice made in search(); popping past the bottom ends the
     * search with no solution.
     */
    private JCStack stack;

    /**
     * Null until applyRules() runs; methods that call rules before that would fail with a
     * NullPointerException.
     */
    private JCRules rules;

    /**
     * When true, search and rule outcomes are traced to standard output.
     */
    private boolean debug = false;
    /**
     * When true, search() pauses at fixed points by reading a string from the console.
     */
    private boolean debugStop = false;


    // constructor
    public JCSolver(JCFrame mainFrame, JTable crosswordTable, JTable rowsBlocksTable, JTable columnsBlocksTable) {
        this.mainFrame = mainFrame;
        this.crosswordTable = crosswordTable;
        this.rowsBlocksTable = rowsBlocksTable;
        this.columnsBlocksTable = columnsBlocksTable;

        numOfRows = crosswordTable.getRowCount();
        numOfColumns = crosswordTable.getColumnCount();

        // init rows
        rows = new JCPuzzleItem[numOfRows];
        // A row runs across the grid, so its last cell index comes from the column count; columns
        // below use the row count the same way.
        int lastRowsIndex = numOfColumns - 1;
        for (int r=0; r<numOfRows; r++)
            rows[r] = new JCPuzzleItem(0, lastRowsIndex, getRowBlocks(r));

        // init columns
        columns = new JCPuzzleItem[numOfColumns];
        int lastColumnsIndex = numOfRows - 1;
        for (int c=0; c<numOfColumns; c++)
            columns[c] = new JCPuzzleItem(0, lastColumnsIndex, getColumnBlocks(c));

        // init counter
        counter = null;

        // init queue
        queue = new JCQueue();

        // init stack
        stack = new JCStack();

        // init rules
        rules = null;
    }

    /**
     * Solves the puzzle with JCN2Solver, passing column clues before row clues, which is the
     * reverse of the other CSP entry points.
     */
    public void solveN2Board() {
        int[][] boardContents = convertTable();
        int[][] rowBlocks = new int[numOfRows][];
        // The inner length given here does not matter, since every slot is replaced in the loop
        // below.
        int[][] colBlocks = new int[numOfColumns][0];

        // init rowBlocks
        for (int r = 0; r < numOfRows; r++) {
            rowBlocks[r] = getRowBlocks(r);
        }

        // init colBlocks
        for (int c = 0; c < numOfColumns; c++) {
            colBlocks[c] = getColumnBlocks(c);
            // an empty block list is replaced by a single zero block
            if (colBlocks[c].length == 0) {
                colBlocks[c] = new int[1];
            }
        }

        // Only column clue lists get the single-zero padding; row lists are passed as
        // getRowBlocks() returns them, possibly empty.
        JCN2Solver N2solver = new JCN2Solver(boardContents, colBlocks, rowBlocks);
        // On success the solver's board overwrites the cells; on failure the table is left as it
        // was and only the icon changes.
        if (N2solver.solveCrossword()) {
            mainFrame.setSolutionIcon(1);
            updateCrossWordTable(N2solver.getBoardContents());
        } else {
            mainFrame.setSolutionIcon(2);
        }

        // Repainting is needed because the cell objects are changed in place and the table is not
        // told of the change.
        crosswordTable.repaint();
    }

    /**
     * Builds a JaCoP model of the puzzle with JCCSPSolverSimple and searches for one solution.
     */
    public void solveCSPBoard() {
        int[][] boardContents = convertTable();
        int[][] rowBlocks = new int[numOfRows][];
        int[][] colBlocks = new int[numOfColumns][];

        // init rowBlocks
        for (int r=0; r<numOfRows; r++) {
            rowBlocks[r] = getRowBlocks(r);
        }

        // init colBlocks
        for (int c=0; c<numOfColumns; c++) {
            colBlocks[c] = getColumnBlocks(c);
        }

        JCCSPSolverSimple cspSolver = new JCCSPSolverSimple(boardContents, rowBlocks, colBlocks, numOfRows, numOfColumns);
        // model() must run before search() so the solver's store holds the constraints.
        cspSolver.model();
        // The board is printed to standard output below whether or not a solution was found.
        if (cspSolver.search()) {
            mainFrame.setSolutionIcon(1);
            updateCrossWordTable(cspSolver.getBoardContents());
        } else {
            mainFrame.setSolutionIcon(2);
        }

        // print the resulting board
        JCCSPSolver.printMatrix(cspSolver.getBoardContents(), cspSolver.getNumRows(), cspSolver.getNumCols());

        crosswordTable.repaint();
    }

    /**
     * Solves line by line with JCCSPLineSolver; this object and the delay are passed in so the
     * solver can call back into it, for example to repaint between steps.
     */
    public void solveCSPLineBoard(final int animateDelay) {
        int[][] boardContents = convertTable();
        int[][] rowBlocks = new int[numOfRows][];
        int[][] colBlocks = new int[numOfColumns][];

        // init rowBlocks
        for (int r = 0; r < numOfRows; r++) {
            rowBlocks[r] = getRowBlocks(r);
        }

        // init colBlocks
        for (int c = 0; c < numOfColumns; c++) {
            colBlocks[c] = getColumnBlocks(c);
        }

        // animateDelay is forwarded unchanged to the solver.
        JCCSPLineSolver cspLineSolver = new JCCSPLineSolver(boardContents, rowBlocks, colBlocks, numOfRows, numOfColumns, animateDelay, this);
        if (cspLineSolver.solveCrosswordByLines()) {
            mainFrame.setSolutionIcon(1);
            updateCrossWordTable(cspLineSolver.getBoardContents());
        } else {
            mainFrame.setSolutionIcon(2);
        }

        crosswordTable.repaint();
    }

    /**
     * Enumerates every solution of the JaCoP model and marks as don't-care each cell that does not
     * take the same value in all of them. Example: with three solutions where cell 4 matches in
     * the first two but differs in the third, cell 4 is marked once and changeCount is 1. With one
     * or zero solutions nothing is marked.
     */
    public void cspPaintAmbigSquares() {
        int[][] boardContents = convertTable();
        int[][] rowBlocks = new int[numOfRows][];
        int[][] colBlocks = new int[numOfColumns][];

        // init rowBlocks
        for (int r = 0; r < numOfRows; r++) {
            rowBlocks[r] = getRowBlocks(r);
        }

        // init colBlocks
        for (int c = 0; c < numOfColumns; c++) {
            colBlocks[c] = getColumnBlocks(c);
        }

        JCCSPSolverSimple cspSolver = new JCCSPSolverSimple(boardContents, rowBlocks, colBlocks, numOfRows, numOfColumns);
        cspSolver.model();

        // A separate depth-first search is used here instead of cspSolver.search(), so that it can
        // be told to find and keep all solutions.
        Search<BooleanVariable> label = new DepthFirstSearch<BooleanVariable>();

        label.setSolutionListener(new SimpleSolutionListener<BooleanVariable>());
        // searchAll makes labeling continue past the first solution, and recordSolutions keeps
        // each one so getSolution(i) can read it back afterwards.
        label.getSolutionListener().searchAll(true);
        label.getSolutionListener().recordSolutions(true);
        label.setAssignSolution(true);

        // The solutions are labeled over these variables only, so each recorded solution holds one
        // value per entry of zVars, in the same order.
        ArrayList<BooleanVariable> zVars = cspSolver.getZVars();

        SelectChoicePoint select =
                new SimpleSelect(zVars.toArray(new Variable[1]),
                        new SmallestDomain(), new IndomainMin());

        // Runs the full enumeration; this can take long on puzzles with many solutions, since
        // every one is recorded.
        label.labeling(cspSolver.getStore(), select);

        System.out.println("Number of solutions " + label.getSolutionListener().solutionsNo());
        int changeCount = 0;
        // Flat cell flags, read by updateAmbigCells() as index r * numOfColumns + c; 1 means the
        // cell differed from the first solution at least once.
        int[] colorChanges = new int[numOfRows * numOfColumns];
        int[] firstSol = new int[numOfRows * numOfColumns];
        Logger logger = Logger.getLogger("GuessTwiceLogger");
        // Solutions are numbered from 1, so the loop runs from 1 to solutionsNo inclusive.
        for (int i = 1; i<=label.getSolutionListener().solutionsNo(); i++) {
            int[] currSol = label.getSolution(i);
            // The first solution is cloned and becomes the fixed reference that every later
            // solution, including itself, is compared against.
            if(i == 1) {
                firstSol = currSol.clone();
            } //the first solution
            // mark every cell that differs from the first solution
            for (int j = 0; j < currSol.length; j++) {
                // The colorChanges check makes each cell count once in changeCount, however many
                // solutions differ there.
                if (firstSol[j] != currSol[j] && colorChanges[j] == 0) {
                    colorChanges[j] = 1;
                    changeCount ++;
                }
            }
        }
        // The solution count and the number of ambiguous cells are logged at WARNING level under
        // the logger name used here.
        logger.log(Level.WARNING, JCStatistics.numSolutions(label.getSolutionListener().solutionsNo(), changeCount));
        // Only flagged cells are changed; every other cell keeps its current state.
        updateAmbigCells(colorChanges);
        crosswordTable.repaint();
    }


    /**
     * Solves with JCInitProbing and writes its board back when solveCrossword() reports success.
     */
    public void solveDFSProbing() {
        int[][] boardContents = convertTable();
        int[][] rowBlocks = new int[numOfRows][];
        int[][] colBlocks = new int[numOfColumns][];

        // init rowBlocks
        for (int r = 0; r < numOfRows; r++) {
            rowBlocks[r] = getRowBlocks(r);
        }

        // init colBlocks
        for (int c = 0; c < numOfColumns; c++) {
            colBlocks[c] = getColumnBlocks(c);
        }

        // The clue arrays here are passed unpadded, so empty clue lists reach the solver as
        // zero-length arrays.
        JCInitProbing initProbingSolver = new JCInitProbing(boardContents, rowBlocks, colBlocks);
        if (initProbingSolver.solveCrossword()) {
            mainFrame.setSolutionIcon(1);
            updateCrossWordTable(initProbingSolver.getBoardContents());
        } else {
            mainFrame.setSolutionIcon(2);
        }

        crosswordTable.repaint();
    }

    /**
     * Runs JCIndependantSolver, which takes byte arrays, so the board and clues are narrowed with
     * intToByte() and the solution is widened back.
     */
    public void solveDynamicSearch() {
        int[][] boardContents = convertTable();
        int[][] rowBlocks = new int[numOfRows][];
        int[][] colBlocks = new int[numOfColumns][];

        // init rowBlocks
        for (int r = 0; r < numOfRows; r++) {
            rowBlocks[r] = getRowBlocks(r);
        }

        // init colBlocks
        for (int c = 0; c < numOfColumns; c++) {
            colBlocks[c] = getColumnBlocks(c);
        }

        JCIndependantSolver dynamicIndependant = new JCIndependantSolver(intToByte(boardContents), intToByte(rowBlocks), intToByte(colBlocks));
        // initSearch() must run before hasSolution() and getSolution() are read.
        dynamicIndependant.initSearch();
        if (dynamicIndependant.hasSolution()) {
            mainFrame.setSolutionIcon(1);
            byte[][] solution = dynamicIndependant.getSolution();
            // The byte board is widened to int because updateCrossWordTable() takes int arrays.
            int[][] int_solution = byteToInt(solution);
            updateCrossWordTable(int_solution);
        } else {
            mainFrame.setSolutionIcon(2);
        }
		crosswordTable.repaint();
    }

    /**
     * Solves with JCDynamicLineSolver on byte arrays and a JCSolveSingleLineTOPDOWN line solver
     * sized from the board; reading boardContents[0] needs at least one row.
     */
    public void solveDynamicBoard(int animateDelay) {
        int[][] boardContents = convertTable();
        int[][] rowBlocks = new int[numOfRows][];
        int[][] colBlocks = new int[numOfColumns][];

        // init rowBlocks
        for (int r = 0; r < numOfRows; r++) {
            rowBlocks[r] = getRowBlocks(r);
        }

        // init colBlocks
        for (int c = 0; c < numOfColumns; c++) {
            colBlocks[c] = getColumnBlocks(c);
        }

        // The grid size is echoed to standard output before solving.
        System.out.println(numOfRows);
        System.out.println(numOfColumns);
        // The third argument is the longer side of the board, so one line solver can hold either a
        // row or a column.
        JCSolveSingleLineTOPDOWN ssl = new JCSolveSingleLineTOPDOWN(null, null, Math.max(boardContents.length, boardContents[0].length), boardContents.length, boardContents[0].length);

        JCDynamicLineSolver cspLineSolver = new JCDynamicLineSolver(intToByte(boardContents), intToByte(rowBlocks), intToByte(colBlocks), boardContents.length, boardContents[0].length, ssl);
        // The board is taken from the solver and widened back to int only on success.
        if (cspLineSolver.solveCrosswordByLines(false, 0, 0)) {
            mainFrame.setSolutionIcon(1);
            updateCrossWordTable(byteToInt(cspLineSolver.getBoardContents()));
        } else {
            mainFrame.setSolutionIcon(2);
        }

        crosswordTable.repaint();
    }


    // --------------------------------------------------------------------------------

    public void solve() {
        // Each filled cell is counted once by its row clues and once by its column clues, so both
        // clue totals must match; e.g. row clues (3,1) and (2) sum to 6, so the column clues must
        // also sum to 6. On a mismatch nothing is changed, not even the icon.
        if (calculateSumOfBlocks(rowsBlocksTable) != calculateSumOfBlocks(columnsBlocksTable)) {
            System.out.println("The sum of blocks is not the same for rows and columns.");
            return;
        }

        // True means propagation alone already found a solution or a contradiction, and the icon
        // is set, so there is nothing left to search.
        if (applyRules())
            return;

        // search() loops until it throws, so its result arrives only as one of the two exceptions
        // below.
        try {
            search();
        } catch(JCNoSolutionException msg) {
            // Raised when the stack of saved positions is used up, or when the first item has no
            // possible arrangement.
            mainFrame.setSolutionIcon(2);

            if (debug)
                System.out.println(msg.getError());
            if (debug)
                System.out.println("----------------------> NO SOLUTION !!!!!!");

            crosswordTable.repaint();
            return;
        } catch(JCSolutionFoundException msg) {
            if (debug)
                System.out.println(msg.getError());

            // A found board is checked against every active row and column before the solved icon
            // is shown; a failing board leaves the neutral icon.
            if (isSolutionValid()) {
                mainFrame.setSolutionIcon(1);
                if (debug)
                    System.out.println("======================> SOLUTION FOUND <======================");
            } else {
                mainFrame.setSolutionIcon(0);
                System.out.println("======================> INVALID SOLUTION FOUND <======================");
            }

            crosswordTable.repaint();
            return;
        }

        crosswordTable.repaint();
    }

    // --------------------------------------------------------------------------------

    public boolean applyRules() {
        // The icon is reset first, so a finished earlier run does not show through while the rules
        // work.
        mainFrame.setSolutionIcon(0);

        // init rules
        rules = new JCRules(this, crosswordTable, rowsBlocksTable, columnsBlocksTable, rows, columns, queue);

        // A fresh JCRules is built on each call over the current rows, columns and shared queue;
        // search() and the cell setters then use this instance.
        try {
            // apply() reports an outcome only by throwing; a normal return means the puzzle is
            // still undecided.
            rules.apply();
        } catch(JCNoSolutionException msg) {
            mainFrame.setSolutionIcon(2);

            if (debug)
                System.out.println(msg.getError());
            if (debug)
                System.out.println("----------------------> NO SOLUTION !!!!!!");

            crosswordTable.repaint();
            // Returning true tells solve() the puzzle is settled, so it skips search().
            return true;
        } catch(JCSolutionFoundException msg) {
            if (debug)
                System.out.println(msg.getError());

            if (isSolutionValid()) {
                mainFrame.setSolutionIcon(1);
                if (debug)
                    System.out.println("======================> SOLUTION FOUND without search <======================");
            } else {
                mainFrame.setSolutionIcon(0);
                System.out.println("======================> INVALID SOLUTION FOUND <======================");
            }

            crosswordTable.repaint();
            return true;
        }

        crosswordTable.repaint();
        // False sends solve() on to search(), with the rules and queue left in their propagated
        // state.
        return false;
    }

    // --------------------------------------------------------------------------------

    private void search() throws JCNoSolutionException, JCSolutionFoundException {
        // Numbers the loop passes in the debug trace.
        int debugCounter = 1;

        // counter init
        initCounter();

        // The loop has no exit condition: it ends only when a solution or no-solution exception is
        // thrown from rule propagation, from initCounter(), or from restorePosition() on an empty
        // stack.
        while (true) {

            if (debug)
                System.out.println("[[[ " + (debugCounter++) + " ]]]");


            // store play
            if (debug)
                System.out.println("----------> 1");

            // The snapshot is pushed before counter.apply(), so restoring it undoes both the
            // applied arrangement and any propagation that followed.
            storePosition();

            // Applies the counter's current arrangement of its item to the board.
            counter.apply();

            if (debug)
                System.out.println("----------> 2");

            // Debug pause that waits for console input.
            if (debugStop)
                JCToolkit.readString("A");

            // try to apply rules
            boolean initNextCounter = true;

            // Propagates the rules queued by the cells the counter just set; a contradiction is
            // thrown as JCNoSolutionException.
            try {
                rules.applyRulesInQueue();
                if (debug)
                    System.out.println("----------> 3");

                if (debug)
                    printTable();

            } catch(JCNoSolutionException e) {
                // if contradiction was found, restore position

                if (debug)
                    printTable();

                if (debug)
                    System.out.println("----------> 4");

                // Restores the board to its state just before the failing arrangement, together
                // with the counter saved with that snapshot.
                restorePosition();

                // debug !!!
                if (debug)
                    System.out.println(counter);

                // Steps to the next legal arrangement; when the item has none left, the loop pops
                // one more level and advances that older counter instead. If the stack runs out,
                // restorePosition() throws and the search ends with no solution.
                counter.incToLegal();
                // Each pass undoes one more level of choices; this is the backtracking step.
                while (counter.isImpossible()) {
                    restorePosition();
                    counter.incToLegal();
                }

                if (debugStop && (!counter.isRow()) && (counter.getIndex() == 9)) {
                    System.out.println("\n===>" + counter);
                    JCToolkit.readString("BBBBBBBBBBBBBBBBBBB");
                    System.out.println();
                }

                if (debug)
                    System.out.println("----------> 5");

                // The advanced counter is kept, so the next pass retries the same item instead of
                // picking a new one.
                initNextCounter = false;
            }





            if (debug && !initNextCounter) {
                System.out.println(counter);
                printTable();

                if (debugStop)
                    JCToolkit.readString("B");
            }

            if (debugStop)
                JCToolkit.readString("C");


            // init next counter
            if (debug)
                System.out.println("----------> 6");

            // Only after a successful propagation does the search move on to the best remaining
            // item.
            if (initNextCounter) {
                try {
                    // Throws when the chosen item has no possible arrangement on the current
                    // board, which is treated like a contradiction.
                    initCounter();
                    if (debug)
                        System.out.println("Counter [" + (counter.isRow() ? "row " : "column " ) + counter.getIndex() + "] initialized");

                } catch(JCNoSolutionException e) {
                    if (debug)
                        System.out.println("Counter [" + (counter.isRow() ? "row " : "column " ) + counter.getIndex() + "] were not initialized");
                    // The impossible item means the last choice was wrong, so that choice is
                    // undone and advanced, exactly as after a failed propagation.
                    restorePosition();

                    // debug !!!
                    if (debug)
                        printTable();
                    if (debug)
                        System.out.println("===>" + counter);

                    // Same backtracking as above: advance, and keep popping while the counter has
                    // nothing left.
                    counter.incToLegal();
                    while (counter.isImpossible()) {
                        restorePosition();

                        // debug !!!
                        if (debug)
                            printTable();

                        if (debug)
                            System.out.println("===(1)===>" + counter);
                        counter.incToLegal();
                        if (debug)
                            System.out.println("===(2)===>" + counter);
                    }

                    if (debugStop && (!counter.isRow()) && (counter.getIndex() == 9)) {
                        System.out.println("\n===>" + counter);
                        JCToolkit.readString("BBBBBBBBBBBBBBBBBBB");
                        System.out.println();
                    }

                    if (debug)
                        System.out.println("===>" + counter);
                }

                if (debug)
                    System.out.println("----------> 7");
            }

            if (debugStop)
                JCToolkit.readString("D");

            if (debug)
                System.out.println("----------> 8\n");

        }
    }

    // -----------------------------------------------------

    private void initCounter() throws JCNoSolutionException {
        // bestItem[0] is 1 for a row and 0 for a column; bestItem[1] is its index.
        int bestItem[] = getBestItem();

        if (debug)
            System.out.println("bestItem: " + ((bestItem[0] == 1) ? "row " : "column " ) + bestItem[1]);

        // for debug !!!
        if (debug)
            printTable();

        // bestItem[0] = 1 --> row
        // bestItem[0] = 0 --> column
        if (bestItem[0] == 1)
            counter = new JCBlocksCounter(this, rows[bestItem[1]], bestItem[1], true, crosswordTable);
        else
            counter = new JCBlocksCounter(this, columns[bestItem[1]], bestItem[1], false, crosswordTable);

        // if row (or column) is impossible throw exception
        if (counter.isImpossible())
            throw new JCNoSolutionException("No possible arrangement found on " + ((bestItem[0] == 1) ? "row " : "column " ) + bestItem[1]);
    }


    // -----------------------------------------------------

    private void storePosition() {
        // Saves the cell states, the row and column items, the active counts from rules and the
        // current counter; restorePosition() puts all of them back.
        stack.insert(new JCSearchPosition(crosswordTable, rows, columns, rules.getNumberOfActiveRows(), rules.getNumberOfActiveColumns(), counter));

        // for debug only !!!
        if (debug)
            printTable();
        if (debug)
            System.out.println("~~~~~~~~~~~~>>>" +  counter);
        if (debug)
            System.out.println("stack counter = " + stack.getCounter());
    }

    // ----------------------------------------------------------

    private void restorePosition() throws JCNoSolutionException {
        // Pops the latest snapshot and writes it back into the table, the row and column arrays
        // and the rules' active counts, so the search resumes from that point.
        JCSearchPosition searchPosition;
        byte[][] table;
        int numOfRows, numOfColumns;

        // An empty stack means every choice has been tried, so the search has no solution.
        if (stack.isEmpty())
            throw new JCNoSolutionException("The stack is empty !");

        // get values from last inserted object, and delete it
        searchPosition = (JCSearchPosition) stack.remove();
        table = searchPosition.getTable();
        // The counter comes back with the snapshot, so the caller's following incToLegal()
        // advances the arrangement that was saved.
        counter = searchPosition.getCounter();

        // copy table
        numOfRows = rows.length;
        // These locals shadow the fields but take the same values, from the item array lengths.
        numOfColumns = columns.length;

        // Cell objects are updated in place with setState, so the table keeps the same cell
        // instances.
        for (int r=0; r<numOfRows; r++)
            for (int c=0; c<numOfColumns; c++)
                ((JCCrosswordCell) crosswordTable.getValueAt(r, c)).setState(table[r][c]);

        crosswordTable.repaint();

        // copy rows
        for (int r=0; r<numOfRows; r++)
            rows[r] = searchPosition.getRow(r);

        // copy columns
        for (int c=0; c<numOfColumns; c++)
            columns[c] = searchPosition.getColumn(c);

        // copy other values
        rules.setNumberOfActiveRows(searchPosition.getNumberOfActiveRows());
        // The active counts must be restored along with the items, or the rules' counts would no
        // longer match the restored rows and columns.
        rules.setNumberOfActiveColumns(searchPosition.getNumberOfActiveColumns());

        // for debug only !!!
        if (debug)
            printTable();
        if (debug)
            System.out.println("~~~~~~~~~---~~~>>>" +  counter);
        if (debug)
            System.out.println("stack counter = " + stack.getCounter());

    }

    // --------------------------------------------------------------------------------

    private int[] getRowBlocks(int row) {           
        // Each column of the clue table holds one clue slot for a row; zeros are padding and are
        // dropped.
        final int maxNumOfBlocks = rowsBlocksTable.getColumnCount();
        int numOfNonZeroBlocks = 0;
        int[] nonZeroBlocks = new int[maxNumOfBlocks];
        int blockSize;

        for (int c=0; c<maxNumOfBlocks; c++) {
            // Each clue cell must hold an Integer; a null would fail when unboxed.
            blockSize = (Integer) rowsBlocksTable.getValueAt(row, c);
            // Non-zero clues are packed to the front in their original order; e.g. slots 0,3,0,1
            // give 3,1, and all zeros give an empty array.
            if (blockSize != 0)
                nonZeroBlocks[numOfNonZeroBlocks++] = blockSize;
        }

        // copy results
        int[] result = new int[numOfNonZeroBlocks];
        // Trimmed to the number of non-zero clues, so the caller sees only real blocks.
        System.arraycopy(nonZeroBlocks, 0, result, 0, numOfNonZeroBlocks);
        return result;
    }

    // --------------------------------------------------------------------------------

    private int[] getColumnBlocks(int column) {           
        // Here each row of the clue table is one slot for the given column, read top to bottom.
        final int maxNumOfBlocks = columnsBlocksTable.getRowCount();
        int numOfNonZeroBlocks = 0;
        int[] nonZeroBlocks = new int[maxNumOfBlocks];
        int blockSize;

        for (int r=0; r<maxNumOfBlocks; r++) {
            // Zeros are skipped as in getRowBlocks(); e.g. 2,0,4 gives 2,4.
            blockSize = (Integer) columnsBlocksTable.getValueAt(r, column);
            if (blockSize != 0)
                nonZeroBlocks[numOfNonZeroBlocks++] = blockSize;
        }

        // copy results
        int[] result = new int[numOfNonZeroBlocks];
        System.arraycopy(nonZeroBlocks, 0, result, 0, numOfNonZeroBlocks);
        return result;
    }

    // --------------------------------------------------------------------------------

    public void setONCell(int row, int column) throws JCNoSolutionException {
        // Turning an OFF cell on is a contradiction and throws; a cell already ON is left alone
        // and queues nothing, so repeated calls add no work.
        JCCrosswordCell cell = (JCCrosswordCell) crosswordTable.getValueAt(row, column);

        // check
        if (cell.isOFF())
            throw new JCNoSolutionException("Contradiction on cell (" + row + "," + column + "). Trying to turn on.");

        // change cell state
        if (!cell.isON()) {
            // add cell rules to queue
            rules.addRules(row, column);
            // The cell's rules are queued before the state changes, and only when the state really
            // changes.
            cell.setON();
        }
    }

    // --------------------------------------------------------------------------------

    public void setOFFCell(int row, int column) throws JCNoSolutionException {
        // Mirror of setONCell(): a cell already ON throws, a cell already OFF is a no-op.
        JCCrosswordCell cell = (JCCrosswordCell) crosswordTable.getValueAt(row, column);

        // check
        if (cell.isON())
            throw new JCNoSolutionException("Contradiction on cell (" + row + "," + column + "). Trying to turn off.");

        // change cell state
        if (!cell.isOFF()) {
            // add cell rules to queue
            rules.addRules(row, column);
            // Only a cell that was neither ON nor OFF reaches this point and gets its rules
            // queued.
            cell.setOFF();
        }
    }

    // --------------------------------------------------------------------------------

    private void printState() {
        int r, c;

        System.out.println("*** Table ***");
        printTable();

        System.out.println("\n*** Rows ***");
        for (r=0; r<numOfRows; r++)
            System.out.println(r + ") " + rows[r]);

        System.out.println("\n*** Columns ***");
        for (c=0; c<numOfColumns; c++)
            System.out.println(c + ") " + columns[c]);

        System.out.println("\n*** Counter ***");
        System.out.println(counter);

        System.out.println();
    }

    // --------------------------------------------------------------------------------

    private void printTable() {
        // Prints one character per cell and one line per row, for debug output.
        int r, c;

        for (r=0; r<numOfRows; r++) {
            for (c=0; c<numOfColumns; c++) {
                JCCrosswordCell cell = (JCCrosswordCell) crosswordTable.getValueAt(r, c);
                // Any state other than 0 to 3 prints as an exclamation mark.
                switch (cell.getState()) {
                case 0:
                    System.out.print(".");
                    break;
                case 1:
                    System.out.print("#");
                    break;
                case 2:
                    System.out.print(" ");
                    break;
                case 3:
                    System.out.print("?");
                    break;
                default:
                    System.out.print("!");
                }
            }
            System.out.println();
        }
    }

    // --------------------------------------------------------------------------------

    private int[][] convertTable() {
        int r, c;
        // A new array is filled, so the solvers work on a copy of the cell states rather than on
        // the table.
        int[][] ans = new int[numOfRows][numOfColumns];
        for (r=0; r<numOfRows; r++) {
            for (c=0; c<numOfColumns; c++) {
                JCCrosswordCell cell = (JCCrosswordCell) crosswordTable.getValueAt(r, c);
                ans[r][c] = cell.getState();
            }
        }
        return ans;
    }

    private void updateCrossWordTable(Variable[][] boardContents) {
        int r, c;
        for (r=0; r<numOfRows; r++) {
            for (c=0; c<numOfColumns; c++) {
                JCCrosswordCell cell = (JCCrosswordCell) crosswordTable.getValueAt(r, c);
                switch (boardContents[r][c].value()) {
                    case 0:
                        cell.setOFF();
                        break;
                    case 1:
                        cell.setON();
                        break;
                }
            }
        }
    }

    /**
     * Marks as don't-care every cell whose flat flag, at index r * numOfColumns + c, is 1.
     */
    private void updateAmbigCells(int[] colorChanges) {
        int r, c;

        for (r=0; r<numOfRows; r++) {
            for (c = 0; c < numOfColumns; c++) {
                JCCrosswordCell cell = (JCCrosswordCell) crosswordTable.getValueAt(r, c);
                if (colorChanges[r * numOfColumns + c] == 1) {
                    cell.setDONTCARE();
                }
            }
        }
    }



    // --------------------------------------------------------------------------------

    public void updateCrossWordTable(int[][] boardContents) {
        // Writes a solver's board into the table: 0 turns a cell off and 1 turns it on.
        int r, c;
        for (r=0; r<numOfRows; r++) {
            for (c=0; c<numOfColumns; c++) {
                JCCrosswordCell cell = (JCCrosswordCell) crosswordTable.getValueAt(r, c);
                // Any other value leaves that cell unchanged, so it keeps whatever state it had
                // before the solve.
                switch (boardContents[r][c]) {
                    case 0:
                        cell.setOFF();
                        break;
                    case 1:
                        cell.setON();
                        break;
                }
            }
        }
    }

    // --------------------------------------------------------------------------------

    private static int calculateSumOfBlocks(JTable table) {
        // Adds up every entry of a clue table; zero padding adds nothing, so only real block
        // lengths count.
        int numOfRows = table.getRowCount();
        int numOfColumns = table.getColumnCount();
        int sum = 0;

        for (int r=0; r<numOfRows; r++)
            for (int c=0; c<numOfColumns; c++)
                sum += (Integer) table.getValueAt(r, c);

        // Each entry must hold an Integer; a null would fail when unboxed.
        return sum;
    }

    // --------------------------------------------------------------------------------

    public static int getMinBlocksSpace(int[] blocks) {
        // Returns the shortest line that can hold the blocks: their total length plus one gap
        // between each pair. Example: blocks 3,1,2 need 6 + 2 = 8 cells.
        int result = 0;

        for (int i=0; i<blocks.length; i++)
            result += blocks[i];

        // No gap is added for an empty list, so that case returns 0 rather than -1.
        if (blocks.length > 0)
            result += blocks.length - 1;

        return result;
    }

    // --------------------------------------------------------------------------------

    public boolean isSolutionValid() {

        // check rows
        for (int r=0; r<numOfRows; r++)
            if (rows[r].isActive() && !rows[r].rowConsistentWithBoard(r, crosswordTable))
                return false;

        // check columns
        for (int c=0; c<numOfColumns; c++)
            if (columns[c].isActive() && !columns[c].columnConsistentWithBoard(c, crosswordTable))
                return false;

        // Reached only when every active row and column matched the board; inactive items are not
        // checked here.
        return true;
    }

    // --------------------------------------------------------------------------------

    // result[0] = (row, column) - row(1) , column(0)
    // result[1] = row (or column) number
    private int[] getBestItem() throws JCNoSolutionException {
        // Defaults to a row, index 0; best[0] becomes 0 only when a column wins.
        int best[] = {1, 0};
        int r, c;
        JCPuzzleItem bestItem = null;

        // find first legal item
        for (r=0; r<numOfRows; r++)
            if (rows[r].isActive()) {
                bestItem = rows[r];
                best[1] = r;
                break;
            }

        // The scan looks only at rows for a first candidate, so it throws when no row is active,
        // even if some column still is.
        if (r == numOfRows)
            throw new JCNoSolutionException("Unexpected error in JCSolver.getBestItem().");

        // Starts the comparison after the row already chosen.
        r++;

        // compare with other items
        for (; r<numOfRows; r++)
            if (rows[r].isActive() && rows[r].isBetterThan(bestItem)) {
                bestItem = rows[r];
                best[1] = r;
            }

        // A later item replaces the best only when isBetterThan() says so, and rows are scanned
        // before columns.
        for (c=0; c<numOfColumns; c++)
            if (columns[c].isActive() && columns[c].isBetterThan(bestItem)) {
                bestItem = columns[c];
                best[0] = 0;
                best[1] = c;
            }

        return best;
    }

    // --------------------------------------------------------------------------------

    public void setRowInactive(int index) {
        // The rules' active count is lowered together with the flag, so the count keeps matching
        // the items.
        rows[index].setInactive();
        // restorePosition() resets both the items and this count, so backtracking undoes the
        // change.
        rules.setNumberOfActiveRows(rules.getNumberOfActiveRows() - 1);
    }

    // --------------------------------------------------------------------------------

    public void setColumnInactive(int index) {
        // Same bookkeeping as setRowInactive(), for the column count.
        columns[index].setInactive();
        rules.setNumberOfActiveColumns(rules.getNumberOfActiveColumns() - 1);
    }

    // --------------------------------------------------------------------------------

    public void repaint() {
        // Paints at once instead of queueing like repaint(), so board changes can be seen while a
        // solver is still running on the calling thread.
        crosswordTable.paintImmediately(crosswordTable.getParent().getBounds());
    }

    // --------------------------------------------------------------------------------

    private static int[][] byteToInt(byte[][] bComplex) {
        // Widens element by element and keeps each inner row's own length, so ragged arrays are
        // copied as they are.
        int[][] intComplex = new int[bComplex.length][];

        for (int i = 0; i < bComplex.length; i++) {
            int[] intSwap = new int[bComplex[i].length];
            for (int j = 0; j < bComplex[i].length; j++) {
                intSwap[j] = bComplex[i][j];
            }
            intComplex[i] = intSwap;
        }
        return intComplex;
    }

    /**
     * Narrows each int to a byte; values outside -128..127 wrap, so a block length of 200 would
     * become -56.
     */
    private static byte[][] intToByte(int[][] intComplex) {
        byte[][] bComplex = new byte[intComplex.length][];

        for (int i = 0; i < intComplex.length; i++) {
            byte[] bSwap = new byte[intComplex[i].length];
            for (int j = 0; j < intComplex[i].length; j++) {
                // The cast keeps only the low eight bits of each value.
                bSwap[j] = (byte) intComplex[i][j];
            }
            bComplex[i] = bSwap;
        }
        return bComplex;
    }

}
