package solvers;

import gui.JCBlocksCounter;
import gui.JCCrosswordCell;
import gui.JCPuzzleItem;

import javax.swing.JTable;

/**
 * JCSearchPosition.java
 * 
 * The class represents a snapshot of the board with copies of its rows, columns and counter.
 *
 */

public class JCSearchPosition {
	private byte[][] table; // Copy of the puzzle
	private JCPuzzleItem[] rows; // set of rows to search over
	private JCPuzzleItem[] columns; // set of columns to search over
	private int numberOfActiveRows; // the number of active rows
	private int numberOfActiveColumns; // the number of active columns
	private JCBlocksCounter counter; // Copy of the blocks counter

	/**
	 * Constructor
	 */
	public JCSearchPosition(JTable crosswordTable, JCPuzzleItem[] rows, JCPuzzleItem[] columns, 
								int numberOfActiveRows, int numberOfActiveColumns, JCBlocksCounter counter) {
		// Sizes come from rows and columns, not from the table, which must be at least that large
		// and hold a JCCrosswordCell in every cell read.
		int numOfRows = rows.length;
		int numOfColumns = columns.length;
		
		// Initialise the byte two dimensional table (representing the crossword board)
		table = new byte[numOfRows][numOfColumns];
		for (int r=0; r<numOfRows; r++) {
			for (int c=0; c<numOfColumns; c++) {
				table[r][c] = (byte)((JCCrosswordCell)(crosswordTable.getValueAt(r, c))).getState();
			}
		}
		
		// We need to create new JCPuzzleItem according to the changes
		this.rows = new JCPuzzleItem[numOfRows];
		for(int r=0; r < numOfRows; r++) {
			// New JCPuzzleItem and JCBlocksCounter objects are built from the given ones, so the
			// snapshot does not hold the caller's objects.
			this.rows[r] = new JCPuzzleItem(rows[r]); // Initialise each item as a copy of the original 
		}
		this.columns = new JCPuzzleItem[numOfColumns];
		for(int c=0; c < numOfColumns; c++) {
			this.columns[c] = new JCPuzzleItem(columns[c]); // Initialise each item as a copy of the original 
		}
		
		this.numberOfActiveRows = numberOfActiveRows;
		this.numberOfActiveColumns = numberOfActiveColumns;
		this.counter = new JCBlocksCounter(counter);
	}
	
	
	/**
	 * Returns the contents of the table
	 */
	public byte[][] getTable() {
		// Returns the internal array, so writing through it changes this snapshot.
		return table;
	}

	/**
	 * Returns a row in the search position
	 */
	public JCPuzzleItem getRow(int index) {
		return rows[index];
	}

	/**
	 * Returns a column in the search position
	 */
	public JCPuzzleItem getColumn(int index) {
		return columns[index];
	}
	
	/**
	 * Returns the number of active rows in the simulated position
	 */
	public int getNumberOfActiveRows() {
		return numberOfActiveRows;
	}
	
	/**
	 * Returns the number of active columns in the simulated position
	 */
	public int getNumberOfActiveColumns() {
		return numberOfActiveColumns;
	}
	
	/**
	 * Returns the counter of the simulated position
	 */
	public JCBlocksCounter getCounter() {
		return counter;
	}	
	
		
}
