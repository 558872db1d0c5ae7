package testTools;

import java.util.ArrayList;

/**
 * A node of the max flow graph. fors holds the names of the edges leaving the node and backs the
 * names of the edges entering it.
 */
public class Node {

	public int name;
	public ArrayList<Integer> fors = new ArrayList<Integer>();
	public ArrayList<Integer> backs = new ArrayList<Integer>();

	public Node(int name) {
		this.name = name;
	}
}
