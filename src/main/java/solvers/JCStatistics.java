/*
 * Counts black cells (value 1) and white cells (value 0) on an int board, derives ratios from
 * those counts and the block clues, and builds tab-separated log records. Every method is static,
 * and no state is shared between calls. Each record opens with a tab, the current time in
 * milliseconds and a tag naming the record kind. It then lists its fields, each followed by a tab.
 */
package solvers;

import java.util.Calendar;

public class JCStatistics {
	// some methods to count blocks and cells

	public static int numBlackBlocks(int[][] blocks) {
		int count = 0;
		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < blocks[i].length; j++) {
				// Adds every block length, giving the number of black cells the clues demand; e.g.
				// lines with blocks {2,1} and {3} give 6.
				count = count + blocks[i][j];
			}
		}
		return count;
	}

	public static int numWhiteBlocks(int[][] blocks, int[][] board) {
		// Treats every cell that is not black by the clues as white.
		return (numCells(board) - numBlackBlocks(blocks));
	}

	public static int numSetCells(int color, int[][] board) {
		int count = 0;

		for (int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				// Only cells exactly equal to color count; cells holding any other value are
				// skipped.
				if (board[i][j] == color)
					count++;
			}

		}
		return count;
	}

	public static int numSetCells(int[][] board) {
		// A cell counts as set only if it holds 1 or 0, so any other value is treated as not yet
		// set.
		return (numSetCells(1, board) + numSetCells(0, board));
	}

	public static int numCells(int[][] board) {
		// Assumes a rectangular board with at least one row; an empty board throws on board[0].
		return board.length * board[0].length;
	}

	public static float blackRatio(int[][] blocks, int[][] board) {
		// Float division; e.g. 6 black cells on a 4x4 board give 0.375.
		return ((float) numBlackBlocks(blocks) / (float) numCells(board));
	}

	// part of the cells of the given color that are already set
	public static float precentFilledColor(int color, int[][] blocks,
			int[][] board) {
		float ansFloat = 0f;

		// Only colors 1 and 0 are handled, so any other color returns 0; a zero divisor gives
		// Infinity or NaN rather than an exception.
		if (color == 1) {
			float up = numSetCells(1, board);
			float low = numBlackBlocks(blocks);
			ansFloat = up / low;
		} else {
			if (color == 0) {
				float up = numSetCells(0, board);
				float low = numWhiteBlocks(blocks, board);
				ansFloat = up / low;
			}
		}
		return ansFloat;
	}

	public static float precentFilled(int[][] board) {
		// E.g. 8 set cells out of 16 give 0.5.
		float ans = (float) numSetCells(board) / (float) numCells(board);
		return ans;
	}

	public static String boardInfo(int boardId, int[][] blocks, int[][] board) {
		return "\t" + now() + "\tBoardInfo\t" + boardId + "\t" + board.length + "\t"
				+ board[0].length + "\t" + blackRatio(blocks, board) + "\t";
	}

	// what the blocks of a single line look like
	public static String rowColBlocks(int boardId, boolean isRow, int lineNum,
			int[][] blocks) {
		String ans = "\t" + now() + "\t";
		if (isRow) {
			ans = ans.concat("RowBlocks\t" + boardId + "\t");
		} else {
			ans = ans.concat("ColBlocks\t" + boardId + "\t");
		}
		ans = ans.concat(lineNum + "\t");
		// lineNum indexes blocks directly, so the caller must pass the row or column clue array
		// that matches isRow.
		for (int i = 0; i < blocks[lineNum].length; i++) {
			ans = ans.concat(blocks[lineNum][i] + "\t");
		}
		return ans;
	}

	// record of a single line solver run
	public static String LineSolverRun(int boardId, boolean isRow,
			int lineNum, int numSolutions, int numCellsSolved, boolean guess,
			int guessColor) {
		String rowCol;
		if (isRow) {
			rowCol = "row";
		} else {
			rowCol = "col";
		}

		return "\t" + now() + "\tLineSolverRun\t" + boardId + "\t" + rowCol + "\t" + lineNum
				+ "\t" + numSolutions + "\t" + numCellsSolved + "\t" + guess + "\t"
				+ guessColor + "\t";
	}

	// summary of a line solver pass over a board
	public static String lineSolverSummary(int boardId, int numLinesTried,
			int numCellsSolved, boolean guess, int guessColor) {
		return "\t" + now() + "\tLineSolverSummary\t" + boardId + "\t" + numLinesTried + "\t"
				+ numCellsSolved + "\t" + guess + "\t" + guessColor + "\t";
	}

	// record of a single guess on a cell
	public static String guessTwiceRun(int boardId, int rowNum, int colNum,
			int numCellsSolved) {
		return "\t" + now() + "\tGuessTwiceRun\t" + boardId + "\t" + rowNum + "\t" + colNum
				+ "\t" + numCellsSolved + "\t";
	}

	// record of one guess-twice iteration
	public static String guessTwiceIteration(int boardId, int numGood,
			int numGuesses, int numCellsSolved, int cellsSolvedByGuessing,
			int cellsSolvedByLine) {
		return "\t" + now() + "\tGuessTwiceIteration\t" + boardId + "\t" + numGood + "\t" + numGuesses
				+ "\t" + numCellsSolved + "\t" + cellsSolvedByGuessing + "\t"
				+ cellsSolvedByLine + "\t";
	}

	// summary of a whole guess-twice solve
	public static String guessTwiceSummary(int boardId, int numGood,
			int numGuesses, int numCellsFirstTime, int numCellsSolved,
			int cellsSolvedByGuessing, int cellsSolvedByLine, int numIterations) {
		return "\t" + now() + "\tGuessTwiceSummary\t" + boardId + "\t" + numGood + "\t" + numGuesses
				+ "\t" + numCellsFirstTime + "\t" + numCellsSolved + "\t"
				+ cellsSolvedByGuessing + "\t" + cellsSolvedByLine + "\t" + numIterations
				+ "\t";
	}

	// current time in milliseconds
	public static long now() {
		Calendar cal = Calendar.getInstance();
		// Calendar.getInstance() holds the current moment, and getTime().getTime() turns it into
		// milliseconds since the epoch.
		return (cal.getTime().getTime());
	}

	// record of the number of solutions
	public static String numSolutions(int solutionsNo, int changes) {
		return "\t" + now() + "\tnumSolutions\t" + solutionsNo + "\t" + changes + "\t";
	}

}
