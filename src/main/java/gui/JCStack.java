/*
 * Last-in, first-out stack of Objects built as a singly linked list: insert pushes a new head
 * node, remove unlinks the head and returns its value, and counter tracks the number of stored
 * items.
 */
package gui;

public class JCStack {

	private MyNode first = null;
	private int counter = 0;

	JCStack() {
	}

	public boolean isEmpty() {
		if (first == null) {
			return true;
		} else {
			return false;
		}
	}

	public void insert(Object obj) {
		// The new node points to the old head, so each push costs constant time.
		first = new MyNode(obj, first);
		counter++;
	}

	/**
	 * Returns null when the stack is empty; because null can also be stored, use isEmpty to tell
	 * the two cases apart.
	 */
	public Object remove() {
		Object result = null;
		if (!isEmpty()) {
			MyNode next = first.getNext();
			result = first.getValue();
			if (next == null) {
				first = null;
			} else {
				first = next;
			}
			counter--;
		}
		return result;
	}

	public int getCounter() {
		return counter;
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
