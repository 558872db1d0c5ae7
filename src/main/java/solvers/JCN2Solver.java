package solvers;

/**
 * JCN2Solver.java
 * 
 * Solver for boards of two rows.
 *
 */

public class JCN2Solver {

	// Cell colors
	private final int NEXT_CELL_WHITE = 0;
	private final int NEXT_CELL_BLACK = 1;
	/**
	 * Board cells hold 0 for white, 1 for black and 2 for unknown; fillObviousCells turns a known
	 * cell into its opposite as 1 minus it, so the numbers must stay as they are.
	 */
	private final int WHITE_CELL = 0;
	private final int BLACK_CELL = 1;
	private final int UNKNOWN_CELL = 2;
	
	// Column types
	private final int UNKNOWN_COL = -1;
	private final int BLACK_BLACK_COL = 0;
	private final int WHITE_BLACK_COL = 1; // upper cell white, lower cell black
	private final int BLACK_WHITE_COL = 2; // upper cell black, lower cell white
	private final int WHITE_WHITE_COL = 3;
	
	private int[][] boardContents;
	private int[][] colBlocks; // Column clues
	private int[][] rowBlocks; // Row clues
	
	private int n; // The board width, given by the number of column clues
	
	private int numOfFirstLineJobs; // The number of jobs in the first line to perform
	private int numOfSecondLineJobs; // The number of jobs in the second line to perform
	private boolean solutionExists; // A flag indicating the the board might be solvable
	
	/* Two matrices. In entry (k, j) they store a boolean (indicating that the Num Of Sols is valid) 
	 * and the actual numOfSols in this position */
	private boolean[][] foundedNumOfSolsMat; 
	private int[][] numOfSolsMat;
	
	private int[] sumBlocksRTL; // Sums of the column clues from right to left
	private int[] blocksJob2; // Job types of the second line, counted from the right
	private int[] sumJob1RTL; // Number of black cells of the first line jobs, summed from right to left
	private int[] job1Type; // Type of each first line job: 1 for a block job, 0 for a space job

	/**
	 * Constructor
	 * 
	 * @param boardContents - Board contents matrix
	 * @param colBlocks - Column clues array
	 * @param rowBlocks - Row clues array
	 */
	public JCN2Solver(int[][] boardContents, int[][] colBlocks, int[][] rowBlocks) {
		// The board array is kept, not copied, so fillObviousCells and the guessing write straight
		// into the caller's array.
		this.boardContents = boardContents;
		this.rowBlocks = rowBlocks;
		this.colBlocks = colBlocks;
		n = colBlocks.length;
		
		// numOfFirstLineJobs - blocks plus a space job before each block and one for the margin
		numOfFirstLineJobs = calcNumOfJobsInRow(0, true);
		
		// numOfSecondLineJobs - blocks only, without space jobs
		numOfSecondLineJobs = calcNumOfJobsInRow(1, false);
		
		// sumBlocksRTL[i] = sum of all column clues from the right end up to column i
		sumBlocksRTL = new int[n+1]; // allocate an extra cell for the right end
		// Example: clues {0,1,2,1} give sumBlocksRTL {4,4,3,1,0}; the extra last entry stays 0 so
		// column n-1 can read it.
		for (int i=colBlocks.length-1; i>=0; i--) {
			sumBlocksRTL[i] = sumBlocksRTL[i+1]+colBlocks[i][0] ;
		}
		
		// blocksJob2[i] = type of the i-th black cell of the second line, counted from the right:
		// 1 inside a block, 0 for the leftmost cell of a block
		blocksJob2 = new int[numOfSecondLineJobs+1];
		// Index 0 stays 0 and filling starts at 1, so index m is the m-th black cell of the second
		// line from the right. Example: {4,1} gives {0,0,1,1,1,0}.
		int blockNdx = 1;
		for (int i=rowBlocks[1].length-1; i>=0; i--) {
			for (int j=1; j<rowBlocks[1][i]; j++) { 
				blocksJob2[blockNdx++] = 1 ;
			}
			blocksJob2[blockNdx++] = 0;
		}
		
		sumJob1RTL = new int[numOfFirstLineJobs]; // sumJob1RTL[i] = number of black cells in jobs i and to the right of it

		job1Type = new int[numOfFirstLineJobs]; 
		
		// Example: rowBlocks[0] = {2} gives 4 jobs: space, block, block, margin space, with
		// job1Type {0,1,1,0} and sumJob1RTL {2,2,1,0}. The margin entry keeps its default 0 in
		// both arrays.
		blockNdx = numOfFirstLineJobs -2; // the last job (numOfFirstLineJobs-1) is the right margin space
		for (int i=rowBlocks[0].length-1; i>=0; i--) {
			for (int j=0; j<rowBlocks[0][i]; j++) { 
				sumJob1RTL[blockNdx] = sumJob1RTL[blockNdx+1]+1 ;  // a block job adds a black cell
				job1Type[blockNdx]= 1 ;
				--blockNdx; 
			}
			
			sumJob1RTL[blockNdx] = sumJob1RTL[blockNdx+1]; // a space job adds no black cell
			job1Type[blockNdx] = 0; 
			--blockNdx;
		}
	}
	
	/**
	 * Init the number of jobs in a row
	 * 
	 * @param rowNdx - row index to calculate for
	 * @param countSpaces - is a space job needed before each block
	 * @return the number of jobs for a row
	 */
	private int calcNumOfJobsInRow(int rowNdx, boolean countSpaces) {
		int spaceSize = countSpaces?1:0;
		int numOfLineJobs = spaceSize; // one for the margin space job 
		for (int i=0; i<rowBlocks[rowNdx].length; i++) {
			numOfLineJobs += rowBlocks[rowNdx][i] + spaceSize; // count the block cells and a space if needed
		}
		return numOfLineJobs;
	}
	
	/**
	 * Returns the crossword board
	 */
	public int[][] getBoardContents() {
		return boardContents;
	}
	
	/**
	 * Initialises the first column of the solutions matrix: entries for jobs 2 and above
	 * have no solutions, and the entry for job 1 has one solution unless the top
	 * left cell is white.
	 */
	private void initialiseSolutionsMatrix() {
		// Column 0 can only hold job 0, the leading space, or job 1, the first block cell.
		for (int i=2; i<numOfFirstLineJobs; i++) {
			numOfSolsMat[0][i] = 0;
			foundedNumOfSolsMat[0][i] = true;
		}
		// Only a white cell rules out job 1 here; an unknown cell counts as one way. Entry [0][0]
		// is not preset and is counted by calcNumOfSols as the base case.
		if (boardContents[0][0] == WHITE_CELL) // if top left cell is white
			numOfSolsMat[0][1] = 0;
		else
			numOfSolsMat[0][1] = 1; 
		foundedNumOfSolsMat[0][1] = true;
	}
	
	
	/**
	 * This method calculates the number of solutions for a given matrix entry.
	 * It is called recursively; the recursion stops at k==0, where only the
	 * case of both k and the next job being zero counts as a solution.
	 * 
	 * @param k, j - the matrix position to be calculated
	 * @return The number of solutions that may be possibly found
	 */
	private int calcNumOfSols(int k, int j) {
		long numOfSols = 0; // summed wide, then kept at most Integer.MAX_VALUE, as only > 0 is read
		// actualColumnType runs before solutionExists is read, so a contradiction in column k
		// already zeroes this entry. The flag then stays false for the rest of the count, and
		// every later entry computed is 0.
		if ((actualColumnType(k) == UNKNOWN_COL || actualColumnType(k) == columnType(k, j)) && solutionExists) {
			// The type of the column is unknown, or it is the one needed by the job
			if (validJob(k, j)) { // if job j fits the column clue
				int nextJ = (j == 0) ? 0 : j-1; // the previous job, job zero stays zero

				if ((k==0) && (nextJ==0)) { // the first column reached the first job
					numOfSols++;
				} else {
					if (validCall(k, j, nextJ)) {
						numOfSols += getNumOfSols(k-1, nextJ); // the previous column ends at the previous job
					}

					// a space job may also span the previous column
					if ((job1Type[j]==0) && validCall(k, j, j) && (nextJ<j)) {
						numOfSols += getNumOfSols(k-1, j);
					}
				} // close else of stop case
			} // end of valid job check
		} // end of column type check
		numOfSolsMat[k][j] = (int) Math.min(numOfSols, Integer.MAX_VALUE);
		foundedNumOfSolsMat[k][j] = true;
		return numOfSolsMat[k][j];
	}
	
	/**
	 * Determines the type of actual column, according to the entries in the 
	 * board, and marks the board unsolvable if the entries contradict the column clue.
	 * 
	 * @param k - column to check
	 * @return What kind of column this is, must be one of 4 possible, or unknown
	 */
	private int actualColumnType(int k) {
		int columnClue = colBlocks[k][0]; // Column clue which is a sum of black cells
		int upperCell = boardContents[0][k];
		int lowwerCell = boardContents[1][k];
	
		switch (columnClue) {
			case 0: // A white column
				if ((upperCell == BLACK_CELL) || (lowwerCell == BLACK_CELL)) // a black cell where none is requested
					solutionExists = false;
				return WHITE_WHITE_COL;
			case 1:
				if ((upperCell == BLACK_CELL && lowwerCell == BLACK_CELL) || (upperCell == WHITE_CELL && lowwerCell == WHITE_CELL)) // the cells must differ
					solutionExists = false;
				if (upperCell == BLACK_CELL && lowwerCell == WHITE_CELL)
					return BLACK_WHITE_COL;
				if (upperCell == WHITE_CELL && lowwerCell == BLACK_CELL)
					return WHITE_BLACK_COL;
				// A clue of 1 with any unknown cell falls through to UNKNOWN_COL, so either job
				// type is accepted for it.
				break;
			case 2:
				if ((upperCell == WHITE_CELL) || (lowwerCell == WHITE_CELL)) // a white cell where two black ones are requested
					solutionExists = false;
				return BLACK_BLACK_COL;
			default:
				break;
		}
		return UNKNOWN_COL;		
	}
	 
	/**
	 * The column type needed for job j in column k. When the clue is one, a block
	 * job needs a black upper cell and a space job needs a black lower cell.
	 *  
	 * @param k - current column to calculate
	 * @param j - current job to calculate
	 * @return The column type
	 */
	private int columnType(int k, int j) {
		if (colBlocks[k][0] == 2) {
		    return BLACK_BLACK_COL;
		}else if (colBlocks[k][0] == 0) {
		    return WHITE_WHITE_COL;
		}else if (job1Type[j] == 1) {
		    return BLACK_WHITE_COL; // the upper cell is black and the lower is white
		}else 
			return WHITE_BLACK_COL;
	}
	
	/**
	 * This method is checking if a valid call can be performed, where a valid call
	 * is one where the second line can still match its clue with the chosen job
	 * 
	 * @param k - current column
	 * @param j - current job
	 * @param nextJ - next job
	 * @return true if a valid call may be made
	 */
	private boolean validCall(int k, int j, int nextJ){
	    int kColType = columnType(k, j);// k Column type
	    int nextKColType = columnType(k-1, nextJ); // Next kColumn type
	    // Only a black lower cell constrains the second line here; a white lower cell is always
	    // accepted.
	    if (kColType == BLACK_BLACK_COL || kColType == WHITE_BLACK_COL) {
	    	// Example: with sumBlocksRTL[k]=3 and two of those blacks in first line jobs j onward,
	    	// the lower line holds 1 black cell from column k rightward. blocksJob2[1] then tells
	    	// whether column k-1 must also be black below.
	    	int numOfBlacksLine2 = sumBlocksRTL[k]-sumJob1RTL[j];  // j is the current job in line one (row zero)
	    	// the black cells of the columns from k on, minus those of the first line, belong to the second line
	    	if (numOfBlacksLine2>numOfSecondLineJobs) // more black cells than the second line has
	    		return false;
	        int typeNeededByJ2 = blocksJob2[numOfBlacksLine2]; // 1 - the block continues to the left, 0 - the block ends here
	    	if (typeNeededByJ2 == 0 && (nextKColType == BLACK_BLACK_COL || nextKColType == WHITE_BLACK_COL)
	    			|| (typeNeededByJ2 == 1 && (nextKColType == BLACK_WHITE_COL || nextKColType == WHITE_WHITE_COL)))
	    		return false; // the previous column does not fit the second line
	    }
	    return true;
	}
	
	/**
	 * Checks that a job fits the column clue: a block job needs a black cell
	 * and a space job needs a white cell in the first line.
	 * 
	 * @param k - current column
	 * @param j - current job
	 * @return - true if the current job is possible
	 */
	private boolean validJob(int k, int j) {
		if (((colBlocks[k][0] != 0) && (job1Type[j] == 1))  ||
			    ((colBlocks[k][0] != 2 ) && (job1Type[j] == 0)) )
			   return true;
		return false;
	}
	
	/**
	 * Returns the number of solutions in a given matrix entry described by the coordinates
	 * k, j. The method, in addition, checks if the number of solutions is valid according to 
	 * foundedNumOfSols two dimensional array. If not, the number of solutions is calculated.
	 * 
	 * @param k - current column
	 * @param j - current job
	 * @return The number of solutions for the current position
	 */
	private int getNumOfSols(int k, int j) {
		if (!foundedNumOfSolsMat[k][j]) {
			calcNumOfSols(k, j);
		}
		return numOfSolsMat[k][j];
	}
	
	/**
	 * Returns the number of possible solutions of the current board.
	 * The method initializes the boolean and numerical arrays and then 
	 * goes over the jobs line from the right end.
	 */
	private long solveCurrentBoard() {
		// The memo tables are rebuilt on every count, because each guess changes the board and old
		// entries would no longer hold.
		foundedNumOfSolsMat = new boolean[n][numOfFirstLineJobs];
		numOfSolsMat = new int[n][numOfFirstLineJobs]; 
		// The columns must hold the black cells of both rows, or the second line is left short
		solutionExists = (sumBlocksRTL[0] == sumJob1RTL[0]+numOfSecondLineJobs);
		initialiseSolutionsMatrix();
		return (long) calcNumOfSols(n-1, numOfFirstLineJobs-1)+calcNumOfSols(n-1, numOfFirstLineJobs-2); // must sum up two bottom right corner calls
	}
	
	/**
	 * If a solution exists, the method guesses the unknown cells of the
	 * board one by one, keeping each guess only if the board stays solvable. 
	 */
	public boolean solveCrossword() {
		// If no conflicts are found and the board is solvable
		if ((fillObviousCells()) && (solveCurrentBoard() > 0)) {
			// Before each guess the board has solutions, so when the upper-black choice leaves
			// none, the swapped choice is kept without recounting. Each pass fixes one column, so
			// the loop ends.
			int guessNdx;
			// Guess unknown columns from right to left
			while ((guessNdx = guessedUnknownCell()) != -1) {
				if (solveCurrentBoard() == 0) // If the current board state is not valid
					changeGuess(guessNdx); // Change the guessed value
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * The method goes over the column clues and fills
	 * the cells whose values follow from the clue.
	 *
	 * @return False if a conflict with a clue is found, true otherwise
	 */
	private boolean fillObviousCells() {
		// The board is changed in place column by column, so on a conflict the earlier columns are
		// already written.
		for (int i = 0; i < colBlocks.length; i++) {
			switch (colBlocks[i][0]) { // Column clues are single numbers, extract only the first
			case 0: // Column is a 00 case
				// The tests use != so an unknown cell passes as well as a matching one.
				if ((boardContents[0][i] != BLACK_CELL) && (boardContents[1][i] != BLACK_CELL)) { 
					// No black cell in the column  
					boardContents[0][i] = WHITE_CELL; 
					boardContents[1][i] = WHITE_CELL;
				} else {
					return false; // A black cell was found
				}
				break;	

			case 1: // Column is 01 or 10 case
				// Column is 10 or 01 with no initial content
				if ((boardContents[0][i] == UNKNOWN_CELL) && (boardContents[1][i] == UNKNOWN_CELL)) { 
					break; 
				}
				
				// Column is 10 or 01 with one cell known
				if ((boardContents[0][i] == UNKNOWN_CELL) || (boardContents[1][i] == UNKNOWN_CELL)) { 
					// One minus a known cell gives its opposite: 0 becomes 1 and 1 becomes 0.
					if (boardContents[0][i] != UNKNOWN_CELL)
						boardContents[1][i] = 1-boardContents[0][i]; // Set value of lower cell
					else 
						boardContents[0][i] = 1-boardContents[1][i];	// Set value of upper cell				
					break;				
				} else {
					// Column is 10 or 01 with both cells known
					if (boardContents[0][i] == boardContents[1][i])
						return false;
					break;				
				}
	
			case 2: // Column is a 11 case
				if ((boardContents[0][i] != WHITE_CELL) && (boardContents[1][i] != WHITE_CELL)) {
					// No contents of white square
					boardContents[0][i] = BLACK_CELL;
					boardContents[1][i] = BLACK_CELL;
				} else {
					return false; // A white cell was found
				}
				break;
		
			} // Switch closing brace
		
		} // Closing loop brace
		
		return true; // No conflicts or errors were found, the given board is valid and might be solvable
	}
	
	/**
	 * Guesses the first unknown column from the right, setting its upper cell black
	 * @return guessNdx - index of guessed cell, or -1 if none is unknown. 
	 */
	private int guessedUnknownCell() {
		// Clue 0 and 2 columns are already filled, and a clue 1 column with one known cell got
		// both. So only clue 1 columns with both cells unknown are left to guess.
		for (int i = (colBlocks.length-1); i >=0; i--) {
			// Column clue is single numbers, extract only the first
			if (colBlocks[i][0] == 1 && (boardContents[0][i] == UNKNOWN_CELL)){
				// 01 or 10 case
				boardContents[0][i] = BLACK_CELL;
				boardContents[1][i] = WHITE_CELL;
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Change the guessed value
	 * @param guessNdx - index to change at
	 */
	private void changeGuess(int guessNdx) {
		int temp = boardContents[0][guessNdx];
		// Swapping the two cells turns the black-over-white guess into white over black.
		boardContents[0][guessNdx] = boardContents[1][guessNdx];
		boardContents[1][guessNdx] = temp;
	}
	

	/**
	 * Debug main method.
	 * 
	 * @param args - test parameters
	 */
	public static void main(String[] args) {
		int[][] boardContents = {{2,2,2,2},{2,2,2,2}};
		// new int[1] is a column clue of 0.
		int[][] colBlocks = {new int[1], {1}, {2}, {1}};
		int[][] rowBlocks = {{2}, {2}};
		JCN2Solver tester = new JCN2Solver(boardContents, colBlocks, rowBlocks);
		System.out.println(tester.solveCrossword());
		printMatrix(tester.getBoardContents());
		
		int[][] boardContents1 = {{2,2,2,2,2,2,2,2,2,2}, {2,2,2,2,2,2,2,2,2,2}};
		int[][] colBlocks1 = {new int[1], {1}, {2}, {2}, {1}, {2}, {1}, new int[1], {1}, {1}};
		int[][] rowBlocks1 = {{3,2,1}, {4,1}};
		JCN2Solver tester1 = new JCN2Solver(boardContents1, colBlocks1, rowBlocks1);
		System.out.println(tester1.solveCrossword());
		printMatrix(tester1.getBoardContents());
		
		int[][] boardContents2 = {{2,2,2,2}, {2,2,2,2}};
		int[][] colBlocks2 = {{1}, {1}, {1}, {1}};
		int[][] rowBlocks2 = {{2}, {2}};
		JCN2Solver tester2 = new JCN2Solver(boardContents2, colBlocks2, rowBlocks2);
		System.out.println(tester2.solveCrossword());
		printMatrix(tester2.getBoardContents());
		
		int[][] boardContents3 = {{2,2,2,2,2,2,2,2,2,2, 2,2,2,2,2,2,2,2,2,2}, {2,2,2,2,2,2,2,2,2,2, 2,2,2,2,2,2,2,2,2,2}};
		int[][] colBlocks3 = {{1},new int[1],{1},new int[1],{1},new int[1],{1},new int[1],{1},{1}, 
							  new int[1],{1},{1},new int[1],{1},{1},new int[1],{1},{1},new int[1]};
		int[][] rowBlocks3 = {{1,1,1,1,1,1}, {1,1,1,1,1,1}};
		JCN2Solver tester3 = new JCN2Solver(boardContents3, colBlocks3, rowBlocks3);
		System.out.println(tester3.solveCrossword());
		printMatrix(tester3.getBoardContents());
	}
	
	/**
	 * Debug print method.
	 * @param - matrix to be printed.
	 */
	private static void printMatrix(int[][] matrix) {
		for (int i=0; i<matrix.length; i++) {
			for (int j=0; j<matrix[i].length; j++) {
				System.out.print(matrix[i][j]+" ");
			}
			System.out.println();
		}
	}
	
}
