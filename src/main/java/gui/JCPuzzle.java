package gui;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Represents a Japanese Crossword, which consists of:<br> 
 * 1. data - integer array of cells<br> 
 * 2. rows - integer array of blocks in rows<br>
 * 3. columns - integer array of blocks in columns<br>
 * and additional variables useful for drawing it on the board<br>
 */  

public class JCPuzzle implements JCCrosswordInterface{
	
	int cellSize;	// size of a cell in Japanese Crosswords Board
	int numOfrows, numOfColumns;
	int maxNumOfBlocksInRow,maxNumOfBlocksInColumn;	
	/**
	 * data is [row][column] and rows is [row][blockIndex], while columns is transposed to
	 * [blockIndex][column].
	 */
	int[][] data,rows,columns;
		
	public JCPuzzle() { // empty puzzle constructor
				
		// do nothing - not all class variables have to be "real"
	}//end of JCPuzzle constructor

	public JCPuzzle(int r, int c, int size) { // regular constructor
		
		cellSize = size;
		numOfrows = r;
		numOfColumns = c;
		// Blocks in a line need a gap between them, so n cells hold at most ceil(n/2) blocks: 5
		// cells allow 3, 6 allow 3.
		maxNumOfBlocksInRow = (c+1)>>1;
		maxNumOfBlocksInColumn = (r+1)>>1;
		data = new int[numOfrows][numOfColumns];
		rows = new int[numOfrows][maxNumOfBlocksInRow];
		columns = new int[maxNumOfBlocksInColumn][numOfColumns];
	}//end of JCPuzzle constructor

	public int getCellSize() {
		
		return cellSize;
	}
	
	public int getNumberOfRows() {
		
		return numOfrows;
	}
	
	public int getNumberOfColumns() {
		
		return numOfColumns;
	}
	
	public int getRowsBlocksTableCell(int r,int c) {
	  
		return rows[r][c];
	}
	
	public int getColumnsBlocksTableCell(int r,int c) {
		
		return columns[r][c];
	}
	
	public int getCrosswordTableCell(int r,int c) {
	  
		return data[r][c];
	}
	
	public void setRowsBlocksTableCell(int r,int c,int value) {
	  
		rows[r][c] = value;
	}
	
	public void setColumnsBlocksTableCell(int r,int c,int value) {
		
		columns[r][c] = value;
	}
	
	public void setCrosswordTableCell(int r,int c,int value) {
	  
		data[r][c] = value;
	} 

	/**
	 * File layout is cellSize, rows, columns, the packed cells, the rows table, then the columns
	 * table. load reads them in the same order.
	 */
	public void save(String filename) throws IOException {
		
		DataOutputStream dataOut = new DataOutputStream(new FileOutputStream(filename));
		int acc=0,counter=0;	
				
		dataOut.writeInt(cellSize);
		dataOut.writeInt(numOfrows);
		dataOut.writeInt(numOfColumns);
		
		// pack 16 two-bit cells into each int
		for(int r=0;r<numOfrows;r++)
			for(int c=0;c<numOfColumns;c++) {
				// Cells must fit in two bits (0..3), or they spill into the previous cell. The
				// first cell of each group ends up in the top bits.
				acc = (acc << 2) + data[r][c];
				if(++counter%16==0) {
					dataOut.writeInt(acc);
					acc = 0;
					counter=0;
				}
			}		
		// A final partial group is written unshifted, in the low bits: 25 cells give one full int,
		// then one int holding 9 cells in its low 18 bits.
		if(numOfrows*numOfColumns%16!=0)
			dataOut.writeInt(acc);
		for(int r=0; r<numOfrows; r++)
			for(int c=0; c<maxNumOfBlocksInRow; c++)
				dataOut.writeInt(rows[r][c]);
		for(int r=0; r<maxNumOfBlocksInColumn; r++)
			for(int c=0; c<numOfColumns; c++)
				dataOut.writeInt(columns[r][c]);
		
		dataOut.close();
	}
	
	/**
	 * Block table sizes are recomputed from the dimensions, not read from the file.
	 */
	public void load(String filename) throws IOException {
		
		DataInputStream dataIn = new DataInputStream(new FileInputStream(filename));
				
		cellSize = dataIn.readInt();
		numOfrows = dataIn.readInt();
		numOfColumns = dataIn.readInt();
		maxNumOfBlocksInRow = (numOfColumns+1)>>1;
		maxNumOfBlocksInColumn = (numOfrows+1)>>1;
		
		data = new int[numOfrows][numOfColumns];
		rows = new int[numOfrows][maxNumOfBlocksInRow];
		columns = new int[maxNumOfBlocksInColumn][numOfColumns];
		int numOfDataCells = numOfrows*numOfColumns;
		int numOfDataIntegers = (int)Math.ceil(numOfDataCells / 16.0);
		int[] dataInRow = new int[numOfDataCells];
		int index = 0;
		int last2bitsMask = 3;
		
		// unpack 16 two-bit cells from each int, last cell in the lowest bits
		for(int i=0; i<numOfDataIntegers-1; i++) {
			int dataInt = dataIn.readInt();
			// Jump to the group's end and fill backwards, because the lowest bits hold its last
			// cell. The second += 16 then moves past the group.
			index += 16;
			for(int j=0; j<16; j++) {
		    	dataInRow[--index] = dataInt & last2bitsMask;
		    	dataInt = dataInt>>>2;
			}
			index += 16;
		}
			int dataInt = dataIn.readInt();
			// The last int holds the remaining 1 to 16 cells, matching how save writes a partial
			// group.
			int rest = numOfDataCells - index;
			index += rest;
			for(int j=0; j<rest; j++) {
				dataInRow[--index] = dataInt & last2bitsMask;
				dataInt = dataInt >>> 2;
			}
		index = 0;
		for(int r=0; r<numOfrows; r++)
			for(int c=0; c<numOfColumns; c++)
				data[r][c] = dataInRow[index++];
		for(int r=0; r<numOfrows; r++)
			for(int c=0; c<maxNumOfBlocksInRow; c++)
				rows[r][c] = dataIn.readInt();
		for(int r=0; r<maxNumOfBlocksInColumn; r++)
			for(int c=0; c<numOfColumns; c++)
				columns[r][c] = dataIn.readInt();
		
		dataIn.close();
	}

}
