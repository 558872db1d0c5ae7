/*
 * Enumerates candidate contents for a five-cell line: first every array of cells valued 0, 1 or 2,
 * then distinct clue arrays of block lengths. Both generators write through the shared static
 * index, which main resets before each run.
 */
package solvers;

import java.util.Arrays;

public class JCGenPartialSols {

	private static int index = 0;
	private static byte[][] partialFillArr;

	private static byte[][] clueArr;

	/**
	 * Sets cells from the last position down; each branch gets a clone, so all 3^length stored
	 * arrays are distinct objects.
	 */
	private static void genPartialFill(int pos, byte[] partialFill) {
		if (pos == -1) {
			partialFillArr[index] = partialFill; // add arr to array
			index++;
			return;
		}

		partialFill[pos] = 0;
		genPartialFill(pos - 1, partialFill.clone());

		partialFill[pos] = 1;
		genPartialFill(pos - 1, partialFill.clone());

		partialFill[pos] = 2;
		genPartialFill(pos - 1, partialFill.clone());
	}

	/**
	 * At each step it either skips a cell or places a block of length pos down to 1 at clueId,
	 * using up that length plus one gap cell; arrays already stored are not added again.
	 */
	private static void genClues(int pos, int clueId, byte[] clues) {
		if (pos < -1) return;

		if (pos == -1){
			// base-case check for duplicate, then add to matrix array

			boolean flag = false;
			for (int i = 0; i < index; i++) {
				if (Arrays.equals(clueArr[i], clues)) {
					flag = true;
					break;
				}
			}
			if (!flag) {

				clueArr[index] = clues;
				index++;
			}
		}

		genClues(pos - 1, clueId, clues.clone());

		for (int i = 0; i < pos; i++) {
			clues[clueId] = (byte)(pos - i);
			genClues(pos - (pos - i) - 1, clueId + 1, clues.clone());
		}


	}

	public static void main(String args[]) {
		int length = 5; // Size of each row/col

		partialFillArr = new byte[(int)Math.pow(3, length)][];
		clueArr = new byte[13][];

		index = 0; // Reset the index var
		genPartialFill(length - 1, new byte[length]);
		index = 0; // Reset the index
		genClues(length, 0, new byte[length]);

		System.out.println();
	}
}
