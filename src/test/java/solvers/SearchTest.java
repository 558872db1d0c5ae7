/*
 * Tests the whole-board solvers and the command-line entry point on small puzzles given by row and
 * column block clues. Boards are int or byte grids where 0 is white, 1 is black and 2 is unknown.
 * The helpers convert between the two forms and build all-unknown boards. A finished board is
 * checked by regenerating each line's clues with generateRowClues. Search tests build a
 * JCIndependantSolver through independant, probing tests go through probe, and the last test saves
 * puzzle files and checks what JCFrame.main prints for them.
 */
package solvers;

import static org.junit.jupiter.api.Assertions.*;
import static testTools.LineSolverTester.generateRowClues;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import gui.JCFrame;
import gui.JCPuzzle;

class SearchTest {

	/**
	 * Copies column c from top to bottom, so that generateRowClues can read a column as if it were
	 * a row.
	 */
	static int[] column(int[][] board, int c) {
		int[] out = new int[board.length];
		for (int r = 0; r < board.length; r++)
			out[r] = board[r][c];
		return out;
	}

	/** Fails unless the board holds only 0 and 1 and matches every clue. */
	static void assertAgrees(int[][] board, int[][] rows, int[][] cols) {
		// The board's text is the failure message of every assertion below, so a failed check
		// shows the whole grid.
		String b = Arrays.deepToString(board);
		for (int[] row : board)
			for (int cell : row)
				assertTrue(cell == 0 || cell == 1, b);
		for (int r = 0; r < rows.length; r++)
			assertArrayEquals(rows[r], generateRowClues(board[r]), b);
		for (int c = 0; c < cols.length; c++)
			assertArrayEquals(cols[c], generateRowClues(column(board, c)), b);
	}

	/**
	 * Narrows each value to a byte, the form the line and search solvers take; the values passed
	 * in this file are cell states or short clue lengths, so they fit.
	 */
	static byte[][] bytes(int[][] a) {
		byte[][] out = new byte[a.length][];
		for (int i = 0; i < a.length; i++) {
			out[i] = new byte[a[i].length];
			for (int j = 0; j < a[i].length; j++)
				out[i][j] = (byte) a[i][j];
		}
		return out;
	}

	static int[][] ints(byte[][] a) {
		int[][] out = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			out[i] = new int[a[i].length];
			for (int j = 0; j < a[i].length; j++)
				out[i][j] = a[i][j];
		}
		return out;
	}

	static int[][] unknown(int rows, int cols) {
		int[][] board = new int[rows][cols];
		for (int[] row : board)
			Arrays.fill(row, 2);
		return board;
	}

	static JCIndependantSolver independant(int[][] rows, int[][] cols) {
		// The solver gets a fresh all-unknown board sized by the clue counts: one row per row clue
		// and one column per column clue.
		JCIndependantSolver solver = new JCIndependantSolver(bytes(unknown(rows.length, cols.length)), bytes(rows), bytes(cols));
		// The tests read hasSolution and getSolution only after this call.
		solver.initSearch();
		return solver;
	}

	@Test
	void independantSolverPicksOneOfTwoSolutions() {
		// Each of two rows and two columns holds one black cell, and both diagonals of a 2x2 board
		// satisfy that, so any agreeing board passes rather than one fixed answer.
		int[][] ones = { { 1 }, { 1 } };
		JCIndependantSolver solver = independant(ones, ones);
		assertTrue(solver.hasSolution());
		assertAgrees(ints(solver.getSolution()), ones, ones);
	}

	@Test
	void independantSolverGuessesWhereLinesStall() {
		int[][] rows = { { 1, 1 }, { 1, 1 }, { 2 }, { 1, 1 } }, cols = rows;
		byte[][] board = bytes(unknown(4, 4));
		// The line solver fills board in place, so comparing it afterwards with a fresh unknown
		// board shows whether any cell was decided.
		JCDynamicLineSolver lines = new JCDynamicLineSolver(board, bytes(rows), bytes(cols), 4, 4,
				new JCSolveSingleLineTOPDOWN(null, null, 4, 4, 4));
		// True is returned although no cell is decided, so true does not mean the board is solved.
		assertTrue(lines.solveCrosswordByLines(false, 0, 0));
		assertArrayEquals(bytes(unknown(4, 4)), board, "line solving alone solves nothing here");

		JCIndependantSolver solver = independant(rows, cols);
		assertTrue(solver.hasSolution());
		assertAgrees(ints(solver.getSolution()), rows, cols);
	}

	@Test
	void independantSolverRejectsContradictions() {
		// found by line solving
		assertFalse(independant(new int[][] { { 2 }, {} }, new int[][] { { 1 }, {} }).hasSolution());
		// line solving fixes nothing, guessing and search find the contradiction
		int[][] ones = { { 1 }, { 1 }, { 1 }, { 1 } };
		// Four rows of {1} ask for four black cells, while the columns {1},{1},{1},{2} ask for
		// five.
		assertFalse(independant(ones, new int[][] { { 1 }, { 1 }, { 1 }, { 2 } }).hasSolution());
	}

	static boolean probe(int[][] board, int[][] rows, int[][] cols) {
		// System.out is silenced during the solve and restored in finally, so an exception cannot
		// leave later tests printing into the discarded buffer.
		PrintStream out = System.out;
		System.setOut(new PrintStream(new ByteArrayOutputStream()));
		try {
			// JCInitProbing fills the given int board in place, which is why
			// initProbingSolvesAndRejects checks board after the call.
			return new JCInitProbing(board, rows, cols).solveCrossword();
		} finally {
			System.setOut(out);
		}
	}

	@Test
	void initProbingSolvesAndRejects() {
		int[][] rows = { { 1, 1 }, { 1, 1 }, { 2 }, { 1, 1 } };
		int[][] board = unknown(4, 4);
		assertTrue(probe(board, rows, rows));
		assertAgrees(board, rows, rows);

		// The rows ask for four black cells and the columns for two.
		assertFalse(probe(unknown(2, 2), new int[][] { { 2 }, { 2 } }, new int[][] { { 1 }, { 1 } }));
		// a column, or a row, with no blocks must stay white
		board = unknown(2, 2);
		// The board goes into the message to show how far probing got before it failed.
		assertFalse(probe(board, new int[][] { { 2 }, {} }, new int[][] { { 1 }, {} }), Arrays.deepToString(board));
		assertFalse(probe(unknown(2, 2), new int[][] { { 1 }, {} }, new int[][] { { 2 }, {} }));
	}

	/** Saves a puzzle with the row clues of one picture and the column clues of another. */
	static String save(Path dir, String name, int[][] rowPicture, int[][] colPicture) throws Exception {
		int rows = rowPicture.length, cols = rowPicture[0].length;
		JCPuzzle puzzle = new JCPuzzle(rows, cols, 20);
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++)
				puzzle.setCrosswordTableCell(r, c, 2 + (r + c) % 2); // unknown and don't care
			int[] blocks = generateRowClues(rowPicture[r]);
			// Row clues are right-aligned in (cols + 1) / 2 slots, the most blocks a line of cols
			// cells can hold; for the 3x3 plus, row {1, 1, 1} gives {3}, which lands in slot (3 +
			// 1) / 2 - 1 = 1.
			for (int i = 0; i < blocks.length; i++)
				puzzle.setRowsBlocksTableCell(r, (cols + 1) / 2 - blocks.length + i, blocks[i]);
		}
		for (int c = 0; c < cols; c++) {
			int[] blocks = generateRowClues(column(colPicture, c));
			// Column clues are bottom-aligned the same way, in (rows + 1) / 2 slots.
			for (int i = 0; i < blocks.length; i++)
				puzzle.setColumnsBlocksTableCell((rows + 1) / 2 - blocks.length + i, c, blocks[i]);
		}
		String path = dir.resolve(name).toString();
		puzzle.save(path);
		return path;
	}

	@Test
	void commandLineSolvesSavedFiles(@TempDir Path dir) throws Exception {
		int[][] plus = { { 0, 1, 0 }, { 1, 1, 1 }, { 0, 1, 0 } };
		String good = save(dir, "plus.jc", plus, plus);
		// bad has rows {2},{} and columns {1},{}, the contradiction that probing rejects above.
		String bad = save(dir, "bad.jc", new int[][] { { 1, 1 }, { 0, 0 } }, new int[][] { { 1, 0 }, { 0, 0 } });
		String missing = dir.resolve("missing.jc").toString();
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		PrintStream oldOut = System.out, oldErr = System.err;
		// Both streams autoflush and are restored in finally, so the captured text is complete and
		// a throwing main cannot leave them redirected.
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			// The missing file sits between the others, which shows that a load error goes to
			// System.err while the files after it are still solved.
			JCFrame.main(new String[] { good, missing, bad });
		} finally {
			System.setOut(oldOut);
			System.setErr(oldErr);
		}
		String nl = System.lineSeparator();
		// For each loaded file, main prints its path and then either the solved rows, with # for
		// black and . for white, or "No solution found"; the missing file adds nothing to
		// System.out.
		assertEquals(good + nl + ".#." + nl + "###" + nl + ".#." + nl + bad + nl + "No solution found" + nl, out.toString());
		assertTrue(err.toString().contains("Error in loading file " + missing), err.toString());
	}
}
