/*
 * Holds one Integer per cell for the block-size tables, either all zeros or copied from a
 * crossword's row or column block data. Every cell is editable, and no column has header text.
 */
package gui;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * This Class will be used as TableModel for the rows and columns tables
 */
public class JCBlocksTableModel extends DefaultTableModel {

	public JCBlocksTableModel(int numberOfRows, int numberOfColumns) {

		super(numberOfRows, numberOfColumns);
		
		//This will initialize all table cells to zero
		for (int row = 0; row < numberOfRows; ++row)
			for (int column = 0; column < numberOfColumns; ++column)
				setValueAt(new Integer(0), row, column);
	}

	/**
	 * The rows flag chooses the crossword's row block data when true and its column block data
	 * when false.
	 */
	public JCBlocksTableModel(int numberOfRows, int numberOfColumns, JCCrosswordInterface crossword, Boolean rows) {
		super(numberOfRows, numberOfColumns);

		for (int row = 0; row < numberOfRows; ++row)
			for (int column = 0; column < numberOfColumns; ++column)
				if (rows)
					setValueAt(new Integer(crossword.getRowsBlocksTableCell(row, column)), row, column);
				else
					setValueAt(new Integer(crossword.getColumnsBlocksTableCell(row, column)), row, column);
	}

	public void setCellValue(int newValue, int row, int column) {
		setValueAt(new Integer(newValue), row, column);
	}
	
	/**
	 * Returning null leaves every column without header text.
	 */
	public String getColumnName(int column) {
		return null;
	}

	public Vector getColumnIdentifiers() {
		return columnIdentifiers;
	}

	public boolean isCellEditable(int row, int column) {
		return true;
	}
}
