package solvers;

import ExamplesJaCoP.Example;

import JaCoP.constraints.Sum;
import JaCoP.constraints.XeqC;
import JaCoP.constraints.XgteqY;
import JaCoP.constraints.XlteqY;
import JaCoP.core.BooleanVariable;
import JaCoP.core.Store;
import JaCoP.core.Variable;

import java.util.ArrayList;

/**
 * A JaCoP CSP crossword solver
 */

public class JCCSPSolver extends Example {

    /**
     * z[i][j] is cell (i,j). y[i][t][j] is 1 when block t of row i starts at column j, and
     * x[j][t][i] is 1 when block t of column j starts at row i. Only starts in [early, late] are
     * created; the rest stay null.
     */
    private BooleanVariable [][] z;
    private BooleanVariable [][][] y;
    private BooleanVariable [][][] x;
    private int numRows;
    private int numCols;
    int[][] rowBlocks;
    int[][] columnBlocks;

    /**
     * Returns the live cell variables, not a copy. Their values are meaningful once a search has
     * bound them.
     */
    public Variable[][] getBoardContents() {
        return this.z;
    }

    public int getNumRows() {
        return this.numRows;
    }

    public int getNumCols() {
        return this.numCols;
    }


    /**
     * Creates the variables only; the constraints are added by model(). Cells coded 1 or 0 are
     * fixed, and any other code leaves the cell open.
     */
    JCCSPSolver(int[][] boardContents, int[][] rowBlocks, int[][] columnBlocks,int numRows, int numCols) {
        z = new BooleanVariable [numRows][numCols];
        // A line holds fewer blocks than cells, so the block index is bounded by the line length.
        y = new BooleanVariable [numRows][numCols][numCols];
        x = new BooleanVariable [numCols][numRows][numRows];

        store = new Store(); // Use default store size
        vars = new ArrayList<Variable>();
        this.numRows = numRows;
        this.numCols = numCols;
        this.rowBlocks = rowBlocks;
        this.columnBlocks = columnBlocks;

        /*
        variable creation
         */
        System.out.println("***Variable creation***");
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numCols; j++) {
                z[i][j] = new BooleanVariable(store,"z_"+i+"_"+j);
                switch (boardContents[i][j]) {
                    case 1:
                        //We need to impose the requirment of the varibale to be equal to 1 as its already filled
                        store.impose(new XeqC(z[i][j], 1));
                        break;
                    case 0:
                        //We need to impose the requirment of the varibale to be equal to 0 as its already empty
                        store.impose(new XeqC(z[i][j], 0));
                        break;
                }
                System.out.println("created var "+"z_"+i+"_"+j);
                vars.add(z[i][j]);
            }
        }


        for (int i = 0; i < numRows; i++) {
            int[] early = calcEarliestBlockPlacement(rowBlocks[i],numCols-1);
            int[] late = calcLastBlockPlacement(rowBlocks[i],numCols-1);
            for (int t = 0; t < rowBlocks[i].length; t++) {
                // A start outside [early, late] could not leave room for the other blocks, so no
                // variable exists for it.
                for (int j = early[t]; j <= late[t]; j++) {
                    y[i][t][j] = new BooleanVariable(store, "y_" + i + "_" + t + "_" + j);
                    System.out.println("created var " + "y_" + i + "_" + t + "_" + j);
                    vars.add(y[i][t][j]);
                }

            }
        }

        for (int j = 0; j < numCols; j++) {
            int[] early = calcEarliestBlockPlacement(columnBlocks[j],numRows-1);
            int[] late = calcLastBlockPlacement(columnBlocks[j],numRows-1);
            for (int t = 0; t < columnBlocks[j].length; t++) {
                for (int i = early[t]; i <= late[t]; i++) {
                    x[j][t][i] = new BooleanVariable(store, "x_" + j + "_" + t + "_" + i);
                    System.out.println("created var " + "x_" + j + "_" + t + "_" + i);
                    vars.add(x[j][t][i]);
                }

            }
        }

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
        // at {0,3,5}.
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

        // Packs the blocks to the right. rowLength is the last index, so with 10 cells (rowLength
        // 9), blocks {2,1,3} start at the latest at {2,5,7}.
        for (int i=blockList.length-1; i>=0; i--)
        {
            ans[i]=rowLength - sum - blockList[i] + 1;
            sum+=blockList[i]+1;
        }
        return ans;
    }


    @Override
    public void model() {
        // Fixed at 1, so a Sum imposed equal to it makes exactly one variable of the list 1.
        Variable sumOfOne = new Variable(store, "sumOfOne",1,1);

        System.out.println("");
        System.out.println("***Generating Constraints***");

        // constraint 1 of rows
        System.out.println("*Constraint 1 - rows*");
        // Constraint 1: each row block starts at exactly one column.
        for (int i = 0; i < numRows; i++) {
            int[] early = calcEarliestBlockPlacement(rowBlocks[i],numCols-1);
            int[] late = calcLastBlockPlacement(rowBlocks[i],numCols-1);
            for (int t = 0; t < rowBlocks[i].length; t++)
            {
                ArrayList<BooleanVariable> tempList = new ArrayList<>();
                for (int j = early[t]; j <= late[t]; j++)
                {
                    System.out.print("Y_" +i + "_"+ t +"_" + j + " +");
                    tempList.add(y[i][t][j]);
                }
                System.out.println("<= 1");
                store.impose(new Sum(tempList, sumOfOne));
            }
        }

        // constraint 1 of cols
        System.out.println();
        System.out.println("*Constraint 1 - cols*");
        for (int j = 0; j < numCols; j++) {
            int[] early = calcEarliestBlockPlacement(columnBlocks[j],numRows-1);
            int[] late = calcLastBlockPlacement(columnBlocks[j],numRows-1);
            for (int t = 0; t < columnBlocks[j].length; t++)
            {
                ArrayList<BooleanVariable> tempList = new ArrayList<>();
                for (int i = early[t]; i <= late[t]; i++)
                {
                    System.out.print("X_" +j + "_"+ t +"_" + i + " +");
                    tempList.add(x[j][t][i]);
                }
                System.out.println("<= 1");
                store.impose(new Sum(tempList, sumOfOne));
            }
        }

        // constraint 2 of rows
        System.out.println();
        System.out.println("*Constraint 2 - rows*");
        // Constraint 2: if block t starts at j, block t+1 must start at j+len+1 or later, which
        // leaves one empty cell. For example, length 2 at 3 needs a next start in 6..late. Start
        // early[t] is skipped because every start of block t+1 is at least early[t]+len+1, and
        // constraint 1 already forces one of them.
        for (int i = 0; i < numRows; i++) {
            int [] early = calcEarliestBlockPlacement(rowBlocks[i],numCols-1);
            int [] late = calcLastBlockPlacement(rowBlocks[i],numCols-1);
            // t = block number
            for (int t = 0; t < rowBlocks[i].length-1; t++) {
                //early + 1 because we need the block after the one in the current block
                for (int j = early[t] + 1; j <= late[t]; j++) {
                    ArrayList<BooleanVariable> tempList = new ArrayList<>();
                    System.out.print("Y_" + i + "_" + t + "_" + j + " <=");
                    //k is the iterator of the new block
                    for (int k = j + rowBlocks[i][t]+1; k <= late[t + 1]; k++) {
                        System.out.print("Y_" +  i + "_" + (t + 1) + "_" + k + " +");
                        tempList.add(y[i][t+1][k]);
                    }
                    System.out.println();
                    // When no later start exists, the list is empty, varSum is 0..0 and start j is
                    // ruled out.
                    Variable varSum = new Variable(store, "sum_y_c2_" + i + "_" + t + "_" + j, 0, tempList.size());
                    store.impose(new Sum(tempList, varSum));
                    store.impose(new XlteqY(y [i] [t] [j], varSum));
                }
            }
        }

        // constraint 2 of cols
        System.out.println();
        System.out.println("*Constraint 2 - cols*");
        for (int j = 0; j < numCols; j++) {
            int [] early = calcEarliestBlockPlacement(columnBlocks[j],numRows-1);
            int [] late = calcLastBlockPlacement(columnBlocks[j],numRows-1);
            for (int t = 0; t < columnBlocks[j].length-1; t++) {
                //early + 1 because we need the block after the one in the current block
                for (int i = early[t] + 1; i <= late[t]; i++) {
                    ArrayList<BooleanVariable> tempList = new ArrayList<>();
                    System.out.print("X_" + j + "_" + t + "_" + i + " <=");
                    //k is the iterator of the new block
                    for (int k = i + columnBlocks[j][t]+1; k <= late[t + 1]; k++) {
                        System.out.print("X_" +  j + "_" + (t + 1) + "_" + k + " +");
                        tempList.add(x[j][t+1][k]);
                    }
                    System.out.println();
                    Variable varSum = new Variable(store, "sum_x_c2_" + j + "_" + t + "_" + i, 0, tempList.size());
                    store.impose(new Sum(tempList, varSum));
                    store.impose(new XlteqY(x [j] [t] [i], varSum));
                }
            }
        }

        //Constraint 3 rows and cols
        System.out.println();
        System.out.println("*Constraint 3*");
        // Constraint 3 ties each cell to both its row and its column. A start covering the cell
        // forces z to 1, and z equal to 1 needs at least one covering start.
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numCols; j++) {
                //ROWS
                int [] early = calcEarliestBlockPlacement(rowBlocks[i],numCols-1);
                int [] late = calcLastBlockPlacement(rowBlocks[i],numCols-1);
                ArrayList<BooleanVariable> tempList = new ArrayList<>();
                System.out.print("z_" + i + "_" + j  + " <= ");
                // Starts covering column j lie in [j-len+1, j], clipped to [early, late]. With
                // length 3, j 5, early 0 and late 7, this gives 3..5.
                for (int t = 0; t < rowBlocks[i].length; t++) {
                    //k is a start position of block t that would cover cell j
                    for (int k=Math.max(early[t],j-rowBlocks[i][t]+1);k<=Math.min(late[t],j);k++)
                    {
                        //Only if there is an existing y variable add it to the sum and add it as a constraint
                        if(y[i][t][k] != null) {
                            tempList.add(y[i][t][k]);
                            System.out.print("y" + i + "_" + t + "_" + k + "+ ");

                            // A covered cell must be filled.
                            store.impose(new XgteqY(z[i][j], y[i][t][k]));
                        }
                    }
                }
                System.out.println();
                Variable varSum = new Variable(store, "sum_y_c3_row_"+i+"col_"+j, 0, tempList.size());
                store.impose(new Sum(tempList, varSum));
                // A filled cell must be covered. With no covering start the sum is 0..0, so the
                // cell must be empty.
                store.impose(new XlteqY(z [i] [j], varSum));

                //COLS
                early = calcEarliestBlockPlacement(columnBlocks[j],numRows-1);
                late = calcLastBlockPlacement(columnBlocks[j],numRows-1);
                // The same two rules are applied from the column's blocks, so a cell must agree
                // with both of its lines.
                tempList = new ArrayList<>();
                System.out.print("z_" + i + "_" + j  + " <= ");
                for (int t = 0; t < columnBlocks[j].length; t++) {
                    //k is a start position of block t that would cover cell i
                    for (int k=Math.max(early[t],i-columnBlocks[j][t]+1);k<=Math.min(late[t],i);k++)
                    {
                        //Only if there is an existing x variable add it to the sum and add it as a constraint
                        if(x[j][t][k] != null) {
                            tempList.add(x[j][t][k]);
                            System.out.print("x" + j + "_" + t + "_" + k + "+ ");

                            store.impose(new XgteqY(z[i][j], x[j][t][k]));
                        }
                    }
                }
                System.out.println();
                varSum = new Variable(store, "sum_x_c3_col_"+j+"row_"+i, 0, tempList.size());
                store.impose(new Sum(tempList, varSum));
                store.impose(new XlteqY(z [i] [j], varSum));

            }
        }
        System.out.println();

}

    /**
     * Prints cells with value 1 as @ and all others as a space, one line per row.
     */
    public static void printMatrix(Variable [][] matrix, int rows, int cols)
    {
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
}
