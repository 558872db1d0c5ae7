package solvers;

import java.util.LinkedList;
import java.util.Queue;

/**
 * JCLineMatrixCache.java
 * 
 * This class implements a structure containing two cache objects (one for rows and
 * one for columns). Each cache stores the line solver state for n previous requests. 
 * The class is responsible for updating the current lines matrix. 
 * In addition, it is responsible for finding the "nearest" line to the given line by 
 * a simple string matching mechanism.
 *
 */
public class JCLineMatrixCache {
	
	private int queueSize; // The number of items in each queue
	private Queue <JCLineSolverState> [] rowQueues; // An array of FIFO structures, one for each row
	private Queue<JCLineSolverState> [] colQueues; // The same for each column
	
	/**
	 * Constructor.
	 * 
	 * @param numRows - Number of rows in the crossword
	 * @param numCols - Number of columns in the crossword
	 * @param queueSize - Number of states to store for each queue
	 */
	@SuppressWarnings("unchecked")
	public JCLineMatrixCache(int numRows, int numCols, int queueSize) {
		this.queueSize = queueSize;
		// Java cannot create arrays of a generic type, so raw Queue arrays are made here and the
		// unchecked warning is suppressed on the constructor.
		rowQueues = new Queue[numRows];
		colQueues = new Queue[numCols];
		for (int i=0; i<numRows; i++)
			rowQueues[i] = new LinkedList<JCLineSolverState>();
		for (int i=0; i<numCols; i++)
			colQueues[i] = new LinkedList<JCLineSolverState>();
	}
	
	/**
	 * Adds a new solver state to the cache for board lines
	 * 
	 * @param isRow - is the line a row?
	 * @param lineNum - the line number
	 * @param lineState - the new solver state to add to the cache	 
	 */
	public void addToQueue(boolean isRow, int lineNum, JCLineSolverState lineState) {
		Queue <JCLineSolverState> currQ;
		if (isRow)
			currQ = rowQueues[lineNum];
		else 
			currQ = colQueues[lineNum];
		// Dropping the head first keeps at most queueSize states per line, and the oldest state
		// leaves first.
		if (currQ.size() == queueSize)
			currQ.remove();
		currQ.add(lineState);
	}
	
	/**
	 * Retrieves the "nearest" line to the given line by a simple string matching mechanism.
	 * The best match is returned, or null if no state is stored for the line.
	 * 
	 * @param isRow - is this called for finding a nearby row?
	 * @param lineNum - line to find
	 * @param lineToMatch - the line to try to match
	 * @return the "nearest" line object is returned
	 */
	public JCLineSolverState getLine(boolean isRow, int lineNum, byte[] lineToMatch) {
		JCLineSolverState bestMatch = null;
		 
		// Starting at -1 with a strict comparison means a state whose first cell already differs
		// is never chosen. So null also comes back when every stored line differs at cell 0, and
		// on equal scores the oldest state wins.
		int maxScore = -1;
		int currScore = -1;

		Queue <JCLineSolverState> currQ;
		if (isRow)
			currQ = rowQueues[lineNum];
		else 
			currQ = colQueues[lineNum];
		
		// Iterate over the queue and compare the new line to each solver state, looking for the best match
		for (JCLineSolverState item : currQ) {
			currScore = firstDiffCell(lineToMatch, item.getLine()); // implement light compare here
			if (currScore > maxScore) {
				bestMatch = item;
				maxScore = currScore;
			}
		}
		if (bestMatch != null) // if some state was found
			bestMatch.setMaxPos(maxScore); // init the max position field to the last index where the match holds
		return bestMatch;
	}
	
	/**
	 * Check for the first cell in the line that differs from the second line. 
	 * If there were no differences - return the last index;
	 * 
	 * @param line0 - the first line to compare
	 * @param line1 - the second line to compare
	 * @return the last index before the first difference in the two lines
	 */
	public static int firstDiffCell(byte[] line0, byte[] line1) {
		// line1 must be at least as long as line0. Example: {0,1,2} against {0,1,0} gives 1,
		// identical lines give 2, and a difference at cell 0 gives -1.
		for (int i=0; i<line0.length; i++) {
			if (line0[i] != line1[i]) 
				return i-1; // we want the greatest index where we have a match
		}
		return line0.length-1;
	}
}
