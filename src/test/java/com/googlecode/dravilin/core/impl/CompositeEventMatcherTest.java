/*
 * Tests an EventDispatcherImpl that matches through CompositeEventMatcher. A filter registered
 * with on matches an emitted composite event that holds all its key-value pairs, extra pairs
 * allowed. Equal filters gather their reactions in one list, and remove and removeAll accept an
 * equal but separately built filter. The emit helper follows each event with a unique flush event
 * and waits for it, so the reacted list is complete before it is read.
 */
package com.googlecode.dravilin.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.googlecode.dravilin.Reaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class CompositeEventMatcherTest {

	/**
	 * A new dispatcher for each test instance, so registrations do not carry over between tests.
	 */
	private final EventDispatcherImpl<CompositeEvent, CompositeEvent> dispatcher = new EventDispatcherImpl<CompositeEvent, CompositeEvent>(
			new CompositeEventMatcher());
	/** Names of the reactions in the order they reacted, filled on the dispatch thread. */
	private final List<String> reacted = new ArrayList<String>();

	/**
	 * Takes alternating keys and values, so it needs an even count; an odd one throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static CompositeEvent event(String... keysAndValues) {
		CompositeEvent.Builder builder = new CompositeEvent.Builder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			builder.event(keysAndValues[i], keysAndValues[i + 1]);
		}
		return builder.build();
	}

	private Reaction<String> named(final String name) {
		return new Reaction<String>() {
			@Override
			public void react(String message) {
				reacted.add(name);
			}
		};
	}

	/** Emits the event and returns the reactions that reacted to it. */
	private List<String> emit(CompositeEvent event) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// The nanoTime value makes this event unique, and it holds no type key, so no test filter
		// matches it.
		CompositeEvent flush = event("flush", "" + System.nanoTime());
		dispatcher.once(flush, new Reaction<String>() {
			@Override
			public void react(String message) {
				done.countDown();
			}
		});
		// Cleared before the emit; reading after done.await shows only the reactions to this
		// event.
		reacted.clear();
		dispatcher.emit(event, "m");
		dispatcher.emit(flush, "m");
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// A copy, since the next emit clears the shared list.
		return new ArrayList<String>(reacted);
	}

	@Test
	public void filterMatchesEventsHoldingAllItsSubEvents() throws Exception {
		dispatcher.on(event("type", "click", "button", "left"), named("r"));
		assertEquals(Arrays.asList("r"), emit(event("type", "click", "button", "left", "x", "1")));
		// The same keys with a different button value must not match.
		assertEquals(Arrays.asList(), emit(event("type", "click", "button", "right")));
		// An event lacking the button pair must not match the two-pair filter.
		assertEquals(Arrays.asList(), emit(event("type", "click")));
	}

	@Test
	public void equalFiltersShareOneListInRegistrationOrder() throws Exception {
		dispatcher.on(event("type", "click"), named("r1"));
		dispatcher.on(event("type", "key"), named("other"));
		dispatcher.on(event("type", "click"), named("r2"));
		dispatcher.on(event("type", "click"), named("r3"));
		// The "key" filter's reaction is absent, and r1, r2 and r3 come in the order they were
		// registered.
		assertEquals(Arrays.asList("r1", "r2", "r3"), emit(event("type", "click")));
	}

	@Test
	public void removeAndRemoveAllWorkWithAnEqualFilter() throws Exception {
		Reaction<String> r1 = named("r1");
		dispatcher.on(event("type", "click"), r1);
		dispatcher.on(event("type", "click"), named("r2"));
		dispatcher.remove(event("type", "click"), r1);
		assertEquals(Arrays.asList("r2"), emit(event("type", "click")));
		dispatcher.removeAll(event("type", "click"));
		assertEquals(Arrays.asList(), emit(event("type", "click")));
	}
}
