/*
 * Paints crossword cells by state: state 1 as black, state 2 as plain white, states 0 and 3 as
 * white with an icon read from an image file, and any other state as gray. The icons start at
 * their file size. scaleIcons replaces them with square copies of the requested size, each time
 * scaled from the unscaled originals.
 */
package gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class JCCrosswordCellRenderer extends DefaultTableCellRenderer {

	private final JCFrame mainFrame;
	/**
	 * Kept unscaled so each rescale starts from the file image rather than from an earlier scaled
	 * copy.
	 */
	private final ImageIcon originalShoudntBePaintedIcon;
	private final ImageIcon originalDontCareIcon;
	
	private ImageIcon shoudntBePaintedIcon;
	private ImageIcon dontCareIcon;
	
	public JCCrosswordCellRenderer(JCFrame mainFrame) {
		super();
		
		this.mainFrame = mainFrame;
		
		originalShoudntBePaintedIcon = new ImageIcon("Images/shouldnt be painted.gif");
		originalDontCareIcon = new ImageIcon("Images/dont care.gif");
		
		setOpaque(true);
		setHorizontalAlignment(JLabel.CENTER);
		
		shoudntBePaintedIcon = originalShoudntBePaintedIcon;
		dontCareIcon = originalDontCareIcon;
	}
	
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		
		// A value that is not a crossword cell leaves the background and icon from the previous
		// call in place.
		if(value instanceof JCCrosswordCell ) {
			
			switch (((JCCrosswordCell)value).getState()) {
			
			case 0:
				setBackground(Color.white); setIcon(shoudntBePaintedIcon);
				break;
			case 1:
				setBackground(Color.black); setIcon(null);
				break;
			case 2:
				setBackground(Color.white); setIcon(null);
				break;
			case 3:
				setBackground(Color.white); setIcon(dontCareIcon);
				break;
			default: setBackground(Color.gray); setIcon(null); break;
			}
		}
		
		return this;
	}
	
	public void scaleIcons(int newSize) {
		shoudntBePaintedIcon = new ImageIcon(originalShoudntBePaintedIcon.getImage().getScaledInstance(newSize, newSize, Image.SCALE_SMOOTH));
		dontCareIcon = new ImageIcon(originalDontCareIcon.getImage().getScaledInstance(newSize, newSize, Image.SCALE_SMOOTH));
	}
}
