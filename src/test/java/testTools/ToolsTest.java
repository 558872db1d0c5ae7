/*
 * Runs the test tools' main methods and JCFlowValidator, checking the printed results rather than
 * exact output. The number helper pulls a value from captured text by the label printed before it.
 * The blocks helper turns slot grids into clue tables, and validate joins them to an empty
 * crossword table for the validator.
 */
package testTools;

import static org.junit.jupiter.api.Assertions.*;
import static solvers.TwoRowSolverTest.capture;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import gui.JCBlocksTable;
import gui.JCBlocksTableModel;
import gui.JCCrosswordTableModel;
import solvers.JCCSPSolverSimple;
import solvers.JCGenPartialSols;

class ToolsTest {

	static double number(String text, String after) {
		// The value may be plain or in E notation, such as 5.0E-4; only the first match after the
		// label is read.
		Matcher m = Pattern.compile(Pattern.quote(after) + "\\s*([0-9.E-]+)").matcher(text);
		assertTrue(m.find(), text);
		return Double.parseDouble(m.group(1));
	}

	@Test
	void flowAndGaleRyserAgreeOnTheShareOfValidPairs() {
		int tests = TestBoardValid.numOfTests;
		// numOfTests is static, so the test sets it to 10000 samples and restores it in finally,
		// and the change cannot outlive the test.
		TestBoardValid.numOfTests = 10000;
		String flow;
		try {
			flow = capture(() -> TestBoardValid.main(new String[0]));
		} finally {
			TestBoardValid.numOfTests = tests;
		}
		assertFalse(flow.contains("DO NOT AGGREE"), flow);
		double share = number(flow, "The statistics of valid boards:");

		String galeRyser = capture(() -> TestGaleRyser.main(new String[0]));
		// The weights printed by the Gale-Ryser tool must add up to one, allowing 1e-9 for
		// rounding.
		assertEquals(1.0, number(galeRyser, "The total weight is:"), 1e-9);
		double probability = number(galeRyser, "another vecotr is:");
		// the share of random pairs of 5x5 boards with 12 cells is near the computed probability
		assertEquals(probability, share, 0.02, galeRyser + flow);
		assertTrue(probability > 0.5 && probability < 1, galeRyser);
	}

	static JTable blocks(int rows, int cols, int[][] values) {
		JCBlocksTableModel model = new JCBlocksTableModel(rows, cols);
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				model.setCellValue(values[r][c], r, c);
		return new JCBlocksTable(model);
	}

	static boolean validate(int[][] rowSlots, int[][] colSlots) {
		// rowSlots is indexed [row][slot] and colSlots [slot][column], with clues packed to the
		// right and the bottom and 0 in unused slots.
		int rows = rowSlots.length, cols = colSlots[0].length;
		return new JCFlowValidator(new JTable(new JCCrosswordTableModel(rows, cols)), blocks(rows, rowSlots[0].length, rowSlots),
				blocks(colSlots.length, cols, colSlots)).validate();
	}

	@Test
	void flowValidatorChecksClueTotals() {
		// the clues of 101/000/110, two slots a line: rows {1,1} {} {2}, columns {1,1} {1} {1}
		assertTrue(validate(new int[][] { { 1, 1 }, { 0, 0 }, { 0, 2 } }, new int[][] { { 1, 0, 0 }, { 1, 1, 1 } }));
		// equal totals, but row 0 holds 3 cells and only columns 0 and 1 hold any
		assertFalse(validate(new int[][] { { 0, 3 }, { 0, 0 }, { 0, 0 } }, new int[][] { { 0, 0, 0 }, { 2, 1, 0 } }));
		// unequal totals
		assertFalse(validate(new int[][] { { 0, 3 }, { 0, 0 }, { 0, 0 } }, new int[][] { { 0, 0, 0 }, { 1, 1, 0 } }));
	}

	@Test
	void randomBoardsFavourNoCell() {
		// The output is four whitespace-separated counts, one per cell.
		String[] counts = capture(() -> TestsRandomBoard.main(new String[0])).trim().split("\\s+");
		assertEquals(4, counts.length, Arrays.toString(counts));
		int min = Integer.MAX_VALUE, max = 0, sum = 0;
		for (String count : counts) {
			min = Math.min(min, Integer.parseInt(count));
			max = Math.max(max, Integer.parseInt(count));
			sum += Integer.parseInt(count);
		}
		// two of the four cells are set in each of 1,000,000 boards
		assertEquals(2000000, sum);
		// The spread must stay under 1% of the largest count; with integer division, a largest
		// count of 500,000 allows a spread of at most 4,999.
		assertTrue(max - min < max / 100, Arrays.toString(counts));
	}

	@Test
	void solverDemosRunToTheEnd() {
		// Only the closing message is checked, not the solutions printed before it.
		assertTrue(capture(() -> JCCSPSolverSimple.main(new String[0])).contains("Solution(s) found"));
		assertDoesNotThrow(() -> JCGenPartialSols.main(new String[0]));
	}
}
