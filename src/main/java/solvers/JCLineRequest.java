package solvers;

/**
 * JCLineRequest.java
 * 
 * A request to solve one line of the board. numCellsChanged counts the cells of the line that
 * changed since the request was queued, and JCLineRequestComperator orders requests by it.
 *
 */

public class JCLineRequest {
	
	public boolean isRow; // Is the line a row?
	public int lineNumber; // The row or column number
	public int numCellsChanged; // Cells of the line changed since the request was queued
	
	/**
	 * Constructor
	 * 
	 * @param isRow - is the line a row?
	 * @param lineNumber - the line number
	 */
	public JCLineRequest(boolean isRow, int lineNumber) {
		this.isRow = isRow;
		this.lineNumber = lineNumber;
		this.numCellsChanged = 0;
	}
}
