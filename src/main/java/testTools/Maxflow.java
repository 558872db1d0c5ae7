package testTools;

import java.util.Arrays;

/**
 * Maximum flow from source to sink by augmenting paths, each found by a breadth first search
 * (Edmonds-Karp). A path may use an edge forwards while it has capacity left, or backwards
 * (cancelling flow) while it carries flow. Nodes and edges are looked up by name, which must be
 * their index in the arrays.
 */
public class Maxflow {

	private int source;
	private int sink;
	private Node[] nodes;
	private Edge[] edges;
	private int[] flow;

	public Maxflow(int source, int sink, Node[] nodes, Edge[] edges) {
		this.source = source;
		this.sink = sink;
		this.nodes = nodes;
		this.edges = edges;
	}

	/**
	 * @return the value of the maximum flow
	 */
	public int runMF() {
		flow = new int[edges.length];
		int result = 0;
		int[] pathEdge = new int[nodes.length]; // the edge the search reached each node by
		int[] queue = new int[nodes.length];

		while (true) {
			// breadth first search for a path with spare capacity
			Arrays.fill(pathEdge, -1);
			int head = 0, tail = 0;
			queue[tail++] = source;
			boolean[] visited = new boolean[nodes.length];
			visited[source] = true;
			while (head < tail && !visited[sink]) {
				int node = queue[head++];
				for (Integer e : nodes[node].fors) {
					Edge edge = edges[e];
					if (!visited[edge.end] && flow[e] < edge.capacity) {
						visited[edge.end] = true;
						pathEdge[edge.end] = e;
						queue[tail++] = edge.end;
					}
				}
				for (Integer e : nodes[node].backs) {
					Edge edge = edges[e];
					if (!visited[edge.start] && flow[e] > 0) {
						visited[edge.start] = true;
						pathEdge[edge.start] = e;
						queue[tail++] = edge.start;
					}
				}
			}
			if (!visited[sink])
				return result;

			// the bottleneck of the path, walking back from the sink
			int amount = Integer.MAX_VALUE;
			for (int node = sink; node != source;) {
				Edge edge = edges[pathEdge[node]];
				if (edge.end == node) {
					amount = Math.min(amount, edge.capacity - flow[edge.name]);
					node = edge.start;
				} else {
					amount = Math.min(amount, flow[edge.name]);
					node = edge.end;
				}
			}

			// augmenting the flow along the path
			for (int node = sink; node != source;) {
				Edge edge = edges[pathEdge[node]];
				if (edge.end == node) {
					flow[edge.name] += amount;
					node = edge.start;
				} else {
					flow[edge.name] -= amount;
					node = edge.end;
				}
			}
			result += amount;
		}
	}
}
