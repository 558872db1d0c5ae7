/*
 * Modal dialog that builds a random grid. The grid size comes from two spinners bounded by the
 * frame's limits, and the amount to fill is either a percentage or an exact cell count, chosen by
 * two grouped radio buttons. On the button press, actionPerformed reads both spinners through
 * getSpinnerValue and checks the selected input's range. If the input passes, it closes the dialog
 * and passes the grid from JCToolkit.getRandomCrossword to mainFrame.loadPicture. An unparseable
 * or out-of-range value in the selected field keeps the dialog open and moves focus to that field.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class JCRandomCrosswordDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JCFrame mainFrame;
	private JTextField fillingPercentageField;
	private JTextField exactNumBlacksField;
	private JSpinner rowsSpinner;
	private JSpinner columnsSpinner;
	private JButton createButton = new JButton("Create random crossword");
	private JRadioButton fillingPercentageButton = new JRadioButton("  Filling percentage:");
	private JRadioButton exactNumBlacksButton = new JRadioButton("  Exact # of blacks:");

	public JCRandomCrosswordDialog(JCFrame mainFrame) {
		super(mainFrame, "Create random crossword", true);
		this.mainFrame = mainFrame;

		// Each model allows 1 up to the frame's maximum in steps of 1 and starts at the frame's
		// default, so both spinners hold Integer values.
		rowsSpinner = new JSpinner(new SpinnerNumberModel(mainFrame.getDefaultNumberOfRows(), 1, mainFrame.getMaxNumberOfRows(), 1));
		columnsSpinner = new JSpinner(new SpinnerNumberModel(mainFrame.getDefaultNumberOfColumns(), 1, mainFrame.getMaxNumberOfColumns(), 1));

		fillingPercentageField = new JTextField(String.valueOf(mainFrame.getDefaultPercentageOfFilling()));
		// The initial exact count is half the cells, using integer division: a 10 by 15 default
		// gives 150 / 2 = 75.
		exactNumBlacksField = new JTextField(new Integer((getSpinnerValue(rowsSpinner, mainFrame.getDefaultNumberOfRows())
				* getSpinnerValue(columnsSpinner, mainFrame.getDefaultNumberOfRows()) / 2)).toString());

		((DefaultEditor) rowsSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
		((DefaultEditor) columnsSpinner.getEditor()).getTextField().setHorizontalAlignment(SwingConstants.LEFT);
		// Focusing these editors selects all of their text, so typing replaces the old value.
		JCToolkit.setSelectAllFieldText(((DefaultEditor) rowsSpinner.getEditor()).getTextField());
		JCToolkit.setSelectAllFieldText(((DefaultEditor) columnsSpinner.getEditor()).getTextField());
		JCToolkit.setSelectAllFieldText(fillingPercentageField);

		Container contentPane = getContentPane();
		JPanel dialogPanel = new JPanel();
		// GridLayout fills cells row by row in add order, so each caption or radio button sits to
		// the left of its input.
		dialogPanel.setLayout(new GridLayout(4, 2));

		dialogPanel.add(new JLabel("  Number of rows:", SwingConstants.LEFT));
		dialogPanel.add(rowsSpinner);
		dialogPanel.add(new JLabel("  Number of columns:", SwingConstants.LEFT));
		dialogPanel.add(columnsSpinner);
		dialogPanel.add(fillingPercentageButton);
		dialogPanel.add(fillingPercentageField);
		dialogPanel.add(exactNumBlacksButton);
		dialogPanel.add(exactNumBlacksField);

		ButtonGroup group = new ButtonGroup();
		group.add(fillingPercentageButton);
		group.add(exactNumBlacksButton);
		// The group makes the two radio buttons exclusive, and one starts selected, so in
		// actionPerformed the else branch always means the exact-count mode.
		fillingPercentageButton.setSelected(true);

		contentPane.add(dialogPanel, BorderLayout.NORTH);
		createButton.addActionListener(this);
		contentPane.add(createButton, BorderLayout.SOUTH);
		setSize(300, 170);
	}

	public void actionPerformed(ActionEvent e) {
		// The row and column values are read before the mode is checked because both generator
		// calls need them.
		int numOfRows = getSpinnerValue(rowsSpinner, mainFrame.getDefaultNumberOfRows());
		try {
			// An out-of-range value only moves focus to the spinner; execution continues with the
			// value it read.
			if (numOfRows < 1 || numOfRows > mainFrame.getMaxNumberOfRows()) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException nfe) {
			rowsSpinner.requestFocus();
		}
		int numOfColumns = getSpinnerValue(columnsSpinner, mainFrame.getDefaultNumberOfColumns());
		try {
			if (numOfColumns < 1 || numOfColumns > mainFrame.getMaxNumberOfColumns()) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException nfe) {
			columnsSpinner.requestFocus();
		}
		if (fillingPercentageButton.isSelected()) {
			try {
				// A non-numeric entry makes Float.valueOf throw NumberFormatException, which the
				// same catch as the range check handles.
				float percentage = Float.valueOf(fillingPercentageField.getText());
				if (percentage < 0 || percentage > 100) {
					throw new NumberFormatException();
				}
				// The dialog is disposed before the grid is loaded, and only once the value has
				// passed validation.
				dispose();
				mainFrame.setFillPercentage(percentage);
				// Dividing by 100.0f gives a float, so boxing selects the Float overload; for
				// example, 35 becomes 0.35, and each cell is false with that probability.
				mainFrame.loadPicture(JCToolkit.getRandomCrossword(numOfRows, numOfColumns, percentage/100.0f));
			} catch (NumberFormatException nfe) {
				fillingPercentageField.requestFocus();
			}
		} else { // exactNumBlacksButton.isSelected()
			try {
				int numOfBlacks = Integer.valueOf(exactNumBlacksField.getText());
				// The count must lie between 0 and all the cells inclusive; for example, 10 by 10
				// allows 0 to 100, which keeps getRandomIndices' array sizes non-negative.
				if (numOfBlacks < 0 || numOfBlacks > numOfRows * numOfColumns) {
					throw new NumberFormatException();
				}
				dispose();
				// An int argument selects the overload that makes exactly numOfBlacks cells false.
				mainFrame.loadPicture(JCToolkit.getRandomCrossword(numOfRows, numOfColumns, numOfBlacks));
			} catch (NumberFormatException nfe) {
				exactNumBlacksField.requestFocus();
			}
		}
	}

	/**
	 * commitEdit parses the text typed in the editor into the model. If it cannot be parsed, the
	 * model is reset to defaultValue, which discards that text. The cast holds because the models
	 * were built from int values.
	 */
	private int getSpinnerValue(JSpinner spinner, int defaultValue) {
		try {
			spinner.commitEdit();
		} catch (ParseException pe) {
			spinner.setValue(defaultValue);
		}
		return (Integer) spinner.getValue();
	}

}
