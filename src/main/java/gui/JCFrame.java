/*
 * Builds and runs the main Swing window of a Japanese crossword editor and solver: a grid table of
 * crossword cells, a row-clue table on its left, a column-clue table above it and a solution icon
 * in the top-left corner, all in a GridBagLayout inside a scroll pane. setCellSize is the single
 * place that turns the cell size into row heights, column widths, icon and font sizes and table
 * gaps, and it ends by resizing the frame to the screen. Row and column edits keep both clue
 * tables at (n+1)/2 blocks for an n-cell line. Loading a puzzle or picture replaces all three
 * tables, and initPanel then rebuilds listeners, layout and properties. Each solve request builds
 * a new JCSolver over the current tables.
 */
package gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import solvers.JCIndependantSolver;

/**
 * The three tables are plain fields that loadPuzzle and loadPicture reassign, so a reference taken
 * from a getter before a load points at a table that is no longer shown.
 */
public class JCFrame extends JFrame {

    private final int defaultNumberOfRows = 10;
    private final int defaultNumberOfColumns = 10;
    private final int maxNumberOfRows = 1000;
    private final int maxNumberOfColumns = 1000;
    /**
     * Lower bound that setCellSize enforces and the minimum width given to every column.
     */
    private final int minCellSize = 3;
    private final int cellSizeStep = 1;
    private final int defaultCellSize = 25;
    /**
     * Used as the crossword table's intercell spacing, so the drawable part of a cell is cellSize
     * minus this; scaleIcons receives that difference.
     */
    private final int spaceBetweenCells = 2;
    /**
     * Block font size is this share of cellSize, truncated: a cell of 25 gives a font of 18.
     */
    private final float fontSizePercentage = 0.75f;
    /**
     * Gap between the grid and each clue table as a share of cellSize: 25 gives 5 pixels.
     */
    private final float spaceBetweenTablesPercentage = 0.2f;
	/**
	 * Expressed in percent, like fillPercentage; the frame itself only returns it through its
	 * getter.
	 */
	private final float defaultPercentageOfFilling = 50;
	private final String fs = File.separator;
    
	/**
	 * Set once by setDirectories from the working directory, each ending in a separator so file
	 * names can be appended directly; they stay null if the canonical path cannot be resolved.
	 */
	public String defaultDirectory;
	public String defaultImagesDirectory;
	public String defaultCrosswordsDirectory;
	public String defaultPicturesDirectory;
    
    /**
     * Created in the constructor instead of here because it needs the frame, and it must exist
     * before initTables assigns it to the grid columns.
     */
    private JCCrosswordCellRenderer cellRenderer;
    /**
     * One renderer and one editor per clue table, shared by all its columns, so a single
     * updateFont call on column 0 updates them all; they outlive table replacement on load.
     */
    private JCBlocksRenderer rowsBlocksRenderer = new JCBlocksRenderer(this, true);
    private JCBlocksRenderer columnsBlocksRenderer = new JCBlocksRenderer(this, false);
    private JCBlocksEditor rowsBlocksEditor = new JCBlocksEditor(this, defaultNumberOfRows);
    private JCBlocksEditor columnsBlocksEditor = new JCBlocksEditor(this, defaultNumberOfRows);

    /**
     * A percent from 0 to 100; runSolver divides it by 100 before building random crosswords.
     */
    private float fillPercentage = 50;
    private int cellSize = defaultCellSize;
    /**
     * Zero until the first setCellSize call computes it from cellSize.
     */
    private int spaceBetweenTables;
    /**
     * Null until setCellSize builds it; it is rebuilt before the clue renderers and editors are
     * told to update their font.
     */
    private Font blockSizeFont;
    /**
     * Start-up layout: a 10 by 10 grid, a row-clue table of 10 rows by 5 blocks and a column-clue
     * table of 5 blocks by 10 columns, where 5 is (10 + 1) >> 1.
     */
    private JTable crosswordTable = new JTable (new JCCrosswordTableModel(defaultNumberOfRows, defaultNumberOfColumns));
    private JTable rowsBlocksTable = new JCBlocksTable (new JCBlocksTableModel(defaultNumberOfRows, defaultNumberOfColumns/2));
    private JTable columnsBlocksTable = new JCBlocksTable (new JCBlocksTableModel(defaultNumberOfColumns/2, defaultNumberOfRows));
    private GridBagLayout gridBagLayout = new GridBagLayout();
    private JPanel panel = new JPanel(gridBagLayout);
    /**
     * One constraints object is mutated and reused for every component; GridBagLayout copies the
     * constraints when they are applied, so later changes do not affect components already placed.
     */
    private GridBagConstraints constraints = new GridBagConstraints();
    private JScrollPane scrollPane = new JScrollPane(panel);
    /**
     * Taken once; the scroll pane is never replaced, so these stay valid across table reloads.
     */
    private JScrollBar verticalBar = scrollPane.getVerticalScrollBar();
    private JScrollBar horizontalBar = scrollPane.getHorizontalScrollBar();
    /**
     * Margins subtracted from the screen size when sizing the frame here and when choosing a cell
     * size in loadPicture.
     */
    private int widthScreenOffset = 8;
    private int heightScreenOffset = 87;
    /**
     * Unscaled source images; setSolutionIcon always scales from these so repeated resizing does
     * not degrade the picture.
     */
    private final ImageIcon originalSolutionFoundIcon;
    private final ImageIcon originalNoSolutionFoundIcon;
    private ImageIcon solutionFoundIcon;
    private ImageIcon noSolutionFoundIcon;
    private JLabel solutionLabel;
    /**
     * 0 means no icon, 1 solution found, 2 no solution found; remembered so setCellSize can
     * rescale whichever icon is showing.
     */
    private int solutionIconType = 0;
    
    /**
     * Order matters: directories before the icon paths, and the label and cell renderer before
     * initTables, because fillPanel adds the label and setCellSize scales the renderer's icons and
     * sets the label icon. pack runs after the menu bar is added so its height is included.
     */
    public JCFrame() {
        super();
        setTitle("Japanese Crosswords");
        setResizable(false);
        
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setDirectories();
        originalSolutionFoundIcon = new ImageIcon(defaultImagesDirectory + "Solution found.png");
        originalNoSolutionFoundIcon = new ImageIcon(defaultImagesDirectory + "No solution found.png");
        solutionFoundIcon = originalSolutionFoundIcon;
        noSolutionFoundIcon = originalNoSolutionFoundIcon;
        solutionLabel = new JLabel();
        cellRenderer = new JCCrosswordCellRenderer(this);
        initTables();
        add(scrollPane);
        setJMenuBar(new JCMenuBar(this));
        pack();
        setVisible(true); 
    }
    
    /**
     * Takes a percent; only runSolver's random-crossword generation reads it.
     */
    public void setFillPercentage(float percentage) {
    	fillPercentage = percentage;
    }
    
    private void setDirectories() {
    	try {
    		defaultDirectory = new File(".").getCanonicalPath();
    		defaultImagesDirectory = defaultDirectory
    								+ fs
    								+ "Images"
    								+ fs;
    		defaultCrosswordsDirectory = defaultDirectory
    									+ fs
    									+ "Crosswords"
    									+ fs;
    		defaultPicturesDirectory = defaultDirectory
					  	 				+ fs
					  	 				+ "Pictures"
					  	 				+ fs;
		} catch (IOException e) {			
		}
    }
    
    /**
     * Runs at start-up and again from initPanel after every table replacement, so each step must
     * act on the current table fields. Disabling auto-created columns comes first so later
     * structure changes cannot rebuild columns and drop the renderers, editors and widths set by
     * setProperties.
     */
    private void initTables() {
        dontAutoCreateColumnsFromModel();
        cancelF2();
        addCrosswordTableListener();
        // Added here, once for each new table: setProperties runs again on every column change.
        rowsBlocksTable.addMouseListener(new JCBlocksTableListener(this, rowsBlocksTable));
        columnsBlocksTable.addMouseListener(new JCBlocksTableListener(this, columnsBlocksTable));
        fillPanel();
        setProperties();
        addKeyBindings();
    }

    private void addKeyBindings() {
        addKeyBindingsToTable(crosswordTable);
        addKeyBindingsToTable(rowsBlocksTable);
        addKeyBindingsToTable(columnsBlocksTable);
    }

    /**
     * With this off, fireTableStructureChanged leaves the TableColumn objects alone, which is why
     * insertColumn creates columns by hand and removeColumn renumbers model indices itself.
     */
    private void dontAutoCreateColumnsFromModel() {
        crosswordTable.setAutoCreateColumnsFromModel(false);
        rowsBlocksTable.setAutoCreateColumnsFromModel(false);
        columnsBlocksTable.setAutoCreateColumnsFromModel(false);
    }

    /**
     * JTable binds F2 to start editing in the ancestor-of-focused input map; mapping it to an
     * action name with no action disables that key on all three tables.
     */
    private void cancelF2() {
        InputMap inputMap = crosswordTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "none");
        inputMap = rowsBlocksTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "none");
        inputMap = columnsBlocksTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "none");
    }

    /**
     * One listener object receives both clicks and drags on the grid and is given both clue tables
     * as well.
     */
    private void addCrosswordTableListener() {
        JCCrosswordTableListener crosswordTableListener = new JCCrosswordTableListener(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
        crosswordTable.addMouseListener(crosswordTableListener);
        crosswordTable.addMouseMotionListener(crosswordTableListener);
    }

    /**
     * Cells of the two-by-two grid: (0,0) solution label, (1,0) column clues, (0,1) row clues,
     * (1,1) crossword. Insets put the gap right of the row clues and below the column clues. The
     * label's insets use spaceBetweenTables as it stands at this moment (zero on the very first
     * call), since setCellSize re-registers only the two clue tables.
     */
    private void fillPanel() {
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, 0);
        panel.add(crosswordTable, constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, spaceBetweenTables);
        panel.add(rowsBlocksTable, constraints);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, spaceBetweenTables, 0);
        panel.add(columnsBlocksTable, constraints);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, spaceBetweenTables, spaceBetweenTables);
        panel.add(solutionLabel, constraints);
    }

    /**
     * Must rerun after column insertion or deletion: new TableColumn objects have no renderer,
     * editor or minimum width until these loops reach them. Ends in setCellSize, which sizes
     * everything and repacks.
     */
    private void setProperties() {
        setCrosswordTableProperties();
        initBlocksTable(rowsBlocksTable, true);
        initBlocksTable(columnsBlocksTable, false);
        setCellSize(cellSize);
    }

    private void setCrosswordTableProperties() {
        TableColumnModel columns = crosswordTable.getColumnModel();
        int numberOfColumns = getNumberOfColumns();
        for(int i = 0; i < numberOfColumns; i++) {
            setCrosswordColumnProperty(columns.getColumn(i));
        }
        // Turned off so every column keeps its preferred width of cellSize instead of stretching
        // to the viewport.
        crosswordTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        crosswordTable.setRowSelectionAllowed(false);
        crosswordTable.setIntercellSpacing(new Dimension(spaceBetweenCells, spaceBetweenCells));
    }

    private void setCrosswordColumnProperty(TableColumn column) {
        column.setCellRenderer(cellRenderer);
        column.setMinWidth(minCellSize);
    }

    /**
     * The flag picks the row or column renderer and editor pair for every column of the table.
     */
    private void initBlocksTable(JTable blocksTable, boolean rowsBlocks) {
        TableColumnModel columns = blocksTable.getColumnModel();
        int numberOfColumns = blocksTable.getColumnCount();
        for(int i = 0; i < numberOfColumns; i++) {
            setBlocksColumnProperty(columns.getColumn(i), rowsBlocks);
        }
        blocksTable.setRowSelectionAllowed(false);
        // Standard JTable client property that ends an active cell edit when the table loses
        // focus.
        blocksTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    }

    private void setBlocksColumnProperty(TableColumn column, boolean rowsBlocks) {
        column.setCellRenderer(rowsBlocks ? rowsBlocksRenderer : columnsBlocksRenderer);
        column.setCellEditor(rowsBlocks ? rowsBlocksEditor : columnsBlocksEditor);
        column.setMinWidth(minCellSize);
    }

    /**
     * Values below minCellSize are raised to it (2 becomes 3); there is no upper bound here. With
     * 25: rows and columns become 25 pixels, icons 23, font 18 and the table gap 5. The renderer
     * and editor casts read column 0 of each clue table, which works because one shared object
     * serves every column.
     */
    public void setCellSize(int size) {
        cellSize = size < minCellSize ? minCellSize : size;
        crosswordTable.setRowHeight(cellSize);
        rowsBlocksTable.setRowHeight(cellSize);
        columnsBlocksTable.setRowHeight(cellSize);
        setColumnWidth(crosswordTable, cellSize);
        setColumnWidth(rowsBlocksTable, cellSize);
        setColumnWidth(columnsBlocksTable, cellSize);
        cellRenderer.scaleIcons(cellSize - spaceBetweenCells);
        // Runs after cellSize is updated so the corner icon is rescaled to the new size.
        setSolutionIcon(solutionIconType);
        blockSizeFont = new Font("Default", Font.BOLD, (int) (fontSizePercentage * cellSize));
        ((JCBlocksRenderer)rowsBlocksTable.getCellRenderer(0, 0)).updateFont();
        ((JCBlocksEditor)rowsBlocksTable.getCellEditor(0, 0)).updateFont();
        ((JCBlocksRenderer)columnsBlocksTable.getCellRenderer(0, 0)).updateFont();
        ((JCBlocksEditor)columnsBlocksTable.getCellEditor(0, 0)).updateFont();
        // The clue tables are already in the panel, so their constraints are re-registered with
        // setConstraints rather than added again.
        spaceBetweenTables = (int) (spaceBetweenTablesPercentage * cellSize);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets = new Insets(0, 0, 0, spaceBetweenTables);
        gridBagLayout.setConstraints(rowsBlocksTable, constraints);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, spaceBetweenTables, 0);
        gridBagLayout.setConstraints(columnsBlocksTable, constraints);
        updateFrameSize();
    }

    /**
     * Frame size follows the panel's preferred size plus 3 pixels, capped at the screen minus the
     * margins. Example: a 400 by 300 panel gives 403 by 303 and no scrolling; on a 1366-wide
     * screen a 1500-wide panel is capped at 1358, and 15 is added to the height while the vertical
     * bar is scrolled to its end.
     */
    private void updateFrameSize() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        boolean maximizeVerticalScrollBar = false;
        boolean maximizeHorizontalScrollBar = false;
        int newWidth = panel.getPreferredSize().width + 3;
        if(newWidth > screenSize.width - widthScreenOffset) {
            newWidth = screenSize.width - widthScreenOffset;
            maximizeVerticalScrollBar = true;
        }
        int newHeight = panel.getPreferredSize().height + 3;
        if(newHeight > screenSize.height - heightScreenOffset) {
            newHeight = screenSize.height - heightScreenOffset;
            maximizeHorizontalScrollBar = true;
        }
        // leave room for the scroll bar
        if(maximizeVerticalScrollBar) {
            newHeight += 15;
        }
        if(maximizeHorizontalScrollBar) {
            newWidth += 15;
        }
        scrollPane.setPreferredSize(new Dimension(newWidth, newHeight));
        // pack lays out the scroll pane first so the bar maxima are current before the values are
        // set below.
        pack(); 
        if(maximizeVerticalScrollBar) {
            // Moving a bar to its maximum shows the bottom or right end of the panel, where the
            // crossword grid sits.
            verticalBar.setValue(verticalBar.getMaximum());
        }
        if(maximizeHorizontalScrollBar) {
            horizontalBar.setValue(horizontalBar.getMaximum());
        }
    }

    /**
     * Sets preferred widths only; the crossword table keeps them because auto-resize is off.
     */
    private void setColumnWidth(JTable table, int width) {
        TableColumnModel columns = table.getColumnModel();
        int numberOfColumns = table.getColumnCount();
        for(int i = 0; i < numberOfColumns; i++) {
            columns.getColumn(i).setPreferredWidth(width);
        }
    }

    /**
     * Bindings go in the ancestor-of-focused map so they fire while focus is in the table or in a
     * cell editor inside it. VK_ADD and VK_SUBTRACT are the numeric-keypad plus and minus keys.
     * Every action that edits the grid or solves clears the solution icon first.
     */
    private void addKeyBindingsToTable(JTable table) {
        InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap actionMap = table.getActionMap();
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "enlarge crossword cell");
        actionMap.put("enlarge crossword cell", new JCChangeCellSizeAction(this, true));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "abridge crossword cell");
        actionMap.put("abridge crossword cell", new JCChangeCellSizeAction(this, false));
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), "add row");
        actionMap.put("add row", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) {
                setSolutionIcon(0);
                // The row comes from the mouse over the crossword table even when the key is
                // pressed in a clue table; -1 (pointer off the grid) makes the insert append at
                // the end.
                insertRowToCrossword(getCurrentMouseRow());
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), "add column");
        actionMap.put("add column", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) {
                setSolutionIcon(0);
                // Same mouse rule as for rows: -1 appends the new column after the last one.
                insertColumnToCrossword(getCurrentMouseColumn());
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.SHIFT_DOWN_MASK), "remove row");
        actionMap.put("remove row", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) {
                setSolutionIcon(0);
                // With the pointer off the grid the index is -1 and the last row is removed; the
                // crossword always keeps at least one row.
                deleteRowFromCrossword(getCurrentMouseRow());
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.SHIFT_DOWN_MASK), "remove column");
        actionMap.put("remove column", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) {
                setSolutionIcon(0);
                deleteColumnFromCrossword(getCurrentMouseColumn());
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0), "calculate blocks");
        actionMap.put("calculate blocks", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) {
                setSolutionIcon(0);
                calculateBlocks();
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, 0), "empty the board");
        actionMap.put("empty the board", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) {
                setSolutionIcon(0);
                clearBoard();
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), "solve");
        actionMap.put("solve", new AbstractAction() { 
            public void actionPerformed(ActionEvent e) {
                setSolutionIcon(0);
                solve();
            }
        });
    }

    /**
     * Derives the clue numbers from the filled cells of the grid and writes them into both clue
     * tables.
     */
    public void calculateBlocks() {
        JCToolkit.calculateBlocks(crosswordTable, rowsBlocksTable, columnsBlocksTable);
    }

    /**
     * Each solve entry point builds a new JCSolver with the current table references, so it always
     * works on the tables shown after any reload.
     */
    public void solve() {
        JCSolver solver = new JCSolver(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
        solver.solve();
    }
    
    /**
     * animateDelay is passed straight through; runSolver forces it to 0 when animation is off.
     */
    public void solveCSPLine(int animateDelay) {
        JCSolver cspSolver = new JCSolver(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
        cspSolver.solveCSPLineBoard(animateDelay);
    }

    public void solveDynamicLine(int animateDelay) {
        JCSolver dynamicSolver = new JCSolver(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
        dynamicSolver.solveDynamicBoard(animateDelay);
    }
    
    public void solveDFSProbing() {
    	JCSolver dpSolver = new JCSolver(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
    	dpSolver.solveDFSProbing();
    }
    
    public void solveDynamicSearch() {
    	JCSolver dsSolver = new JCSolver(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
    	dsSolver.solveDynamicSearch();
    }
    
    public void solveCSP() {
    	JCSolver cspSolver = new JCSolver(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
    	cspSolver.solveCSPBoard();
    } 
    
    public void applyRules() {
    	JCSolver solver = new JCSolver(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
    	solver.applyRules();
    }
    
    public void solveN2() {
    	JCSolver cspSolver = new JCSolver(this, crosswordTable, rowsBlocksTable, columnsBlocksTable);
    	cspSolver.solveN2Board();
    }
	
    /**
     * logging, multipleRuns and animate are only tested for null. algorithm 0 to 6 selects dynamic
     * search, DFS probing, dynamic line, CSP, CSP line, N2 or rule application; other values run
     * nothing. loggingLevel 0, 1 and 2 map to ALL, INFO and WARNING, and any other value leaves
     * the logger's level as it was.
     */
    public void runSolver(int algorithm, Object[] logging, int loggingLevel, Object[] multipleRuns, int numberOfRuns, Object[] animate, int animateDelay) {
    	// logging
    	FileHandler fh = null;
    	if(logging != null) {
    		LogManager lm = LogManager.getLogManager();
    		// The same named logger is switched OFF in the other branch, so a level left from an
    		// earlier run is replaced either way.
    		Logger logger = Logger.getLogger("GuessTwiceLogger");
		    try {
		        // FileHandler with this pattern writes log.txt in the working directory, replacing
		        // its previous content; the handler is removed and closed after the runs so
		        // repeated calls do not stack handlers.
		        fh = new FileHandler("log.txt");
		        fh.setFormatter(new SimpleFormatter());
		        logger.addHandler(fh);
		    } catch (IOException ioe) {
		    	// the solve still runs, without the log file
		    	System.err.println("Error in creating file log.txt");
		    }
		    lm.addLogger(logger);
    		switch(loggingLevel) {
    			case 0: logger.setLevel(Level.ALL);
    					break;
    			case 1: logger.setLevel(Level.INFO);
    					break;
    			case 2:	logger.setLevel(Level.WARNING);
    					break;
				default: break;
    		}
    	} else {
    		Logger.getLogger("GuessTwiceLogger").setLevel(Level.OFF);
    	}
    	
    	// animation
    	if(animate == null) {
    		// A null animate means no animation delay, whatever delay was requested.
    		animateDelay = 0;
    	}
    	
    	
    	// A run count of zero or less runs no solver at all.
    	for(int i = 0; i < numberOfRuns; i++) {
    		// multiruns + cleaning the board
    		if(multipleRuns != null) {
    			// Each run generates a random picture the size of the current grid, with
    			// fillPercentage 50 giving a fill ratio of 0.5. loadPicture replaces the tables,
    			// then the clues are derived from the picture and the grid is emptied, so the
    			// solver starts from clues alone.
    			loadPicture(JCToolkit.getRandomCrossword(crosswordTable.getRowCount(), crosswordTable.getColumnCount(), fillPercentage/100));
    			calculateBlocks();
    			clearBoard();
    		}
    		// choose algorithm;
    		try {
		    	switch(algorithm) {
		    		case 0: solveDynamicSearch();
		    				break;
		    		case 1: solveDFSProbing();
		    				break;
		    		case 2: solveDynamicLine(animateDelay);
		    				break;
		    		case 3: solveCSP();
		    				break;
		    		case 4: solveCSPLine(animateDelay);
		    				break;
		    		case 5: solveN2();
							break;
		    		case 6: applyRules();
		    				break;
		    		default: break;
		    	}
    		} catch (SecurityException se) {
    			se.printStackTrace();
    		}
    	}
    	
    	// fh is null when logging is off or the log file could not be created.
    	if(fh != null) {
    		Logger.getLogger("GuessTwiceLogger").removeHandler(fh);
    		fh.close();
    	}
    }
    
    /**
     * true yields a fresh JCCrosswordCell in every slot, so rows never share a cell object; false
     * yields zero clues for the clue tables.
     */
    private Object[] getNewCellsArray(int size, boolean cellType) {
        Object[] newCellsArray = new Object[size];
        for(int i = 0; i < size; i++) {
            newCellsArray[i] = cellType ? new JCCrosswordCell() : new Integer(0);
        }
        return newCellsArray;
    }

    /**
     * The new TableColumn points at model index getColumnCount(), the slot model.addColumn appends
     * next, and is created at width cellSize. The model always grows at its end; moveColumn then
     * shifts only the view column from last to index, so view and model order can differ
     * afterwards.
     */
    private void insertColumn(JTable table, Object[] values, int index) {
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        TableColumn column = new TableColumn(model.getColumnCount(), cellSize);
        table.addColumn(column);
        model.addColumn(null, values);
        table.moveColumn(table.getColumnCount() - 1, index);
    }

    /**
     * index is a view index and is translated to the model index before the identifiers and every
     * row vector are trimmed in place. Remaining columns above the removed model index are
     * renumbered down by one: with model indices 0 to 4 and 2 removed, 3 becomes 2 and 4 becomes
     * 3. The removed column has already left the column model, so the loop never touches it.
     */
    private void removeColumn(JTable table, int index) {
        DefaultTableModel model = (DefaultTableModel)table.getModel();
        TableColumn column = table.getColumnModel().getColumn(index);
        int columnModelIndex = column.getModelIndex();
        Vector data = model.getDataVector();
        Vector columnIdentifiers;
        // The subclass casts give access to the column identifier vector, which DefaultTableModel
        // keeps protected.
        if(table instanceof JCBlocksTable) {
            columnIdentifiers  = ((JCBlocksTableModel)model).getColumnIdentifiers();
        } else {
            columnIdentifiers  = ((JCCrosswordTableModel)model).getColumnIdentifiers();
        }
        table.removeColumn(column);
        columnIdentifiers.removeElementAt(columnModelIndex);
        for(int r = 0; r < data.size(); r++) {
            ((Vector)data.get(r)).removeElementAt(columnModelIndex);
        }
        model.setDataVector(data, columnIdentifiers);
        Enumeration e = table.getColumnModel().getColumns();
        while(e.hasMoreElements()) {
            column = (TableColumn)e.nextElement();
            if(column.getModelIndex() >= columnModelIndex) {
                column.setModelIndex(column.getModelIndex() - 1);
            }
        }
        model.fireTableStructureChanged();
    }

    /**
     * getMousePosition is null when the pointer is not over the table, and rowAtPoint gives -1
     * below the last row; both cases reach callers as -1.
     */
    public int getCurrentMouseRow() {
        Point mousePosition = crosswordTable.getMousePosition();
        return (mousePosition == null) ? -1 : crosswordTable.rowAtPoint(mousePosition);
    }

    public int getCurrentMouseColumn() {
        Point mousePosition = crosswordTable.getMousePosition();
        return (mousePosition == null) ? -1 : crosswordTable.columnAtPoint(mousePosition);
    }

    private int getNumberOfRows() {
        return crosswordTable.getRowCount();
    }

    private int getNumberOfColumns() {
        return crosswordTable.getColumnCount();
    }

    /**
     * A line of n cells holds at most (n + 1) / 2 blocks, each separated by a gap: 10 gives 5 and
     * 7 gives 4.
     */
    private int getMaxNumOfBlocksInRow() {
        return (getNumberOfColumns() + 1) >> 1;
    }

    private int getMaxNumOfBlocksInColumn() {
        return (getNumberOfRows() + 1) >> 1;
    }

    public int getMaxNumberOfRows() {
        return maxNumberOfRows;
    }

    public int getMaxNumberOfColumns() {
        return maxNumberOfColumns;
    }
    
    public Font getBlockSizeFont() {
        return blockSizeFont;
    }

    public int getCellSize() {
        return cellSize;
    }

    public int getCellSizeStep() {
        return cellSizeStep;
    }

    public int getDefaultNumberOfRows() {
        return defaultNumberOfRows;
    }

    public int getDefaultNumberOfColumns() {
        return defaultNumberOfColumns;
    }

	public float getDefaultPercentageOfFilling() {
		return defaultPercentageOfFilling;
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

    public JComponent getPanel() {
        return panel;
    }

    /**
     * The saved puzzle includes cellSize. All three tables are read by view coordinates, and the
     * clue counts come from the grid size, matching the clue tables as insertion and deletion keep
     * them. A write failure ends the process with status 1.
     */
    public void savePuzzle(String fullPath) {

        int numberOfRows = getNumberOfRows();
        int numberOfColumns = getNumberOfColumns();
        int maxNumOfBlocksInRow = getMaxNumOfBlocksInRow();
        int maxNumOfBlocksInColumn = getMaxNumOfBlocksInColumn();

        JCCrosswordInterface crossword = new JCPuzzle(numberOfRows, numberOfColumns, cellSize);
        for(int r = 0; r < numberOfRows; r++) {
            for(int c = 0; c < numberOfColumns; c++) {
                // Cells are read through the view, so a column inserted in the middle is saved where
                // it is shown, not at its model index (the end).
                crossword.setCrosswordTableCell(r, c, ((JCCrosswordCell) crosswordTable.getValueAt(r, c)).getState());
            }
        }
        for(int r = 0; r < numberOfRows; r++) {
            for(int c = 0; c < maxNumOfBlocksInRow; c++) {
                crossword.setRowsBlocksTableCell(r, c, (Integer) rowsBlocksTable.getValueAt(r, c));
            }
        }
        for(int r = 0; r < maxNumOfBlocksInColumn; r++) {
            for(int c = 0; c < numberOfColumns; c++) {
                crossword.setColumnsBlocksTableCell(r, c, (Integer) columnsBlocksTable.getValueAt(r, c));
            }
        }
        try {
			crossword.save(fullPath);
		} catch (IOException ioe) {
			System.err.println("Error in saving file " + fullPath);
			System.exit(1);
		}
    }

    /**
     * A read failure ends the process with status 1 before any state changes. cellSize is taken
     * from the file without a check here; setCellSize, reached through initPanel, raises it to the
     * minimum if needed. The old tables and their listeners are discarded with the panel contents.
     */
    public void loadPuzzle(String fullPath) {

        JCCrosswordInterface crossword = new JCPuzzle();
		try {
			crossword.load(fullPath);
		} catch (IOException ioe) {
			System.err.println("Error in loading file " + fullPath);
			System.exit(1);
		}
        
        cellSize = crossword.getCellSize();
        int numberOfRows = crossword.getNumberOfRows();
        int numberOfColumns = crossword.getNumberOfColumns();
        int maxNumOfBlocksInRow = (numberOfColumns + 1) >> 1;
        int maxNumOfBlocksInColumn = (numberOfRows + 1) >> 1;
        
        crosswordTable =  new JTable (new JCCrosswordTableModel(numberOfRows, numberOfColumns, crossword));
        rowsBlocksTable =  new JCBlocksTable (new JCBlocksTableModel(numberOfRows, maxNumOfBlocksInRow, crossword, true));
        columnsBlocksTable =  new JCBlocksTable (new JCBlocksTableModel(maxNumOfBlocksInColumn, numberOfColumns, crossword, false));
        initPanel();
    }

    /**
     * Width comes from the first row, so the array is read as a non-empty rectangle. cellSize is
     * the largest size that fits grid plus clues on screen: on 1366 by 768 with 100 by 100 pixels,
     * width gives 1355 / 150.2, truncated to 9, and height 678 / 150.2, truncated to 4, so 4 is
     * used. The clue tables are built without clues; runSolver calls calculateBlocks afterwards.
     */
    public void loadPicture(boolean[][] whitePixelsArray) {
    	int numberOfRows = whitePixelsArray.length;
        int numberOfColumns = whitePixelsArray[0].length;
        int maxNumOfBlocksInRow = (numberOfColumns + 1) >> 1;
        int maxNumOfBlocksInColumn = (numberOfRows + 1) >> 1;
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int widthOptimalSize = (int)((screenSize.width - widthScreenOffset - 3) / (maxNumOfBlocksInRow + spaceBetweenTablesPercentage + numberOfColumns));
        int heightOptimalSize = (int)((screenSize.height - heightScreenOffset - 3) / (maxNumOfBlocksInColumn + spaceBetweenTablesPercentage + numberOfRows));
        cellSize = widthOptimalSize < heightOptimalSize ? widthOptimalSize : heightOptimalSize;
        crosswordTable =  new JTable (new JCCrosswordTableModel(numberOfRows, numberOfColumns, whitePixelsArray));
        rowsBlocksTable =  new JCBlocksTable (new JCBlocksTableModel(numberOfRows, maxNumOfBlocksInRow));
        columnsBlocksTable =  new JCBlocksTable (new JCBlocksTableModel(maxNumOfBlocksInColumn, numberOfColumns));
        initPanel();
    }

    /**
     * removeAll drops the old tables and the label so initTables can add the new ones; revalidate
     * and repaint are needed because whole components changed. A row clue may not exceed the
     * column count and a column clue may not exceed the row count.
     */
    public void initPanel() {
        panel.removeAll();
        initTables();
        panel.revalidate();
        panel.repaint();
        rowsBlocksEditor.setMaxValue(getNumberOfColumns());
        columnsBlocksEditor.setMaxValue(getNumberOfRows());
    }

    /**
     * Grid and row clues gain a row at the same index. The column clues gain a row only when the
     * count turns odd, 10 to 11 taking the block limit from 5 to 6; it goes at the top so existing
     * clues keep their place next to the grid. Renderers are per column, so only the frame size
     * needs updating.
     */
    private void insertRowToCrossword(int newRowIndex) {
        if(newRowIndex == -1) {
            newRowIndex = getNumberOfRows();
        }
        ((DefaultTableModel)crosswordTable.getModel()).insertRow(newRowIndex, getNewCellsArray(crosswordTable.getColumnCount(), true));
        ((DefaultTableModel)rowsBlocksTable.getModel()).insertRow(newRowIndex, getNewCellsArray(rowsBlocksTable.getColumnCount(), false));
        columnsBlocksEditor.setMaxValue(getNumberOfRows());
        if(getNumberOfRows() % 2 == 1) {
            ((DefaultTableModel)columnsBlocksTable.getModel()).insertRow(0, getNewCellsArray(columnsBlocksTable.getColumnCount(), false));
        }
        updateFrameSize();
    }
    
    public void addRowToCrossword() {
        insertRowToCrossword(getNumberOfRows());
    }

    /**
     * At least one row always remains. When the count turns even, 11 to 10, the top clue row is
     * removed, dropping any clue it held.
     */
    private void deleteRowFromCrossword(int rowIndex) {
        if(getNumberOfRows() > 1) {
            if(rowIndex == -1) {
                rowIndex = getNumberOfRows() - 1;
            }
            ((DefaultTableModel)crosswordTable.getModel()).removeRow(rowIndex);
            ((DefaultTableModel)rowsBlocksTable.getModel()).removeRow(rowIndex);
            columnsBlocksEditor.setMaxValue(getNumberOfRows());
            if(getNumberOfRows() % 2 == 0) {
                ((DefaultTableModel)columnsBlocksTable.getModel()).removeRow(0);
            }
            updateFrameSize();
        }
    }
    
    public void deleteRowFromCrossword() {
        deleteRowFromCrossword(getNumberOfRows() - 1);
    }

    /**
     * Mirrors row insertion, but new TableColumn objects need a renderer, editor and width, so
     * setProperties runs instead of only resizing the frame.
     */
    private void insertColumnToCrossword(int newColumnIndex) {
        if(newColumnIndex == -1) {
            newColumnIndex = getNumberOfColumns();
        }
        insertColumn(crosswordTable, getNewCellsArray(crosswordTable.getRowCount(), true), newColumnIndex);
        insertColumn(columnsBlocksTable, getNewCellsArray(columnsBlocksTable.getRowCount(), false), newColumnIndex);
        rowsBlocksEditor.setMaxValue(getNumberOfColumns());
        if(getNumberOfColumns() % 2 == 1) {
            // The extra clue column goes at view index 0, the side farthest from the grid.
            insertColumn(rowsBlocksTable, getNewCellsArray(rowsBlocksTable.getRowCount(), false), 0);
        }
        setProperties();
    }
    
    public void addColumnToCrossword() {
        insertColumnToCrossword(getNumberOfColumns());
    }

    /**
     * Keeps at least one column; the leftmost row-clue column is removed when the count turns
     * even.
     */
    private void deleteColumnFromCrossword(int columnIndex) {
        if(getNumberOfColumns() > 1) {
            if(columnIndex == -1) {
                columnIndex = getNumberOfColumns() - 1;
            }
            removeColumn(crosswordTable, columnIndex);
            removeColumn(columnsBlocksTable, columnIndex);
            rowsBlocksEditor.setMaxValue(getNumberOfColumns());
            if(getNumberOfColumns() % 2 == 0) {
                removeColumn(rowsBlocksTable, 0);
            }
            setProperties();
        }
    }
    
    public void deleteColumnFromCrossword() {
        deleteColumnFromCrossword(getNumberOfColumns() - 1);
    }
    
    /**
     * Cells are reset in place through setEMPTY, so the model fires no change event and the
     * explicit repaint is what shows it; the clue tables are untouched.
     */
    public void clearBoard() {
        int numberOfRows = getNumberOfRows();
        int numberOfColumns = getNumberOfColumns();
        for(int row = 0; row < numberOfRows; row++) {
            for(int column = 0; column < numberOfColumns; column++) {
                ((JCCrosswordCell)crosswordTable.getValueAt(row, column)).setEMPTY();
            }
        }
        crosswordTable.repaint();
    }
    
    public void clearBlocks() {
    	clearBlocksTable(rowsBlocksTable);
    	clearBlocksTable(columnsBlocksTable);
    }
    
    /**
     * Writes an autoboxed 0 through the table, so view indices are mapped to model indices.
     */
    private static void clearBlocksTable(JTable table) {
    	int numOfRows = table.getRowCount();
    	int numOfColumns = table.getColumnCount();
    	for(int r=0; r<numOfRows; r++){
    		for(int c=0; c<numOfColumns; c++){
    			table.setValueAt(0, r, c);
    		}
    	}
    }

    /**
     * Trims empty rows from the top, then the bottom, then empty columns from the left and right,
     * never going below one row or column. The fresh cell is the empty reference JCToolkit
     * compares against. Each deletion resizes the frame or reruns setProperties.
     */
    public void crop() {
        int oldNumberOfRows = getNumberOfRows();
        int oldNumberOfColumns = getNumberOfColumns();
        JCCrosswordCell emptyCell = new JCCrosswordCell();
        while(getNumberOfRows() > 1 && JCToolkit.isRowEmpty(crosswordTable, 0, emptyCell)) {
            deleteRowFromCrossword(0);
        }
        while(getNumberOfRows() > 1 && JCToolkit.isRowEmpty(crosswordTable, getNumberOfRows() - 1, emptyCell)) {
            deleteRowFromCrossword(getNumberOfRows() - 1);
        }
        while(getNumberOfColumns() > 1 && JCToolkit.isColumnEmpty(crosswordTable, 0, emptyCell)) {
            deleteColumnFromCrossword(0);
        }
        while(getNumberOfColumns() > 1 && JCToolkit.isColumnEmpty(crosswordTable, getNumberOfColumns() - 1, emptyCell)) {
            deleteColumnFromCrossword(getNumberOfColumns() - 1);
        }
    }

    /**
     * The icon is a square of cellSize times the smaller block limit, so it fits the corner above
     * the row clues and left of the column clues: cell 25 on a 10 by 10 grid gives 125 pixels.
     */
    public void setSolutionIcon(int iconType) {
        solutionIconType = iconType;
        if(iconType == 0) { //no solution icon
            solutionLabel.setIcon(null);
            return;
        }
        int solutionIconSize = cellSize * Math.min(getMaxNumOfBlocksInRow(), getMaxNumOfBlocksInColumn());
        if(iconType == 1) { //solution found icon
            solutionLabel.setIcon(new ImageIcon(originalSolutionFoundIcon.getImage().getScaledInstance(solutionIconSize, solutionIconSize, Image.SCALE_SMOOTH)));
            return;
        } 
        if(iconType == 2) { //no solution found icon
            solutionLabel.setIcon(new ImageIcon(originalNoSolutionFoundIcon.getImage().getScaledInstance(solutionIconSize, solutionIconSize, Image.SCALE_SMOOTH)));
            return;
        }
        solutionLabel.setIcon(null); // any other case - no icon
    }


    
    // MAIN METHOD
    
    public static void main(String[] args) {
    	// Any argument switches to command-line solving without a window; otherwise the frame is
    	// built on the event dispatch thread through invokeLater.
    	if(args.length != 0)
    		JCIndependantSolver.runCommandLineMode(args);
    	else
    		SwingUtilities.invokeLater(new Runnable() {
    			public void run() {
    				new JCFrame();
    			}
    		});
	}
}
