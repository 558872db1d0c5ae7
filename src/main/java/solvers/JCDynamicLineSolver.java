package solvers;

import java.util.PriorityQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JCDynamicLineSolver.java
 * 
 * This class solves a crossword line by line with the dynamic line solver. Lines wait in a
 * priority queue; the line with the most cells changed since it was queued is solved first, and
 * every cell it changes queues the crossing line.
 *
 */

public class JCDynamicLineSolver {
	
	private static int numBoards = 0; // The number of boards given to line solvers so far
	
	private byte[][] board; // The board, 0 white, 1 black, anything else unknown
	private byte[][] rowBlocks; // Row clues
	private byte[][] colBlocks; // Column clues
	private int numRows;
	private int numCols;
	private JCSolveSingleLineTOPDOWN lineSolver; // The line solver shared by all lines
	private int boardId; // The board id in the log
	private Logger logger = Logger.getLogger("GuessTwiceLogger");
	
	private PriorityQueue<JCLineRequest> linesToSolve;
	private JCLineRequest[] rowRequests; // The queued request of each row, or null
	private JCLineRequest[] colRequests; // The queued request of each column, or null
	
	/**
	 * Constructor
	 */
	public JCDynamicLineSolver(byte[][] board, byte[][] rowBlocks, byte[][] colBlocks, int numRows, int numCols, JCSolveSingleLineTOPDOWN lineSolver) {
		this.board = board;
		this.rowBlocks = rowBlocks;
		this.colBlocks = colBlocks;
		this.numRows = numRows;
		this.numCols = numCols;
		this.lineSolver = lineSolver;
		this.boardId = ++numBoards;
	}
	
	/**
	 * Solves the board line by line until no line changes.
	 * 
	 * @param guess - was a cell guessed? Then only its row and column are queued, otherwise every line
	 * @param guessRow - the guessed cell's row
	 * @param guessColumn - the guessed cell's column
	 * @return false if a line has no arrangement left
	 */
	public boolean solveCrosswordByLines(boolean guess, int guessRow, int guessColumn) {
		int guessColor = guess ? board[guessRow][guessColumn] : -1;
		int numLinesTried = 0;
		int numCellsSolved = 0;
		linesToSolve = new PriorityQueue<JCLineRequest>(numRows + numCols, new JCLineRequestComperator());
		rowRequests = new JCLineRequest[numRows];
		colRequests = new JCLineRequest[numCols];
		
		if (guess) {
			queueLine(true, guessRow);
			queueLine(false, guessColumn);
		} else {
			for (int r = 0; r < numRows; r++)
				queueLine(true, r);
			for (int c = 0; c < numCols; c++)
				queueLine(false, c);
		}
		
		while (!linesToSolve.isEmpty()) {
			JCLineRequest current = linesToSolve.remove();
			boolean isRow = current.isRow;
			int lineNum = current.lineNumber;
			if (isRow)
				rowRequests[lineNum] = null;
			else
				colRequests[lineNum] = null;
			
			byte[] line = getLine(isRow, lineNum);
			byte[] blocks = isRow ? rowBlocks[lineNum] : colBlocks[lineNum];
			lineSolver.updateSolver(line, blocks, lineSolver.calcBlockSum(blocks), isRow, null, null, lineNum);
			byte[] solvedLine = lineSolver.solveLine();
			numLinesTried++;
			if (!lineSolver.hasSolution()) {
				logger.log(Level.FINE, JCStatistics.LineSolverRun(boardId, isRow, lineNum, 0, 0, guess, guessColor));
				logger.log(Level.INFO, JCStatistics.lineSolverSummary(boardId, numLinesTried, numCellsSolved, guess, guessColor));
				return false;
			}
			
			// Changed cells are written to the board and queue the crossing lines
			int numLineCellsSolved = 0;
			for (int i = 0; i < line.length; i++) {
				if (solvedLine[i] != line[i]) {
					if (isRow)
						board[lineNum][i] = solvedLine[i];
					else
						board[i][lineNum] = solvedLine[i];
					queueLine(!isRow, i);
					numLineCellsSolved++;
				}
			}
			numCellsSolved += numLineCellsSolved;
			logger.log(Level.FINE, JCStatistics.LineSolverRun(boardId, isRow, lineNum,
					(int) Math.min(lineSolver.getNumSolutions(), Integer.MAX_VALUE), numLineCellsSolved, guess, guessColor));
		}
		
		logger.log(Level.INFO, JCStatistics.lineSolverSummary(boardId, numLinesTried, numCellsSolved, guess, guessColor));
		return true;
	}
	
	/**
	 * Counts one more changed cell of a line, and queues the line if it is not queued yet.
	 */
	private void queueLine(boolean isRow, int lineNum) {
		JCLineRequest[] requests = isRow ? rowRequests : colRequests;
		if (requests[lineNum] == null) {
			requests[lineNum] = new JCLineRequest(isRow, lineNum);
		} else {
			// The queue orders a request when it is added, so it is taken out to be counted
			linesToSolve.remove(requests[lineNum]);
		}
		requests[lineNum].numCellsChanged++;
		linesToSolve.add(requests[lineNum]);
	}
	
	private byte[] getLine(boolean isRow, int lineNum) {
		if (isRow)
			return board[lineNum].clone();
		byte[] line = new byte[numRows];
		for (int r = 0; r < numRows; r++)
			line[r] = board[r][lineNum];
		return line;
	}
	
	public byte[][] getBoardContents() {
		return board;
	}
	
	int getBoardId() {
		return boardId;
	}
}
