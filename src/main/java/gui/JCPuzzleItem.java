/*
 * Describes one row or column segment, from start to end inclusive, together with the block
 * lengths still to be placed in it and an active flag. Solver code trims blocks from either end,
 * narrows the range with the setters, and checks the board line against the blocks. It orders
 * items by freedom: the segment length minus JCSolver.getMinBlocksSpace(blocks).
 */
package gui;

import javax.swing.JTable;

public class JCPuzzleItem {
	
	/**
	 * Starts true and only setInactive changes it; toString then prints "inActive" instead of the
	 * range.
	 */
	private boolean isActive;
	/**
	 * Inclusive board indices along the line: start 2 and end 5 give a length of 4.
	 */
	private int start,end;
	private int[] blocks;
	
	public JCPuzzleItem(int start,int end,int[] blocks) {
		
		isActive = true;
		this.start = start;
		this.end = end;
		// Keeps the caller's array itself, not a copy.
		this.blocks = blocks;
	}
	
	public JCPuzzleItem(JCPuzzleItem puzzleItem) {
		
		this.isActive = puzzleItem.isActive;
		this.start = puzzleItem.start;
		this.end = puzzleItem.end;
		blocks = new int[puzzleItem.blocks.length];
		// Copies the blocks array so the new item and the original do not share it.
		System.arraycopy(puzzleItem.blocks,0,blocks,0,puzzleItem.blocks.length);
	}
	
	public String toString() {
		
		if (!isActive)
			return "inActive";
		return start+" -> "+end+" "+intArrayToString(blocks);
	}
	
	private static String intArrayToString(int[] array) {
		
		String result;
		
		result = "[";
		for(int i=0; i<array.length; i++) {
			result += array[i];
			if (i<array.length-1)
				result += " ";
		}		
		result += "]";
		
		return result;	
	}
	
	public void deleteFirstBlock() {
	
		// Requires at least one block: on an empty array the length -1 throws
		// NegativeArraySizeException. deleteLastBlock has the same rule.
		int[] newBlocks = new int[blocks.length-1];
		System.arraycopy(blocks,1,newBlocks,0,blocks.length-1);
		blocks = newBlocks;			
	}
	
	public void deleteLastBlock() {
		
		int[] newBlocks = new int[blocks.length-1];
		System.arraycopy(blocks,0,newBlocks,0,blocks.length-1);
		blocks = newBlocks;			
	}
	
	public void deleteAllBlocks() {
		
		blocks = new int[0];
	}
		
	public int getSumOfBlocks() {
		
		int sum=0;
		
		for(int i=0;i<blocks.length;i++)
			sum += blocks[i];
		
		return sum;			
	}
	
	/**
	 * Walks the row from start to end, matching each run of ON cells with the next block in order.
	 * Inside a block only OFF cells fail, and after a block the next cell must not be ON. Returns
	 * true only if every block was used when the walk reaches end. Example: blocks [2,1] with
	 * cells ON ON OFF ON gives true; ON ON ON gives false because the third cell extends the
	 * 2-block.
	 */
	public boolean rowConsistentWithBoard(int row, JTable crosswordTable) {
		
		JCCrosswordCell cell;
		int c = start;
		int blocksIndex = 0;
		int blockSize;
		int i;
			
		while (true) {
			cell = (JCCrosswordCell)crosswordTable.getValueAt(row,c);
			if (cell.isON()) {
				// An ON cell with no block left means the row has more runs than blocks.
				if (blocksIndex>=blocks.length) {
					return false;
				}
				blockSize = blocks[blocksIndex];
				// The current ON cell is the block's first cell, so blockSize-1 more cells are
				// checked.
				for(i=0; i<blockSize-1; i++) {
					if (++c>end) {
						return false;
					}
					cell = (JCCrosswordCell)crosswordTable.getValueAt(row,c);
					if (cell.isOFF()) {
						return false;
					}
				}
					
				blocksIndex++;
				if (c==end) {
					if (blocksIndex==blocks.length) {
						return true;
					} else {
						return false;
					}
				}
				// The cell right after a block must not be ON, or the run would be longer than the
				// block.
				cell = (JCCrosswordCell)crosswordTable.getValueAt(row,++c);
				if (cell.isON()) {
					return false;
				} else if (c==end) {
					if (blocksIndex==blocks.length) {
						return true;
					} else {
						return false;
					}
				} else {
				  c++;
				}
			} else if (++c>end) {
				if (blocksIndex==blocks.length) {
					return true;
				} else {
					return false;
				}
			}
		}
	}
	
	/**
	 * Same walk as rowConsistentWithBoard, but down the rows of a fixed column.
	 */
	public boolean columnConsistentWithBoard(int column, JTable crosswordTable) {
		
	JCCrosswordCell cell;
	int r = start;
	int blocksIndex = 0;
	int blockSize;
	int i;
	
	
		
		while (true) {
			cell = (JCCrosswordCell)crosswordTable.getValueAt(r,column);
			if (cell.isON()) {
				if (blocksIndex>=blocks.length) {
					return false;
				}
				blockSize = blocks[blocksIndex];
				for(i=0;i<blockSize-1;i++) {
					if (++r>end) {
						return false;
					}
					cell = (JCCrosswordCell)crosswordTable.getValueAt(r,column);
					if (cell.isOFF()) {
						return false;
					}
				}
					
				blocksIndex++;
				if (r==end) {
				  if (blocksIndex==blocks.length) {
					return true;
				  } else {
					return false;
				  }
				}
				cell = (JCCrosswordCell)crosswordTable.getValueAt(++r,column);
				if (cell.isON()) {
				  return false;
				} else if (r==end) {
				  if (blocksIndex==blocks.length) {
					return true;
				  } else {
					return false;
				  }
				} else {
				  r++;
				}
			  } else if (++r>end) {
				if (blocksIndex==blocks.length) {
					return true;
				} else {
					return false;
				}
			}
		}			
	}
			
	// TODO : Why does this return a boolean? Why not do it as a comparator (return an int)? 

	public boolean isBetterThan(JCPuzzleItem item) {
	
		// Lower freedom wins first; on a tie the longer segment wins, then the larger block sum. A
		// full tie returns false both ways. Example: freedom 1 beats freedom 3; with equal
		// freedom, lengths 10 and 8 favour the 10.
		int myFreedom = getFreedom(), itemFreedom = item.getFreedom(), myLength, itemLength, mySumOfBlocks, itemSumOfBlocks;
		
		if (myFreedom<itemFreedom) {
			return true;
		}
		else if (myFreedom>itemFreedom) {
			return false;
		}
		myLength = getLength();
		itemLength = item.getLength();
		if (myLength>itemLength) {
			return true;
		}
		else if (myLength<itemLength) {
			return false;
		}
		mySumOfBlocks = getSumOfBlocks();
		itemSumOfBlocks = item.getSumOfBlocks();
		if (mySumOfBlocks>itemSumOfBlocks) {
			return true;
		}
		else if (mySumOfBlocks<itemSumOfBlocks) {
			return false;
		}
		return false;	
	}
		
	public int getStart(){
		
		return start;
	}
	
	public int getEnd(){
		
		return end;
	}
	
	public int getLength(){
		
		return end-start+1;
	}
		
	public int getBlock(int index){
		
		return blocks[index];
	}
		
	public int[] getBlocks(){
		
		return blocks;
	}
	 
	public int getBlocksMinSpace(){
		
		return JCSolver.getMinBlocksSpace(blocks);
	}
	
	public int getFreedom(){
	
		return getLength()-getBlocksMinSpace();
	}
	
	public String getBlocksInString(){
	
		return intArrayToString(blocks);
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException when no blocks remain, as does getLastBlock.
	 */
	public int getFirstBlock(){
	
		return blocks[0];
	}
	
	public int getLastBlock(){
	
		return blocks[blocks.length-1];
	}	
	
	public int getNumberOfBlocks(){
		
		return blocks.length;  
	}	 
	   	
	public void setInactive(){
		
		isActive = false;
	}
		
	/**
	 * No check keeps start at or below end; getLength relies on callers keeping that order.
	 */
	public void setStart(int newStart){
		
		start = newStart;
	}
	
	public void setEnd(int newEnd){
		
		end = newEnd;
	}
	
	public boolean isActive(){
		
		return isActive;
	}
}
