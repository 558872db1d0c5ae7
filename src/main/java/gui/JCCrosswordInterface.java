/*
 * Access to a crossword's grid size and cell size, integer reads and writes of its rows-blocks,
 * columns-blocks and crossword tables, and saving to or loading from a named file.
 */
package gui;

import java.io.IOException;

public interface JCCrosswordInterface {
	public int getCellSize();
	public int getNumberOfRows();
	public int getNumberOfColumns();
	public int getRowsBlocksTableCell(int row, int column);
	public int getColumnsBlocksTableCell(int row, int column);
	public int getCrosswordTableCell(int row, int column);
	public void setRowsBlocksTableCell(int row,  int column, int value);
	public void setColumnsBlocksTableCell(int row, int column, int value);
	public void setCrosswordTableCell(int row, int column, int value);
	public void save(String fileName) throws IOException;
	public void load(String fileName) throws IOException;
}
