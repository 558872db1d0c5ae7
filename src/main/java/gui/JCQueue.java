package gui;

/**
 * Linked FIFO queue. Elements are inserted at the last node and removed from the first.
 */
public class JCQueue {

	private MyNode first = null;
	private MyNode last = null;

	JCQueue() {
	}

	public boolean isEmpty() {
		if (first == null) {
			return true;
		} else {
			return false;
		}
	}

	public void insert(Object obj) {
		MyNode node = new MyNode(obj, null);
		if (isEmpty()) {
			first = node;
		} else {
			last.setNext(node);
		}
		last = node;
	}

	/**
	 * Returns null when empty, so a stored null cannot be told apart from an empty queue.
	 */
	public Object remove() {
		Object result = null;
		if (!isEmpty()) {
			MyNode next = first.getNext();
			result = first.getValue();
			if (next == null) {
				first = null;
				last = null;
			} else {
				first = next;
			}
		}
		return result;
	}

	private class MyNode {

		private Object value;
		private MyNode next;

		MyNode(Object value, MyNode next) {
			this.value = value;
			this.next = next;
		}

		public Object getValue() {
			return value;
		}

		public MyNode getNext() {
			return next;
		}

		public void setNext(MyNode next) {
			this.next = next;
		}
	}

}
