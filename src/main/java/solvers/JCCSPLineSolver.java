package solvers;

import ExamplesJaCoP.Example;

import JaCoP.constraints.Eq;
import JaCoP.constraints.In;
import JaCoP.constraints.Or;
import JaCoP.constraints.PrimitiveConstraint;
import JaCoP.constraints.XeqC;
import JaCoP.constraints.XplusClteqZ;
import JaCoP.core.BooleanVariable;
import JaCoP.core.FDV;
import JaCoP.core.IntervalDomain;
import JaCoP.core.Store;
import JaCoP.core.Variable;
import JaCoP.search.DepthFirstSearch;
import JaCoP.search.IndomainMin;
import JaCoP.search.Search;
import JaCoP.search.SelectChoicePoint;
import JaCoP.search.SimpleSelect;

import gui.JCSolver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Solves the board one line at a time. Each row or column becomes a small JaCoP model, all of its
 * solutions are enumerated, and only the cells on which every solution agrees are written back. A
 * changed cell queues the crossing line, so deductions spread until no line changes.
 */
public class JCCSPLineSolver extends Example {

    /**
     * Cell codes are 1 for filled and 0 for empty. Any other value leaves the cell free when a
     * line is modelled, and cells that differ between line solutions are written as 2.
     */
    private int[][] boardContents;
    private Queue<JCLineRequest> linesToSolve = new LinkedList<>();
    private int numRows;
    private int numCols;
    private int[][] rowBlocks;
    private int[][] columnBlocks;
    private int animateDelay;
    private JCSolver solver;
    public int[][] getBoardContents() {
        // clone copies only the outer array, so the returned rows are the solver's own rows.
        return this.boardContents.clone();
    }

    public int getNumRows() {
        return this.numRows;
    }

    public int getNumCols() {
        return this.numCols;
    }


    public JCCSPLineSolver(int[][] boardContents, int[][] rowBlocks, int[][] columnBlocks,int numRows, int numCols, int animateDelay, JCSolver solver) {
        this.numRows = numRows;
        this.numCols = numCols;
        this.rowBlocks = rowBlocks;
        this.columnBlocks = columnBlocks;
        // Only the outer array is copied. The row arrays stay shared with the caller, so solving
        // also writes into the caller's rows.
        this.boardContents = boardContents.clone();
        this.animateDelay = animateDelay;
        this.solver = solver;


    }

    /**
     * Calculates the earliest possible start positions of the blocks and returns it
     * as an array of positions sorted in the same order as the blocks are given
     * @param blockList the block lengths of the line
     * @param rowLength the index of the last cell in the line (unused)
     * @return the earliest start index of each block
     */
    private static int[] calcEarliestBlockPlacement(int[] blockList, int rowLength)
    {
        int[] ans = new int[blockList.length];
        int sum = 0;

        // Packs the blocks to the left with one empty cell between them, so blocks {2,1,3} start
        // at {0,3,5}. An empty list gives an empty array.
        for (int i=0; i<blockList.length; i++)
        {
            ans[i]=sum;
            sum+=blockList[i] + 1;
        }
        return ans;
    }

    /**
     * Calculates the latest possible start positions of the blocks and returns it
     * as an array of positions sorted in the same order as the blocks are given
     * @param blockList the block lengths of the line
     * @param rowLength the index of the last cell in the line
     * @return the latest start index of each block
     */
    private static int[] calcLastBlockPlacement(int[] blockList, int rowLength)
    {
        int[] ans = new int[blockList.length];
        int sum = 0;

        // Packs the blocks to the right, last block first. rowLength is the last index, hence the
        // +1. With 10 cells (rowLength 9), blocks {2,1,3} start at the latest at {2,5,7}, and the
        // last block covers 7..9.
        for (int i=blockList.length-1; i>=0; i--)
        {
            ans[i]=rowLength - sum - blockList[i] + 1;
            sum+=blockList[i]+1;
        }
        return ans;
    }

    /**
     * Solve the CrossWord using the line based CSP algorithm
     * @return whether all lines were solved without a conflict
     */
    public boolean solveCrosswordByLines(){
        // Every row is queued, then every column, and they are handled first in first out.
        // solveRow and solveCol queue further lines when they change a cell.
        boolean result = true;
        //Add all the lines to solve
        for (int i = 0; i < numRows; i++) {
            linesToSolve.add(new JCLineRequest(true,i));
        }
        for (int i = 0; i < numCols; i++) {
            linesToSolve.add(new JCLineRequest(false,i));
        }

        // The loop ends because fixed cells never change, since every solution agrees with them. A
        // cell changes at most twice (unknown to 2, then 2 to 0 or 1), and only a change queues a
        // line.
        while (true){
            //If there are no lines left to solve return true
            if(linesToSolve.isEmpty()){
                return true;
            }
            JCLineRequest current = linesToSolve.remove();
            //Solve according what we need
            if (current.isRow){
                result = solveRow(current.lineNumber);
            } else {
                result = solveCol(current.lineNumber);
            }
                //If there was a conflict that was found return false
                if (!result){
                    return false;
                }

        }

    }

    /**
     * Check the row given and solve its CSP and queue all the changed columns so they can be solved
     * @param selectedRow the index of the row in the board
     * @return false if the row has no legal solution
     */
    private boolean solveRow(int selectedRow) {
        // z_j is cell j of the row and y_t is the start column of block t. Only row selectedRow of
        // y is used, and it is indexed by block, not by column.
        BooleanVariable[] z = new BooleanVariable[numCols];
        ArrayList<BooleanVariable> zVars = new ArrayList<>();
        FDV[][] y = new FDV[numRows][numCols];
        ArrayList<FDV> yVars = new ArrayList<>();

        vars = new ArrayList<Variable>();
        // A new store per line keeps the constraints of the previous line out of this model.
        store = new Store(); // Use default store size

        /*
        variable creation
         */
        System.out.println("***Variable creation***");
        // The z variables must go into vars first and in cell order, because searchAllSolutions
        // reads solution index j as cell j.
        for (int j = 0; j < numCols; j++) {
            z[j] = new BooleanVariable(store,"z_"+selectedRow+"_"+j);
            // Only 0 and 1 are pinned. Any other code, including 2, leaves the cell open.
            switch (boardContents[selectedRow][j]) {
                case 1:
                    //We need to impose the requirment of the variable to be equal to 1 as its already filled
                    store.impose(new XeqC(z[j], 1));
                    break;
                case 0:
                    //We need to impose the requirment of the variable to be equal to 0 as its already empty
                    store.impose(new XeqC(z[j], 0));
                    break;
            }
            System.out.println("created var "+"z_"+selectedRow+"_"+j);
            vars.add(z[j]);
            zVars.add(z[j]);
        }

        int[] early = calcEarliestBlockPlacement(rowBlocks[selectedRow],numCols-1);
        int[] late = calcLastBlockPlacement(rowBlocks[selectedRow],numCols-1);
        for (int t = 0; t < rowBlocks[selectedRow].length; t++) {
            // The domain [early, late] holds every start that still leaves room for the other
            // blocks.
            y[selectedRow][t] = new FDV(store,"y_"+selectedRow+"_"+t, early[t],late[t]);
            System.out.println("created var "+"y_"+selectedRow+"_"+t);
            vars.add(y[selectedRow][t]);
            yVars.add(y[selectedRow][t]);
        }
        System.out.println();

        /*
        Constraint generation
         */
        System.out.println("***Generating Constraints***");

        // constraint 2 of rows
        System.out.println();
        System.out.println("*Constraint 2 - rows*");
        early = calcEarliestBlockPlacement(rowBlocks[selectedRow],numCols-1);
        late = calcLastBlockPlacement(rowBlocks[selectedRow],numCols-1);
        // Block t ends at y_t+len-1, so y_t+len+1 <= y_t+1 keeps at least one empty cell before
        // the next block. For example, a block of length 2 starting at 3 puts the next block at 6
        // or later.
        for (int t = 0; t < rowBlocks[selectedRow].length - 1; t++) {
            //Imposing that each block variable (i) in each row(r) must be lower and equal to the next block(i+1)
            store.impose(new XplusClteqZ(y[selectedRow][t],rowBlocks[selectedRow][t]+1,y[selectedRow][t+1]));
            System.out.println("y_"+selectedRow+"_"+t+" + "+rowBlocks[selectedRow][t]+1+" <= " + "y_"+selectedRow+"_"+(t+1));
        }

        //Constraint 3 rows
        System.out.println();
        System.out.println("*Constraint 3*");
        for (int j = 0; j < numCols; j++) {
            early = calcEarliestBlockPlacement(rowBlocks[selectedRow],numCols-1);
            late = calcLastBlockPlacement(rowBlocks[selectedRow],numCols-1);
            ArrayList<PrimitiveConstraint> consList = new ArrayList<>();
            for (int t = 0; t < rowBlocks[selectedRow].length; t++) {
                // Only blocks that can reach cell j take part, that is, blocks whose earliest
                // start is at or before j and whose last covered cell late+len-1 is at or after j.
                if (early[t]<=j && j<=late[t]+rowBlocks[selectedRow][t]-1) {
                    // Block t covers cell j exactly when it starts in [j+1-len, j]. With length 3
                    // and j 5, the starts are 3..5.
                    IntervalDomain tempDom = new IntervalDomain(j+1-rowBlocks[selectedRow][t],j);
                    consList.add(new In(y[selectedRow][t],tempDom));
                    System.out.print("y_"+selectedRow+"_"+t+" <= "+j+" <= "+"y_"+selectedRow+"_"+t+" + " + rowBlocks[selectedRow][t] + " + 1"+" OR");
                }
            }
            if (!consList.isEmpty()) {
                PrimitiveConstraint c1 = new XeqC(z[j],1);
                PrimitiveConstraint c2 = new Or(consList);

                // Reified equivalence: the cell is filled if and only if some block covers it.
                store.impose(new Eq(c1,c2));
            } else {
                store.impose(new XeqC(z[j],0)); // no block of the row can cover the cell
            }
        }
        // A solved row fixes cells of columns, so its changes queue columns.
        return searchAllSolutions(true,selectedRow,numCols);
    }

    /**
     * Check the column given and solve its CSP and queue all the changed rows so they can be solved
     * @param selectedCol the index of the column in the board
     * @return false if the column has no legal solution
     */
    private boolean solveCol(int selectedCol) {
        // Same model as solveRow with rows and columns swapped. z_i is row i of the column and x_t
        // is the start row of block t.
        BooleanVariable[] z = new BooleanVariable[numRows];
        ArrayList<BooleanVariable> zVars = new ArrayList<>();
        FDV[][] x = new FDV[numCols][numRows];
        ArrayList<FDV> xVars = new ArrayList<>();

        vars = new ArrayList<Variable>();
        store = new Store(); // reInitialize the store

        /*
        variable creation
         */
        System.out.println("***Variable creation***");
        // The z variables go into vars first and in row order, because searchAllSolutions reads
        // solution index i as row i.
        for (int j = 0; j < numRows; j++) {
            z[j] = new BooleanVariable(store,"z_"+j+"_"+selectedCol); //Scanning col by col
            switch (boardContents[j][selectedCol]) {
                case 0:
                    store.impose(new XeqC(z[j], 0));
                    break;
                case 1:
                    store.impose(new XeqC(z[j], 1));
                    break;
            }
            System.out.println("created var "+"z_"+j+"_"+selectedCol);
            vars.add(z[j]);
            zVars.add(z[j]);
        }

        int[] early = calcEarliestBlockPlacement(columnBlocks[selectedCol],numRows-1);
        int[] late = calcLastBlockPlacement(columnBlocks[selectedCol],numRows-1);
        for (int t = 0; t < columnBlocks[selectedCol].length; t++) {
            x[selectedCol][t] = new FDV(store,"x_"+selectedCol+"_"+t, early[t],late[t]);
            System.out.println("created var "+"x_"+selectedCol+"_"+t);
            vars.add(x[selectedCol][t]);
            xVars.add(x[selectedCol][t]);
        }
        System.out.println();

        /*
        Constraint generation
         */
        System.out.println("***Generating Constraints***");

        // constraint 2 of cols
        System.out.println();
        System.out.println("*Constraint 2 - cols*");
        early = calcEarliestBlockPlacement(columnBlocks[selectedCol],numRows-1);
        late = calcLastBlockPlacement(columnBlocks[selectedCol],numRows-1);
        // x_t+len+1 <= x_t+1 leaves at least one empty cell between consecutive blocks.
        for (int t = 0; t < columnBlocks[selectedCol].length - 1; t++) {
            //Imposing that each block variable (i) in each column must be lower and equal to the next block(i+1)
            store.impose(new XplusClteqZ(x[selectedCol][t],columnBlocks[selectedCol][t]+1,x[selectedCol][t+1]));
            System.out.println("x_"+selectedCol+"_"+t+" + "+ columnBlocks[selectedCol][t] + 1 +" + 1"+" <= x_"+selectedCol+"_"+(t+1));
        }

        //Constraint 3 cols
        System.out.println();
        System.out.println("*Constraint 3*");
        for (int i = 0; i < numRows; i++) {
            early = calcEarliestBlockPlacement(columnBlocks[selectedCol],numRows-1);
            late = calcLastBlockPlacement(columnBlocks[selectedCol],numRows-1);
            ArrayList<PrimitiveConstraint> consList = new ArrayList<>();
            System.out.print(" <=> ");
            for (int t = 0; t < columnBlocks[selectedCol].length; t++) {
                if (early[t]<=i && i<=late[t]+columnBlocks[selectedCol][t]-1) {
                    // Block t covers row i exactly when it starts in [i+1-len, i].
                    IntervalDomain tempDom = new IntervalDomain(i+1-columnBlocks[selectedCol][t],i);
                    consList.add(new In(x[selectedCol][t],tempDom));
                    System.out.print("x_"+selectedCol+"_"+t+" <= "+i+" <= "+"x_"+selectedCol+"_"+t+" + " + columnBlocks[selectedCol][t] + " + 1"+" OR");
                }
            }
            if (!consList.isEmpty()) {
                PrimitiveConstraint c1 = new XeqC(z[i],1);
                PrimitiveConstraint c2 = new Or(consList);

                // Row i is filled if and only if some block of the column covers it.
                store.impose(new Eq(c1,c2));
            } else {
                store.impose(new XeqC(z[i],0)); // no block of the column can cover the row
            }
        }
        // A solved column fixes cells of rows, so its changes queue rows.
        return searchAllSolutions(false,selectedCol,numRows);
    }

    /**
     *
     * @return if legal solution is found
     */
    private boolean searchAllSolutions(boolean isRow,int lineNum, int resultSize) {
        // INIT marks a cell for which no solution has been seen yet, and CONFLICT marks a cell
        // whose value differs between solutions. The z values are only 0 or 1, so neither code
        // collides with a real value.
        int INIT=3;
        int CONFLICT=2;
        int result[] = new int[resultSize];
        for (int i = 0; i < result.length; i++) {
            //initialize the result array
            result[i]=INIT;
        }


        // Labels every variable, trying the smallest value first.
        SelectChoicePoint select =
                new SimpleSelect(vars.toArray(new Variable[1]),
                        null, new IndomainMin());
        Search label = new DepthFirstSearch();
        // All solutions are enumerated and kept, so time and memory grow with the number of
        // placements the line allows.
        label.getSolutionListener().searchAll(true);
        label.getSolutionListener().recordSolutions(true);
        boolean foundSol = label.labeling(store, select);
        // No placement fits the cells already fixed, so this line contradicts the board.
        if (!foundSol)
            return false;

        // Solutions are numbered from 1. The first resultSize entries of each solution are the z
        // cells, because they were added to vars first.
        for(int i=1;i<=label.getSolutionListener().solutionsNo();i++)
        {
            System.out.print("Solution "+ i +": ");
            for(int j=0;j<resultSize;j++)
            {
                // A cell keeps a value only while every solution agrees on it. One disagreement
                // makes it CONFLICT, and later solutions cannot undo that.
                if(result[j]==INIT)
                    result[j]=label.getSolution(i)[j];
                else if(result[j]!=label.getSolution(i)[j]) {
                    result[j]=CONFLICT;
                }
                System.out.print(label.getSolution(i)[j]);
            }
            System.out.println();
        }


        boolean foundNewCellVal = false;
        System.out.print("Unified sol: ");
        for (int i = 0; i < result.length; i++) {
            if (isRow) {
                // Any change, including an open cell becoming CONFLICT, queues the crossing line.
                // A line already in the queue may be added again.
                if (boardContents[lineNum][i] != result[i]) {
                    boardContents[lineNum][i] = result[i];
                    //If a value in the main board has been set a new value we need to add its corrosponding line to solve
                    foundNewCellVal = true;
                    linesToSolve.add(new JCLineRequest(false,i));
                }
            } else {
                if (boardContents[i][lineNum] != result[i]) {
                    boardContents[i][lineNum] = result[i];
                    foundNewCellVal = true;
                    linesToSolve.add(new JCLineRequest(true,i));
                }
            }
            System.out.print(result[i]);
        }
        // The table is redrawn only when the board changed, and the sleep blocks the thread
        // running the solve.
        if(animateDelay!=0 && foundNewCellVal){
            try {
                solver.updateCrossWordTable(boardContents);
                solver.repaint();
                Thread.sleep(animateDelay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return true;
    }



    /**
     * Prints cells with value 1 as @ and all others as a space, one line per row.
     */
    public static void printMatrix(Variable [][] matrix, int rows, int cols)
    {
        System.out.println();
        for(int i=0;i<rows;i++)
        {
            for(int j=0;j<cols;j++)
            {
                if(matrix[i][j].value()==1)
                {
                    System.out.print("@");
                }
                else
                {
                    System.out.print(" ");
                }
            }
            System.out.println();
        }
    }

    /**
     * Required by Example. The models here are built per line in solveRow and solveCol.
     */
    @Override
    public void model() {

    }
}
