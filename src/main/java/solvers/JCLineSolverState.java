package solvers;

/**
 * JCLineSolverState.java
 * 
 * What JCLineMatrixCache keeps for a line: the line the state was computed for and the line
 * solver's table for it. Table entries of the cells up to maxPos stay valid for a new line that
 * matches this one up to maxPos.
 *
 */

public class JCLineSolverState {
	
	private byte[] line; // The line the table was computed for
	private long[][] table; // The solver's table, [number of cells][number of blocks]
	private int maxPos; // The last cell where the new line still matches the line
	
	/**
	 * Constructor
	 * 
	 * @param line - the line the table was computed for
	 * @param table - the solver's table for the line
	 */
	public JCLineSolverState(byte[] line, long[][] table) {
		this.line = line;
		this.table = table;
		this.maxPos = line.length - 1;
	}
	
	public byte[] getLine() {
		return line;
	}
	
	public long[][] getTable() {
		return table;
	}
	
	public int getMaxPos() {
		return maxPos;
	}
	
	public void setMaxPos(int maxPos) {
		this.maxPos = maxPos;
	}
}
