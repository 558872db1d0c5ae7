package solvers;

import java.util.Comparator;

/**
 * JCLineRequestComperator.java
 *
 * 
 * This class compares line requests
 *
 */

public class JCLineRequestComperator implements Comparator<JCLineRequest> {

	/**
	 * Orders by numCellsChanged alone, so requests with equal counts compare as equal.
	 */
	@Override
	public int compare(JCLineRequest lr0, JCLineRequest lr1) {
		return lr1.numCellsChanged - lr0.numCellsChanged ; // the requests with the largest number of changed cells are preferred
	}

	
}
