/*
 * Registry pairing filters with reactions and finding those whose filters match an emitted event;
 * each implementation decides what matching means.
 */
package com.googlecode.dravilin.core;

import com.googlecode.dravilin.Reaction;

import java.util.Collection;

public interface EventMatcher<FILTER, EVENT> {

	<T> void register(FILTER event, Reaction<T> reaction);
	
	<T> Collection<Reaction<T>> findMatches(EVENT event);
	
	<T> void remove(FILTER event, Reaction<T> reaction);
	
	void removeAll(FILTER event);
}
