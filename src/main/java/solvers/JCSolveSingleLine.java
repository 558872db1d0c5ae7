package solvers;

/**
 * JCSolveSingleLine.java
 * 
 * This class implements solving a single crossword line against its own
 * blocks only.  
 *
 */

public class JCSolveSingleLine {

	private final int WHITESPACE_JOB = 0; // Whitespace job
	private final int LEFTMOST_JOB = 1; // Leftmost job
	private final int INSIDE_JOB = 2; // Inside job

	private int[] line; // The line to solve
	private int[] blocks; // Blocks in the line
	private int[][] sol; // The solution array
	private int[] blockJobs; // The type of each job
	private boolean hasSolution; // Indicates if the line is solvable or not

	/**
	 * Initialize the block jobs array.
	 * 
	 * @param blocks - set of blocks to match
	 */
	private void fillBlockJobs(int[] blocks) {
		// Example: blocks {2,1} give jobs {0,1,2,0,1,0}. Each block adds a space job, a leftmost
		// job and size-1 inside jobs, and the last entry stays 0 as the trailing space.
		int index = 0;
		for (int block = 0; block < blocks.length; block++) {
			blockJobs[index] = WHITESPACE_JOB; // Set whitespace job
			blockJobs[index + 1] = LEFTMOST_JOB; // Set leftmost job
			index += 2; // Advance in jobs array
			for (int j = 1; j < blocks[block]; j++) {
				blockJobs[index] = INSIDE_JOB; // Inside job
				index++; // Advance in jobs array
			}
		}
	}

	/**
	 * Constructor
	 */
	public JCSolveSingleLine(int[] line, int[] blocks) {
		this.line = line;
		this.blocks = blocks;
		// sol and blockJobs stay null until updateSolver runs, so it must run before solveLine on
		// a line with blocks.
		this.sol = null;
		this.blockJobs = null;
		this.hasSolution = true;
	}
	
	/**
	 * Solver resizing method
	 * 
	 * @param line - line to solve
	 * @param blocks - line blocks
	 */
	public void updateSolver(int[] line, int[] blocks) {
		this.line = line;
		this.blocks = blocks;
		this.sol = new int[line.length + 1][numberOfJobs(blocks)];
		this.blockJobs = new int[numberOfJobs(blocks)];
		this.hasSolution = true;
		fillBlockJobs(blocks);
	}

	/**
	 * Determine the number of jobs to solve the line.
	 * 
	 * @param blocks - blocks set
	 * @return The number of jobs for the blocks
	 */
	private static int numberOfJobs(int[] blocks) {
		int sumBlocks = 0; // The total sum of blocks in the line
		for (int i = 0; i < blocks.length; i++) {
			sumBlocks += blocks[i]; // Sum blocks
		}
		return sumBlocks + blocks.length + 1; // Return sum of all the jobs in the line
	}

	/**
	 * Attempts to solve the line and returns a valid answer (in case a changed is found).
	 * 
	 * @return changedLine - line after being changed for guessed cells according to results
	 */
	public int[] solveLine() {
		// Initialise a new line based on the static solution and return it
		int[] solution = new int[line.length];
		System.arraycopy(line, 0, solution, 0, line.length);
		this.hasSolution = true;
		
		// Special case, no blocks to conisder
		if (blocks.length == 0) {
			for (int pos=0; pos<line.length; pos++) {
				if (line[pos] == 1) this.hasSolution = false;
			}
			// if we have found a solution so far - all cells are white. 
			if (this.hasSolution) {
				for (int pos=0; pos<solution.length; pos++) {
					solution[pos] = 0;
				}
			}
			return solution;
		}
		
		// Calculate the number of solutions as we assume some solution exists
		int totalNumSolutions = numberOfSolutions(line, 0);
		
		// The case where a solution does not exists
		if (totalNumSolutions == 0) {
			this.hasSolution = false;
			return solution;
		}
				
		// Otherwise we run over all squares and check to change obvious positions to
		// according to the contents we find
		for (int pos = line.length - 1; pos >=0; pos--) {
			if (line[pos] == 2) {
				// Flip the status of the cell
				line[pos] = 1;
				int numBlackSolutions = numberOfSolutions(line,pos);
				line[pos] = 2; // Flip back
				
				// If we found the cell to be black
				if (totalNumSolutions == numBlackSolutions) {
					solution[pos] = 1;
				// Else if it's white
				} else if (numBlackSolutions == 0) {
					solution[pos] = 0;
				}
			}
		}
		
		return solution;
	}

	/**
	 * Counts the solutions of the line, recomputing the solution table from initialPos on.
	 * 
	 * @param line - the line to count solutions for
	 * @param initialPos - the first position to recompute
	 * @return the number of solutions
	 */
	public int numberOfSolutions(int[] line, int initialPos) {
		int[] newLine = new int[line.length+1];
		System.arraycopy(line, 0, newLine, 0, line.length);
		// The extra unknown cell gives the trailing space job, which needs at least one cell, room
		// after a block that ends on the last real cell.
		newLine[line.length] = 2;
		if (initialPos == 0) {
			if (line[0] == 0) {
				// Only job 0 may have zero length: the first block may start at cell 0 through
				// sol[0][1], while later space jobs take at least one cell.
				sol[0][1] = 0;
			} else {
				sol[0][1] = 1;
			}
			if (line[0] == 1) {
				sol[0][0] = 0;
			} else {
				sol[0][0] = 1;
			}
			for(int i = 2; i < sol[0].length; i++) {
				sol[0][i] = 0;
			}
			initialPos = 1;
		}
		for (int pos = initialPos; pos < sol.length; pos++) {
			for (int job = 0; job < sol[0].length; job++) {
				if (blockJobs[job] == WHITESPACE_JOB) {
					if (newLine[pos] == 1) {
						sol[pos][job] = 0;
					} else {
						sol[pos][job] = sol[pos-1][job];
						if (job != 0) {
							sol[pos][job] += sol[pos-1][job-1];
						}
					}
				} else {
					if (newLine[pos] == 0) {
						sol[pos][job] = 0;
					} else {
						sol[pos][job] = sol[pos-1][job-1];
					}
				}
			}
		}
		return sol[sol.length-1][sol[0].length-1];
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
