/*
 * Hands out elements of a copied collection in shuffled rounds. Each round puts every element in
 * sameCount times, so within a round each element comes back exactly sameCount times before the
 * list is refilled and shuffled again.
 */
package bridanor;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RandomPicker<E> {
	private int sameCount;
	private List<E> list;
	private LinkedList<E> randomList;
	
	public RandomPicker(Collection<E> list, int sameCount) {
		this.list = new LinkedList<E>();
		randomList = new LinkedList<E>();
		this.list.addAll(list);
		this.sameCount = sameCount;
	}

	public RandomPicker(Collection<E> list) {
		this.list = new LinkedList<E>();
		randomList = new LinkedList<E>();
		this.list.addAll(list);
		this.sameCount = 1;
	}

	/**
	 * An empty source or a sameCount of 0 leaves the list empty, and removeFirst then throws
	 * NoSuchElementException.
	 */
	public E pick() {
		if (randomList.size() == 0) {
			for(int i = 0; i < sameCount; i++) {
				randomList.addAll(list); 
			}
			Collections.shuffle(randomList);
		}
		
		return randomList.removeFirst(); 
	}
	
}
