package solvers;

import JaCoP.constraints.XeqC;
import JaCoP.core.BooleanVariable;
import JaCoP.core.Store;
import JaCoP.core.Variable;
import JaCoP.search.DepthFirstSearch;
import JaCoP.search.IndomainMin;
import JaCoP.search.SelectChoicePoint;
import JaCoP.search.SimpleSelect;

import java.util.ArrayList;

/**
 * JCInitProbing.java
 * 
 * This class solves a crossword with the JCCSPSolverSimple model: probing first (each open cell
 * is tried at 1 and at 0, and a value whose consistency fails is removed, until nothing changes),
 * then JaCoP depth-first search on the cells.
 *
 */

public class JCInitProbing {
	
	private int[][] board; // The board, 0 white, 1 black, anything else unknown
	private JCCSPSolverSimple cspSolver; // The model
	
	/**
	 * Constructor
	 */
	public JCInitProbing(int[][] board, int[][] rowBlocks, int[][] colBlocks) {
		this.board = board;
		cspSolver = new JCCSPSolverSimple(board, rowBlocks, colBlocks, board.length, board[0].length);
	}
	
	/**
	 * Solves the board.
	 * 
	 * @return true if a solution was found; the board then holds it
	 */
	public boolean solveCrossword() {
		cspSolver.model();
		Store store = cspSolver.getStore();
		ArrayList<BooleanVariable> cells = cspSolver.getZVars();
		if (!store.consistency())
			return false;
		
		boolean changed = true;
		while (changed) {
			changed = false;
			for (BooleanVariable cell : cells) {
				for (int value = 1; value >= 0 && !cell.singleton(); value--) {
					if (!probe(store, cell, value)) {
						// The value fails, so the cell takes the other one
						store.impose(new XeqC(cell, 1 - value));
						if (!store.consistency())
							return false;
						changed = true;
					}
				}
			}
		}
		
		SelectChoicePoint<BooleanVariable> select = new SimpleSelect<BooleanVariable>(cells.toArray(new BooleanVariable[0]), null, new IndomainMin<BooleanVariable>());
		if (!new DepthFirstSearch<BooleanVariable>().labeling(store, select))
			return false;
		
		Variable[][] contents = cspSolver.getBoardContents();
		for (int r = 0; r < board.length; r++)
			for (int c = 0; c < board[r].length; c++)
				board[r][c] = contents[r][c].value();
		return true;
	}
	
	/**
	 * Tries a value of a cell in a new store level.
	 * 
	 * @return false if the store is not consistent with the value
	 */
	private static boolean probe(Store store, BooleanVariable cell, int value) {
		store.setLevel(store.level + 1);
		store.impose(new XeqC(cell, value));
		boolean consistent = store.consistency();
		store.removeLevel(store.level);
		store.setLevel(store.level - 1);
		return consistent;
	}
	
	public int[][] getBoardContents() {
		return board;
	}
}
