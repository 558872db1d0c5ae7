/*
 * Changes the frame's cell size by one cell-size step each time the action fires.
 */
package gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class JCChangeCellSizeAction extends AbstractAction {

	private JCFrame mainFrame;
	private int enlargeCoefficient;
	
	public JCChangeCellSizeAction(JCFrame mainFrame, boolean enlarge) {
		this.mainFrame = mainFrame;
		// +1 enlarges and -1 shrinks; the value multiplies the frame's step.
		enlargeCoefficient = (enlarge ? 1 : -1);
	}
		
	public void actionPerformed(ActionEvent e) {
		
		mainFrame.setCellSize(mainFrame.getCellSize() + enlargeCoefficient * mainFrame.getCellSizeStep());
	}
}
