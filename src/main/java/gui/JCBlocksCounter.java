/*
 * Enumerates, in order, the placements of one line's blocks inside cells start..end, with blocks
 * kept in order and at least one cell between them, skipping placements that clash with cells
 * already marked in the crossword table. The constructor builds the leftmost placement and
 * advances to the first one without a clash. incToLegal moves to the next such placement, and
 * isImpossible reports when none remain. apply writes the current placement through the shared
 * solver and retires the line.
 */
package gui;

import javax.swing.JTable;

public class JCBlocksCounter {

	// static members
	
	private static JCSolver solver;
	
	// local members
	
	private JTable crosswordTable; 
	
	private int numberOfBlocks;
	
	private int numOfCells;
	
	/**
	 * Inclusive cell range of the line; index is its row number when isRow is set, otherwise its
	 * column number.
	 */
	private int start;
	private int end;
	private int index;
	
	private int[] blocks;
	// the start of each item, at a specified moment (dynamic array, length = numOfBlocks)
	private int[] blockStartsAt;
	// the size differences of the items (dynamic array, length = numberOfBlocks - 1)
	private int[] delta;
	// the max value that each block can start at (dynamic array, length = numofBlocks)
	private int[] last;
	
	/**
	 * isActive is set only once a first placement exists and is cleared by apply; isPossible turns
	 * false when the placements run out.
	 */
	private boolean isActive;
	private boolean isPossible;
	
	private boolean isRow;
	
	public JCBlocksCounter(JCSolver solver, JCPuzzleItem item, int index, boolean isRow, JTable crosswordTable) {
					
		JCBlocksCounter.solver = solver;
		this.index = index;
		
		if(!item.isActive()) {
			isActive = false;
			return;
		}
		
		blocks = item.getBlocks();
		if(blocks.length == 0) {
			isActive = false;
			return;
		}
		start = item.getStart();
		end = item.getEnd();
		
		this.crosswordTable = crosswordTable;
		numOfCells = end - start + 1;
		numberOfBlocks = blocks.length;
		delta = new int[numberOfBlocks - 1];
		
		// Distance between the tightly packed starts of block i and block i+1: the length of block
		// i plus one gap cell.
		for (int i = 0; i < delta.length; i++)
			delta[i] = blocks[i] + 1;
		
		last = new int[numberOfBlocks];
	    
		// Latest start of the final block so that it ends exactly at end; e.g. end 9 and blocks
		// {3,2} give 8, and the loop below then gives last[0] = 8 - 3 - 1 = 4.
		last[numberOfBlocks - 1] = end - blocks[numberOfBlocks - 1] + 1;
		
		// Each earlier block must end at least one gap cell before the next block's latest start.
		// If any block, the final one included, cannot fit, isPossible is cleared while isActive
		// stays false and blockStartsAt is never allocated.
		for(int i = numberOfBlocks; --i >= 0 ; ) {
			if(i < numberOfBlocks - 1)
				last[i] = last[i+1] - blocks[i] - 1;
			if(last[i] < start) {
				isPossible = false;
				return;
			}
		}
		
		// Leftmost placement, packed from start; blocks {3,2} from cell 0 give starts 0 and 4.
		blockStartsAt = new int[numberOfBlocks];
		blockStartsAt[0] = start;
		for(int i = 1; i < numberOfBlocks; ++i)
			blockStartsAt[i] = blockStartsAt[i - 1] + blocks[i - 1] + 1;
		
		this.isActive = true;
		this.isPossible = true;
		this.isRow = isRow;
		
		// If every placement clashes, isPossible ends false while isActive stays true.
		while(isPossible && isContradicts())
			inc();
	}
	
	/**
	 * Copies the arrays so the copy advances independently of the source; all four arrays are
	 * read, so the source must have completed the full constructor setup.
	 */
	public JCBlocksCounter(JCBlocksCounter counter) {
		
		this.crosswordTable = counter.crosswordTable;
		this.numberOfBlocks = counter.numberOfBlocks;
		this.numOfCells = counter.numOfCells;
		this.start = counter.start;
		this.end = counter.end;
		this.index = counter.index;
		this.isActive = counter.isActive;
		this.isPossible = counter.isPossible;
		this.isRow = counter.isRow;
		this.blocks = new int[counter.blocks.length];
		System.arraycopy(counter.blocks, 0, this.blocks, 0, counter.blocks.length);
		this.blockStartsAt = new int[counter.blockStartsAt.length];
		System.arraycopy(counter.blockStartsAt, 0, this.blockStartsAt, 0, counter.blockStartsAt.length);
		this.delta = new int[counter.delta.length];
		System.arraycopy(counter.delta, 0, this.delta, 0, counter.delta.length);
		this.last = new int[counter.last.length];
		System.arraycopy(counter.last, 0, this.last, 0, counter.last.length);
	}
	
	/**
	 * Writes the current placement to the solver: OFF before, between and after the blocks, ON
	 * over each block. It then retires the line both in the solver and here. It needs
	 * blockStartsAt, so the counter must be active.
	 */
	public void apply() throws JCNoSolutionException {
		
		// int i - the number of wanted block
		// int c - the current cell
		int i = 0;
		
		if(isRow) {
			int c = start;

			while(c < blockStartsAt[i])
				solver.setOFFCell(index, c++);
			while( true ) {
				for(int j = blockStartsAt[i] + blocks[i] ; c < j; )
					solver.setONCell(index, c++);
				if(++i == numberOfBlocks) {
					while(c <= end)
						solver.setOFFCell(index, c++);
					break;
				}
				while(c < blockStartsAt[i])
					solver.setOFFCell(index, c++);
			}
			
			solver.setRowInactive(index);
		}
		else {
			int r = start;
			while(r < blockStartsAt[i])
				solver.setOFFCell(r++, index);
			while( true ) {
                for(int j = blockStartsAt[i] + blocks[i] ; r < j; )
                	solver.setONCell(r++, index);
                if(++i == numberOfBlocks) {
                    while(r <= end)
                    	solver.setOFFCell(r++, index);
                    break;
                }
                while(r < blockStartsAt[i])
                	solver.setOFFCell(r++, index);
            }
			solver.setColumnInactive(index);
		}
		isActive = false;
	}
	
	/**
	 * Odometer step: moves the rightmost block that is not yet at its last start one cell on, then
	 * repacks every later block tightly behind it. E.g. blocks {3,2} in 0..9 go from starts [0,8]
	 * to [1,5]. When all blocks are at their last start, isPossible is cleared.
	 */
	private void inc() {
		if(isPossible) {
			for(int i = numberOfBlocks - 1; i >= 0; --i)
				if(blockStartsAt[i] == last[i])
					continue;
				else {
					++blockStartsAt[i];
					for(i++; i < numberOfBlocks; ++i)
						blockStartsAt[i] = blockStartsAt[i-1] + delta[i-1];
					return;
				}
			isPossible = false;
		}
	}
	
	/**
	 * Takes at least one step, then keeps stepping until the placement fits the marked cells or no
	 * placements remain.
	 */
	public void incToLegal() {
		do
			inc();
		while(isPossible && isContradicts());
	}
	
	/**
	 * True at the first cell marked ON outside every block or marked OFF inside one; cells in
	 * other states fit either way. An inactive or impossible counter never contradicts.
	 */
	private boolean isContradicts() {
		if(isActive && isPossible) {
			JCCrosswordCell cell;
			
			int i = 0;
			
			if(isRow) {
				int c = start;
				while(c < blockStartsAt[i]) {
					cell = (JCCrosswordCell)crosswordTable.getValueAt(index, c++); 
					if(cell.isON())
						return true;
				}
				do {
					for(int j = blockStartsAt[i] + blocks[i] ; c < j; ) {
						cell = (JCCrosswordCell)crosswordTable.getValueAt(index, c++);
						if(cell.isOFF())
							return true;
					}
					if(++i == numberOfBlocks) {
						while(c <= end) {
							cell = (JCCrosswordCell)crosswordTable.getValueAt(index, c++);
							if(cell.isON())
								return true;
						}
						break;
					}
					while(c < blockStartsAt[i]) {
						cell = (JCCrosswordCell)crosswordTable.getValueAt(index, c++);
						if(cell.isON())
							return true;
					}
				}
				while( true );
			}
			else {
				int r = start;
				while (r < blockStartsAt[i]) {
					cell = (JCCrosswordCell) crosswordTable.getValueAt(r++, index);
					if (cell.isON())
						return true;
				}
				do {
					for (int j = blockStartsAt[i] + blocks[i]; r < j;) {
						cell = (JCCrosswordCell) crosswordTable.getValueAt(r++, index);
						if (cell.isOFF())
							return true;
					}
					if (++i == numberOfBlocks) {
						while (r <= end) {
							cell = (JCCrosswordCell) crosswordTable.getValueAt(r++, index);
							if (cell.isON())
								return true;
						}
						break;
					}

					while (r < blockStartsAt[i]) {
						cell = (JCCrosswordCell) crosswordTable.getValueAt(r++, index);
						if (cell.isON())
							return true;
					} 
				} while (true);
			}
		}
		return false;
    }
	
	/**
	 * Shows block cells as '*' and other cells as '.', e.g. 'row 3) ***.**.... OK'.
	 */
	public String toString() {

		String result = (isRow ? "row " : "column ") + index + ") ";
		
		if(!isActive)
			return result + "inactive";
		if(!isPossible)
			return result + "impossible";
		
		String on = "*";
		String off = ".";
		
		// int i - the number of wanted block
		// int c - the current cell
		int i = 0;
		int c = start;
		for(; c < blockStartsAt[i]; c++)
			result+=off;
		while( true ) {
			for(int j = blockStartsAt[i] + blocks[i] ; c < j; c++)
				result+=on;
			if(++i == numberOfBlocks) {
				for(; c <= end; c++)
					result+=off;
				break;
			}
			for(; c < blockStartsAt[i]; c++)
				result+=off;
		}
		result += isContradicts() ? " CONTRADICTION" : " OK";
		return result;
	}
	
	public boolean isActive() { return isActive; }
	public boolean isImpossible() { return !isPossible; }
	public boolean isRow() { return isRow; }
	public int getIndex() { return index; }
}
