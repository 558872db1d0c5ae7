package testTools;

import javax.swing.JTable;

/**
 * Checks with a max flow test whether the row blocks and column blocks tables
 * can fit the same board.
 * 
 */

public class JCFlowValidator {

	private JTable rowsBlocksTable;
	private JTable columnsBlocksTable;
	private int numOfRows;
	private int numOfColumns;
	private int[][] rowBlocks;
	private int[][] colBlocks;

	/**
	 * Board size comes from crosswordTable. Clues are copied here once, so later table edits are
	 * not seen by validate.
	 */
	public JCFlowValidator(JTable crosswordTable, JTable rowsBlocksTable,
			JTable columnsBlocksTable) {
		this.rowsBlocksTable = rowsBlocksTable;
		this.columnsBlocksTable = columnsBlocksTable;
		this.numOfRows = crosswordTable.getRowCount();
		this.numOfColumns = crosswordTable.getColumnCount();

		// initalize rows and columns blocks matrix
		rowBlocks = new int[numOfRows][];
		colBlocks = new int[numOfColumns][];
		for (int r = 0; r < numOfRows; r++) {
			rowBlocks[r] = getRowBlocks(r);
		}
		for (int c = 0; c < numOfColumns; c++) {
			colBlocks[c] = getColumnBlocks(c);
		}
	}

	/**
	 * Validates that the sum of cells in all row blocks is equal to the sum of
	 * cells in all column blocks and that a max flow through the row-column
	 * graph carries all of them.
	 * 
	 * @return true if validation passed
	 */

	public boolean validate() {
		// Only per-line black totals enter this test. The order and split of blocks within a line
		// are never checked.
		if (getNumOfRowCells() != getNumOfColumnCells())
			return false;

		// Node 0 is the source, 1..numOfRows are the rows, then come the columns, and the last
		// node is the sink.
		Node[] nodes = new Node[numOfRows + numOfColumns + 2];
		Edge[] edges = new Edge[numOfRows + numOfColumns + numOfRows
				* numOfColumns];

		// create in memory structure (graph)
		for (int i = 0; i < nodes.length; i++) {
			nodes[i] = new Node(i);
		}

		for (int i = 0; i < edges.length; i++) {
			edges[i] = new Edge(i);
		}

		// Edge order is fixed: source-to-row, column-to-sink, then row-to-column.
		int currEdgeNdx = 0;
		// source to row edges
		for (int i = 0; i < numOfRows; i++) {
			Edge currEdge = edges[currEdgeNdx++];
			// Capacity is the row's black-cell total, e.g. blocks 2 and 3 give 5.
			currEdge.capacity = getSourceToRowCapacity(i);
			currEdge.start = 0;
			currEdge.end = i + 1;
			nodes[currEdge.start].fors.add(new Integer(currEdge.name));
			nodes[currEdge.end].backs.add(new Integer(currEdge.name));
		}

		// column to sink edges
		for (int i = 0; i < numOfColumns; i++) {
			Edge currEdge = edges[currEdgeNdx++];
			currEdge.capacity = getColumnToSinkCapacity(i);
			currEdge.start = i + 1 + numOfRows;
			currEdge.end = nodes.length - 1;
		}

		// row to column edges
		for (int i = 0; i < numOfRows * numOfColumns; i++) {
			Edge currEdge = edges[currEdgeNdx++];
			// Unit capacity lets each cell carry at most one black. Edge i links row i /
			// numOfColumns to column i % numOfColumns.
			currEdge.capacity = 1;
			currEdge.start = (i / numOfColumns) + 1;
			currEdge.end = i % numOfColumns + 1 + numOfRows;
		}

		// connect edges to in-memory structure (graph)
		for (int i = 0; i < edges.length; i++) {
			Edge currEdge = edges[i];
			nodes[currEdge.start].fors.add(new Integer(currEdge.name));
			nodes[currEdge.end].backs.add(new Integer(currEdge.name));
		}

		// maxflow algorithm execution (from source id 0 to sink id "last")
		Maxflow mf = new Maxflow(0, nodes.length - 1, nodes, edges);

		// max flow algorithm result is expected to be equal to the sum of
		// cells in all row blocks
		if (getNumOfRowCells() == mf.runMF()) {
			return true;
		} else
			return false;
	}

	private int getNumOfRowCells() {
		int sum = 0;
		for (int i = 0; i < rowBlocks.length; i++) {
			for (int j = 0; j < rowBlocks[i].length; j++) {
				sum = sum + rowBlocks[i][j];
			}
		}

		return sum;
	}

	private int getNumOfColumnCells() {
		int sum = 0;
		for (int i = 0; i < colBlocks.length; i++) {
			for (int j = 0; j < colBlocks[i].length; j++) {
				sum = sum + colBlocks[i][j];
			}
		}

		return sum;
	}

	private int getSourceToRowCapacity(int rowNdx) {
		int sum = 0;
		for (int i = 0; i < rowBlocks[rowNdx].length; i++) {
			sum += rowBlocks[rowNdx][i];
		}
		return sum;
	}

	private int getColumnToSinkCapacity(int colNdx) {
		int sum = 0;
		for (int i = 0; i < colBlocks[colNdx].length; i++) {
			sum += colBlocks[colNdx][i];
		}
		return sum;
	}

	private int[] getRowBlocks(int row) {
		// The row-blocks table has one row per board row and one column per block slot. Zero slots
		// are padding and are dropped, so 0, 2, 0, 3 becomes 2, 3.
		int maxNumOfBlocks = rowsBlocksTable.getColumnCount();
		int numOfNonZeroBlocks = 0;
		int[] nonZeroBlocks = new int[maxNumOfBlocks];

		// read blocks from table model (each cell in row-blocks table represents a
		// block)
		for (int c = 0; c < maxNumOfBlocks; c++) {
			// Unboxing throws if a slot holds null, and the cast throws if it holds anything but
			// an Integer.
			int blockSize = (Integer) rowsBlocksTable.getValueAt(row, c);
			if (blockSize != 0) {
				nonZeroBlocks[numOfNonZeroBlocks++] = blockSize;
			}
		}

		// (use an intermediate int[] because 1) we need an int[] and 2) we
		// don't want to return an array with reserved size)
		int[] result = new int[numOfNonZeroBlocks];
		System.arraycopy(nonZeroBlocks, 0, result, 0, numOfNonZeroBlocks);
		return result;
	}

	private int[] getColumnBlocks(int column) {
		// Here the slots run down each column of the column-blocks table.
		int maxNumOfBlocks = columnsBlocksTable.getRowCount();
		int numOfNonZeroBlocks = 0;
		int[] nonZeroBlocks = new int[maxNumOfBlocks];

		// read blocks from table model (each cell in column-blocks table represents a
		// block)
		for (int r = 0; r < maxNumOfBlocks; r++) {
			int blockSize = (Integer) columnsBlocksTable.getValueAt(r, column);
			if (blockSize != 0) {
				nonZeroBlocks[numOfNonZeroBlocks++] = blockSize;
			}
		}

		// (use an intermediate int[] because 1) we need an int[] and 2) we
		// don't want to return an array with reserved size)
		int[] result = new int[numOfNonZeroBlocks];
		System.arraycopy(nonZeroBlocks, 0, result, 0, numOfNonZeroBlocks);
		return result;
	}

}
