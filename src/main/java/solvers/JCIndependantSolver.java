package solvers;

import gui.JCCellValue;
import gui.JCCellValueComperator;
import gui.JCPuzzle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * JCIndependantSolver.java
 * 
 * This class solves a crossword without the window: line solving, then guess twice (each unknown
 * cell is tried black and white with line solving), then depth-first search with line solving
 * after each guess. Cells are 0 (white), 1 (black) and anything else (unknown).
 *
 */

public class JCIndependantSolver {
	
	private static final byte WHITE = 0;
	private static final byte BLACK = 1;
	private static final byte UNKNOWN = 2;
	
	private byte[][] board; // The board the line solver works on
	private int numRows;
	private int numCols;
	private JCDynamicLineSolver lineSolver;
	private boolean hasSolution;
	// Held here, so the level the command line sets stays with the logger
	private static Logger logger = Logger.getLogger("GuessTwiceLogger");
	
	/**
	 * Constructor. The board is copied, the clues hold no zero blocks.
	 */
	public JCIndependantSolver(byte[][] board, byte[][] rowBlocks, byte[][] colBlocks) {
		numRows = board.length;
		numCols = board[0].length;
		this.board = new byte[numRows][];
		for (int r = 0; r < numRows; r++)
			this.board[r] = board[r].clone();
		JCSolveSingleLineTOPDOWN ssl = new JCSolveSingleLineTOPDOWN(null, null, Math.max(numRows, numCols), numRows, numCols);
		lineSolver = new JCDynamicLineSolver(this.board, rowBlocks, colBlocks, numRows, numCols, ssl);
		hasSolution = false;
	}
	
	/**
	 * Solves the board.
	 */
	public void initSearch() {
		hasSolution = lineSolver.solveCrosswordByLines(false, 0, 0) && guessTwice() && search();
	}
	
	/**
	 * Tries each unknown cell black and white. When one color contradicts, the other holds; when
	 * both do, there is no solution; cells equal in both results are fixed. Repeated until a pass
	 * fixes nothing.
	 * 
	 * @return false if there is no solution
	 */
	private boolean guessTwice() {
		int boardId = lineSolver.getBoardId();
		int numCellsFirstTime = numSolvedCells();
		int numGood = 0, numGuesses = 0, cellsSolvedByGuessing = 0, cellsSolvedByLine = 0, numIterations = 0;
		boolean changed = true;
		
		while (changed) {
			changed = false;
			numIterations++;
			int iterationGood = 0, iterationGuesses = 0, iterationByGuessing = 0, iterationByLine = 0;
			for (int r = 0; r < numRows; r++) {
				for (int c = 0; c < numCols; c++) {
					if (isSolved(board[r][c]))
						continue;
					int solvedBefore = numSolvedCells();
					byte[][] saved = copyBoard();
					boolean blackPossible = tryCell(r, c, BLACK);
					byte[][] blackBoard = copyBoard();
					setBoard(saved);
					boolean whitePossible = tryCell(r, c, WHITE);
					byte[][] whiteBoard = copyBoard();
					setBoard(saved);
					iterationGuesses++;
					
					if (!blackPossible && !whitePossible) {
						logger.log(Level.WARNING, JCStatistics.guessTwiceSummary(boardId, numGood + iterationGood, numGuesses + iterationGuesses,
								numCellsFirstTime, numSolvedCells(), cellsSolvedByGuessing, cellsSolvedByLine, numIterations));
						return false;
					}
					if (!blackPossible || !whitePossible) {
						setBoard(blackPossible ? blackBoard : whiteBoard);
						iterationByGuessing++;
						iterationByLine += numSolvedCells() - solvedBefore - 1;
					} else {
						for (int i = 0; i < numRows; i++)
							for (int j = 0; j < numCols; j++)
								if (!isSolved(board[i][j]) && isSolved(blackBoard[i][j]) && blackBoard[i][j] == whiteBoard[i][j])
									board[i][j] = blackBoard[i][j];
						iterationByGuessing += numSolvedCells() - solvedBefore;
					}
					
					int numCellsSolved = numSolvedCells() - solvedBefore;
					logger.log(Level.FINE, JCStatistics.guessTwiceRun(boardId, r, c, numCellsSolved));
					if (numCellsSolved > 0) {
						iterationGood++;
						changed = true;
					}
				}
			}
			numGood += iterationGood;
			numGuesses += iterationGuesses;
			cellsSolvedByGuessing += iterationByGuessing;
			cellsSolvedByLine += iterationByLine;
			logger.log(Level.INFO, JCStatistics.guessTwiceIteration(boardId, iterationGood, iterationGuesses, numSolvedCells(),
					iterationByGuessing, iterationByLine));
		}
		
		logger.log(Level.WARNING, JCStatistics.guessTwiceSummary(boardId, numGood, numGuesses, numCellsFirstTime, numSolvedCells(),
				cellsSolvedByGuessing, cellsSolvedByLine, numIterations));
		return true;
	}
	
	/**
	 * Depth-first search: branches on the cell ranked first by JCCellValueComperator, black first,
	 * with line solving after each guess, until the board is full.
	 * 
	 * @return true if a solution was found; the board then holds it
	 */
	private boolean search() {
		JCCellValue cell = chooseCell();
		// A full board is checked against every clue
		if (cell == null)
			return lineSolver.solveCrosswordByLines(false, 0, 0);
		
		byte[][] saved = copyBoard();
		for (byte value = BLACK; value >= WHITE; value--) {
			if (tryCell(cell.getRow(), cell.getColumn(), value) && search())
				return true;
			setBoard(saved);
		}
		return false;
	}
	
	/**
	 * Rates each unknown cell by the number of unknown cells in its row and column, so the cell
	 * of the fullest lines comes first.
	 * 
	 * @return the cell to branch on, or null if the board is full
	 */
	private JCCellValue chooseCell() {
		int[] unknownInRow = new int[numRows];
		int[] unknownInCol = new int[numCols];
		for (int r = 0; r < numRows; r++)
			for (int c = 0; c < numCols; c++)
				if (!isSolved(board[r][c])) {
					unknownInRow[r]++;
					unknownInCol[c]++;
				}
		ArrayList<JCCellValue> cells = new ArrayList<JCCellValue>();
		for (int r = 0; r < numRows; r++)
			for (int c = 0; c < numCols; c++)
				if (!isSolved(board[r][c]))
					cells.add(new JCCellValue(r, c, unknownInRow[r] + unknownInCol[c]));
		if (cells.isEmpty())
			return null;
		return Collections.min(cells, new JCCellValueComperator());
	}
	
	/**
	 * Sets the cell and solves its lines.
	 * 
	 * @return false on a contradiction
	 */
	private boolean tryCell(int row, int column, byte value) {
		board[row][column] = value;
		return lineSolver.solveCrosswordByLines(true, row, column);
	}
	
	private static boolean isSolved(byte cell) {
		return cell == WHITE || cell == BLACK;
	}
	
	private int numSolvedCells() {
		int count = 0;
		for (int r = 0; r < numRows; r++)
			for (int c = 0; c < numCols; c++)
				if (isSolved(board[r][c]))
					count++;
		return count;
	}
	
	private byte[][] copyBoard() {
		byte[][] copy = new byte[numRows][];
		for (int r = 0; r < numRows; r++)
			copy[r] = board[r].clone();
		return copy;
	}
	
	/**
	 * Copies into the board the line solver works on.
	 */
	private void setBoard(byte[][] contents) {
		for (int r = 0; r < numRows; r++)
			System.arraycopy(contents[r], 0, board[r], 0, numCols);
	}
	
	public boolean hasSolution() {
		return hasSolution;
	}
	
	public byte[][] getSolution() {
		return board;
	}
	
	/**
	 * Solves each crossword file saved by the window and prints its solution, # for black and .
	 * for white.
	 * 
	 * @param args - the files
	 */
	public static void runCommandLineMode(String[] args) {
		// There is no logging option here, as the Solve GUI dialog has
		logger.setLevel(Level.OFF);
		for (int i = 0; i < args.length; i++) {
			JCPuzzle crossword = new JCPuzzle();
			try {
				crossword.load(args[i]);
			} catch (IOException ioe) {
				System.err.println("Error in loading file " + args[i]);
				continue;
			}
			int numRows = crossword.getNumberOfRows();
			int numCols = crossword.getNumberOfColumns();
			byte[][] board = new byte[numRows][numCols];
			for (int r = 0; r < numRows; r++) {
				for (int c = 0; c < numCols; c++) {
					int cell = crossword.getCrosswordTableCell(r, c);
					board[r][c] = (cell == WHITE || cell == BLACK) ? (byte) cell : UNKNOWN;
				}
			}
			byte[][] rowBlocks = new byte[numRows][];
			for (int r = 0; r < numRows; r++)
				rowBlocks[r] = readBlocks(crossword, true, r);
			byte[][] colBlocks = new byte[numCols][];
			for (int c = 0; c < numCols; c++)
				colBlocks[c] = readBlocks(crossword, false, c);
			
			JCIndependantSolver solver = new JCIndependantSolver(board, rowBlocks, colBlocks);
			solver.initSearch();
			System.out.println(args[i]);
			if (solver.hasSolution()) {
				for (int r = 0; r < numRows; r++) {
					StringBuilder row = new StringBuilder();
					for (int c = 0; c < numCols; c++)
						row.append(solver.getSolution()[r][c] == BLACK ? '#' : '.');
					System.out.println(row);
				}
			} else {
				System.out.println("No solution found");
			}
		}
	}
	
	/**
	 * Reads the clue slots of a line, zero slots dropped.
	 */
	private static byte[] readBlocks(JCPuzzle crossword, boolean isRow, int lineNum) {
		int numSlots = ((isRow ? crossword.getNumberOfColumns() : crossword.getNumberOfRows()) + 1) >> 1;
		byte[] blocks = new byte[numSlots];
		int numBlocks = 0;
		for (int i = 0; i < numSlots; i++) {
			int block = isRow ? crossword.getRowsBlocksTableCell(lineNum, i) : crossword.getColumnsBlocksTableCell(i, lineNum);
			if (block != 0)
				blocks[numBlocks++] = (byte) block;
		}
		return Arrays.copyOf(blocks, numBlocks);
	}
}
