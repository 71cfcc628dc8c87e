package core.collections;

import java.util.ArrayList;

/**
 * A circular list: the element after the last one is the first.
 */
public class LinkedList<T> {

	private ArrayList<T> items = new ArrayList<T>();

	public void add(T item) {
		items.add(item);
	}

	public void remove(T item) {
		items.remove(item);
	}

	public T nextOf(T item) {
		if (items.isEmpty())
			return null;
		return items.get((items.indexOf(item) + 1) % items.size());
	}
}
