/*
 * Compares a flow-based check with the Gale-Ryser condition on random board data and reports how
 * often the flow check accepts. Each trial builds sorted GRVectors counting false cells per row
 * and per column, and prints a line whenever the two checks disagree.
 */
package testTools;

import gui.JCToolkit;

public class TestBoardValid {
	public static int n = 5;
	public static int m = 5;
	public static int k = 12;
	public static float p = (0.5f);

	public static int numOfTests = 10000 * 10;
	
	public static void main(String[] args) {
		int numOfValidTests = 0;
		for(int i = 0; i < numOfTests; i++) {
			boolean[][] board = JCToolkit.getRandomCrossword(n, m, k);
			GRVector rowVec = calculateRowGRVector(board);
			
			// Column counts come from a second, independent draw, not from the board used for the
			// rows.
			board = JCToolkit.getRandomCrossword(n, m, k);
			GRVector colVec = calculateColGRVector(board);
		
			GRVector conjugateRowVec = rowVec.makeConjugateGRVector();
			
			FlowValidator validator = new FlowValidator(rowVec, colVec);
			
			boolean flowValid = validator.validate();
			// The Gale-Ryser test compares the conjugate of the row vector with the column vector.
			boolean galeRyserValid = conjugateRowVec.isBiggerOrEqual(colVec);
			
			if(flowValid) {
				numOfValidTests++;
			}
			
			if(galeRyserValid != flowValid) {
				System.out.println("FLOW AND GALE-RYSER DO NOT AGGREE! Flow: " + flowValid + "  Gale-Ryser: " + galeRyserValid);
			}
		}
		
		// The cast to float makes this a fraction rather than an integer division.
		System.out.println("The statistics of valid boards: " + numOfValidTests / (float)numOfTests);
	}
	
	private static GRVector calculateRowGRVector(boolean[][] board) {
		GRVector result = new GRVector(n, m);
		for(int i = 0; i < n; i++) {
			int sum = 0;
			for(int j = 0; j < m; j++) {
				if(!board[i][j]) {
					sum++;
				}
			}
			
			result.setItem(i, sum);
		}
		
		result.sortVec();
		
		return result;
	}
	
	private static GRVector calculateColGRVector(boolean[][] board) {
		GRVector result = new GRVector(m, n);
		for(int i = 0; i < m; i++) {
			int sum = 0;
			for(int j = 0; j < n; j++) {
				if(!board[j][i]) {
					sum++;
				}
			}
			
			result.setItem(i, sum);
		}
		
		result.sortVec();
		
		return result;
	}
}
