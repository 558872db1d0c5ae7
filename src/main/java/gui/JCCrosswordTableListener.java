package gui;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

public class JCCrosswordTableListener extends MouseInputAdapter {

	private JCFrame mainFrame;
	private JTable crosswordTable;
	private JTable rowsBlocksTable;
	private JTable columnsBlocksTable;
	
	public JCCrosswordTableListener(JCFrame mainFrame, JTable crosswordTable, JTable rowsBlocksTable, JTable columnsBlocksTable) {
		
		this.mainFrame = mainFrame;
		this.crosswordTable = crosswordTable;
		this.rowsBlocksTable = rowsBlocksTable;
		this.columnsBlocksTable = columnsBlocksTable;
	}
	
	/**
	 * The cell comes from the frame's tracked mouse position rather than this event's point. Any
	 * button press, including the middle button, resets the solution icon, even though only
	 * buttons 1 and 3 change the cell.
	 */
	public void mousePressed(MouseEvent e) {
		
		int row = mainFrame.getCurrentMouseRow();
		int column = mainFrame.getCurrentMouseColumn();
		int buttonPressed = e.getButton();
		
		// the puzzle was changed - reset the solution icon
		mainFrame.setSolutionIcon(0); 
		
		// switching the cell state ON/OFF
		if( buttonPressed == MouseEvent.BUTTON1 ) {
			((JCCrosswordCell)crosswordTable.getValueAt(row, column)).switchOnOff();
			// Only the puzzle grid is repainted here. The blocks tables repaint when the mouse
			// moves.
			crosswordTable.repaint(); 
		}
		
		// switching the cell state Empty/DontCare
		if( buttonPressed == MouseEvent.BUTTON3 ) {
			((JCCrosswordCell)crosswordTable.getValueAt(row, column)).switchEmptyDontcare();
			crosswordTable.repaint(); 
		}
	}
	
	/**
	 * This method is called whenever the mouse position changes
	 */
	public void mouseMoved(MouseEvent e) {
		//we need to repaint the blocks tables since the highlighting data may have changed
		rowsBlocksTable.repaint();
		columnsBlocksTable.repaint();
	}
	
	/**
	 * This method is called whenever the mouse exits the table
	 */
	public void mouseExited(MouseEvent e) {
		//we need to repaint the blocks tables since the highlighting data has changed
		rowsBlocksTable.repaint();
		columnsBlocksTable.repaint();
	}
	
}
