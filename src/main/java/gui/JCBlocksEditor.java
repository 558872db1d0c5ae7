package gui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Integer cell editor for block sizes, limited to 0..maxValue, that starts editing on one click.
 */
public class JCBlocksEditor extends DefaultCellEditor {

	private JCFrame mainFrame;
	
	private JFormattedTextField textField;

	private NumberFormatter intFormatter;
	
	/**
	 * 
	 * @param maxValue
	 *            used as maximal value for the editor
	 */
	public JCBlocksEditor(JCFrame mainFrame, int maxValue) {
		super(new JFormattedTextField());
		
		this.mainFrame = mainFrame;
		
		textField = (JFormattedTextField) getComponent();

		// setting font size
		updateFont();

		// alignment
		textField.setHorizontalAlignment(SwingConstants.CENTER);

		// setting number of clicks to begin altering the cell's value
		setClickCountToStart(1);
		
		// creating formatter for the edited cells  
		intFormatter = new NumberFormatter(NumberFormat.getIntegerInstance());
		intFormatter.setMinimum(new Integer(0));
		intFormatter.setMaximum(new Integer(maxValue));

		// installing formatter to the editor  
		textField.setFormatterFactory(new DefaultFormatterFactory(intFormatter));

		// keeping the edited text when the focus is lost
		textField.setFocusLostBehavior(JFormattedTextField.PERSIST);

		// adding action for when <ENTER> is hit
		textField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "checkForCorrectness");
		// Enter commits only valid text. postActionEvent notifies the editor's action listener,
		// which calls stopCellEditing and refuses invalid input.
		textField.getActionMap().put("checkForCorrectness", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (textField.isEditValid()) { // if entered value is valid then set it to the cell  
					try {
						textField.commitEdit();
					}
					catch (ParseException ex) {}
				}
				textField.postActionEvent(); // This, stops editing
			}
		});
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		// retrieve the editor component from the default editor
		JFormattedTextField textField = (JFormattedTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);

		// put the value into editor  
		textField.setValue(value);

		// The field starts empty, so typed digits replace the old number instead of being appended
		// to it.
		textField.setText("");

		return textField;
	}

	@Override
	public Object getCellEditorValue() {
		JFormattedTextField textField = (JFormattedTextField) getComponent();
		Object value = textField.getValue();
		if (value instanceof Integer)
			return value;
		// An empty string value reads as 0. Any other non-Integer value gives null.
		if(value instanceof String && ((String)value).length() == 0)
			return new Integer(0);
		return null;
	}

	public boolean stopCellEditing() {
		JFormattedTextField textField = (JFormattedTextField) getComponent();
		if (textField.isEditValid()) {
			try {
				textField.commitEdit();
			}
			catch (ParseException ex) {}
			return super.stopCellEditing();
		}
		textField.selectAll();
		return false;
	}
	
	/**
	 * Applies to later validation only. Text already committed is not rechecked.
	 */
	public void setMaxValue(int newMaxValue) {
		intFormatter.setMaximum(newMaxValue);
	}
	
	public void updateFont() {
		textField.setFont(mainFrame.getBlockSizeFont());
	}
}
