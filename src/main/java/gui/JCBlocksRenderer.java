package gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the rows and columns blocks tables. One label is reused for every cell. A block
 * size is shown centred and 0 is shown blank. The line of blocks that belongs to the grid row
 * (rows blocks table) or grid column (columns blocks table) under the mouse is highlighted.
 * Selection and focus are ignored.
 */
public class JCBlocksRenderer extends DefaultTableCellRenderer {

	private final Color highlightColor = Color.yellow;

	private final JCFrame mainFrame;
	private final boolean rowsBlocks;

	/**
	 * @param rowsBlocks
	 *            true for the rows blocks table, false for the columns blocks table
	 */
	public JCBlocksRenderer(JCFrame mainFrame, boolean rowsBlocks) {
		super();

		this.mainFrame = mainFrame;
		this.rowsBlocks = rowsBlocks;

		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// 0 marks an empty block cell, so it is left blank
		if (value instanceof Integer && ((Integer) value).intValue() != 0) {
			setText(value.toString());
		} else {
			setText("");
		}

		// highlighting the blocks of the row or column under the mouse in the crossword table
		boolean highlighted;
		if (rowsBlocks) {
			highlighted = (row == mainFrame.getCurrentMouseRow());
		} else {
			highlighted = (column == mainFrame.getCurrentMouseColumn());
		}
		setBackground(highlighted ? highlightColor : Color.white);

		return this;
	}

	public void updateFont() {
		setFont(mainFrame.getBlockSizeFont());
	}
}
