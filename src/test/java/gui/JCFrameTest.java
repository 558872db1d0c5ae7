/*
 * Drives a real JCFrame through its menu items, action-map bindings, Robot mouse and key events
 * and its random and solve dialogs, then reads every cell's state back to check the board. Each
 * test gets a new frame built on the event dispatch thread and disposed after it, so tests share
 * only files left in the working directory. Cell states read as 0 white, 1 black, 2 unknown, and 3
 * as right clicks and ambiguous cells leave them. The private solutionIconType is read by
 * reflection: 1 after a solve that finished, 2 when the clues contradict, 0 after an edit or no
 * change. The helpers at the end build boards from '#' pictures, turn boards into clue strings for
 * comparison, and find menu items and dialog parts by text or by position among parts of one type.
 */
package gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;

/**
 * The window's jobs, run on a real JCFrame (under Xvfb), through its menus, key bindings and the
 * mouse.
 */
public class JCFrameTest {

    // A picture that line solving alone finishes: every solver must give it back whole.
    private static final String[] FRAME = { "#####", "#...#", "#.#.#", "#...#", "#####" };

    /**
     * Replaced before every test; calls that change it go through invokeAndWait, so their effects
     * are finished before the next assertion.
     */
    private JCFrame frame;

    @BeforeEach
    void openWindow() throws Exception {
        // Building on the event dispatch thread keeps to Swing's single-thread rule, and
        // invokeAndWait returns only once the frame exists.
        SwingUtilities.invokeAndWait(() -> frame = new JCFrame());
    }

    @AfterEach
    void closeWindow() throws Exception {
        // Also runs after the Exit test, which has already disposed the frame; disposing twice is
        // harmless in Swing.
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    @Test
    void windowOpensWithAnEmptyGridCluesAndMenus() throws Exception {
        // A new frame has a 10 by 10 grid, five clue slots per row and per column, every cell
        // unknown, and four menus in this order.
        assertEquals(10, grid().getRowCount());
        assertEquals(10, grid().getColumnCount());
        assertEquals(5, frame.getRowsBlocksTable().getColumnCount());
        assertEquals(5, frame.getColumnsBlocksTable().getRowCount());
        assertTrue(isEmpty(states()));
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            menus.add(frame.getJMenuBar().getMenu(i).getText());
        assertEquals(List.of("File", "Edit", "Miscellaneous", "Help"), menus);
    }

    @Test
    void mouseClicksDrawCellsAndClearTheSolutionIcon() throws Exception {
        // Set to 1 first, so the 0 read after the click shows that the click reset it.
        SwingUtilities.invokeAndWait(() -> frame.setSolutionIcon(1));
        Robot robot = new Robot();
        // Left clicks on an unknown cell go 1, 0, 1, while right clicks go 3 then back to 2, so
        // each button cycles through its own states.
        clickCell(robot, 2, 3, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(1, states()[2][3]);
        assertEquals(0, iconType());
        clickCell(robot, 2, 3, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(0, states()[2][3]);
        clickCell(robot, 2, 3, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(1, states()[2][3]);
        clickCell(robot, 4, 4, InputEvent.BUTTON3_DOWN_MASK);
        assertEquals(3, states()[4][4]);
        clickCell(robot, 4, 4, InputEvent.BUTTON3_DOWN_MASK);
        assertEquals(2, states()[4][4]);
    }

    @Test
    void typedCluesAreKeptUpToTheLineLengthAndClearTheSolutionIcon() throws Exception {
        Robot robot = new Robot();
        JTable rowsBlocks = frame.getRowsBlocksTable();
        SwingUtilities.invokeAndWait(() -> frame.setSolutionIcon(1));
        // Clicking the clue cell also resets the icon, before anything is typed.
        click(robot, rowsBlocks, 0, 4, InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(0, iconType());
        type(robot, KeyEvent.VK_7, KeyEvent.VK_ENTER);
        assertEquals(7, rowsBlocks.getValueAt(0, 4));
        assertFalse(rowsBlocks.isEditing());

        // 11 is longer than the 10-cell row, so the typed value is not kept: the slot stays 0 and
        // the editor stays open after Enter.
        click(robot, rowsBlocks, 1, 4, InputEvent.BUTTON1_DOWN_MASK);
        type(robot, KeyEvent.VK_1, KeyEvent.VK_1, KeyEvent.VK_ENTER);
        assertEquals(0, rowsBlocks.getValueAt(1, 4));
        assertTrue(rowsBlocks.isEditing());
    }

    @Test
    void rowsColumnsAndTheirCluesGrowAndShrinkTogether() throws Exception {
        // The asserted slot counts fit (length + 1) / 2 clue slots per line: 10 cells give 5, 11
        // give 6 and 12 give 6, which is why the second added column leaves the row clues at 6
        // slots.
        menu("Add row");
        assertEquals(11, grid().getRowCount());
        assertEquals(11, frame.getRowsBlocksTable().getRowCount());
        assertEquals(6, frame.getColumnsBlocksTable().getRowCount());
        menu("Add column");
        menu("Add column");
        assertEquals(12, grid().getColumnCount());
        assertEquals(12, frame.getColumnsBlocksTable().getColumnCount());
        assertEquals(6, frame.getRowsBlocksTable().getColumnCount());
        menu("Delete row");
        menu("Delete column");
        assertEquals(10, grid().getRowCount());
        assertEquals(5, frame.getColumnsBlocksTable().getRowCount());
        assertEquals(11, grid().getColumnCount());
        assertEquals(6, frame.getRowsBlocksTable().getColumnCount());
    }

    @Test
    void clearAndCropTheBoard() throws Exception {
        // The black cells span rows 1 to 2 and columns 2 to 3, so Crop keeps that 2 by 2 box; its
        // '.' cell was loaded as unknown and stays 2.
        load("......", "..#...", "..##..", "......");
        menu("Calculate blocks");
        menu("Crop");
        assertArrayEquals(new int[][] { { 1, 2 }, { 1, 1 } }, states());
        // Blocks are calculated before cropping, and the first row's clue is still 1 afterwards.
        assertEquals(1, frame.getRowsBlocksTable().getValueAt(0, 0));
        menu("Clear blocks");
        assertEquals(0, frame.getRowsBlocksTable().getValueAt(0, 0));
        // Clear blocks zeroes the clues but leaves the cells; Clear board then sets every cell
        // back to unknown.
        assertEquals(1, states()[1][1]);
        menu("Clear board");
        assertTrue(isEmpty(states()));
    }

    @Test
    void keypadPlusAndMinusChangeTheCellSize() throws Exception {
        int size = frame.getCellSize();
        // The actions are called from the grid's action map instead of pressing keypad keys, so no
        // keyboard focus is needed.
        SwingUtilities.invokeAndWait(() -> grid().getActionMap().get("enlarge crossword cell").actionPerformed(null));
        assertEquals(size + 1, frame.getCellSize());
        assertEquals(size + 1, grid().getRowHeight());
        // The row clue table keeps the same row height as the grid, so clues stay level with their
        // rows.
        assertEquals(size + 1, frame.getRowsBlocksTable().getRowHeight());
        SwingUtilities.invokeAndWait(() -> grid().getActionMap().get("abridge crossword cell").actionPerformed(null));
        assertEquals(size, frame.getCellSize());
    }

    @Test
    void calculateBlocksWritesTheCluesOfTheBlackCells() throws Exception {
        // A 3 by 4 picture gives two slots per line either way, (4 + 1) / 2 for rows and (3 + 1) /
        // 2 for columns.
        load("##.#", "....", "#.##");
        menu("Calculate blocks");
        JTable rows = frame.getRowsBlocksTable();
        JTable columns = frame.getColumnsBlocksTable();
        assertArrayEquals(new Object[] { 2, 1 }, new Object[] { rows.getValueAt(0, 0), rows.getValueAt(0, 1) });
        assertArrayEquals(new Object[] { 0, 0 }, new Object[] { rows.getValueAt(1, 0), rows.getValueAt(1, 1) });
        assertArrayEquals(new Object[] { 1, 1 }, new Object[] { columns.getValueAt(0, 0), columns.getValueAt(1, 0) });
        // Column 2 has one block in two slots, and the 1 sits in the second slot: a line with
        // fewer blocks than slots is padded with 0 in front, and row 1 with no blocks reads 0, 0.
        assertArrayEquals(new Object[] { 0, 1 }, new Object[] { columns.getValueAt(0, 2), columns.getValueAt(1, 2) });
    }

    @Test
    void randomCrosswordDialogMakesABoardAndRefusesBadValues() throws Exception {
        JCRandomCrosswordDialog dialog = new JCRandomCrosswordDialog(frame);
        // Parts are listed once, so the same list serves both invokeAndWait blocks below.
        List<Component> parts = components(dialog.getContentPane());
        JSpinner rows = find(parts, JSpinner.class, 0);
        JSpinner columns = find(parts, JSpinner.class, 1);
        SwingUtilities.invokeAndWait(() -> {
            rows.setValue(6);
            columns.setValue(8);
            find(parts, JRadioButton.class, 1).setSelected(true);
            find(parts, JTextField.class, 1).setText("20");
            // The index counts radio buttons too, since JRadioButton is an AbstractButton.
            find(parts, AbstractButton.class, 2).doClick();
        });
        assertEquals(6, grid().getRowCount());
        assertEquals(8, grid().getColumnCount());
        // 20 black cells out of 6 * 8 = 48, as set in the second text field.
        assertEquals(20, count(states(), 1));

        SwingUtilities.invokeAndWait(() -> {
            // 49 is more than the 48 cells, and 150 on the other option is also refused: the board
            // from the first run, with its 20 black cells, is left as it was.
            find(parts, JTextField.class, 1).setText("49");
            find(parts, AbstractButton.class, 2).doClick();
            find(parts, JRadioButton.class, 0).setSelected(true);
            find(parts, JTextField.class, 0).setText("150");
            find(parts, AbstractButton.class, 2).doClick();
        });
        assertEquals(20, count(states(), 1));
        dialog.dispose();
    }

    @Test
    void savedCrosswordLoadsBackAsSaved(@TempDir Path dir) throws Exception {
        // 5 x 8 = 40 cells, not a multiple of the 16 cells packed in one int
        load(".#.#..#", "##...##", "#.#.#..", ".......", "######.");
        String file = dir.resolve("crossword").toString();
        // C with the mouse on column 2: the new column is shown there, but is the model's last
        Robot robot = new Robot();
        Rectangle cell = grid().getCellRect(0, 2, false);
        // The pointer is placed 2 pixels inside the top left corner of cell (0, 2), and
        // waitForIdle lets the move arrive before the action runs.
        robot.mouseMove(grid().getLocationOnScreen().x + cell.x + 2, grid().getLocationOnScreen().y + cell.y + 2);
        robot.waitForIdle();
        SwingUtilities.invokeAndWait(() -> grid().getActionMap().get("add column").actionPerformed(null));
        SwingUtilities.invokeAndWait(() -> {
            ((JCCrosswordCell) grid().getValueAt(4, 2)).setON();
            // Blocks are calculated after the new column's cell is set on, and before cells are
            // set to 3 and 0, so the clues do not follow those last two changes.
            frame.calculateBlocks();
            ((JCCrosswordCell) grid().getValueAt(3, 0)).setDONTCARE();
            ((JCCrosswordCell) grid().getValueAt(3, 1)).setOFF();
            frame.setCellSize(17);
        });
        // states() reads in view order, so the saved array holds all four states (0, 1, 2, 3) with
        // the moved column where it is shown.
        int[][] saved = states();
        Object[] rowClues = clues(frame.getRowsBlocksTable());
        Object[] columnClues = clues(frame.getColumnsBlocksTable());
        // Column 2 holds only the cell set on in row 4; with three slots for five rows its clue 1
        // sits in the last slot, which shows the new column is at view index 2.
        assertEquals(1, frame.getColumnsBlocksTable().getValueAt(2, 2));
        SwingUtilities.invokeAndWait(() -> frame.savePuzzle(file));
        // Clear all wipes cells and clues, so matching values after loading can only come from the
        // file.
        menu("Clear all");
        SwingUtilities.invokeAndWait(() -> frame.loadPuzzle(file));
        assertArrayEquals(saved, states());
        assertArrayEquals(rowClues, clues(frame.getRowsBlocksTable()));
        assertArrayEquals(columnClues, clues(frame.getColumnsBlocksTable()));
        // The cell size is saved with the puzzle too.
        assertEquals(17, frame.getCellSize());
    }

    @Test
    void blackPixelsOfAGifBecomeBlackCells(@TempDir Path dir) throws Exception {
        BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 6; y++)
                image.setRGB(x, y, (x == y) ? 0x000000 : 0xFFFFFF);
        File gif = dir.resolve("picture.gif").toFile();
        ImageIO.write(image, "gif", gif);
        SwingUtilities.invokeAndWait(() -> frame.loadPicture(JCToolkit.pictureToArray(gif.getAbsolutePath())));
        // The picture is 8 wide and 6 high and the board has 6 rows and 8 columns, so pixel (x, y)
        // becomes row y, column x.
        assertEquals(6, grid().getRowCount());
        assertEquals(8, grid().getColumnCount());
        assertEquals(6, count(states(), 1));
        for (int r = 0; r < 6; r++)
            assertEquals(1, states()[r][r]);
    }

    @Test
    void printToPdfWritesTheBoard() throws Exception {
        File pdf = new File("mypdf.pdf");
        // Deleted first so a file left from an earlier run cannot pass the check.
        pdf.delete();
        load("#.#", ".#.");
        menu("Print to PDF");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // drawn to the landscape page's height: the board's top is the page's top, 595
        Matcher point = Pattern.compile("([0-9.]+) ([0-9.]+) [ml]\n").matcher(new String(new PdfReader("mypdf.pdf").getPageContent(1), "ISO-8859-1"));
        double top = 0;
        while (point.find())
            top = Math.max(top, Double.parseDouble(point.group(2)));
        assertEquals(595, top);
        pdf.delete();
    }

    @Test
    void sKeySolvesWithRulesAndSearch() throws Exception {
        // Two solutions: the search must give one of them
        loadClues("#.#..", "..#.#", "##...", "...##", ".#...");
        solveWithS();
        assertEquals(1, iconType());
        // Comparing clues instead of cells accepts whichever of the two solutions the search
        // returns.
        assertEquals(blackCellClues("#.#..", "..#.#", "##...", "...##", ".#..."), blackCellClues(states()));

        // Four solutions: the search deactivates lines, and the rules must count them out to finish
        loadClues("##..", ".##.", ".###", "..#.");
        solveWithS();
        assertEquals(1, iconType());
        // No cell may be left unknown once the solve reports success.
        assertEquals(0, count(states(), 2));
        assertEquals(blackCellClues("##..", ".##.", ".###", "..#."), blackCellClues(states()));
    }

    @Test
    void sKeyOnContradictoryCluesShowsNoSolutionAndOnUnequalSumsChangesNothing() throws Exception {
        load("#.", ".#");
        SwingUtilities.invokeAndWait(() -> {
            frame.calculateBlocks();
            frame.clearBoard();
            // Rows 2 / 0 against columns 2 / 0: the sums agree, the lines don't
            frame.getRowsBlocksTable().setValueAt(2, 0, 0);
            frame.getRowsBlocksTable().setValueAt(0, 1, 0);
            frame.getColumnsBlocksTable().setValueAt(2, 0, 0);
            frame.getColumnsBlocksTable().setValueAt(0, 0, 1);
        });
        solveWithS();
        assertEquals(2, iconType());

        SwingUtilities.invokeAndWait(() -> {
            // Reset to 0 so that reading 0 after the next solve shows the solve left the icon
            // alone.
            frame.setSolutionIcon(0);
            frame.clearBoard();
            // Rows now sum to 3 against columns summing to 2, and the solve leaves both the icon
            // and the unknown board as they were.
            frame.getRowsBlocksTable().setValueAt(1, 1, 0);
        });
        solveWithS();
        assertEquals(0, iconType());
        assertTrue(isEmpty(states()));
    }

    @Test
    void solveGuiDialogRunsTheChosenAlgorithmWithLogging() throws Exception {
        // The solver writes log.txt in the working directory; the test reads it and removes it at
        // the end.
        File log = new File("log.txt");
        JCSolveCrosswordDialog dialog = new JCSolveCrosswordDialog(frame);
        List<Component> parts = components(dialog.getContentPane());
        JComboBox<?> algorithms = find(parts, JComboBox.class, 0);
        assertEquals(7, algorithms.getItemCount());
        assertEquals("Search - Dynamic", algorithms.getItemAt(0));
        assertEquals("Rules", algorithms.getItemAt(6));

        loadClues(FRAME);
        SwingUtilities.invokeAndWait(() -> {
            // Index 2 is neither of the two algorithm names checked above; the logging box is
            // ticked and the second combo box is set to its first entry before the fourth button
            // starts the solve.
            algorithms.setSelectedIndex(2);
            find(parts, JCheckBox.class, 0).setSelected(true);
            find(parts, JComboBox.class, 1).setSelectedIndex(0);
            find(parts, AbstractButton.class, 3).doClick();
        });
        assertEquals(1, iconType());
        assertArrayEquals(solved(FRAME), states());
        String records = new String(Files.readAllBytes(log.toPath()));
        // With that second combo box setting, the log holds the line solver's run and summary
        // records.
        assertTrue(records.contains("LineSolverRun") && records.contains("LineSolverSummary"));

        // Warnings only: the guess twice summary, and no line solver records
        loadClues(FRAME);
        // Called with 2 in the third argument, the log gets the guess twice summary but none of
        // the line solver records.
        SwingUtilities.invokeAndWait(() -> frame.runSolver(0, new Object[] { "logging" }, 2, null, 1, null, 0));
        assertEquals(1, iconType());
        assertArrayEquals(solved(FRAME), states());
        records = new String(Files.readAllBytes(log.toPath()));
        assertTrue(records.contains("GuessTwiceSummary"));
        assertFalse(records.contains("LineSolverRun") || records.contains("LineSolverSummary"));

        // log.txt can't be made, a folder has its name: the solve still runs, with no log
        log.delete();
        // A directory named log.txt stops the log file from being made, and the solve must still
        // finish.
        log.mkdir();
        loadClues(FRAME);
        try {
            SwingUtilities.invokeAndWait(() -> frame.runSolver(0, new Object[] { "logging" }, 0, null, 1, null, 0));
        } finally {
            log.delete();
            // java.util.logging's file handler keeps a .lck lock file next to its log; both are
            // removed even if the solve throws.
            new File("log.txt.lck").delete();
        }
        assertArrayEquals(solved(FRAME), states());
        dialog.dispose();
        log.delete();
    }

    @Test
    void everyAlgorithmOfTheDialogSolvesTheBoard() throws Exception {
        // Algorithms 0, 2 and 5 are run elsewhere in these tests; all four here are passed the
        // animate option.
        for (int algorithm : new int[] { 1, 3, 4, 6 }) {
            loadClues(FRAME);
            // Algorithm 4 animates: the board is redrawn after every change
            SwingUtilities.invokeAndWait(() -> frame.runSolver(algorithm, null, 0, null, 1, new Object[] { "animate" }, 1));
            assertEquals(1, iconType(), "algorithm " + algorithm);
            assertEquals(blackCellClues(FRAME), blackCellClues(states()), "algorithm " + algorithm);
        }
        loadClues(".##.#", "#..#.");
        // Algorithm 5 gets a 2 by 5 picture of its own.
        SwingUtilities.invokeAndWait(() -> frame.runSolver(5, null, 0, null, 1, null, 0));
        assertEquals(1, iconType());
        assertEquals(blackCellClues(".##.#", "#..#."), blackCellClues(states()));

        // Rows {1},{} and columns {1},{}: cells that no block can reach are white
        loadClues("#.", "..");
        SwingUtilities.invokeAndWait(() -> frame.runSolver(4, null, 0, null, 1, null, 0));
        // Compared cell by cell, so the three cells that no block can reach must come out white
        // (0), not left unknown (2).
        assertArrayEquals(solved("#.", ".."), states());
    }

    @Test
    void multipleRunsSolveNewRandomBoards() throws Exception {
        // Starts from the default empty 10 by 10 board with no clues; the multiple runs option
        // makes its own boards, and the last one must end solved with no unknown cell.
        SwingUtilities.invokeAndWait(() -> frame.runSolver(0, null, 0, new Object[] { "multiple runs" }, 2, null, 0));
        assertEquals(1, iconType());
        assertEquals(0, count(states(), 2));
    }

    @Test
    void helpAboutAndExit() throws Exception {
        for (String item : new String[] { "Help...", "About" }) {
            // invokeLater lets the test thread go on and poll for the dialog even if the click
            // does not return while the dialog is open.
            SwingUtilities.invokeLater(() -> findMenuItem(item).doClick());
            JDialog message = null;
            // Polls up to 100 times at 50 ms, about five seconds, for a showing dialog whose title
            // starts with the item's first four letters.
            for (int i = 0; i < 100 && message == null; i++) {
                Thread.sleep(50);
                for (Window window : Window.getWindows())
                    if (window instanceof JDialog && window.isShowing() && ((JDialog) window).getTitle().startsWith(item.substring(0, 4)))
                        message = (JDialog) window;
            }
            assertNotNull(message, item);
            JDialog shown = message;
            SwingUtilities.invokeAndWait(() -> shown.dispose());
        }
        menu("Exit");
        // Exit disposes the frame, so it is no longer displayable.
        assertFalse(frame.isDisplayable());
    }

    @Test
    void ambiguousCellsBecomeDontCare() throws Exception {
        // Two solutions that differ in the first two columns; the empty third column stays unknown
        loadClues("#..", ".#.");
        // The solver is built directly on the frame's tables, outside the solve dialog.
        SwingUtilities.invokeAndWait(() -> new JCSolver(frame, grid(), frame.getRowsBlocksTable(), frame.getColumnsBlocksTable()).cspPaintAmbigSquares());
        assertArrayEquals(new int[][] { { 3, 3, 2 }, { 3, 3, 2 } }, states());

        // The board is not cleared this time: with rows 1 and 2 and columns 2 and 1 the solution
        // is unique, so nothing becomes 3, black cells stay 1 and the '.' cell stays 2 as loaded.
        load("#.", "##");
        SwingUtilities.invokeAndWait(() -> {
            frame.calculateBlocks();
            new JCSolver(frame, grid(), frame.getRowsBlocksTable(), frame.getColumnsBlocksTable()).cspPaintAmbigSquares();
        });
        assertArrayEquals(new int[][] { { 1, 2 }, { 1, 1 } }, states());
    }

    // --------------------------------------------------------------------------------

    private JTable grid() {
        return frame.getCrosswordTable();
    }

    /**
     * Loads a picture, '#' black.
     */
    private void load(String... picture) throws Exception {
        // The width is taken from the first row, so all rows must be that long; loadPicture gets
        // true for each white cell.
        boolean[][] white = new boolean[picture.length][picture[0].length()];
        for (int r = 0; r < picture.length; r++)
            for (int c = 0; c < picture[r].length(); c++)
                white[r][c] = picture[r].charAt(c) != '#';
        SwingUtilities.invokeAndWait(() -> frame.loadPicture(white));
    }

    /**
     * Loads a picture, calculates its clues and empties the board, as multiple runs do.
     */
    private void loadClues(String... picture) throws Exception {
        // Clearing the board leaves only the clues, so a solver must rebuild the picture from
        // them.
        load(picture);
        SwingUtilities.invokeAndWait(() -> {
            frame.calculateBlocks();
            frame.clearBoard();
        });
    }

    private int[][] states() throws Exception {
        // Sized from the grid's current counts, then filled on the event dispatch thread in view
        // order.
        int[][] states = new int[grid().getRowCount()][grid().getColumnCount()];
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < states.length; r++)
                for (int c = 0; c < states[r].length; c++)
                    states[r][c] = ((JCCrosswordCell) grid().getValueAt(r, c)).getState();
        });
        return states;
    }

    /**
     * The picture as a solver leaves it: black 1, white 0.
     */
    private static int[][] solved(String... picture) {
        // Unlike load, '.' becomes 0 here, the state a finished solve gives white cells.
        int[][] states = new int[picture.length][picture[0].length()];
        for (int r = 0; r < picture.length; r++)
            for (int c = 0; c < picture[r].length(); c++)
                states[r][c] = (picture[r].charAt(c) == '#') ? 1 : 0;
        return states;
    }

    /**
     * The clues of the black cells, rows then columns.
     */
    private static String blackCellClues(String... picture) {
        return blackCellClues(solved(picture));
    }

    private static String blackCellClues(int[][] states) {
        StringBuilder clues = new StringBuilder();
        // Pass 0 reads rows and pass 1 reads columns, with i the line and j the position along it.
        for (int line = 0; line < 2; line++) {
            int numLines = (line == 0) ? states.length : states[0].length;
            int length = (line == 0) ? states[0].length : states.length;
            for (int i = 0; i < numLines; i++) {
                int run = 0;
                // j runs one past the end so a run touching the line's end is still written; only
                // state 1 counts, so 0, 2 and 3 all end a run.
                for (int j = 0; j <= length; j++) {
                    if (j < length && ((line == 0) ? states[i][j] : states[j][i]) == 1) {
                        run++;
                    } else if (run > 0) {
                        clues.append(run).append(' ');
                        run = 0;
                    }
                }
                // Every line ends with '|', an empty line with nothing before it: "##.#" gives "2
                // 1 |".
                clues.append('|');
            }
        }
        return clues.toString();
    }

    private static boolean isEmpty(int[][] states) {
        // Empty means every cell is unknown, state 2.
        return count(states, 2) == states.length * states[0].length;
    }

    private static int count(int[][] states, int state) {
        int count = 0;
        for (int[] row : states)
            for (int cell : row)
                if (cell == state)
                    count++;
        return count;
    }

    private static Object[] clues(JTable table) {
        Object[] clues = new Object[table.getRowCount() * table.getColumnCount()];
        for (int r = 0; r < table.getRowCount(); r++)
            for (int c = 0; c < table.getColumnCount(); c++)
                clues[r * table.getColumnCount() + c] = table.getValueAt(r, c);
        return clues;
    }

    private int iconType() throws Exception {
        // The field is private to JCFrame, hence reflection.
        Field type = JCFrame.class.getDeclaredField("solutionIconType");
        type.setAccessible(true);
        return type.getInt(frame);
    }

    private void solveWithS() throws Exception {
        // The grid's "solve" action, run directly instead of pressing S.
        SwingUtilities.invokeAndWait(() -> grid().getActionMap().get("solve").actionPerformed(null));
    }

    private JMenuItem findMenuItem(String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            for (Component item : frame.getJMenuBar().getMenu(i).getMenuComponents())
                if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(text))
                    return (JMenuItem) item;
        // A renamed or missing item fails the test with its text.
        throw new AssertionError("no menu item " + text);
    }

    private void menu(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> findMenuItem(text).doClick());
    }

    private void clickCell(Robot robot, int row, int column, int button) throws Exception {
        click(robot, grid(), row, column, button);
    }

    private void click(Robot robot, JTable table, int row, int column, int button) throws Exception {
        Rectangle cell = table.getCellRect(row, column, false);
        Point origin = table.getLocationOnScreen();
        // Aims at the centre of the cell, measured from the table's place on screen.
        robot.mouseMove(origin.x + cell.x + cell.width / 2, origin.y + cell.y + cell.height / 2);
        robot.waitForIdle();
        robot.mousePress(button);
        robot.mouseRelease(button);
        robot.waitForIdle();
        // Queued after the click's events, this empty task returns only once the click's handlers
        // have run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    private void type(Robot robot, int... keys) throws Exception {
        for (int key : keys) {
            // Each key is pressed and released alone, with no modifiers.
            robot.keyPress(key);
            robot.keyRelease(key);
            robot.waitForIdle();
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static List<Component> components(Container container) {
        List<Component> all = new ArrayList<>();
        for (Component component : container.getComponents()) {
            all.add(component);
            // Spinners and combo boxes are listed but not entered, so their inner text fields and
            // arrow buttons do not shift the JTextField and AbstractButton indices the tests use.
            if (component instanceof Container && !(component instanceof JSpinner) && !(component instanceof JComboBox))
                all.addAll(components((Container) component));
        }
        return all;
    }

    /**
     * The index-th component of a type, in layout order.
     */
    private static <T> T find(List<Component> parts, Class<T> type, int index) {
        for (Component part : parts)
            if (type.isInstance(part) && index-- == 0)
                return type.cast(part);
        throw new AssertionError("no " + type.getSimpleName() + " " + index);
    }
}
