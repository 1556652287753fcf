package com.evrinex.dragonfly.framework.cache;

import java.io.Serializable;

/**
 * 
 * reusable linked list, also called double linked list
 * 
 */
class LinkedList implements Serializable {

	private static final long serialVersionUID = 3765557621729273223L;
	/**
	 * Both are null when empty, and both point to the same node when there is one.
	 */
	Node endNode = null;
	Node startNode = null;

	/**
	 * constructor
	 */
	public LinkedList() {
	}

	/**
	 * put node into list
	 * 
	 * @param node
	 */
	public void add(Node node) {
		// A null start marks an empty list, so the first node becomes both ends.
		if (startNode == null) {
			endNode = node;
			startNode = node;
		} else {
			endNode.next = node;
			node.prev = endNode;
			endNode = node;
		}
	}

	/**
	 * gets first node in list
	 * 
	 * @return node
	 */
	public final Node getFirst() {
		return this.startNode;
	}

	/**
	 * gets last node in list
	 * 
	 * @return
	 */
	public final Node getLast() {
		return this.endNode;
	}

	/**
	 * remove a certain node from the list
	 * 
	 * @param node
	 */
	public void remove(Node node) {


		// Relinks the neighbours and moves start or end as needed. The removed node keeps its own
		// prev and next, so clear them before adding it again.
		if (node.prev != null) {
			if (node.next != null) {
				// en the middle of the list
				node.prev.next = node.next;
				node.next.prev = node.prev;
			} else { // a the end of the list
				node.prev.next = null;
				endNode = node.prev;
			}
		} else if (node.next != null) // a the start of the list

		{
			node.next.prev = null;
			startNode = node.next;
		} else { // the only one in the list
			startNode = null;
			endNode = null;
		}

		// kills node pointer
		node = null;

	}
}
