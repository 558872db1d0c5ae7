package solvers;

/**
 * recursive solver for a board of two lines
 */
public class N2Solver {

	private String[][] greed;
	private int m;
	private int[][] colBlock;
	private int[][] rowBlock;

	/**
	 * recursive solver constuctor initialize the number of colums and the row
	 * blocks to use
	 */
	public N2Solver(int[][] colBlock, int[][] rowBlock, int lineLength) {
		m = lineLength;
		this.colBlock = colBlock;
		this.rowBlock = rowBlock;
	}

	/**
	 * calls the function RecFill function
	 */
	public void fillMatrix() {
		// Starts at the rightmost column with the last clue of each row and no open run. rowBlock
		// must hold clues for both rows.
		if (recFill(rowBlock[0].length - 1, rowBlock[1].length - 1, 0, 0,
				m - 1)) {
			System.out.println(" WE HAVE AN ANSWER!!");
		} else {
			System.out.println(" WE DONT HAVE AN ANSWER!!");
		}
	}

	/**
	 * recursive function the is filling the answer matrix
	 * 
	 */
	public boolean recFill(int upClueNumber, int downClueNumber, int BlackUp,
			int BlackDown, int columnClueNumber) {

		System.out.println("column number  " + columnClueNumber);

		// BlackUp and BlackDown are the lengths of the runs open in each row. A run may close only
		// when empty or exactly its clue length. upClueNumber < 0 is tested first so the clue
		// array is never indexed with -1.
		boolean BuCheck = false;
		if (BlackUp == 0 || upClueNumber < 0
				|| BlackUp == rowBlock[0][upClueNumber]) {
			BuCheck = true;
		}
		boolean BdCheck = false;
		if (BlackDown == 0 || downClueNumber < 0
				|| BlackDown == rowBlock[1][downClueNumber]) {
			BdCheck = true;
		}
		// A closed run consumes its clue, so the next clue index drops by one.
		int ClueUpnext = upClueNumber;
		if (BlackUp > 0) {
			ClueUpnext = upClueNumber - 1;
		}
		int ClueDownNext = downClueNumber;
		if (BlackDown > 0) {
			ClueDownNext = downClueNumber - 1;
		}

		System.out.println("black up " + BlackUp);
		System.out.println("black down " + BlackDown);
		System.out.println("column number  " + columnClueNumber);

		if (columnClueNumber >= 0) {
			System.out.println("current  column clue "
					+ colBlock[columnClueNumber][0]);
			System.out.println("current first line  clue " + upClueNumber);
			System.out.println("current second line  clue " + downClueNumber);

			// colBlock[c][0] is the black count of a two-cell column: 0, 1 or 2.
			if (colBlock[columnClueNumber][0] == 0) { // white
				if (BuCheck && BdCheck
						&& recFill(ClueUpnext, ClueDownNext, 0, 0,
								columnClueNumber - 1)) {
					return true;
				} else {
					return false;
				}

			} else { // full or first black

				if (colBlock[columnClueNumber][0] == 1) { // only black

					// && binds tighter than ||, so this tries the top cell black first, then the
					// bottom cell black.
					if (BdCheck
							&& upClueNumber >= 0
							&& recFill(upClueNumber, ClueDownNext,
									BlackUp + 1, 0, columnClueNumber - 1)
							|| BuCheck
							&& downClueNumber >= 0
							&& recFill(ClueUpnext, downClueNumber, 0,
									BlackDown + 1, columnClueNumber - 1)) {
						return true;
					} else {
						return false;
					}

				} else { // full

					if (colBlock[columnClueNumber][0] == 2 && upClueNumber >= 0
							&& downClueNumber >= 0) {
						return recFill(upClueNumber, downClueNumber,
								BlackUp + 1, BlackDown + 1, columnClueNumber - 1);
					}
				}

			}

		} else { // all columns done, all clues must be used up
			// At the left edge every clue must be used, and an open run must match the first clue.
			if (ClueUpnext < 0 && BuCheck && ClueDownNext < 0
					&& BdCheck) {
				return true;
			} else {
				return false;
			}

		}

		// Reached for a count of 2 once a row's clues are used up, or for a count other than 0, 1
		// or 2.
		return false;
	}
}
