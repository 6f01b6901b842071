/*
 * Matches an event to the filter equal to it by equals and hashCode, keeping each filter's
 * reactions in a deque in registration order. findMatches returns the live deque, not a copy, so a
 * caller that reacts while iterating must copy it first.
 */
package com.googlecode.dravilin.core.impl;

import com.googlecode.dravilin.Reaction;
import com.googlecode.dravilin.core.EventMatcher;
import com.googlecode.dravilin.core.impl.util.EmptyDeque;

import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class HashCodeAndEqualsEventMacher implements EventMatcher<Object, Object> {

	private final Map<Object, Deque<Reaction>> registeredReactions = new HashMap<Object, Deque<Reaction>>();

	@Override
	public <T> void register(Object event, Reaction<T> reaction) {
		Deque<Reaction> registered = registeredReactions.get(event);
		if (registered == null) {
			registered = new LinkedList<Reaction>();
			registeredReactions.put(event, registered);
		}
		registered.add(reaction);
	}

	@Override
	public <T> Deque<Reaction<T>> findMatches(Object event) {
		Deque<Reaction<T>> registered = (Deque<Reaction<T>>) (Deque) registeredReactions.get(event);
		if (registered == null) {
			return EmptyDeque.emptyDeque();
		} else {
			return registered;
		}
	}

	@Override
	public <T> void remove(Object event, Reaction<T> reaction) {

		// Walks the live deque from the end and removes the most recent identical instance; an
		// unknown event yields the empty deque, so nothing is removed.
		Iterator<Reaction<T>> iter = this.<T>findMatches(event).descendingIterator();
		while (iter.hasNext()) {
			if (iter.next() == reaction) {
				iter.remove();
				break;
			}
		}
		Deque<Reaction> registered = registeredReactions.get(event);
		// Drops an emptied deque so events without reactions leave no key behind.
		if (registered != null && registered.isEmpty()) {
			registeredReactions.remove(event);
		}
	}

	@Override
	public void removeAll(Object event) {
		registeredReactions.remove(event);
	}
}
