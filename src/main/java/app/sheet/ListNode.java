/*
 * Linked list cell pairing an index with a measure, chained to the following cell through next.
 */
package app.sheet;

public final class ListNode extends Object {

	public ListNode next;
	public int index;
	public Measure metrics;

	public ListNode(ListNode next, int index, Measure metrics) {

		super();
		this.next = next;
		this.index = index;
		this.metrics = metrics;

	}

}
