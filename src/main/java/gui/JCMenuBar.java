/*
 * Builds the main window's menu bar (File, Edit, Miscellaneous, Help) and sends every item
 * selection through one actionPerformed, which tells items apart by comparing the event source
 * with the stored item fields. Each branch hands the work to the JCFrame given at construction:
 * loading, saving, printing, resizing or clearing the grid, calculating blocks. The two file
 * choosers and two dialogs are built once in the constructor and reused. This means each chooser
 * keeps its last directory and each dialog keeps its state between openings.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/** Constructs the menu of the main frame */

public class JCMenuBar extends JMenuBar implements ActionListener {
  	
	/**
	 * Receives every action from this menu bar; its default directory fields are also read once,
	 * in the constructor.
	 */
	private JCFrame mainFrame;
	/**
	 * actionPerformed matches these fields by reference against the event source, so each must
	 * stay the same object that was registered with addActionListener.
	 */
	private JMenuItem fileMenuLoadCrossword,
				 	  fileMenuLoadPicture,					 	  
					  fileMenuSave,
					  fileMenuPrintToPDF,
					  fileMenuExit,
					  editMenuAddRow,
					  editMenuDeleteRow,
					  editMenuAddColumn,
					  editMenuDeleteColumn,
					  editMenuClearBoard,
					  editMenuClearBlocks,
					  editMenuClearAll,
					  editMenuCrop,
					  helpMenuAbout,
					  helpMenuHelp,
					  miscMenuRandomCrossword,
					  miscMenuCalculateBlocks,
					  miscMenuApplyRulesOnly,
					  miscMenuSolve,
					  miscMenuCSP,
					  miscLineSolver,
					  miscMenuN2,
					  miscDynamicSolver,
					  miscGuessTwice,
					  miscBenchmark,
					  miscSolveGUI;
	
	/**
	 * One chooser for crossword files (used by both Load crossword and Save) and one for pictures,
	 * so loading and saving puzzles start in the same directory.
	 */
	private JFileChooser crosswordFileChooser,pictureFileChooser;
	private JCRandomCrosswordDialog randomCrosswordDialog;
	private JCSolveCrosswordDialog solveCrosswordDialog;
		  
	public JCMenuBar(JCFrame mainFrame) {
		
		this.mainFrame = mainFrame;
		
		// Both dialogs are owned by the main frame and created up front; the menu only toggles
		// their visibility.
		randomCrosswordDialog =new JCRandomCrosswordDialog(mainFrame);
		solveCrosswordDialog = new JCSolveCrosswordDialog(mainFrame);
		
		// The frame's default directories are read only here, so changing those fields after
		// construction does not move the choosers.
		crosswordFileChooser = new JFileChooser(mainFrame.defaultCrosswordsDirectory);
		pictureFileChooser = new JFileChooser(mainFrame.defaultPicturesDirectory);
		
		JMenu fileMenu = new JMenu("File");
		
		fileMenu.setMnemonic(KeyEvent.VK_F);
			
		fileMenuLoadCrossword = new JMenuItem("Load crossword");
		// F3 loads a crossword and Shift+F3 a picture; the same key-with-Shift pairing is used
		// below for adding and deleting rows and columns.
		fileMenuLoadCrossword.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3,0));			
		fileMenuLoadCrossword.addActionListener(this);
		
		fileMenuLoadPicture = new JMenuItem("Load picture");
		fileMenuLoadPicture.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F3,InputEvent.SHIFT_DOWN_MASK));
		fileMenuLoadPicture.addActionListener(this);
		
		fileMenuSave = new JMenuItem("Save");
		fileMenuSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F2,0));
		fileMenuSave.addActionListener(this);
		
		fileMenuPrintToPDF = new JMenuItem("Print to PDF");
		fileMenuPrintToPDF.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_DOWN_MASK));
		fileMenuPrintToPDF.addActionListener(this);
		
		fileMenuExit = new JMenuItem("Exit");
		fileMenuExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,0));
		fileMenuExit.addActionListener(this);
				
		fileMenu.add(fileMenuLoadCrossword);
		fileMenu.add(fileMenuLoadPicture);
		fileMenu.add(fileMenuSave);
		fileMenu.add(fileMenuPrintToPDF);
		fileMenu.add(fileMenuExit);
		
		add(fileMenu);
		
		JMenu editMenu = new JMenu("Edit");
			
		editMenu.setMnemonic(KeyEvent.VK_E);
		
		editMenuAddRow = new JMenuItem("Add row");
		// These accelerators use plain letter keys with no modifier: R adds a row, C adds a
		// column, E clears the board, B calculates blocks.
		editMenuAddRow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,0));
		editMenuAddRow.addActionListener(this);
		
		editMenuDeleteRow = new JMenuItem("Delete row");			
		editMenuDeleteRow.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R,InputEvent.SHIFT_DOWN_MASK));
		editMenuDeleteRow.addActionListener(this);
		
		editMenuAddColumn = new JMenuItem("Add column");
		editMenuAddColumn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,0));
		editMenuAddColumn.addActionListener(this);
		
		editMenuDeleteColumn = new JMenuItem("Delete column");
		editMenuDeleteColumn.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,InputEvent.SHIFT_DOWN_MASK));
		editMenuDeleteColumn.addActionListener(this);
		
		editMenuClearBoard = new JMenuItem("Clear board");
		editMenuClearBoard.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,0));
		editMenuClearBoard.addActionListener(this);
		
		// Clear blocks, Clear all and Crop have no accelerator and are reached only through the
		// menu.
		editMenuClearBlocks = new JMenuItem("Clear blocks");			
		editMenuClearBlocks.addActionListener(this);
		
		editMenuClearAll = new JMenuItem("Clear all");			
		editMenuClearAll.addActionListener(this);
		
		editMenuCrop = new JMenuItem("Crop");
		editMenuCrop.addActionListener(this);
				
		editMenu.add(editMenuAddRow);
		editMenu.add(editMenuDeleteRow);
		editMenu.add(editMenuAddColumn);
		editMenu.add(editMenuDeleteColumn);
		editMenu.add(editMenuClearBoard);
		editMenu.add(editMenuClearBlocks);
		editMenu.add(editMenuClearAll);
		editMenu.add(editMenuCrop);
		
		add(editMenu);
		
		JMenu miscMenu = new JMenu("Miscellaneous");
			
		miscMenu.setMnemonic(KeyEvent.VK_M);
		
		miscMenuRandomCrossword = new JMenuItem("Create random crossword");
		miscMenuRandomCrossword.addActionListener(this);
		
		miscMenuCalculateBlocks = new JMenuItem("Calculate blocks");			
		miscMenuCalculateBlocks.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B,0));
		miscMenuCalculateBlocks.addActionListener(this);
		
		miscMenuApplyRulesOnly = new JMenuItem("Apply rules only");
		miscMenuApplyRulesOnly.addActionListener(this);
		
		miscMenuSolve = new JMenuItem("Solve");
		miscMenuSolve.addActionListener(this);
		
		miscMenuCSP = new JMenuItem("Solve CSP");
		miscMenuCSP.addActionListener(this);
		
		miscLineSolver = new JMenuItem("Solve CSP line");
		miscLineSolver.addActionListener(this);
		
		miscDynamicSolver = new JMenuItem("Solve Dynamic line");
		miscDynamicSolver.addActionListener(this);
		
		miscGuessTwice = new JMenuItem("Solve Guess Twice");
		miscGuessTwice.addActionListener(this);
		
		miscMenuN2 = new JMenuItem("Solve N2");
		miscMenuN2.addActionListener(this);
		
		miscBenchmark = new JMenuItem("Benchmark");
		miscBenchmark.addActionListener(this);
		
		miscSolveGUI = new JMenuItem("Solve GUI");
		miscSolveGUI.addActionListener(this);
				
		miscMenu.add(miscMenuRandomCrossword);
		miscMenu.add(miscMenuCalculateBlocks);
		miscMenu.add(miscSolveGUI);
		
		add(miscMenu);
		
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic(KeyEvent.VK_H);
				
		helpMenuHelp = new JMenuItem("Help...");
		helpMenuHelp.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1,0));
		helpMenuHelp.addActionListener(this);
		
		helpMenuAbout = new JMenuItem("About");
		helpMenuAbout.addActionListener(this);
		
		helpMenu.add(helpMenuHelp);
		helpMenu.add(helpMenuAbout);
		
		add(helpMenu);
	}

   /** Responds to selecting a JCMenuBar menu item. */	
   
	public void actionPerformed(ActionEvent e) {
		
		// Shared by the load and save branches to hold the chooser's result.
		int returnValue;
		
		// Both load items share one branch; the source is tested again below to pick the matching
		// chooser.
		if(e.getSource()==fileMenuLoadCrossword || e.getSource()==fileMenuLoadPicture){
					
			returnValue = (e.getSource() == fileMenuLoadCrossword) ? crosswordFileChooser.showOpenDialog(this)
																   : pictureFileChooser.showOpenDialog(this);
						
			if(returnValue==JFileChooser.APPROVE_OPTION){
							
				// The file is read from the same chooser that was just shown, so a picture chosen
				// in the picture chooser is never taken from the crossword chooser's selection.
				File file = (e.getSource() == fileMenuLoadCrossword) ? crosswordFileChooser.getSelectedFile()
																	 : pictureFileChooser.getSelectedFile();
							
				String filename = file.getName();
				String absolutePath = file.getAbsolutePath();
				// The file type is decided by name alone. Only a name ending in ".gif", in any case,
				// loads as a picture, from either chooser; any other file is read as a puzzle.
				if (filename.toLowerCase().endsWith(".gif"))
					mainFrame.loadPicture(JCToolkit.pictureToArray(absolutePath));
				else
					mainFrame.loadPuzzle(absolutePath);			
			}	
		} else if(e.getSource()==fileMenuSave) {
		
			// The selected path is passed to savePuzzle as given, with no extension added here.
			returnValue =crosswordFileChooser.showSaveDialog(this);
			
			if(returnValue==JFileChooser.APPROVE_OPTION)
				mainFrame.savePuzzle(crosswordFileChooser.getSelectedFile().getAbsolutePath());
														
		} else if(e.getSource()==fileMenuPrintToPDF) {
			
			// Prints whatever panel the frame currently returns.
			JCToolkit.printToPDF(mainFrame.getPanel());
		
		} else if(e.getSource()==fileMenuExit) {
			
			// Exit only disposes the main frame; it does not call System.exit.
			mainFrame.dispose();
			
		} else if(e.getSource()==editMenuAddRow) {
			
			// Each branch that edits the grid calls setSolutionIcon(0) before the edit; the solve
			// dialog and help branches do not.
			mainFrame.setSolutionIcon(0);
			mainFrame.addRowToCrossword();
			
		} else if(e.getSource()==editMenuDeleteRow) {
			
			mainFrame.setSolutionIcon(0);
			mainFrame.deleteRowFromCrossword();
			
		} else if(e.getSource()==editMenuAddColumn) {
			
			mainFrame.setSolutionIcon(0);
			mainFrame.addColumnToCrossword();
		
		} else if(e.getSource()==editMenuDeleteColumn) {
			
			mainFrame.setSolutionIcon(0);
			mainFrame.deleteColumnFromCrossword();
		
		} else if(e.getSource()==editMenuCrop) {
			
			mainFrame.setSolutionIcon(0);
			mainFrame.crop();
		
		} else if(e.getSource()==editMenuClearBoard) {
			
			mainFrame.setSolutionIcon(0);
			mainFrame.clearBoard();
		
		} else if(e.getSource()==editMenuClearBlocks) {
			
			mainFrame.setSolutionIcon(0);
			mainFrame.clearBlocks();
		
		} else if(e.getSource()==editMenuClearAll) {
		
			// Clear all is exactly Clear blocks followed by Clear board.
			mainFrame.setSolutionIcon(0);
			mainFrame.clearBlocks();
			mainFrame.clearBoard();
			
		} else if(e.getSource()==miscMenuRandomCrossword) {
			
			mainFrame.setSolutionIcon(0);
			// Shows the dialog instance built in the constructor rather than creating a new one.
			randomCrosswordDialog.setVisible(true);
			
		} else if(e.getSource()==miscMenuCalculateBlocks) {
			
			mainFrame.setSolutionIcon(0);
			mainFrame.calculateBlocks();
			
		} else if(e.getSource()==miscSolveGUI) {
			
			// Unlike the editing branches, opening the solve dialog leaves the solution icon
			// unchanged.
			solveCrosswordDialog.setVisible(true);
			
		} else if(e.getSource()==helpMenuHelp) {
		
			// Help shows fixed text only.
			JOptionPane.showMessageDialog(mainFrame,"Here is some help...",
			 "Help",
			 JOptionPane.PLAIN_MESSAGE);
			
		} else if(e.getSource()==helpMenuAbout) {
		
			JOptionPane.showMessageDialog(mainFrame,
			 "Example Nonogram Solver 1.0.2\n Alex Sample\n Sam Placeholder\n Kim Demo\n first version: Lee Specimen\n",
			 "About Japanese Crosswords",
			 JOptionPane.PLAIN_MESSAGE);
		}
	}
	
	/**
	 * Lets other code open the same random-crossword dialog instance the menu uses, so both paths
	 * share its state.
	 */
	public void JCRandomCrosswordDialogSetVisible() {
		randomCrosswordDialog.setVisible(true);
	}
	
	/**
	 * Same as above for the solve dialog.
	 */
	public void JCSolveCrosswordDialogSetVisible() {
		solveCrosswordDialog.setVisible(true);
	}

}
