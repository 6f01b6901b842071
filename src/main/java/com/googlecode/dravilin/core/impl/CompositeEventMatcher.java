/*
 * Matches composite events against composite filters. A filter matches when each of its key/value
 * pairs also appears in the event; the event may carry extra keys. An inverted index from key and
 * value to the filters holding that pair narrows the candidates. A second map keeps each filter's
 * reactions in registration order. register and remove keep both maps in step, while removeAll
 * clears only the reactions.
 */
package com.googlecode.dravilin.core.impl;

import com.googlecode.dravilin.Reaction;
import com.googlecode.dravilin.core.EventMatcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CompositeEventMatcher implements
		EventMatcher<CompositeEvent, CompositeEvent> {

	/**
	 * Maps key to value to the filters containing that pair; remove drops inner maps and sets once
	 * they are empty.
	 */
	private final Map<String, Map<Object, Set<CompositeEvent>>> index = new HashMap<String, Map<Object, Set<CompositeEvent>>>();
	private final Map<CompositeEvent, Deque<Reaction>> reactions = new HashMap<CompositeEvent, Deque<Reaction>>();

	@Override
	public <T> Collection<Reaction<T>> findMatches(CompositeEvent event) {
		List<Reaction> matchedReactions = new ArrayList<Reaction>();

		Set<CompositeEvent> partialMatches = new HashSet<CompositeEvent>();

		// Any filter sharing at least one pair becomes a candidate, so a filter with no pairs is
		// never indexed and never matched.
		for (Entry<String, Object> e : event.getSubEvents().entrySet()) {
			Map<Object, Set<CompositeEvent>> withKey = index.get(e.getKey());
			if (withKey != null) {
				Set<CompositeEvent> withValue = withKey.get(e.getValue());
				if (withValue != null) {
					partialMatches.addAll(withValue);
				}
			}
		}

		for (CompositeEvent filter : partialMatches) {
			boolean allMatch = true;

			for (Entry<String, Object> subEvent : filter.getSubEvents()
					.entrySet()) {
				// Example: filter {a=1,b=2} against event {a=1,c=3}: a passes, b finds null, so
				// the filter does not match.
				Object testValue = event.getSubEvents().get(subEvent.getKey());
				if (testValue == null
						|| !testValue.equals(subEvent.getValue())) {
					
					allMatch = false;
					break;
				}
			}
			if (allMatch) {
				Deque<Reaction> filterReactions = reactions.get(filter);
				// the filter may still be indexed after removeAll
				if (filterReactions != null) {
					matchedReactions.addAll(filterReactions);
				}
			}
		}

		// A new list is built on each call, so callers may iterate it while reactions are removed.
		return (Collection<Reaction<T>>) (Collection) matchedReactions;
	}

	@Override
	public <T> void register(CompositeEvent filter, Reaction<T> reaction) {
		Deque<Reaction> r = reactions.get(filter);
		if (r == null) {
			r = new LinkedList<Reaction>();
			reactions.put(filter, r);
		}
		// Duplicates are kept: registering the same reaction twice makes it react twice.
		r.add(reaction);

		for (Entry<String, Object> subEvent : filter.getSubEvents().entrySet()) {
			Map<Object, Set<CompositeEvent>> m = index.get(subEvent.getKey());
			if (m == null) {
				m = new HashMap<Object, Set<CompositeEvent>>();
				index.put(subEvent.getKey(), m);
			}
			Set<CompositeEvent> holders = m.get(subEvent.getValue());

			if (holders == null) {
				holders = new HashSet<CompositeEvent>();
				m.put(subEvent.getValue(), holders);
			}
			// A filter is indexed under each of its pairs; the set stores it once per pair.
			holders.add(filter);
		}

	}

	@Override
	public <T> void remove(CompositeEvent filter, Reaction<T> reaction) {
		Deque<Reaction> r = reactions.get(filter);
		if (r != null) {
			// Searches from the end, so the latest registration of this exact instance (compared
			// by identity) is removed.
			Iterator<Reaction> iter = r.descendingIterator();
			while (iter.hasNext()) {
				if (iter.next() == reaction) {
					iter.remove();
					break;
				}
			}
			if (r.isEmpty()) {
				reactions.remove(filter);
			}
		}
		// keep the filter indexed while other reactions still use it
		if (reactions.containsKey(filter)) {
			return;
		}
		for (Entry<String, Object> subEvent : filter.getSubEvents().entrySet()) {
			Map<Object, Set<CompositeEvent>> m = index.get(subEvent.getKey());
			if (m != null) {
				Set<CompositeEvent> filters = m.get(subEvent.getValue());
				if (filters != null) {
					filters.remove(filter);
					if (filters.isEmpty()) {
						m.remove(subEvent.getValue());
					}
				}
				if (m.isEmpty()) {
					index.remove(subEvent.getKey());
				}
			}
		}
	}

	@Override
	public void removeAll(CompositeEvent filter) {
		// Index entries stay behind; findMatches skips filters without reactions, and a later
		// remove still clears them from the index.
		reactions.remove(filter);
	}
}
