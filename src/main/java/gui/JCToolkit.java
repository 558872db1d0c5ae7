/*
 * Static helpers for the crossword GUI. They convert an image file into a grid of white-pixel
 * flags, derive row and column clue numbers from a grid table, and build random grids either by
 * probability or with an exact count of false cells. They also add select-all-on-focus to text
 * components, test table rows and columns for emptiness, read console lines and print a component
 * to a PDF. Apart from the shared console reader, the methods keep no state between calls.
 */
package gui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class JCToolkit {
	
    /**
     * If the file cannot be read, a message is printed and the whole JVM exits with status 1.
     */
    public static BufferedImage getBinaryImage(String filename) {
        BufferedImage originalImage = null;

        try {
            originalImage = ImageIO.read(new File(filename));
        } catch (IOException e) {
            System.err.println("Could not open file: " + filename);
            System.exit(1);
        }
        
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        // TYPE_BYTE_BINARY stores one bit per pixel, so drawing into it reduces each source pixel
        // to black or white.
        BufferedImage binaryImage = new BufferedImage(width, height,
        BufferedImage.TYPE_BYTE_BINARY);

        // set background color as white by default
		Graphics binaryImageGraphics = binaryImage.getGraphics();
		// The white fill comes first, so transparent parts of the source end up white after
		// drawImage.
		binaryImageGraphics.setColor(new Color(0xFFFFFF));
		binaryImageGraphics.fillRect(0, 0, width, height);
        binaryImageGraphics.dispose();

        Graphics2D g2d = binaryImage.createGraphics();
        g2d.drawImage(originalImage, 0, 0, null);
        return binaryImage;
    }

	/**
	 * The result is indexed [row][column], which is [y][x] of the image, and true means a white
	 * pixel.
	 */
	public static boolean[][] pictureToArray(String filename) {
		BufferedImage binaryImage = getBinaryImage(filename);
		int width = binaryImage.getWidth();
		int height = binaryImage.getHeight();
		boolean[][] whitePixelsArray = new boolean[height][width];
		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				// In a binary image, getRGB returns opaque white as 0xFFFFFFFF, and any other
				// value counts as black.
				whitePixelsArray[h][w] = (binaryImage.getRGB(w, h) == 0xFFFFFFFF);
			}
		}
		return whitePixelsArray;
	}

	/**
	 * Scans each row from right to left and each column from bottom to top, counting runs of cells
	 * in state 1. Each finished run is written into the next clue slot, starting from the last
	 * slot, so clues end up aligned right in rows and at the bottom in columns. Unused leading
	 * slots get 0. For example, a row 1 1 0 1 with three slots gives 0 2 1. Each table needs at
	 * least as many slots as the longest run list.
	 */
	public static void calculateBlocks(JTable crosswordTable, JTable rowsBlocksTable, JTable columnsBlocksTable) {
		int numOfRows = crosswordTable.getRowCount();
		int numOfColumns = crosswordTable.getColumnCount();
		int lastRowsIndex = rowsBlocksTable.getColumnCount()-1;
		int lastColumnsIndex = columnsBlocksTable.getRowCount()-1;
		int index;
		int size;
		
		for (int r = 0; r < numOfRows; r++) {
			index = lastRowsIndex;
			size = 0;
			for (int c = numOfColumns - 1; c >= 0; c--) {
				if (((JCCrosswordCell)crosswordTable.getValueAt(r, c)).getState() == 1) {
					size++;
				} else if (size>0) {
					rowsBlocksTable.setValueAt(new Integer(size), r, index--);
					size=0;
				}
			}
			// A run that reaches the first cell has no following 0 cell to close it, so it is
			// written here.
			if(size>0) rowsBlocksTable.setValueAt(new Integer(size), r, index--);
			while(index>=0){
				rowsBlocksTable.setValueAt(new Integer(0), r, index--);
			}
		}
		
		for (int c = 0; c < numOfColumns; c++) {
			index = lastColumnsIndex;
			size = 0;
			for (int r = numOfRows - 1; r >= 0; r--) {
				if (((JCCrosswordCell)crosswordTable.getValueAt(r, c)).getState() == 1) {
					size++;
				} else if (size>0) {
					// Columns use the same scheme, but the slot index selects a row of
					// columnsBlocksTable.
					columnsBlocksTable.setValueAt(new Integer(size), index--, c);
					size=0;
				}
			}
			if(size>0) columnsBlocksTable.setValueAt(new Integer(size), index--, c);
			while(index>=0){
				columnsBlocksTable.setValueAt(new Integer(0), index--, c);
			}
		}
	}


	public static boolean[][] getRandomCrossword(int numOfRows, int numOfColumns, Float fillingPercentage) {
		int numOfCells = numOfRows * numOfColumns;
		boolean[][] randomCrossword = new boolean[numOfRows][numOfColumns];
		for (int i = 0; i < numOfCells; i++) {
			// A cell becomes true when the random value is at least the fraction, so each cell is
			// false with probability fillingPercentage; for example, 0.35 leaves about 35 of 100
			// cells false.
			if (Math.random() >= fillingPercentage.floatValue()) {
				randomCrossword[i / numOfColumns][i % numOfColumns] = true;
			}
		}			
		return randomCrossword;
	}

	/**
	 * Makes exactly howMuchToFill cells false and all the others true; the count must be between 0
	 * and rows times columns.
	 */
	public static boolean[][] getRandomCrossword(int numOfRows, int numOfColumns, int howMuchToFill) {
		int numOfCells = numOfRows * numOfColumns;
		int[][] array = getRandomIndices(howMuchToFill, numOfCells);
		boolean[][] randomCrossword = new boolean[numOfRows][numOfColumns];
		for (int i = 0; i < array[0].length; i++) {
			int index = array[0][i];
			// A flat index maps to row index / numOfColumns and column index % numOfColumns; with
			// 5 columns, 12 maps to row 2, column 2.
			randomCrossword[index / numOfColumns][index % numOfColumns] = false;
		}
		for (int i = 0; i < array[1].length; i++) {
			int index = array[1][i];
			randomCrossword[index / numOfColumns][index % numOfColumns] = true;
		}	
		return randomCrossword;
	}
	
	/**
	 * Partial Fisher-Yates shuffle. Each step picks a random slot among the first total - i live
	 * entries and records its value. It then moves the last live entry into that slot. After
	 * howMuch steps, the first total - howMuch slots hold exactly the unpicked values. For
	 * example, with total 4 and howMuch 1, picking slot 1 gives [1] and [0, 3, 2].
	 */
	private static int[][] getRandomIndices(int howMuch, int total) {
		int[] array = new int[total];
		int[][] result = new int[2][];
		result[0] = new int[howMuch];
		result[1] = new int[total - howMuch];
		
		for (int i = 0; i < total; i++) {
			array[i] = i;
		}
		int randomIndex;
		for(int i = 0; i < howMuch; i++){
			randomIndex = (int) ((total - i) * Math.random());
			result[0][i] = array[randomIndex];
			array[randomIndex] = array[total - i - 1];
		}
		for (int i = 0; i < total - howMuch; i++) {
			result[1][i] = array[i];
		}
		return result;
	}
	
    public static void setSelectAllFieldText(final JTextComponent component) {
        FocusAdapter allTextSelector = new FocusAdapter() {
        	public void focusGained(FocusEvent e) {
				final JTextComponent textComp = (JTextComponent) e.getSource();
				// The selection is deferred with invokeLater so it runs after the focus event,
				// when mouse handling that places the caret has already run.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						textComp.selectAll();
					}
				});
			}
        };
        component.addFocusListener(allTextSelector);
    }
    
	/**
	 * Every cell in the row must be non-null, since equals is called on each value; the test stops
	 * at the first cell that differs from emptyValue.
	 */
	public static boolean isRowEmpty(JTable table, int rowIndex, Object emptyValue) {
		int numberOfColumns = table.getColumnCount();
		for (int column = 0; column < numberOfColumns; column++) {
			if (!table.getValueAt(rowIndex, column).equals(emptyValue)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Same test as isRowEmpty, walking down one column instead.
	 */
	public static boolean isColumnEmpty(JTable table, int columnIndex, Object emptyValue) {
		int numberOfRows = table.getRowCount();
		for (int row = 0; row < numberOfRows; row++) {
			if (!table.getValueAt(row, columnIndex).equals(emptyValue)) {
				return false;
			}
		}
		return true;
	}
	
	// One reader for every call, so lines it has read ahead are not lost.
	private static BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
	
	/**
	 * Prints a prompt with s in brackets. Returns the line read, null at end of input, or "ERROR"
	 * if reading throws an IOException.
	 */
	public static String readString(String s)
	  {
	    String result = "ERROR";
	    System.out.print("Enter any string ["+s+"]: ");
	    try
	    {
	      result=console.readLine();
	    } 
	    catch (IOException io) {};
	 
	    return result;
	  }
	
	/**
	 * Uses iText to draw the component on one landscape A4 page, written to mypdf.pdf in the
	 * working directory, which is overwritten if it exists.
	 */
	public static void printToPDF(JComponent component){
		//Step 1: Create a Document.
		com.lowagie.text.Document document = new com.lowagie.text.Document(com.lowagie.text.PageSize.A4.rotate());
		try {
			//Step 2: Get a PdfWriter instance.
			com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, new FileOutputStream("mypdf.pdf"));
			//Step 3: Open the Document.
			document.open();
			//Step 4: Access the PdfContentByte.
			com.lowagie.text.pdf.PdfContentByte cb = writer.getDirectContent();
			//Step 5: Create a Graphics2D
			Graphics2D g2 = cb.createGraphicsShapes(document.getPageSize().getWidth(), document.getPageSize().getHeight());
			//Step 6: Draw the component onto the PDF page.
			component.print(g2);
			//Step 7: dispose of graphics object g2
			g2.dispose();
		} 
		catch (Exception e) {
			// Any failure during writing is only printed; the document is still closed afterwards.
			System.err.println(e.getMessage());
		}
		//Step 8: Close the Document
		document.close();
	}
}
