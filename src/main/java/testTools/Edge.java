package testTools;

/**
 * A directed edge of the max flow graph, from node start to node end. name is the edge's index in
 * the edges array.
 */
public class Edge {

	public int name;
	public int capacity;
	public int start;
	public int end;

	public Edge(int name) {
		this.name = name;
	}
}
