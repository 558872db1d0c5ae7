package solvers;

import java.util.Arrays;

/**
 * JCSolveSingleLineTOPDOWN.java
 * 
 * This class implements solving a single crossword line against its own blocks, by memoised
 * recursion from the line's end. Cells are 0 (white), 1 (black) and anything else (unknown).
 * table[p][j] holds the number of arrangements of the first j blocks in the first p cells, so an
 * entry depends only on the cells before p. The entries of a state cached for the same line are
 * reused up to the last cell where the cached line still matches.
 *
 */

public class JCSolveSingleLineTOPDOWN {

	private final int CACHE_SIZE = 4; // The number of states cached for each line
	private final long UNKNOWN = -1; // A table entry that was not computed yet

	private byte[] line; // The line to solve
	private byte[] cells; // The working copy of the line
	private byte[] blocks; // Blocks in the line
	private int blockSum; // The sum of the blocks
	private boolean isRow; // Is the line a row?
	private int lineNumber; // The row or column number
	private JCLineSolverState state; // The cached state to start from, or null
	private JCLineMatrixCache cache; // The cache the new states are added to
	private JCLineMatrixCache ownCache; // The solver's own cache, used when none is given
	private long[][] table; // The solution table
	private boolean hasSolution; // Indicates if the line is solvable or not
	private long numSolutions; // The number of arrangements of the last line solved

	/**
	 * Constructor
	 * 
	 * @param line - line to solve (may be null)
	 * @param blocks - line blocks (may be null)
	 * @param maxLineLength - the length of the longest line to solve
	 * @param numRows - Number of rows in the crossword
	 * @param numCols - Number of columns in the crossword
	 */
	public JCSolveSingleLineTOPDOWN(byte[] line, byte[] blocks, int maxLineLength, int numRows, int numCols) {
		this.line = line;
		this.blocks = blocks;
		// A line of n cells with a solution holds at most (n+1)/2 blocks.
		this.table = new long[maxLineLength + 1][maxLineLength / 2 + 2];
		this.ownCache = new JCLineMatrixCache(numRows, numCols, CACHE_SIZE);
		this.hasSolution = true;
	}

	/**
	 * @param blocks - line blocks
	 * @return the sum of the blocks
	 */
	public int calcBlockSum(byte[] blocks) {
		int sum = 0;
		for (int i = 0; i < blocks.length; i++)
			sum += blocks[i];
		return sum;
	}

	/**
	 * Sets the line to solve next.
	 * 
	 * @param line - line to solve
	 * @param blocks - line blocks
	 * @param blockSum - the sum of the blocks
	 * @param isRow - is the line a row?
	 * @param state - the cached state to start from; null finds one in the cache
	 * @param cache - the cache to use; null means the solver's own cache
	 * @param lineNumber - the line number
	 */
	public void updateSolver(byte[] line, byte[] blocks, int blockSum, boolean isRow, JCLineSolverState state, JCLineMatrixCache cache, int lineNumber) {
		this.line = line;
		this.blocks = blocks;
		this.blockSum = blockSum;
		this.isRow = isRow;
		this.lineNumber = lineNumber;
		this.cache = (cache == null) ? ownCache : cache;
		this.state = (state == null) ? this.cache.getLine(isRow, lineNumber, line) : state;
	}

	/**
	 * Solves the line.
	 * 
	 * @return the line with every unknown cell that has one value in all arrangements set to it
	 */
	public byte[] solveLine() {
		int n = line.length;
		int k = blocks.length;
		byte[] solution = line.clone();
		cells = line.clone();
		numSolutions = 0;
		
		// The blocks and a space between each two must fit in the line
		hasSolution = (blockSum + k - 1 <= n);
		if (!hasSolution)
			return solution;
		
		// Entries of the first cells that match the cached line are taken over, the rest are
		// computed again
		int validCells = (state == null) ? -1 : state.getMaxPos() + 1;
		for (int p = 0; p <= n; p++)
			for (int j = 0; j <= k; j++)
				table[p][j] = (p <= validCells) ? state.getTable()[p][j] : UNKNOWN;
		
		numSolutions = count(n, k);
		long[][] stateTable = new long[n + 1][];
		for (int p = 0; p <= n; p++)
			stateTable[p] = Arrays.copyOf(table[p], k + 1);
		cache.addToQueue(isRow, lineNumber, new JCLineSolverState(line.clone(), stateTable));
		
		if (numSolutions == 0) {
			hasSolution = false;
			return solution;
		}
		
		// Each unknown cell is tried black and white, from the line's end, so only the entries
		// after it are computed again
		for (int pos = n - 1; pos >= 0; pos--) {
			if (cells[pos] != 0 && cells[pos] != 1) {
				byte original = cells[pos];
				cells[pos] = 1;
				long numBlackSolutions = countFrom(pos);
				cells[pos] = 0;
				long numWhiteSolutions = countFrom(pos);
				cells[pos] = original;
				
				if (numWhiteSolutions == 0) {
					solution[pos] = 1;
				} else if (numBlackSolutions == 0) {
					solution[pos] = 0;
				}
			}
		}
		
		return solution;
	}

	/**
	 * Counts the arrangements of the whole line after cell pos changed.
	 */
	private long countFrom(int pos) {
		for (int p = pos + 1; p < table.length; p++)
			Arrays.fill(table[p], UNKNOWN);
		return count(cells.length, blocks.length);
	}

	/**
	 * The number of arrangements of the first j blocks in the first p cells. Counts too large
	 * for a long stay at Long.MAX_VALUE, so a count is 0 only when there is no arrangement.
	 */
	private long count(int p, int j) {
		if (table[p][j] != UNKNOWN)
			return table[p][j];
		long result = 0;
		if (p == 0) {
			result = (j == 0) ? 1 : 0;
		} else {
			// The last cell is white
			if (cells[p - 1] != 1)
				result = count(p - 1, j);
			// Or block j-1 ends on the last cell, after a white cell or at the line's start
			if (j > 0 && isBlockPossible(p - blocks[j - 1], p)) {
				int start = p - blocks[j - 1];
				if (start == 0)
					result = add(result, count(0, j - 1));
				else if (cells[start - 1] != 1)
					result = add(result, count(start - 1, j - 1));
			}
		}
		table[p][j] = result;
		return result;
	}

	/**
	 * Can cells start to end-1 all be black?
	 */
	private boolean isBlockPossible(int start, int end) {
		if (start < 0)
			return false;
		for (int pos = start; pos < end; pos++) {
			if (cells[pos] == 0)
				return false;
		}
		return true;
	}

	private static long add(long a, long b) {
		long sum = a + b;
		return (sum < 0) ? Long.MAX_VALUE : sum;
	}

	/**
	 * @return the number of arrangements of the last line solved
	 */
	public long getNumSolutions() {
		return numSolutions;
	}

	/**
	 * Check if the line has any solution.
	 * 
	 * @return The line solution status
	 */
	public boolean hasSolution() {
		return hasSolution;
	}
}
