package gui;

/**
 * A board cell and its rating. JCCellValueComperator puts the lowest rating first.
 */
public class JCCellValue {
	
	private int row;
	private int column;
	private int rating;
	
	public JCCellValue(int row, int column, int rating) {
		this.row = row;
		this.column = column;
		this.rating = rating;
	}
	
	public int getRow() {
		return row;
	}
	
	public int getColumn() {
		return column;
	}
	
	public int getRating() {
		return rating;
	}
}
