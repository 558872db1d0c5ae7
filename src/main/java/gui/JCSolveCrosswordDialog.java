/*
 * Modal dialog that collects the solver options: the algorithm position, the logging flag and
 * level, an optional run count, an animation flag and a delay. Pressing solve parses the two
 * numeric fields and disposes the dialog. It then passes all the values in one call to
 * mainFrame.runSolver, with the checkbox states given as the arrays their getSelectedObjects calls
 * return.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JCSolveCrosswordDialog extends JDialog implements ActionListener {
	private JCFrame mainFrame;
	private JTextField numberOfRuns;
	private JTextField animateDelay;
	private JComboBox algorithm, loggingLevel;
	private JCheckBox logging, multipleRuns, animate;
	private JButton solve;

	public JCSolveCrosswordDialog(JCFrame mainFrame) {
		super(mainFrame, "Solve Crossword", true);
		this.mainFrame = mainFrame;
		
		// These defaults are what the dialog shows; actionPerformed has its own fallbacks of 1 run
		// and a delay of 1000.
		numberOfRuns = new JTextField("10");
		animateDelay = new JTextField("1000");

		// runSolver receives the position of the chosen entry, not its text, so reordering this
		// array changes which index each label sends.
		String[] algorithmList = { "Search - Dynamic", "Search - JaCoP", "Dynamic - line by line", "Bosch - entire board", "Bosch - line by line", "2xN", "Rules" };
		algorithm = new JComboBox<String>(algorithmList);
		
		String[] loggingList = { "Low", "Medium", "High" };
		loggingLevel = new JComboBox<String>(loggingList);

		logging = new JCheckBox("logging");
		multipleRuns = new JCheckBox("multiple runs");
		animate = new JCheckBox("animate");
		
		solve = new JButton("solve");
		
		Container contentPane = getContentPane();
		JPanel dialogPanel = new JPanel();
		dialogPanel.setLayout(new GridBagLayout());
		// One constraints object is reused for every add, so a fill set once stays in force for
		// all later components.
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		dialogPanel.add(new JLabel("Algorithm:", SwingConstants.LEFT),c);
		c.gridx = 1;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridheight = 1;
		dialogPanel.add(algorithm, c);
		
		c.gridx = 0;
		c.gridy = 1;
		dialogPanel.add(logging, c);
		c.gridx = 1;
		c.gridy = 1;
		dialogPanel.add(loggingLevel, c);
		c.gridx = 2;
		c.gridy = 1;
		c.fill = GridBagConstraints.HORIZONTAL;

        c.gridx = 0;
		c.gridy = 2;
		dialogPanel.add(multipleRuns, c);
		c.gridx = 1;
		c.gridy = 2;
		dialogPanel.add(numberOfRuns, c);
		c.gridx = 2;
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		c.gridx = 0;
		c.gridy = 3;
		dialogPanel.add(animate, c);
		c.gridx = 1;
		c.gridy = 3;
		dialogPanel.add(animateDelay, c);
		c.gridx = 2;
		c.gridy = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		
		contentPane.add(dialogPanel, BorderLayout.NORTH);
		solve.addActionListener(this);
		contentPane.add(solve, BorderLayout.SOUTH);
		setSize(300, 180);
	}

	public void actionPerformed(ActionEvent e) {
		int numberOfRuns = 1;
		int delay = 1000;
		
		int algorithm = this.algorithm.getSelectedIndex();	
		// getSelectedObjects returns null for an unticked box and a one-element array for a ticked
		// one, so these flags reach runSolver as null or non-null.
		Object[] logging = this.logging.getSelectedObjects();
		int loggingLevel = this.loggingLevel.getSelectedIndex();
		Object[] multipleRuns = this.multipleRuns.getSelectedObjects();
		try{
			// The run count is parsed only when multiple runs is ticked; otherwise, or if parsing
			// fails, it stays 1 and focus moves to the field.
			if(multipleRuns != null) numberOfRuns = Integer.valueOf(this.numberOfRuns.getText());
		}catch(NumberFormatException nfe){
			this.numberOfRuns.requestFocus();			
		}
		
		Object[] animate = this.animate.getSelectedObjects();
		try{
			// The delay is parsed whether or not animate is ticked, and it keeps 1000 if the text
			// is not an integer.
			delay = Integer.valueOf(this.animateDelay.getText());
		}catch(NumberFormatException nfe){
			this.animateDelay.requestFocus();			
		}
		
		
		// The dialog closes even when one of the parses above failed, and the fallback values are
		// then passed on.
		dispose();
		
		mainFrame.runSolver(algorithm, logging, loggingLevel, multipleRuns, numberOfRuns, animate, delay);
	}
}
