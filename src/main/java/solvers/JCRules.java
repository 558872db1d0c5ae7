/*
 * Propagates line-solving deductions for a grid puzzle in which each row and each column has an
 * ordered list of block lengths, and cells become ON or OFF. Each inner rule works on one row or
 * one column index: it reads cells from crosswordTable, writes results through the solver, and can
 * narrow the item's start and end or remove its first, last or all blocks. Rules run off a shared
 * work queue, and one boolean array per rule kind keeps at most one instance of each kind per
 * index queued. apply() seeds the queue and drains it, while addRules queues every rule for one
 * row and one column. Solving ends by exception: JCNoSolutionException on a contradiction, and,
 * once every row or every column is inactive, JCSolutionFoundException or JCNoSolutionException
 * depending on solver.isSolutionValid().
 */
package solvers;

import gui.JCCrosswordCell;
import gui.JCNoSolutionException;
import gui.JCPuzzleItem;
import gui.JCQueue;
import gui.JCSolutionFoundException;
import gui.JCSolver;

import javax.swing.JTable;

public class JCRules {

    /**
     * Receives every cell write made by the rules, and is asked for isSolutionValid() when all
     * rows or all columns have gone inactive.
     */
    private JCSolver solver;

    /**
     * Grid whose getValueAt(row, column) values are cast to JCCrosswordCell; the rules only read
     * cell state from it and write cells through the solver instead.
     */
    private JTable crosswordTable;
    private JTable rowsBlocksTable;
    private JTable columnsBlocksTable;

    /**
     * One item per row and per column, indexed like the grid; each holds the still-undecided span
     * start..end (inclusive) and the remaining block list that the rules shrink from both ends.
     */
    private JCPuzzleItem[] rows;
    private JCPuzzleItem[] columns;

    /**
     * Counts of items not yet made inactive; setInactive decrements them and ends solving when
     * either one reaches zero.
     */
    private int numberOfActiveRows;
    private int numberOfActiveColumns;

    /**
     * Work list of pending JCRule objects; within this class it is filled only through
     * insertToQueue and emptied only through removeFromQueue, so the flag arrays below stay in
     * step with its contents.
     */
    private JCQueue queue;

    /**
     * One flag per index for each rule kind: true while a rule of that kind for that row or column
     * sits in the queue, so a second copy is not inserted.
     */
    private boolean[] noBlocksInRowRuleArray;
    private boolean[] noBlocksInColumnRuleArray;
    private boolean[] rowFreedomRuleArray;
    private boolean[] columnFreedomRuleArray;
    private boolean[] smartRowPrefixRuleArray;
    private boolean[] smartColumnPrefixRuleArray;
    private boolean[] smartRowSuffixRuleArray;
    private boolean[] smartColumnSuffixRuleArray;
    private boolean[] cropRowRuleArray;
    private boolean[] cropColumnRuleArray;
    private boolean[] singleBlockRowRuleArray;
    private boolean[] singleBlockColumnRuleArray;

    /**
     * Base of all rules; each subclass targets one row or column by index and does nothing once
     * that item is inactive.
     */
    abstract class JCRule {

        /**
         * Row or column number; insertToQueue and removeFromQueue use it to pick the flag in the
         * matching array.
         */
        protected int index;

        public abstract void apply() throws JCNoSolutionException, JCSolutionFoundException;
    }

    /**
     * Turns a row whose block list is empty into OFF cells across its current start..end, then
     * deactivates it. Example: start 2, end 5 and no blocks give OFF at 2, 3, 4 and 5.
     */
    class JCNoBlocksInRowRule extends JCRule {

        public JCNoBlocksInRowRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (rows[index].isActive() && rows[index].getNumberOfBlocks() == 0) {
                int rowStart, rowEnd;

                rowStart = rows[index].getStart();
                rowEnd = rows[index].getEnd();

                for (int c = rowStart; c <= rowEnd; c++) {
                    setOFFCell(index, c);
                }

                // Deactivation is allowed here because the block count is zero; it throws
                // JCSolutionFoundException or JCNoSolutionException if this was the last active
                // row.
                setInactive(rows[index], true);
            }
        }
    }

    /**
     * Column mirror of JCNoBlocksInRowRule, walking the rows start..end of this column and
     * deactivating it as a column.
     */
    class JCNoBlocksInColumnRule extends JCRule {

        public JCNoBlocksInColumnRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (columns[index].isActive() && columns[index].getNumberOfBlocks() == 0) {
                int columnStart, columnEnd;

                columnStart = columns[index].getStart();
                columnEnd = columns[index].getEnd();

                for (int r = columnStart; r <= columnEnd; r++) {
                    setOFFCell(r, index);
                }

                setInactive(columns[index], false);
            }
        }
    }

    /**
     * Marks the cells every placement of the row's blocks must cover: each block's leftmost
     * placement is overlapped with its rightmost one, which is shifted right by the spare cells
     * held in freedom.
     */
    class JCRowFreedomRule extends JCRule {

        public JCRowFreedomRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (rows[index].isActive()) {
                int rowStart, rowEnd, rowSum, freedom, tableCol, block, temp;

                rowStart = rows[index].getStart();
                rowEnd = rows[index].getEnd();
                rowSum = rows[index].getBlocksMinSpace();
                // Spare cells in the span. Example: start 0, end 9 and a min space of 8 give
                // freedom 2. A negative value means the blocks cannot fit, so the row has no
                // solution.
                freedom = rowEnd - rowStart + 1 - rowSum;

                if (freedom < 0) {
                    throw new JCNoSolutionException("JCRowFreedomRule: row = " + index);
                }

                // tableCol walks the leftmost packing. For each block it skips min(block, freedom)
                // cells, sets the remaining block - freedom cells ON, then steps over one gap
                // cell. Example with freedom 2 and blocks 3, 4: block 3 skips 0..1 and sets 2 ON,
                // the step passes gap cell 3, then block 4 skips 4..5 and sets 6 and 7 ON.
                tableCol = rowStart;
                for (int k = 0, numberOfBlocks = rows[index].getNumberOfBlocks(); k < numberOfBlocks; k++) {
                    block = rows[index].getBlock(k);
                    temp = block - freedom;
                    if (temp <= 0) {
                        tableCol += block;
                    } else {
                        tableCol += freedom;
                    }
                    for (int i = 0; i < temp; i++) {
                        setONCell(index, tableCol++);
                    }
                    // With no freedom the packing is exact, so the cell after each block is a
                    // known gap and is set OFF; the bound check skips it after a block that ends
                    // at rowEnd.
                    if (freedom == 0 && tableCol <= rowEnd) {
                        setOFFCell(index, tableCol++);
                    } else {
                        tableCol++;
                    }
                }

                // A zero-freedom row is fully decided, so its blocks are dropped first;
                // setInactive would throw if any block remained.
                if (freedom == 0) {
                    rows[index].deleteAllBlocks();
                    setInactive(rows[index], true);
                }
            }
        }
    }

    /**
     * Column mirror of JCRowFreedomRule, with tableRow walking down the column.
     */
    class JCColumnFreedomRule extends JCRule {

        public JCColumnFreedomRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (columns[index].isActive()) {
                int columnStart, columnEnd, columnSum, freedom, tableRow, block, temp;

                columnStart = columns[index].getStart();
                columnEnd = columns[index].getEnd();
                columnSum = columns[index].getBlocksMinSpace();
                freedom = columnEnd - columnStart + 1 - columnSum;

                if (freedom < 0) {
                    throw new JCNoSolutionException("JCColumnFreedomRule: column = " + index);
                }

                tableRow = columnStart;
                for (int k = 0, numberOfBlocks = columns[index].getNumberOfBlocks(); k < numberOfBlocks; k++) {
                    block = columns[index].getBlock(k);
                    temp = block - freedom;
                    if (temp <= 0) {
                        tableRow += block;
                    } else {
                        tableRow += freedom;
                    }
                    for (int i = 0; i < temp; i++) {
                        setONCell(tableRow++, index);
                    }
                    if (freedom == 0 && tableRow <= columnEnd) {
                        setOFFCell(tableRow++, index);
                    } else {
                        tableRow++;
                    }
                }

                if (freedom == 0) {
                    columns[index].deleteAllBlocks();
                    setInactive(columns[index], false);
                }
            }
        }
    }

    /**
     * Deduces from the left end of the row using only its first block. It finds leading cells that
     * must be OFF, decides whether the first ON cell belongs to the first block, grows that block
     * ON where its size forces it, and then moves the row's start past what is settled, deleting
     * the first block once it is complete.
     */
    class JCSmartRowPrefixRule extends JCRule {

        public JCSmartRowPrefixRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            // At least one block is needed because blockSize is read from the first block.
            if (rows[index].isActive() && rows[index].getNumberOfBlocks() > 0) {
                int rowStart, rowEnd, firstON, lastOFF, firstOFFafter, i,
                        immediateONafter, blockSize, toBlackenBefore, toBlackenAfter, temp;
                boolean immediateAfterFlag;
                JCCrosswordCell cell;

                rowStart = rows[index].getStart();
                rowEnd = rows[index].getEnd();

                // lastOFF starts one cell before the span as a virtual OFF wall, so firstON -
                // lastOFF - 1 is the number of cells between lastOFF and the cell being scanned.
                firstON = rowStart;
                lastOFF = rowStart - 1;

                immediateONafter = 0;
                immediateAfterFlag = true;

                blockSize = rows[index].getFirstBlock();

                // Stops at the first ON cell. An OFF cell moves lastOFF only while fewer than
                // blockSize cells lie since the previous lastOFF, so lastOFF ends on the last OFF
                // cell of a leading stretch where no gap can hold the first block. Example:
                // blockSize 3, start 0, cells 1 and 3 OFF: the gap before 1 is 1, so lastOFF is 1;
                // the gap before 3 is 1, so lastOFF is 3.
                do {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(index, firstON);
                    if (cell.isON()) {
                        break;
                    }
                    if (cell.isOFF() && (firstON - lastOFF - 1) < blockSize) {
                        lastOFF = firstON;
                    }
                } while (++firstON <= rowEnd);

                // No ON cell in the span: only the leading stretch up to lastOFF is settled, so it
                // is set OFF and the rule ends without moving start.
                if (firstON > rowEnd) {
                    for (i = 0; (rowStart + i) <= lastOFF; i++) {
                        setOFFCell(index, rowStart + i);
                    }
                    return;
                }

                // firstOFFafter becomes the first OFF cell after firstON, or rowEnd + 1 if there
                // is none, and immediateONafter counts the ON cells directly after firstON up to
                // the first non-ON cell.
                for (firstOFFafter = firstON + 1; firstOFFafter <= rowEnd; firstOFFafter++) {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(index, firstOFFafter);
                    if (immediateAfterFlag) {
                        if (cell.isON()) {
                            immediateONafter++;
                        } else {
                            immediateAfterFlag = false;
                        }
                    }
                    if (cell.isOFF()) {
                        break;
                    }
                }

                // Fewer than blockSize cells lie between lastOFF and firstON, so the first block
                // cannot fit before firstON and must contain it.
                if ((firstON - lastOFF) <= blockSize) {
                    // The ON run from firstON is already blockSize long, so it is the whole first
                    // block and every cell before it is OFF.
                    if ((1 + immediateONafter) == blockSize) {
                        lastOFF = firstON - 1;
                    } else {
                        // The block must end before firstOFFafter, so it reaches at least this
                        // many cells left of firstON. Example: firstON 3, firstOFFafter 5,
                        // blockSize 4 give 2, so cells 2 and 1 go ON. Zero or negative values
                        // leave the loop empty.
                        toBlackenBefore = (firstON + blockSize) - firstOFFafter;
                        // The block cannot start before lastOFF + 1, so it reaches at least to
                        // lastOFF + blockSize. Example: lastOFF 1, firstON 3, blockSize 4 give 2,
                        // so cells 4 and 5 go ON.
                        toBlackenAfter = (blockSize - firstON) + lastOFF;

                        // A cell the first block needs lying outside the span means the block
                        // cannot be placed, so the row has no solution.
                        for (i = 1; i <= toBlackenAfter; i++) {
                            if ((firstON + i) > rowEnd) {
                                throw new JCNoSolutionException("JCSmartRowPrefixRule: row = " + index);
                            }
                            setONCell(index, (firstON + i));
                        }

                        for (i = 1; i <= toBlackenBefore; i++) {
                            if ((firstON - i) < rowStart) {
                                throw new JCNoSolutionException("JCSmartRowPrefixRule: row = " + index);
                            }
                            setONCell(index, (firstON - i));
                        }

                        // temp is two cells past the ON run counted from firstON. If it is ON,
                        // filling the one cell between would make a run of at least
                        // immediateONafter + 3 cells, longer than blockSize, so that cell is set
                        // OFF. Example: blockSize 3, ON at 3 and 4, ON at 6 give OFF at 5.
                        temp = firstON + immediateONafter + 2;
                        if (temp <= rowEnd && (immediateONafter + 3) > blockSize) {
                            cell = (JCCrosswordCell) crosswordTable.getValueAt(index, temp);
                            if (cell.isON()) {
                                setOFFCell(index, temp - 1);
                            }
                        }
                    }
                }

                // Everything from the old start through lastOFF is now known to be OFF.
                for (i = 0; (rowStart + i) <= lastOFF; i++) {
                    setOFFCell(index, rowStart + i);
                }

                // The gap g = firstON - lastOFF - 1 is at most blockSize, and when g >= blockSize
                // - immediateONafter a block holding the run firstON..firstON + immediateONafter
                // cannot start at lastOFF + 1, so that one cell goes OFF and lastOFF advances.
                // Example: blockSize 3, lastOFF -1, ON at 3 and 4: g is 3 and 3 >= 2, so cell 0
                // goes OFF. The re-queue below lets a later pass go further.
                if (((firstON - lastOFF - 1) <= blockSize) && ((firstON - lastOFF - 1) >= (blockSize - immediateONafter))) {
                    setOFFCell(index, ++lastOFF);
                } else if (((firstON - lastOFF) <= blockSize) && ((1 + immediateONafter) == blockSize)) {
                    lastOFF = lastOFF + blockSize + 1;
                    if (lastOFF <= rowEnd) {
                        setOFFCell(index, lastOFF);
                    }
                    rows[index].deleteFirstBlock();
                }

                // The new start is the cell after the last settled one; setStart deactivates the
                // row when this passes the end, which throws unless no blocks remain. A row that
                // stays active has all its row rules queued again, this one included, since its
                // flag was cleared when it left the queue.
                if (rows[index].getStart() != (lastOFF + 1)) {
                    setStart(rows[index], lastOFF + 1, true);

                    if (rows[index].isActive()) {
                        addRowRules(index);
                    }
                }
            }
        }
    }

    /**
     * Column mirror of JCSmartRowPrefixRule, scanning down the column from its start with the
     * first block.
     */
    class JCSmartColumnPrefixRule extends JCRule {

        public JCSmartColumnPrefixRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (columns[index].isActive() && columns[index].getNumberOfBlocks() > 0) {
                int columnStart, columnEnd, firstON, lastOFF, firstOFFafter, i,
                        immediateONafter, blockSize, toBlackenBefore, toBlackenAfter, temp;
                boolean immediateAfterFlag;
                JCCrosswordCell cell;

                columnStart = columns[index].getStart();
                columnEnd = columns[index].getEnd();

                firstON = columnStart;
                lastOFF = columnStart - 1;

                immediateONafter = 0;
                immediateAfterFlag = true;

                blockSize = columns[index].getFirstBlock();

                do {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(firstON, index);
                    if (cell.isON()) {
                        break;
                    }
                    if (cell.isOFF() && (firstON - lastOFF - 1) < blockSize) {
                        lastOFF = firstON;
                    }
                } while (++firstON <= columnEnd);

                if (firstON > columnEnd) {
                    for (i = 0; (columnStart + i) <= lastOFF; i++) {
                        setOFFCell(columnStart + i, index);
                    }
                    return;
                }

                for (firstOFFafter = firstON + 1; firstOFFafter <= columnEnd; firstOFFafter++) {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(firstOFFafter, index);
                    if (immediateAfterFlag) {
                        if (cell.isON()) {
                            immediateONafter++;
                        } else {
                            immediateAfterFlag = false;
                        }
                    }
                    if (cell.isOFF()) {
                        break;
                    }
                }

                if ((firstON - lastOFF) <= blockSize) {
                    if ((1 + immediateONafter) == blockSize) {
                        lastOFF = firstON - 1;
                    } else {
                        toBlackenBefore = (firstON + blockSize) - firstOFFafter;
                        toBlackenAfter = (blockSize - firstON) + lastOFF;

                        for (i = 1; i <= toBlackenAfter; i++) {
                            if ((firstON + i) > columnEnd) {
                                throw new JCNoSolutionException("JCSmartColumnPrefixRule: column = " + index);
                            }
                            setONCell((firstON + i), index);
                        }

                        for (i = 1; i <= toBlackenBefore; i++) {
                            if ((firstON - i) < columnStart) {
                                throw new JCNoSolutionException("JCSmartColumnPrefixRule: column = " + index);
                            }
                            setONCell((firstON - i), index);
                        }

                        temp = firstON + immediateONafter + 2;
                        if (temp <= columnEnd && (immediateONafter + 3) > blockSize) {
                            cell = (JCCrosswordCell) crosswordTable.getValueAt(temp, index);
                            if (cell.isON()) {
                                setOFFCell(temp - 1, index);
                            }
                        }
                    }
                }

                for (i = 0; (columnStart + i) <= lastOFF; i++) {
                    setOFFCell(columnStart + i, index);
                }

                if (((firstON - lastOFF - 1) <= blockSize) && ((firstON - lastOFF - 1) >= (blockSize - immediateONafter))) {
                    setOFFCell(++lastOFF, index);
                } else if (((firstON - lastOFF) <= blockSize) && ((1 + immediateONafter) == blockSize)) {
                    lastOFF = lastOFF + blockSize + 1;
                    if (lastOFF <= columnEnd) {
                        setOFFCell(lastOFF, index);
                    }
                    columns[index].deleteFirstBlock();
                }

                if (columns[index].getStart() != (lastOFF + 1)) {
                    setStart(columns[index], lastOFF + 1, false);

                    if (columns[index].isActive()) {
                        addColumnRules(index);
                    }
                }
            }
        }
    }

    /**
     * Mirror of JCSmartRowPrefixRule working from the right end with the last block: it scans
     * leftward, uses rowEnd + 1 as the virtual OFF wall, moves end instead of start and deletes
     * the last block once it is complete.
     */
    class JCSmartRowSuffixRule extends JCRule {

        public JCSmartRowSuffixRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (rows[index].isActive() && rows[index].getNumberOfBlocks() > 0) {
                int rowStart, rowEnd, firstON, lastOFF, firstOFFafter, i,
                        immediateONafter, blockSize, toBlackenBefore, toBlackenAfter, temp;
                boolean immediateAfterFlag;
                JCCrosswordCell cell;

                rowStart = rows[index].getStart();
                rowEnd = rows[index].getEnd();

                firstON = rowEnd;
                lastOFF = rowEnd + 1;

                immediateONafter = 0;
                immediateAfterFlag = true;

                blockSize = rows[index].getLastBlock();

                // Scans leftward from rowEnd; an OFF cell moves lastOFF only while fewer than
                // blockSize cells separate it from the previous lastOFF.
                do {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(index, firstON);
                    if (cell.isON()) {
                        break;
                    }
                    if (cell.isOFF() && (lastOFF - firstON - 1) < blockSize) {
                        lastOFF = firstON;
                    }
                } while (--firstON >= rowStart);

                // No ON cell: the trailing stretch from lastOFF to rowEnd is set OFF and the end
                // is left unchanged.
                if (firstON < rowStart) {
                    for (i = 0; (rowEnd - i) >= lastOFF; i++) {
                        setOFFCell(index, rowEnd - i);
                    }
                    return;
                }

                // firstOFFafter is the first OFF cell left of firstON, or rowStart - 1 if none,
                // and immediateONafter counts the ON cells directly left of firstON.
                for (firstOFFafter = firstON - 1; firstOFFafter >= rowStart; firstOFFafter--) {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(index, firstOFFafter);
                    if (immediateAfterFlag) {
                        if (cell.isON()) {
                            immediateONafter++;
                        } else {
                            immediateAfterFlag = false;
                        }
                    }
                    if (cell.isOFF()) {
                        break;
                    }
                }

                if ((lastOFF - firstON) <= blockSize) {
                    if ((1 + immediateONafter) == blockSize) {
                        lastOFF = firstON + 1;
                    } else {
                        // toBlackenBefore extends the block rightward, since it must start after
                        // firstOFFafter; toBlackenAfter extends it leftward, since it must end
                        // before lastOFF. Example: lastOFF 8, firstON 6, blockSize 4 give
                        // toBlackenAfter 2, so cells 5 and 4 go ON; firstOFFafter 3 with firstON 5
                        // and blockSize 4 gives toBlackenBefore 2, so cells 6 and 7 go ON.
                        toBlackenBefore = (blockSize - firstON) + firstOFFafter;
                        toBlackenAfter = (blockSize + firstON) - lastOFF;

                        for (i = 1; i <= toBlackenAfter; i++) {
                            if ((firstON - i) < rowStart) {
                                throw new JCNoSolutionException("JCSmartRowSuffixRule: row = " + index);
                            }
                            setONCell(index, (firstON - i));
                        }

                        for (i = 1; i <= toBlackenBefore; i++) {
                            if ((firstON + i) > rowEnd) {
                                throw new JCNoSolutionException("JCSmartRowSuffixRule: row = " + index);
                            }
                            setONCell(index, (firstON + i));
                        }

                        // Mirrored split check: temp lies two cells left of the ON run, and if it
                        // is ON the cell between is set OFF.
                        temp = firstON - immediateONafter - 2;
                        if (temp >= rowStart && (immediateONafter + 3) > blockSize) {
                            cell = (JCCrosswordCell) crosswordTable.getValueAt(index, temp);
                            if (cell.isON()) {
                                setOFFCell(index, temp + 1);
                            }
                        }
                    }
                }

                for (i = 0; (rowEnd - i) >= lastOFF; i++) {
                    setOFFCell(index, rowEnd - i);
                }

                // Same single-cell OFF step as the prefix rule, counted leftward, with lastOFF
                // moving down by one.
                if (((lastOFF - firstON - 1) <= blockSize) && ((lastOFF - firstON - 1) >= (blockSize - immediateONafter))) {
                    setOFFCell(index, --lastOFF);
                } else if (((lastOFF - firstON) <= blockSize) && ((1 + immediateONafter) == blockSize)) {
                    lastOFF = lastOFF - blockSize - 1;
                    if (lastOFF >= rowStart) {
                        setOFFCell(index, lastOFF);
                    }
                    rows[index].deleteLastBlock();
                }

                // The new end is the cell before the last settled one; as in the prefix rule, a
                // row that stays active has its rules queued again.
                if (rows[index].getEnd() != (lastOFF - 1)) {
                    setEnd(rows[index], lastOFF - 1, true);

                    if (rows[index].isActive()) {
                        addRowRules(index);
                    }
                }
            }
        }
    }

    /**
     * Column mirror of JCSmartRowSuffixRule, scanning up the column from its end with the last
     * block.
     */
    class JCSmartColumnSuffixRule extends JCRule {

        public JCSmartColumnSuffixRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (columns[index].isActive() && columns[index].getNumberOfBlocks() > 0) {
                int columnStart, columnEnd, firstON, lastOFF, firstOFFafter, i,
                        immediateONafter, blockSize, toBlackenBefore, toBlackenAfter, temp;
                boolean immediateAfterFlag;
                JCCrosswordCell cell;

                columnStart = columns[index].getStart();
                columnEnd = columns[index].getEnd();

                firstON = columnEnd;
                lastOFF = columnEnd + 1;

                immediateONafter = 0;
                immediateAfterFlag = true;

                blockSize = columns[index].getLastBlock();

                do {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(firstON, index);
                    if (cell.isON()) {
                        break;
                    }
                    if (cell.isOFF() && (lastOFF - firstON - 1) < blockSize) {
                        lastOFF = firstON;
                    }
                } while (--firstON >= columnStart);

                if (firstON < columnStart) {
                    for (i = 0; (columnEnd - i) >= lastOFF; i++) {
                        setOFFCell(columnEnd - i, index);
                    }
                    return;
                }

                for (firstOFFafter = firstON - 1; firstOFFafter >= columnStart; firstOFFafter--) {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(firstOFFafter, index);
                    if (immediateAfterFlag) {
                        if (cell.isON()) {
                            immediateONafter++;
                        } else {
                            immediateAfterFlag = false;
                        }
                    }
                    if (cell.isOFF()) {
                        break;
                    }
                }

                if ((lastOFF - firstON) <= blockSize) {
                    if ((1 + immediateONafter) == blockSize) {
                        lastOFF = firstON + 1;
                    } else {
                        toBlackenBefore = (blockSize - firstON) + firstOFFafter;
                        toBlackenAfter = (blockSize + firstON) - lastOFF;

                        for (i = 1; i <= toBlackenAfter; i++) {
                            if ((firstON - i) < columnStart) {
                                throw new JCNoSolutionException("JCSmartColumnSuffixRule: column = " + index);
                            }
                            setONCell(firstON - i, index);
                        }

                        for (i = 1; i <= toBlackenBefore; i++) {
                            if ((firstON + i) > columnEnd) {
                                throw new JCNoSolutionException("JCSmartColumnSuffixRule: column = " + index);
                            }
                            setONCell((firstON + i), index);
                        }

                        temp = firstON - immediateONafter - 2;
                        if (temp >= columnStart && (immediateONafter + 3) > blockSize) {
                            cell = (JCCrosswordCell) crosswordTable.getValueAt(temp, index);
                            if (cell.isON()) {
                                setOFFCell((temp + 1), index);
                            }
                        }
                    }
                }

                for (i = 0; (columnEnd - i) >= lastOFF; i++) {
                    setOFFCell(columnEnd - i, index);
                }

                if (((lastOFF - firstON - 1) <= blockSize) && ((lastOFF - firstON - 1) >= (blockSize - immediateONafter))) {
                    setOFFCell(--lastOFF, index);
                } else if (((lastOFF - firstON) <= blockSize) && ((1 + immediateONafter) == blockSize)) {
                    lastOFF = lastOFF - blockSize - 1;
                    if (lastOFF >= columnStart) {
                        setOFFCell(lastOFF, index);
                    }
                    columns[index].deleteLastBlock();
                }

                if (columns[index].getEnd() != (lastOFF - 1)) {
                    setEnd(columns[index], lastOFF - 1, false);

                    if (columns[index].isActive()) {
                        addColumnRules(index);
                    }
                }
            }
        }
    }

    /**
     * Shrinks the row's span by dropping OFF cells from both ends; a span that is all OFF
     * deactivates the row, which throws JCNoSolutionException if blocks remain. This rule queues
     * no further rules.
     */
    class JCCropRowRule extends JCRule {

        public JCCropRowRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (rows[index].isActive()) {
                int rowStart, rowEnd, newRowStart, newRowEnd;
                JCCrosswordCell cell;

                rowStart = rows[index].getStart();
                rowEnd = rows[index].getEnd();
                newRowStart = rowStart;
                newRowEnd = rowEnd;

                while (true) {
                    if (newRowStart > rowEnd) {
                        setInactive(rows[index], true);
                        return;
                    }

                    cell = (JCCrosswordCell) crosswordTable.getValueAt(index, newRowStart);

                    if (!cell.isOFF()) {
                        // Start is set as soon as the first non-OFF cell is found, before the end
                        // is searched; that same cell stops the backward scan below at the latest.
                        setStart(rows[index], newRowStart, true);

                        while (true) {
                            if (newRowEnd < rowStart) {
                                setInactive(rows[index], true);
                                return;
                            }

                            cell = (JCCrosswordCell) crosswordTable.getValueAt(index, newRowEnd);

                            if (!cell.isOFF()) {
                                setEnd(rows[index], newRowEnd, true);
                                return;
                            }

                            newRowEnd--;
                        }
                    }

                    newRowStart++;
                }
            }
        }
    }

    /**
     * Column mirror of JCCropRowRule, trimming OFF cells from the top and bottom of the column.
     */
    class JCCropColumnRule extends JCRule {

        public JCCropColumnRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException, JCSolutionFoundException {
            if (columns[index].isActive()) {
                int columnStart, columnEnd, newColumnStart, newColumnEnd;
                JCCrosswordCell cell;

                columnStart = columns[index].getStart();
                columnEnd = columns[index].getEnd();
                newColumnStart = columnStart;
                newColumnEnd = columnEnd;

                while (true) {
                    if (newColumnStart > columnEnd) {
                        setInactive(columns[index], false);
                        return;
                    }

                    cell = (JCCrosswordCell) crosswordTable.getValueAt(newColumnStart, index);

                    if (!cell.isOFF()) {
                        setStart(columns[index], newColumnStart, false);

                        while (true) {
                            if (newColumnEnd < columnStart) {
                                setInactive(columns[index], false);
                                return;
                            }

                            cell = (JCCrosswordCell) crosswordTable.getValueAt(newColumnEnd, index);

                            if (!cell.isOFF()) {
                                setEnd(columns[index], newColumnEnd, false);
                                return;
                            }

                            newColumnEnd--;
                        }
                    }

                    newColumnStart++;
                }
            }
        }
    }

    /**
     * For a row with exactly one block, uses its outermost ON cells: everything between them is
     * ON, and cells too far from them to share a block of blockSize are OFF. Example: start 0, end
     * 9, blockSize 4, ON at 3 and 5: cell 4 goes ON, cells 0..1 and 7..9 go OFF.
     */
    class JCSingleBlockRowRule extends JCRule {

        public JCSingleBlockRowRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException {
            // With more than one block the outer ON cells could belong to different blocks, so the
            // rule is limited to one.
            if (rows[index].isActive() && rows[index].getNumberOfBlocks() == 1) {
                int rowStart, rowEnd, firstON, lastON, blockSize;
                JCCrosswordCell cell;

                rowStart = rows[index].getStart();
                rowEnd = rows[index].getEnd();

                firstON = rowStart;
                lastON = rowEnd;
                blockSize = rows[index].getFirstBlock();

                // The outer loop finds the first ON cell from the start; the inner loop walks back
                // from the end and stops no later than firstON, since that cell is ON. If the
                // outer loop reaches rowEnd without an ON cell, nothing is deduced.
                while (true) {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(index, firstON);
                    if (cell.isON()) {

                        while (true) {
                            cell = (JCCrosswordCell) crosswordTable.getValueAt(index, lastON);
                            if (cell.isON()) {
                                // Two ON cells farther apart than the block is long cannot belong
                                // to a single block.
                                if ((lastON - firstON + 1) > blockSize) {
                                    throw new JCNoSolutionException("JCSingleBlockRowRule: row = " + index
                                            + "    " + rowStart + " -> " + rowEnd + " [" + blockSize + "]");
                                }

                                for (int c = firstON + 1; c < lastON; c++) {
                                    setONCell(index, c);
                                }

                                // A block reaching lastON starts no earlier than lastON -
                                // blockSize + 1, so cells up to lastON - blockSize are OFF;
                                // likewise a block holding firstON ends by firstON + blockSize -
                                // 1.
                                for (int c = rowStart; c <= lastON - blockSize; c++) {
                                    setOFFCell(index, c);
                                }

                                for (int c = firstON + blockSize; c <= rowEnd; c++) {
                                    setOFFCell(index, c);
                                }

                                return;
                            }

                            lastON--;
                        }
                    } else if (firstON == rowEnd) {
                        break;
                    }

                    firstON++;
                }
            }
        }
    }

    /**
     * Column mirror of JCSingleBlockRowRule.
     */
    class JCSingleBlockColumnRule extends JCRule {

        public JCSingleBlockColumnRule(int index) {
            super();
            this.index = index;
        }

        @Override
        public void apply() throws JCNoSolutionException {
            if (columns[index].isActive() && columns[index].getNumberOfBlocks() == 1) {
                int columnStart, columnEnd, firstON, lastON, blockSize;
                JCCrosswordCell cell;

                columnStart = columns[index].getStart();
                columnEnd = columns[index].getEnd();

                firstON = columnStart;
                lastON = columnEnd;
                blockSize = columns[index].getFirstBlock();

                while (true) {
                    cell = (JCCrosswordCell) crosswordTable.getValueAt(firstON, index);
                    if (cell.isON()) {

                        while (true) {
                            cell = (JCCrosswordCell) crosswordTable.getValueAt(lastON, index);
                            if (cell.isON()) {
                                if ((lastON - firstON + 1) > blockSize) {
                                    throw new JCNoSolutionException("JCSingleBlockColumnRule: column = " + index
                                            + "    " + columnStart + " -> " + columnEnd + " [" + blockSize + "]");
                                }

                                for (int r = firstON + 1; r < lastON; r++) {
                                    setONCell(r, index);
                                }

                                for (int r = columnStart; r <= lastON - blockSize; r++) {
                                    setOFFCell(r, index);
                                }

                                for (int r = firstON + blockSize; r <= columnEnd; r++) {
                                    setOFFCell(r, index);
                                }

                                return;
                            }

                            lastON--;
                        }
                    } else if (firstON == columnEnd) {
                        break;
                    }

                    firstON++;
                }
            }
        }
    }

    /**
     * Holds the caller's tables, item arrays and queue by reference, so the rules change the same
     * items the caller sees.
     */
    public JCRules(JCSolver solver, JTable crosswordTable, JTable rowsBlocksTable,
            JTable columnsBlocksTable, JCPuzzleItem[] rows, JCPuzzleItem[] columns, JCQueue queue) {
        this.solver = solver;

        this.crosswordTable = crosswordTable;
        this.rowsBlocksTable = rowsBlocksTable;
        this.columnsBlocksTable = columnsBlocksTable;

        this.rows = rows;
        this.columns = columns;

        // Every item counts as active at first; setInactive lowers these counts.
        this.numberOfActiveRows = rows.length;
        this.numberOfActiveColumns = columns.length;

        this.queue = queue;

        int numOfRows = rows.length;
        int numOfColumns = columns.length;

        // Java starts every flag false, so each rule kind may be queued once per index.
        this.noBlocksInRowRuleArray = new boolean[numOfRows];
        this.rowFreedomRuleArray = new boolean[numOfRows];
        this.smartRowPrefixRuleArray = new boolean[numOfRows];
        this.smartRowSuffixRuleArray = new boolean[numOfRows];
        this.cropRowRuleArray = new boolean[numOfRows];
        this.singleBlockRowRuleArray = new boolean[numOfRows];

        this.noBlocksInColumnRuleArray = new boolean[numOfColumns];
        this.columnFreedomRuleArray = new boolean[numOfColumns];
        this.smartColumnPrefixRuleArray = new boolean[numOfColumns];
        this.smartColumnSuffixRuleArray = new boolean[numOfColumns];
        this.cropColumnRuleArray = new boolean[numOfColumns];
        this.singleBlockColumnRuleArray = new boolean[numOfColumns];
    }

    /**
     * Marks an item finished. Its block list must already be empty, otherwise the line cannot be
     * completed and JCNoSolutionException is thrown. When this makes the last row, or the last
     * column, inactive, the grid is checked with solver.isSolutionValid() and solving ends by one
     * of the two exceptions; isRow picks which counter is lowered.
     */
    private void setInactive(JCPuzzleItem item, boolean isRow) throws JCNoSolutionException, JCSolutionFoundException {
        if (item.getNumberOfBlocks() != 0) {
            throw new JCNoSolutionException("Cannot deactivate an item, because the item still has the following blocks: "
                    + item.getBlocksInString());
        }
        item.setInactive();

        if (isRow) {
            if (--numberOfActiveRows == 0) {
                if (solver.isSolutionValid()) {
                    throw new JCSolutionFoundException("All rows are inactive");
                } else {
                    throw new JCNoSolutionException("All rows are inactive, but there is a contradiction in columns.");
                }
            }
        } else {
            if (--numberOfActiveColumns == 0) {
                if (solver.isSolutionValid()) {
                    throw new JCSolutionFoundException("All columns are inactive");
                } else {
                    throw new JCNoSolutionException("All columns are inactive, but there is a contradiction in rows.");
                }
            }
        }
    }

    /**
     * Moves the item's start, or deactivates it when the new start passes the end, so an empty
     * span is never stored.
     */
    private void setStart(JCPuzzleItem item, int newStart, boolean isRow) throws JCNoSolutionException, JCSolutionFoundException {
        if (newStart > item.getEnd()) {
            setInactive(item, isRow);
        } else {
            item.setStart(newStart);
        }
    }

    /**
     * Mirror of setStart for the end bound.
     */
    private void setEnd(JCPuzzleItem item, int newEnd, boolean isRow) throws JCNoSolutionException, JCSolutionFoundException {
        if (newEnd < item.getStart()) {
            setInactive(item, isRow);
        } else {
            item.setEnd(newEnd);
        }
    }

    /**
     * Cell writes go through the solver, whose JCNoSolutionException passes straight out of the
     * rule that made the write.
     */
    private void setONCell(int row, int column) throws JCNoSolutionException {
        solver.setONCell(row, column);
    }

    private void setOFFCell(int row, int column) throws JCNoSolutionException {
        solver.setOFFCell(row, column);
    }

    /**
     * Queues all six row rules for one row; kinds already queued for that row are skipped by
     * insertToQueue.
     */
    private void addRowRules(int row) {
        insertToQueue(new JCNoBlocksInRowRule(row));
        insertToQueue(new JCCropRowRule(row));
        insertToQueue(new JCRowFreedomRule(row));
        insertToQueue(new JCSmartRowPrefixRule(row));
        insertToQueue(new JCSmartRowSuffixRule(row));
        insertToQueue(new JCSingleBlockRowRule(row));
    }

    private void addColumnRules(int column) {
        insertToQueue(new JCNoBlocksInColumnRule(column));
        insertToQueue(new JCCropColumnRule(column));
        insertToQueue(new JCColumnFreedomRule(column));
        insertToQueue(new JCSmartColumnPrefixRule(column));
        insertToQueue(new JCSmartColumnSuffixRule(column));
        insertToQueue(new JCSingleBlockColumnRule(column));
    }

    /**
     * Queues the row rules for row and the column rules for column in one call.
     */
    public void addRules(int row, int column) {
        addRowRules(row);
        addColumnRules(column);
    }

    /**
     * Inserts the rule only if no rule of the same kind and index is queued, setting its flag
     * first. A duplicate matches its own instanceof test but fails the flag test, then matches
     * none of the later branches, so it is dropped.
     */
    private void insertToQueue(JCRule rule) {
        if (rule instanceof JCNoBlocksInRowRule && !noBlocksInRowRuleArray[rule.index]) {
            noBlocksInRowRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCRowFreedomRule && !rowFreedomRuleArray[rule.index]) {
            rowFreedomRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCSmartRowPrefixRule && !smartRowPrefixRuleArray[rule.index]) {
            smartRowPrefixRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCSmartRowSuffixRule && !smartRowSuffixRuleArray[rule.index]) {
            smartRowSuffixRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCCropRowRule && !cropRowRuleArray[rule.index]) {
            cropRowRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCSingleBlockRowRule && !singleBlockRowRuleArray[rule.index]) {
            singleBlockRowRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCNoBlocksInColumnRule && !noBlocksInColumnRuleArray[rule.index]) {
            noBlocksInColumnRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCColumnFreedomRule && !columnFreedomRuleArray[rule.index]) {
            columnFreedomRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCSmartColumnPrefixRule && !smartColumnPrefixRuleArray[rule.index]) {
            smartColumnPrefixRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCSmartColumnSuffixRule && !smartColumnSuffixRuleArray[rule.index]) {
            smartColumnSuffixRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCCropColumnRule && !cropColumnRuleArray[rule.index]) {
            cropColumnRuleArray[rule.index] = true;
            queue.insert(rule);
        } else if (rule instanceof JCSingleBlockColumnRule && !singleBlockColumnRuleArray[rule.index]) {
            singleBlockColumnRuleArray[rule.index] = true;
            queue.insert(rule);
        }
    }

    /**
     * Takes the next rule and clears its flag before it runs, so that rule's apply() can queue the
     * same kind for the same index again.
     */
    private JCRule removeFromQueue() {
        JCRule rule = (JCRule) queue.remove();

        if (rule instanceof JCNoBlocksInRowRule) {
            noBlocksInRowRuleArray[rule.index] = false;
        } else if (rule instanceof JCRowFreedomRule) {
            rowFreedomRuleArray[rule.index] = false;
        } else if (rule instanceof JCSmartRowPrefixRule) {
            smartRowPrefixRuleArray[rule.index] = false;
        } else if (rule instanceof JCSmartRowSuffixRule) {
            smartRowSuffixRuleArray[rule.index] = false;
        } else if (rule instanceof JCCropRowRule) {
            cropRowRuleArray[rule.index] = false;
        } else if (rule instanceof JCSingleBlockRowRule) {
            singleBlockRowRuleArray[rule.index] = false;
        } else if (rule instanceof JCNoBlocksInColumnRule) {
            noBlocksInColumnRuleArray[rule.index] = false;
        } else if (rule instanceof JCColumnFreedomRule) {
            columnFreedomRuleArray[rule.index] = false;
        } else if (rule instanceof JCSmartColumnPrefixRule) {
            smartColumnPrefixRuleArray[rule.index] = false;
        } else if (rule instanceof JCSmartColumnSuffixRule) {
            smartColumnSuffixRuleArray[rule.index] = false;
        } else if (rule instanceof JCCropColumnRule) {
            cropColumnRuleArray[rule.index] = false;
        } else if (rule instanceof JCSingleBlockColumnRule) {
            singleBlockColumnRuleArray[rule.index] = false;
        }

        return rule;
    }

    public int getNumberOfActiveRows() {
        return this.numberOfActiveRows;
    }

    public int getNumberOfActiveColumns() {
        return this.numberOfActiveColumns;
    }

    /**
     * These setters overwrite the counters that setInactive relies on to detect the end of
     * solving.
     */
    public void setNumberOfActiveRows(int numberOfActiveRows) {
        this.numberOfActiveRows = numberOfActiveRows;
    }

    public void setNumberOfActiveColumns(int numberOfActiveColumns) {
        this.numberOfActiveColumns = numberOfActiveColumns;
    }

    public JTable getCrosswordTable() {
        return crosswordTable;
    }

    public JTable getRowsBlocksTable() {
        return rowsBlocksTable;
    }

    public JTable getColumnsBlocksTable() {
        return columnsBlocksTable;
    }

    public JCPuzzleItem[] getRows() {
        return rows;
    }

    public JCPuzzleItem[] getColumns() {
        return columns;
    }

    /**
     * Seeds the queue with the no-blocks, freedom, smart-prefix and smart-suffix rules for every
     * row and column, grouped by kind in this insertion order, then runs until the queue is empty
     * or an exception ends solving. Crop and single-block rules are not seeded here; they enter
     * only through addRowRules, addColumnRules or addRules.
     */
    public void apply() throws JCNoSolutionException, JCSolutionFoundException {
        // The flag arrays are sized by rows.length and columns.length, so the table's row and
        // column counts must not exceed them.
        int numOfRows = crosswordTable.getRowCount();
        int numOfColumns = crosswordTable.getColumnCount();
        for (int r = 0; r < numOfRows; r++) {
            insertToQueue(new JCNoBlocksInRowRule(r));
        }
        for (int c = 0; c < numOfColumns; c++) {
            insertToQueue(new JCNoBlocksInColumnRule(c));
        }
        for (int r = 0; r < numOfRows; r++) {
            insertToQueue(new JCRowFreedomRule(r));
        }
        for (int c = 0; c < numOfColumns; c++) {
            insertToQueue(new JCColumnFreedomRule(c));
        }
        for (int r = 0; r < numOfRows; r++) {
            insertToQueue(new JCSmartRowPrefixRule(r));
        }
        for (int c = 0; c < numOfColumns; c++) {
            insertToQueue(new JCSmartColumnPrefixRule(c));
        }
        for (int r = 0; r < numOfRows; r++) {
            insertToQueue(new JCSmartRowSuffixRule(r));
        }
        for (int c = 0; c < numOfColumns; c++) {
            insertToQueue(new JCSmartColumnSuffixRule(c));
        }
        applyRulesInQueue();
    }

    /**
     * Runs rules one at a time; a running rule may queue more rules, so the loop goes on until
     * nothing is left or a rule throws.
     */
    public void applyRulesInQueue() throws JCNoSolutionException, JCSolutionFoundException {
        while (!queue.isEmpty()) {
            removeFromQueue().apply();
        }
    }
}
