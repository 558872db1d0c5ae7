/*
 * Tests the two-row solvers on 2 x n boards whose columns are clued by a single black-cell count.
 * JCN2Solver returns whether it solved the board. N2Solver.fillMatrix prints its verdict, which is
 * read back through capture, the output helper that ToolsTest also imports. Column counts are
 * wrapped into one-element clue arrays before either solver is built.
 */
package solvers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class TwoRowSolverTest {

	/**
	 * What the run prints on System.out.
	 */
	public static String capture(Runnable run) {
		// System.out is swapped for an autoflushing stream into buffer and restored in finally, so
		// the text is complete and even a throwing run leaves System.out as it was.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void demoMainSolvesItsFourBoards() {
		// \R splits on any line break, so the count does not depend on the platform separator.
		String[] lines = capture(() -> JCN2Solver.main(new String[0])).split("\\R");
		int[] widths = { 4, 10, 4, 20 };
		// There are four boards of three lines each: "true", then the two rows written as 0 and 1
		// separated by spaces.
		assertEquals(12, lines.length);
		for (int b = 0; b < 4; b++) {
			assertEquals("true", lines[3 * b]);
			// For width 4 the pattern is [01]( [01]){3}, which allows exactly four digits; trim
			// drops any padding around the row.
			for (int r = 1; r <= 2; r++)
				assertTrue(lines[3 * b + r].trim().matches("[01]( [01]){" + (widths[b] - 1) + "}"), lines[3 * b + r]);
		}
	}

	static boolean solve(int[][] board, int[] colSums, int[][] rows) {
		int[][] cols = new int[colSums.length][];
		for (int c = 0; c < cols.length; c++)
			cols[c] = new int[] { colSums[c] }; // the window's form: an empty column is {0}
		return new JCN2Solver(board, cols, rows).solveCrossword();
	}

	static int[][] unknown(int n) {
		int[][] board = new int[2][n];
		for (int[] row : board)
			Arrays.fill(row, 2);
		return board;
	}

	@Test
	void n2SolverFindsNoSolution() {
		// The totals agree at three black cells, but row 1's block of 2 needs two neighbouring
		// columns, and column 1 must stay white.
		assertFalse(solve(unknown(3), new int[] { 2, 0, 1 }, new int[][] { { 1 }, { 2 } }));
		// the columns hold two black cells, the rows three
		assertFalse(solve(unknown(3), new int[] { 1, 0, 1 }, new int[][] { { 1 }, { 1, 1 } }));
	}

	@Test
	void n2SolverCountsPastTheIntRange() {
		// 32 pairs of clue-1 columns, each pair black above in either column: 2^32 arrangements
		int[] colSums = new int[95];
		int[][] rows = new int[2][32];
		for (int p = 0; p < 32; p++) {
			colSums[3 * p] = colSums[3 * p + 1] = 1;
			rows[0][p] = rows[1][p] = 1;
		}
		assertTrue(solve(unknown(95), colSums, rows));
	}

	static String recursive(int[] colSums, int[][] rows) {
		int[][] cols = new int[colSums.length][];
		for (int c = 0; c < cols.length; c++)
			cols[c] = new int[] { colSums[c] };
		// fillMatrix prints its verdict last, so only the final line is returned.
		String[] out = capture(() -> new N2Solver(cols, rows, colSums.length).fillMatrix()).split("\\R");
		return out[out.length - 1];
	}

	@Test
	void recursiveTwoRowCheck() {
		// One answer is row 0 black in columns 1 and 2 and row 1 black in columns 2 and 3, which
		// gives the column counts 0, 1, 2, 1.
		assertEquals(" WE HAVE AN ANSWER!!", recursive(new int[] { 0, 1, 2, 1 }, new int[][] { { 2 }, { 2 } }));
		assertEquals(" WE DONT HAVE AN ANSWER!!", recursive(new int[] { 2, 0, 1 }, new int[][] { { 1 }, { 2 } }));
		// blocks that no column holds
		assertEquals(" WE DONT HAVE AN ANSWER!!", recursive(new int[] { 1, 1 }, new int[][] { { 2 }, { 2 } }));
	}
}
