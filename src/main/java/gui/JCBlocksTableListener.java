package gui;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

/**
 * Mouse listener of the rows and columns blocks tables.
 */
public class JCBlocksTableListener extends MouseInputAdapter {

	private JCFrame mainFrame;

	/**
	 * The blocks table edits itself (JCBlocksEditor), so only the frame is kept.
	 */
	public JCBlocksTableListener(JCFrame mainFrame, JTable blocksTable) {

		this.mainFrame = mainFrame;
	}

	/**
	 * A press begins editing a block, so the solution icon no longer matches the puzzle.
	 */
	public void mousePressed(MouseEvent e) {

		// the puzzle is being changed - reset the solution icon
		mainFrame.setSolutionIcon(0);
	}
}
