/*
 * Checks that a Latch runs its completion task exactly once, and only after every reaction wrapped
 * by track has reacted, while each wrapper still passes the message on to its own reaction.
 */
package com.googlecode.dravilin.core;

import static org.junit.Assert.assertEquals;

import com.googlecode.dravilin.DravilinTest.Collector;
import com.googlecode.dravilin.Reaction;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class LatchTest {

	@Test
	public void completionRunsOnceAfterEveryTrackedReactionReacted() throws Exception {
		Latch latch = new Latch();
		Collector<String> first = new Collector<String>();
		Reaction<String> trackedFirst = latch.track(first);
		Reaction<String> trackedSecond = latch.track(new Collector<String>());
		final AtomicInteger completions = new AtomicInteger();
		latch.onComplete(new Runnable() {
			@Override
			public void run() {
				completions.incrementAndGet();
			}
		});
		trackedFirst.react("m");
		assertEquals("m", first.next());
		// One of the two tracked reactions has reacted, so completion must not have run yet.
		assertEquals(0, completions.get());
		trackedSecond.react("m");
		assertEquals(1, completions.get());
	}
}
