/*
 * Counts how often each cell of a 2 by 2 board comes out true over one million getRandomCrossword
 * draws with a third argument of 2, then prints the per-cell counts as a matrix.
 */
package testTools;

import gui.JCToolkit;

public class TestsRandomBoard {
	public static void main(String[] args) {
		
		int numOfRows = 2;
		int numOfColumns = 2;
		float fillingPercentage = 0.5f;
		
		int[][] sumMat = new int[numOfRows][numOfColumns];
		
		for(int i = 0; i < 1000000; i++) {
			boolean[][] randomMat = JCToolkit.getRandomCrossword(numOfRows, numOfColumns, (int)(fillingPercentage * numOfRows * numOfColumns));
			
			for(int j = 0; j < randomMat.length; j++) {
				for(int k = 0; k < randomMat[j].length; k++) {
					if (randomMat[j][k]) sumMat[j][k]++;
				}
			}
		}
		
		for(int i = 0; i < sumMat.length; i++) {
			for(int j = 0; j < sumMat[i].length; j++) {
				System.out.print(sumMat[i][j] + " ");
			}
			
			System.out.println();
		}
	}
}
