/*
 * Models a nonogram-style grid puzzle as a JaCoP constraint problem. The constructor creates one
 * boolean variable per cell and one start-position variable per row block and per column block,
 * and fixes cells already known to be blank or filled. model() then orders consecutive blocks and
 * ties each cell to the blocks that could cover it, in both its row and its column, so a search
 * can run on the shared store. The constructor must run before model(), because model() reads the
 * variables the constructor fills in.
 */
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

import java.util.ArrayList;

/**
 * A the most SIMPLE constraint satisfaction problem formulation, which does not use complement variables
 */
public class JCCSPSolverSimple extends Example {
	// Variables
	private BooleanVariable[][] z; // [row, column]
	/**
	 * y[i][t] is the start column of block t in row i; the array is sized by numCols, so a row may
	 * hold at most numCols blocks.
	 */
	private FDV[][] y; // [row, block]
	/**
	 * x[j][t] is the start row of block t in column j; the array is sized by numRows.
	 */
	private FDV[][] x; // [column, block]
	
	/**
	 * Flat lists of the same variables in creation order; each variable is also added to the
	 * inherited vars list.
	 */
	private ArrayList<BooleanVariable> zVars;
	private ArrayList<FDV> yVars;
	private ArrayList<FDV> xVars;
	private int numRows;
	private int numCols;

	// Constraint inputs
	int[][] rowBlocks;
	/**
	 * rowBlocks[i] lists the block lengths of row i from left to right, and columnBlocks[j] those
	 * of column j from top to bottom, matching how the placement helpers index them.
	 */
	int[][] columnBlocks;
	
	public ArrayList<BooleanVariable> getZVars() {
		return zVars;
	}

	public ArrayList<FDV> getYVars() {
		return yVars;
	}

	public ArrayList<FDV> getXVars() {
		return xVars;
	}
	
	public Variable[][] getBoardContents() {
		return z;
	}

	public int getNumRows() {
		return numRows;
	}

	public int getNumCols() {
		return numCols;
	}

	/**
	 * boardContents must be at least numRows by numCols, rowBlocks needs numRows entries and
	 * columnBlocks needs numCols entries.
	 */
	public JCCSPSolverSimple(int[][] boardContents, int[][] rowBlocks, int[][] columnBlocks, 
			int numRows, int numCols) {
		
		z = new BooleanVariable[numRows][numCols];
		zVars = new ArrayList<BooleanVariable>();
		y = new FDV[numRows][numCols];
		yVars = new ArrayList<FDV>();
		x = new FDV[numCols][numRows];
		xVars = new ArrayList<FDV>();
		
		store = new Store();
		vars = new ArrayList<Variable>();
		
		this.numRows = numRows;
		this.numCols = numCols;
		this.rowBlocks = rowBlocks;
		this.columnBlocks = columnBlocks;

		System.out.println("***Variable creation***");
		// Create z (boolean) matrix variables
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numCols; j++) {
				z[i][j] = new BooleanVariable(store, "z_" + i + "_" + j);
	            // Cells marked 0 or 1 are fixed; any other value leaves the cell for the solver to
	            // decide.
	            switch (boardContents[i][j]){
				case 0: store.impose(new XeqC(z[i][j], 0)); break; //BLANK
				case 1: store.impose(new XeqC(z[i][j], 1)); break; //FILLED
				default: break;
				}
				System.out.println("created var z_" + i + "_" + j);
				vars.add(z[i][j]);
				zVars.add(z[i][j]);
			}
		}

		// create y array variables
		for (int i = 0; i < numRows; i++) {
			// Each block start gets the domain between its earliest and latest feasible start,
			// with the last column index passed as the bound.
			int[] early = calcEarliestBlockPlacement(rowBlocks[i], numCols - 1);
			int[] late = calcLastBlockPlacement(rowBlocks[i], numCols - 1);
			for (int t = 0; t < rowBlocks[i].length; t++) {
				y[i][t] = new FDV(store, "y_" + i + "_" + t, early[t], late[t]);
				System.out.println("created var y_" + i + "_" + t);
				vars.add(y[i][t]);
				yVars.add(y[i][t]);
			}
		}
		
		// create x array variables
		for (int j = 0; j < numCols; j++) {
			int[] early = calcEarliestBlockPlacement(columnBlocks[j], numRows - 1);
			int[] late = calcLastBlockPlacement(columnBlocks[j], numRows - 1);
			for (int t = 0; t < columnBlocks[j].length; t++) {
				x[j][t] = new FDV(store, "x_" + j + "_" + t, early[t], late[t]);
				System.out.println("created var x_" + j + "_" + t);
				vars.add(x[j][t]);
				xVars.add(x[j][t]);
			}
		}
	}

	/**
	 * Packs every block as far left as possible with one gap cell after each, so for lengths {2,1}
	 * the starts are {0,3}.
	 */
	private static int[] calcEarliestBlockPlacement(int[] blockList, int rowLength) {
		int [] ans = new int[blockList.length];
		int sum = 0;
		for (int i = 0; i < blockList.length; i++) {
			ans[i] = sum;
			sum += blockList[i] + 1;
		}
		return ans;
	}

	/**
	 * Packs blocks as far right as possible, working back from the last block, where rowLength is
	 * the last index. For lengths {2,1} and rowLength 4, the last block starts at 4-0-1+1=4, sum
	 * becomes 2, and the first block starts at 4-2-2+1=1, covering cells 1 and 2.
	 */
	private static int[] calcLastBlockPlacement(int[] blockList, int rowLength) {
		int [] ans = new int[blockList.length];
		int sum = 0;
		for (int i = blockList.length - 1; i >= 0; i--) {
			ans[i] = (rowLength - sum) - blockList[i] + 1;
			sum += blockList[i] + 1;
		}
		return ans;
	}

        @Override
	public void model() {
		System.out.println();
		System.out.println("***Generating Constraints***");
		
		//Constraint 2
		System.out.println();
		System.out.println("*Constraint 2 - rows*");
		{
			// Each block plus at least one blank cell must fit before the next block starts,
			// giving y[i][t] + length + 1 <= y[i][t+1]; rows with fewer than two blocks get no
			// constraint.
			for (int i = 0; i < numRows; i++) {
				for (int t = 0; t < rowBlocks[i].length - 1; t++) {
					FDV y1 = y[i][t];
					FDV y2 = y[i][t + 1];
					
					XplusClteqZ funcCons1 = new XplusClteqZ(y1, rowBlocks[i][t] + 1, y2);
					store.impose(funcCons1);
					System.out.println("y_" + i + "_" + t + " + " + rowBlocks[i][t] + 1 + " <= " + "y_" + i + "_" + (t + 1));
				}
			}
		}
		
		//Constraint 2
		System.out.println();
		System.out.println("*Constraint 2 - cols*");
		{	for (int j = 0; j < numCols; j++) {
				for (int t = 0; t < columnBlocks[j].length - 1; t++) {
					FDV x1 = x[j][t];
					FDV x2 = x[j][t + 1];
					
					XplusClteqZ funcCons1 = new XplusClteqZ(x1, columnBlocks[j][t] + 1, x2);
					store.impose(funcCons1);
					System.out.println("x_" + j + "_" + t + " + " + columnBlocks[j][t] + 1 + " + 1 <= " + "x_" + j + "_" + (t + 1));
				}
			}
		}
		
		//Constraint 3
		System.out.println();
		System.out.println("*Constraint 3*");
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < numCols; j++) {
				int[] early = calcEarliestBlockPlacement(rowBlocks[i], numCols - 1);
				int[] late = calcLastBlockPlacement(rowBlocks[i], numCols - 1);
				ArrayList<PrimitiveConstraint> consList = new ArrayList<PrimitiveConstraint>();
				for (int t = 0; t < rowBlocks[i].length; t++) {
					// Block t can only reach cell j if j lies between its earliest start and the
					// last cell of its latest placement.
					if (early[t] <= j && j <= late[t] + rowBlocks[i][t] - 1) {
						// The block covers j exactly when it starts in [j+1-length, j]; for length
						// 2 and j = 3, that means a start of 2 or 3.
						IntervalDomain tempDom = new IntervalDomain(j + 1 - rowBlocks[i][t], j);
						PrimitiveConstraint tempCons1 = new In(y[i][t], tempDom); // XinS constraint
						consList.add(tempCons1);
						System.out.print("y_" + i + "_" + t + " <= " + j + " <= y_" + i + "_" + t + " + " + rowBlocks[i][t] + " + 1 OR");
					}
				}
				if (!consList.isEmpty()) {
					   
					PrimitiveConstraint c1 = new XeqC(z[i][j], 1);
					PrimitiveConstraint c2 = new Or(consList);
					// Reified: the cell is filled if and only if at least one row block covers it.
					Eq eqCon = new Eq(c1, c2);
					store.impose(eqCon);
				} else {
					store.impose(new XeqC(z[i][j], 0)); // no row block can cover the cell
				}
				
				
				// The same cell is tied again to its column blocks, so a filled cell must be
				// covered by both a row block and a column block.
				early = calcEarliestBlockPlacement(columnBlocks[j], numRows - 1);
				late = calcLastBlockPlacement(columnBlocks[j], numRows - 1);
				consList = new ArrayList<PrimitiveConstraint>();
				System.out.print(" <=> ");
				for (int t = 0; t < columnBlocks[j].length; t++) {
					if (early[t] <= i && i <= late[t] + columnBlocks[j][t] - 1) {
						IntervalDomain tempDom = new IntervalDomain(i + 1 - columnBlocks[j][t], i);
						In tempCons1 = new In(x[j][t], tempDom); // XinS constraint
						consList.add(tempCons1);
						System.out.print("x_" + j + "_" + t + " <= " + i + " <= x_" + j + "_" + t + " + " + columnBlocks[j][t] + " + 1 OR");
					}
				}
				if (!consList.isEmpty()) {
					PrimitiveConstraint c1 = new XeqC(z[i][j], 1);
					PrimitiveConstraint c2 = new Or(consList);
					Eq eqCon = new Eq(c1, c2);
					store.impose(eqCon);
				} else {
					store.impose(new XeqC(z[i][j], 0)); // no column block can cover the cell
				}
			}
		}
	}
	
	/**
	 * Prints @ for each variable whose value is 1 and a space otherwise, one line per row.
	 */
	public static void printMatrix(Variable [][] matrix, int rows, int cols) {
		for(int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				if (matrix[i][j].value() == 1) {
					System.out.print("@");
				} else {
					System.out.print(" ");
				}
			}
			System.out.println();
		}
	}
	
	public static void main(String args[]) {
                // A 3x3 board of all zeros fixes every cell blank, and the empty block lists
                // create no start variables.
                int[][] puzzle = new int[3][3];
                int[][] rowBlockList = new int[3][0];
                int[][] colBlockList = new int[3][0];

                JCCSPSolver solver = new JCCSPSolver(puzzle, rowBlockList, colBlockList, 3, 3);
                solver.model();

		System.out.println();
                // Success is reported only when the search returns true; nothing is printed
                // otherwise.
                boolean result = solver.searchSmallestDomain(false);
		
		
		if (result) {
			System.out.println("Solution(s) found");
                } 
	}
}
