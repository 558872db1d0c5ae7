/*
 * Orders cell values by ascending rating, using the difference of the two ratings.
 */
package gui;

import java.util.Comparator;

public class JCCellValueComperator implements Comparator<JCCellValue> {
	
	public int compare(JCCellValue cv0, JCCellValue cv1) {
		return cv0.getRating() - cv1.getRating(); 
	}
}
