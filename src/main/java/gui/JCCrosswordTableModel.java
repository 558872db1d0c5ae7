package gui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * This Class will be used as TableModel for the crossword table. Every cell holds its own
 * JCCrosswordCell.
 */
public class JCCrosswordTableModel extends DefaultTableModel {

	public JCCrosswordTableModel(int numberOfRows, int numberOfColumns) {
		super(numberOfRows, numberOfColumns);

		//This will initialize all table cells to empty cells
		for (int row = 0; row < numberOfRows; ++row)
			for (int column = 0; column < numberOfColumns; ++column)
				setValueAt(new JCCrosswordCell(), row, column);
	}

	/**
	 * Cell states are copied from the crossword.
	 */
	public JCCrosswordTableModel(int numberOfRows, int numberOfColumns, JCCrosswordInterface crossword) {
		this(numberOfRows, numberOfColumns);

		for (int row = 0; row < numberOfRows; ++row)
			for (int column = 0; column < numberOfColumns; ++column)
				((JCCrosswordCell) getValueAt(row, column)).setState(crossword.getCrosswordTableCell(row, column));
	}

	/**
	 * A white pixel gives an empty cell and a black pixel gives an ON cell.
	 */
	public JCCrosswordTableModel(int numberOfRows, int numberOfColumns, boolean[][] whitePixels) {
		this(numberOfRows, numberOfColumns);

		for (int row = 0; row < numberOfRows; ++row)
			for (int column = 0; column < numberOfColumns; ++column)
				if (!whitePixels[row][column])
					((JCCrosswordCell) getValueAt(row, column)).setON();
	}

	public Vector getColumnIdentifiers() {
		return columnIdentifiers;
	}

	/**
	 * No cell is edited in place; a mouse click changes it through JCCrosswordTableListener.
	 */
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
