/*
 * Tests a ResourceAccessManager that turns a BlockingResource into a Resource whose answers reach
 * a reaction as Async values. It checks that answers reach the right reaction, that three pooled
 * calls run at the same time, and that a failing doGet becomes an AsyncException from Async.get.
 * It also checks that StringInputResource prints a prompt for each key and reads one line from
 * standard input per call. Each test builds its own manager over the dispatcher and generator
 * fields.
 */
package com.googlecode.dravilin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.googlecode.dravilin.Dravilin;
import com.googlecode.dravilin.DravilinTest.Collector;
import com.googlecode.dravilin.core.impl.EventDispatcherImpl;
import com.googlecode.dravilin.core.impl.HashCodeAndEqualsUniqueEventGenerator;
import com.googlecode.dravilin.resources.impl.StringInputResource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executors;

import org.junit.Test;

public class ResourceAccessManagerTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own dispatcher.
	 */
	@SuppressWarnings("unchecked")
	private final EventDispatcherImpl<Object, Object> dispatcher = (EventDispatcherImpl<Object, Object>) Dravilin.createEventEmitter();
	private final HashCodeAndEqualsUniqueEventGenerator generator = new HashCodeAndEqualsUniqueEventGenerator();

	/**
	 * Upper-cases its input; used on its own and as the answer inside the pooled resource.
	 */
	private static final BlockingResource<String, String> UPPER_CASE = new BlockingResource<String, String>() {
		@Override
		public String doGet(String input) {
			return input.toUpperCase();
		}
	};

	@Test
	public void managedResourceAnswersThroughTheReaction() throws Exception {
		Resource<String, String> resource = new ResourceAccessManager<Object, Object>(dispatcher, generator)
				.manageResource(UPPER_CASE);
		Collector<Async<String>> reaction = new Collector<Async<String>>();
		resource.get("a", reaction);
		assertEquals("A", reaction.next().get());
	}

	@Test
	public void pooledCallsInFlightEachGetTheirOwnAnswer() throws Exception {
		// Trips only when three doGet calls wait at once, so the test passes only if the manager
		// runs three calls concurrently; otherwise next times out with null.
		final CyclicBarrier allInFlight = new CyclicBarrier(3);
		// The 3 matches the barrier's party count.
		Resource<String, String> resource = new ResourceAccessManager<Object, Object>(dispatcher, generator, 3,
				Executors.defaultThreadFactory()).manageResource(new BlockingResource<String, String>() {
					@Override
					public String doGet(String input) {
						try {
							allInFlight.await();
						} catch (Exception e) {
							// This doGet declares no checked exceptions, so an interrupted or
							// broken barrier is rethrown unchecked.
							throw new IllegalStateException(e);
						}
						return UPPER_CASE.doGet(input);
					}
				});
		Collector<Async<String>> a = new Collector<Async<String>>();
		Collector<Async<String>> b = new Collector<Async<String>>();
		Collector<Async<String>> c = new Collector<Async<String>>();
		resource.get("a", a);
		resource.get("b", b);
		resource.get("c", c);
		// Each collector must get the answer to its own key, not just any of the three.
		assertEquals("A", a.next().get());
		assertEquals("B", b.next().get());
		assertEquals("C", c.next().get());
	}

	@Test
	public void failingResourceGivesAnAsyncThatThrows() throws Exception {
		final IllegalStateException failure = new IllegalStateException("unavailable");
		Resource<String, String> resource = new ResourceAccessManager<Object, Object>(dispatcher, generator)
				.manageResource(new BlockingResource<String, String>() {
					@Override
					public String doGet(String input) {
						throw failure;
					}
				});
		Collector<Async<String>> reaction = new Collector<Async<String>>();
		resource.get("a", reaction);
		try {
			reaction.next().get();
			throw new AssertionError("get should throw");
		} catch (AsyncException e) {
			assertSame(failure, e.getCause());
		}
	}

	@Test
	public void stringInputResourcePromptsAndReadsLines() throws Exception {
		// The real streams are saved and put back in finally, so later tests use the console
		// again.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Two lines only, so the third read reaches end of input.
		System.setIn(new ByteArrayInputStream("Ann\nOslo\n".getBytes("UTF-8")));
		System.setOut(new PrintStream(printed, true));
		try {
			StringInputResource resource = new StringInputResource();
			assertEquals("Ann", resource.doGet("name"));
			assertEquals("Oslo", resource.doGet("city"));
			// At end of input doGet returns null, and it is still expected to have printed its
			// prompt.
			assertNull(resource.doGet("more"));
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		// Three prompts, "enter value for " plus the key, each ending in the platform line
		// separator from %n.
		assertEquals(String.format("enter value for name%nenter value for city%nenter value for more%n"),
				printed.toString());
	}
}
