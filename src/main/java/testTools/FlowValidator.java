package testTools;

public class FlowValidator {

	private GRVector rowVec;
	private GRVector columnVec;
	private int numOfRows;
	private int numOfColumns;

	public FlowValidator(GRVector rowVec, GRVector columnVec) {
		this.rowVec = rowVec;
		this.columnVec = columnVec;
		this.numOfRows = rowVec.length();
		this.numOfColumns = columnVec.length();
	}

	/**
	 * Validates that the sum of cells in all row blocks is equal to the sum of
	 * cells in all column blocks and that a max flow through the row-column
	 * graph carries all of them.
	 * 
	 * @return true if validation passed
	 */
	public boolean validate() {
		// Unequal totals mean no board can have these row and column counts.
		if (getNumOfRowCells() != getNumOfColumnCells())
			return false;

		// Node 0 is the source, 1..numOfRows are the rows, the next numOfColumns are the columns,
		// and the last node is the sink.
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

		// Edges are laid out in this order: source-to-row, column-to-sink, then row-to-column. The
		// indices below depend on it.
		int currEdgeNdx = 0;
		for (int i = 0; i < numOfRows; i++) {
			// source to row edges
			Edge currEdge = edges[currEdgeNdx++];
			currEdge.capacity = getSourceToRowCapacity(i);
			currEdge.start = 0;
			currEdge.end = i + 1;
			nodes[currEdge.start].fors.add(new Integer(currEdge.name));
			nodes[currEdge.end].backs.add(new Integer(currEdge.name));
		}

		for (int i = 0; i < numOfColumns; i++) {
			// column to sink edges
			Edge currEdge = edges[currEdgeNdx++];
			currEdge.capacity = getColumnToSinkCapacity(i);
			currEdge.start = i + 1 + numOfRows;
			currEdge.end = nodes.length - 1;
		}

		for (int i = 0; i < numOfRows * numOfColumns; i++) {
			// row to column edges
			Edge currEdge = edges[currEdgeNdx++];
			// Unit capacity lets each cell be black at most once. With 3 columns, i = 7 links row
			// 2 (node 3) to column 1 (node numOfRows + 2).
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
		return rowVec.getVecSumCells();
	}

	private int getNumOfColumnCells() {
		return columnVec.getVecSumCells();
	}

	private int getSourceToRowCapacity(int rowNdx) {
		return rowVec.itemAt(rowNdx);
	}

	private int getColumnToSinkCapacity(int colNdx) {
		return columnVec.itemAt(colNdx);
	}

}
