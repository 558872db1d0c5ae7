/*
 * A JTable over the given model, with no behaviour of its own.
 */
package gui;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class JCBlocksTable extends JTable {
	
	public JCBlocksTable(TableModel model) {
		super(model);
	}
}
