/*
 * Tests the line solver JCSolveSingleLineTOPDOWN against JCSolveSingleLine on random lines,
 * against a fresh instance of itself while one instance is reused, on contradictory lines, inside
 * JCDynamicLineSolver on whole boards, and through LineSolverTester's benchmark file runs. Lines
 * are byte arrays with 0 white, 1 black and 2 unknown, and clues are made from a known solution by
 * clues(), so every clue set has at least one solution unless cells of the line are set against
 * it.
 */
package solvers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

import testTools.LineSolverTester;

class LineSolverTest {

	static byte[] clues(byte[] solution) {
		// Sized to the line, more than any run count needs, then trimmed: {1, 1, 0, 1} gives {2,
		// 1}, and an all-white line gives an empty array.
		byte[] out = new byte[solution.length];
		int k = 0, run = 0;
		for (int i = 0; i <= solution.length; i++) {
			if (i < solution.length && solution[i] == 1) {
				run++;
			} else if (run > 0) {
				out[k++] = (byte) run;
				run = 0;
			}
		}
		return Arrays.copyOf(out, k);
	}

	static byte[] solve(JCSolveSingleLineTOPDOWN solver, byte[] line, byte[] blocks, int lineNumber) {
		// The block sum is taken from the solver's own calcBlockSum, so it always matches the
		// blocks given.
		solver.updateSolver(line, blocks, solver.calcBlockSum(blocks), true, null, null, lineNumber);
		return solver.solveLine();
	}

	static int[] ints(byte[] a) {
		// JCSolveSingleLine works on int arrays.
		int[] out = new int[a.length];
		for (int i = 0; i < a.length; i++)
			out[i] = a[i];
		return out;
	}

	@Test
	void topDownSolverAgreesWithFirstSolverOnRandomLines() {
		// A fixed seed makes every run test the same 3000 lines.
		Random random = new Random(42);
		int solvable = 0, unsolvable = 0;
		for (int t = 0; t < 3000; t++) {
			int n = 1 + random.nextInt(20);
			// Every tenth line has density 0, so it is all white with no blocks.
			double density = (t % 10 == 0) ? 0 : random.nextDouble(), mask = random.nextDouble();
			byte[] solution = new byte[n], line = new byte[n];
			for (int i = 0; i < n; i++) {
				solution[i] = (byte) (random.nextDouble() < density ? 1 : 0);
				line[i] = random.nextDouble() < mask ? 2 : solution[i];
			}
			// Every seventh line has one known cell set against the solution, which can leave the
			// line with no solution.
			if (t % 7 == 0) {
				int i = random.nextInt(n);
				line[i] = (byte) (1 - solution[i]);
			}
			byte[] blocks = clues(solution);
			JCSolveSingleLineTOPDOWN topDown = new JCSolveSingleLineTOPDOWN(null, null, n, 1, n);
			JCSolveSingleLine first = new JCSolveSingleLine(null, null);
			first.updateSolver(ints(line), ints(blocks));
			int[] expected = first.solveLine();
			byte[] actual = solve(topDown, line, blocks, 0);
			String msg = Arrays.toString(line) + " " + Arrays.toString(blocks);
			// Both the returned cells and whether a solution exists must match.
			assertArrayEquals(expected, ints(actual), msg);
			assertEquals(first.hasSolution(), topDown.hasSolution(), msg);
			if (topDown.hasSolution()) solvable++; else unsolvable++;
		}
		// Requires over 100 of each outcome, so both paths are really tested.
		assertTrue(solvable > 100 && unsolvable > 100, solvable + " / " + unsolvable);
	}

	@Test
	void contradictoryLinesHaveNoSolution() {
		// a count of 0, a black cell in a line with no blocks, blocks longer than the line
		byte[][][] cases = { { { 1, 1, 1 }, { 1 } }, { { 2, 1, 2 }, {} }, { { 2, 2, 2 }, { 2, 1 } } };
		for (byte[][] c : cases) {
			JCSolveSingleLineTOPDOWN solver = new JCSolveSingleLineTOPDOWN(null, null, 3, 1, 3);
			// The line comes back unchanged when there is no solution.
			assertArrayEquals(c[0], solve(solver, c[0], c[1], 0));
			assertFalse(solver.hasSolution(), Arrays.toString(c[0]) + " " + Arrays.toString(c[1]));
		}
	}

	@Test
	void cachedStatesGiveTheSameAnswersAsAFreshSolver() {
		Random random = new Random(7);
		byte[] blocks = { 3, 1, 2, 4 };
		int n = 18;
		// This one instance is reused across all 400 steps; each step is checked against a new
		// instance given the same line.
		JCSolveSingleLineTOPDOWN cached = new JCSolveSingleLineTOPDOWN(null, null, n, 2, n);
		byte[] line = new byte[n];
		Arrays.fill(line, (byte) 2);
		for (int t = 0; t < 400; t++) {
			// Cloning before each change gives each call its own array, while the earlier ones
			// stay as they were.
			line = line.clone();
			// Any cell may become 0, 1 or 2, so the line wanders through solvable and
			// contradictory states.
			line[random.nextInt(n)] = (byte) random.nextInt(3);
			byte[] got = solve(cached, line, blocks, 1);
			boolean gotSolution = cached.hasSolution();
			long count = cached.getNumSolutions();
			JCSolveSingleLineTOPDOWN fresh = new JCSolveSingleLineTOPDOWN(null, null, n, 2, n);
			assertArrayEquals(solve(fresh, line, blocks, 1), got, Arrays.toString(line));
			assertEquals(fresh.hasSolution(), gotSolution);
			assertEquals(fresh.getNumSolutions(), count);
		}
	}

	static byte[][] unknownBoard(int rows, int cols) {
		byte[][] board = new byte[rows][cols];
		for (byte[] row : board)
			Arrays.fill(row, (byte) 2);
		return board;
	}

	static byte[][] columnClues(byte[][] picture) {
		byte[][] out = new byte[picture[0].length][];
		for (int c = 0; c < out.length; c++) {
			byte[] column = new byte[picture.length];
			for (int r = 0; r < picture.length; r++)
				column[r] = picture[r][c];
			out[c] = clues(column);
		}
		return out;
	}

	@Test
	void dynamicLineSolverFillsALineSolvableBoardAndRejectsContradictions() {
		byte[][] picture = { { 0, 1, 1, 1, 0 }, { 1, 0, 0, 0, 1 }, { 1, 1, 1, 1, 1 }, { 1, 0, 0, 0, 1 }, { 1, 1, 0, 1, 1 } };
		byte[][] rowClues = new byte[5][];
		for (int r = 0; r < 5; r++)
			rowClues[r] = clues(picture[r]);
		byte[][] board = unknownBoard(5, 5);
		JCDynamicLineSolver solver = new JCDynamicLineSolver(board, rowClues, columnClues(picture), 5, 5,
				new JCSolveSingleLineTOPDOWN(null, null, 5, 5, 5));
		// Line solving alone must finish this picture and give it back exactly.
		assertTrue(solver.solveCrosswordByLines(false, 0, 0));
		assertArrayEquals(picture, solver.getBoardContents());

		// Row 0 needs both cells black, but column 1's clue is empty.
		byte[][] rows = { { 2 }, {} }, cols = { { 1 }, {} };
		solver = new JCDynamicLineSolver(unknownBoard(2, 2), rows, cols, 2, 2, new JCSolveSingleLineTOPDOWN(null, null, 2, 2, 2));
		assertFalse(solver.solveCrosswordByLines(false, 0, 0));
	}

	static List<String> solvedColumn(String file) throws Exception {
		List<String> out = new ArrayList<String>();
		for (String row : Files.readAllLines(Path.of(file)))
			out.add(row.split(" ")[2]);
		return out;
	}

	@Test
	void benchmarkSolversAgreeAndMainReadsItsFile() throws Exception {
		Path input = Path.of("randomLines.txt"), output = Path.of("lineSolverTesterOutput.txt");
		Path mainInput = Path.of("E:\\jcw\\randomLines_500_20.txt");
		PrintStream out = System.out;
		// The real System.out is kept in out and put back in finally.
		System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the benchmark prints each line
		try {
			// Seeding the static generator makes the 150 random 20-cell lines the same on every
			// run.
			LineSolverTester.randomNumGenerator = new Random(3);
			LineSolverTester.createRandomLinesFile(150, 20);
			LineSolverTester.runLineSolverBenchmark(LineSolverTester.OLD_DYNAMIC, input.toString());
			List<String> old = solvedColumn(output.toString());
			assertEquals(150, old.size());
			// At least one line keeps an unknown cell, so the comparisons also cover partly solved
			// lines.
			assertTrue(old.stream().anyMatch(s -> s.contains("2")));
			LineSolverTester.runLineSolverBenchmark(LineSolverTester.NEW_DYNAMIC, input.toString());
			assertEquals(old, solvedColumn(output.toString()));
			LineSolverTester.runLineSolverBenchmark(LineSolverTester.JACOP_REGULAR, input.toString());
			assertEquals(old, solvedColumn(output.toString()));

			// The generated lines are copied to mainInput before main runs, and main's output must
			// match the first solver's.
			Files.copy(input, mainInput, StandardCopyOption.REPLACE_EXISTING);
			Files.delete(output);
			LineSolverTester.main(new String[0]);
			assertEquals(old, solvedColumn(output.toString()));
			// every cell of the 20-cell lines is solved
			assertTrue(old.stream().allMatch(s -> s.length() == 20), old.get(0));
			assertArrayEquals(new int[] { 0, 1, 1, 0 }, LineSolverTester.stringToLine("0110"));
			// a solver number with no line solver is reported, not thrown
			LineSolverTester.runLineSolverBenchmark(LineSolverTester.JACOP_BOSCH, input.toString());
		} finally {
			System.setOut(out);
			for (Path p : new Path[] { input, output, mainInput })
				new File(p.toString()).delete();
		}
	}
}
