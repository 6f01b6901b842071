/*
 * Tests the dispatcher and executor that Dravilin creates: delivery through on and once, removal,
 * the name of the dispatch thread, logging of a failing reaction, results handed back from
 * Callables, and the pending-emit count exposed over JMX. Collector is filled on the dispatch
 * thread and read from the test thread through a blocking queue with a timeout. flush lets a test
 * read a collector's queue directly instead of polling it. This works only if emits are handled in
 * the order they were made, which the first test expects.
 */
package com.googlecode.dravilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.googlecode.dravilin.config.Config;
import com.googlecode.dravilin.config.Configuration;
import com.googlecode.dravilin.core.AsyncException;
import com.googlecode.dravilin.core.impl.EventDispatcherImpl;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.management.ObjectName;

import org.junit.Test;

public class DravilinTest {

	/** Collects what it gets, with the name of the thread it got it on. */
	public static class Collector<T> implements Reaction<T> {
		/**
		 * Unbounded, so add never blocks the dispatch thread while the test thread polls.
		 */
		final BlockingQueue<T> messages = new LinkedBlockingQueue<T>();
		/**
		 * Volatile so the test thread sees the name written on the dispatch thread; it keeps only
		 * the thread of the latest message.
		 */
		volatile String thread;

		@Override
		public void react(T message) {
			thread = Thread.currentThread().getName();
			messages.add(message);
		}

		/**
		 * Gives null after five seconds, so a message that never arrives fails the assertion
		 * instead of hanging the test.
		 */
		public T next() throws InterruptedException {
			return messages.poll(5, TimeUnit.SECONDS);
		}
	}

	/** Returns once the dispatcher has handled everything emitted before. */
	static void flush(EventDispatcher dispatcher) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		// A fresh Object, so no reaction registered earlier in the test was given this event.
		Object event = new Object();
		dispatcher.once(event, new Reaction<Object>() {
			@Override
			public void react(Object message) {
				done.countDown();
			}
		});
		dispatcher.emit(event, null);
		// The five-second bound turns a stalled dispatch thread into a failure rather than a hang.
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void onGetsEveryMessageInOrderAndOnceOnlyTheFirst() throws Exception {
		EventDispatcher dispatcher = Dravilin.createEventEmitter();
		Collector<String> once = new Collector<String>();
		Collector<String> on = new Collector<String>();
		dispatcher.once("click", once);
		dispatcher.on("click", on);
		for (String message : Arrays.asList("a", "b", "c")) {
			dispatcher.emit("click", message);
		}
		// Checks the order of delivery as well as that all three messages arrived.
		assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(on.next(), on.next(), on.next()));
		// The thread name is the failure message, so a wrong thread shows up in the report.
		assertTrue(on.thread, on.thread.startsWith("dravilin"));
		// Read without waiting: on has already seen c, so the dispatch thread has passed the first
		// click, which is where once reacted.
		assertEquals(Arrays.asList("a"), new ArrayList<String>(once.messages));
	}

	@Test
	public void configuredThreadFactoryMakesTheDispatchThread() throws Exception {
		EventDispatcher dispatcher = Dravilin.createEventEmitter(new Configuration() {
			@Override
			public void configure(Config config) {
				// The dispatch thread should come from this factory, so its name is configured and
				// not the dravilin prefix checked elsewhere.
				config.threadFactory(new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						return new Thread(r, "configured");
					}
				});
			}
		});
		Collector<String> on = new Collector<String>();
		dispatcher.on("e", on);
		dispatcher.emit("e", "m");
		assertEquals("m", on.next());
		assertEquals("configured", on.thread);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void removedReactionsGetNothingMore() throws Exception {
		// The cast lets the test call remove and removeAll through the implementation type.
		EventDispatcherImpl<Object, Object> dispatcher = (EventDispatcherImpl<Object, Object>) Dravilin.createEventEmitter();
		Collector<String> removed = new Collector<String>();
		Collector<String> kept = new Collector<String>();
		Collector<String> other = new Collector<String>();
		dispatcher.on("a", removed);
		dispatcher.on("a", kept);
		dispatcher.on("b", other);
		// Takes only removed off "a"; kept stays registered under the same event.
		dispatcher.remove("a", removed);
		dispatcher.emit("a", "1");
		// Waits until "1" has been handled, so kept gets it whether or not removeAll takes effect
		// before queued emits.
		flush(dispatcher);
		dispatcher.removeAll("a");
		dispatcher.emit("a", "2");
		// Emitting "b" shows that removeAll("a") leaves the reactions of other events in place.
		dispatcher.emit("b", "3");
		flush(dispatcher);
		assertEquals(Arrays.asList("1"), new ArrayList<String>(kept.messages));
		assertEquals(Arrays.asList("3"), new ArrayList<String>(other.messages));
		// Checked only after the flush, so any message that had been wrongly delivered would
		// already be there.
		assertTrue(removed.messages.isEmpty());
	}

	@Test
	public void failingReactionIsLoggedAndTheNextStillReacts() throws Exception {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		// Records published to the logger named test are captured; turning off parent handlers
		// keeps them off the console, and finally restores both settings.
		Logger logger = Logger.getLogger("test");
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		logger.addHandler(handler);
		logger.setUseParentHandlers(false);
		try {
			EventDispatcher dispatcher = Dravilin.createEventEmitter();
			final IllegalStateException failure = new IllegalStateException("boom");
			dispatcher.on("e", new Reaction<String>() {
				@Override
				public void react(String message) {
					throw failure;
				}
			});
			Collector<String> next = new Collector<String>();
			dispatcher.on("e", next);
			dispatcher.emit("e", "m");
			// The failing reaction was registered first, so once next has the message its log
			// record has already been counted.
			assertEquals("m", next.next());
			assertEquals(1, records.size());
			assertEquals(Level.SEVERE, records.get(0).getLevel());
			// The logged throwable must be the exact exception the reaction threw.
			assertSame(failure, records.get(0).getThrown());
		} finally {
			logger.removeHandler(handler);
			logger.setUseParentHandlers(true);
		}
	}

	@Test
	public void executorHandsTheResultBackThroughTheDispatcher() throws Exception {
		// No executor is passed here; the test checks that the result still arrives on a thread
		// named with the dravilin prefix.
		EventExecutor executor = Dravilin.createEventExecuter(Dravilin.createEventEmitter());
		Collector<Result<String>> reaction = new Collector<Result<String>>();
		executor.execute(new Callable<String>() {
			@Override
			public String call() {
				return "value";
			}
		}, reaction);
		assertEquals("value", reaction.next().get());
		assertTrue(reaction.thread, reaction.thread.startsWith("dravilin"));

		final Exception failure = new Exception("failed");
		executor.execute(new Callable<String>() {
			@Override
			public String call() throws Exception {
				throw failure;
			}
		}, reaction);
		// get is expected to rethrow the Callable's failure wrapped in AsyncException; if it
		// returns, the AssertionError escapes the catch and fails the test.
		try {
			reaction.next().get();
			throw new AssertionError("get should throw");
		} catch (AsyncException e) {
			assertSame(failure, e.getCause());
		}
	}

	@Test
	public void resultsFromManyPoolThreadsAllReachTheirReactions() throws Exception {
		// Each pool thread registers its reaction while the dispatch thread finds and removes others.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		EventExecutor executor = Dravilin.createEventExecuter(Dravilin.createEventEmitter(), pool);
		// Counts down once per reaction, so reaching zero proves that none of the 20000 results
		// was lost.
		final CountDownLatch reacted = new CountDownLatch(20000);
		for (int i = 0; i < 20000; i++) {
			executor.execute(new Callable<Integer>() {
				@Override
				public Integer call() {
					return 1;
				}
			}, new Reaction<Result<Integer>>() {
				@Override
				public void react(Result<Integer> message) {
					reacted.countDown();
				}
			});
		}
		// The failure message shows how many reactions never ran.
		assertTrue(reacted.getCount() + " missed", reacted.await(10, TimeUnit.SECONDS));
		pool.shutdown();
	}

	@Test
	public void callableReactionRunsOnTheGivenExecutor() throws Exception {
		final List<Runnable> submitted = new ArrayList<Runnable>();
		// Stores each command instead of running it, so the test decides when the Callable runs.
		EventExecutor executor = Dravilin.createEventExecuter(Dravilin.createEventEmitter(), new Executor() {
			@Override
			public void execute(Runnable command) {
				submitted.add(command);
			}
		});
		final BlockingQueue<Result<Integer>> results = new LinkedBlockingQueue<Result<Integer>>();
		executor.execute(new CallableReaction<Integer>() {
			@Override
			public Integer call() {
				return 42;
			}

			@Override
			public void react(Result<Integer> message) {
				results.add(message);
			}
		});
		assertEquals(1, submitted.size());
		// Nothing may reach the reaction before the stored command runs; 100 ms is the window
		// checked.
		assertNull(results.poll(100, TimeUnit.MILLISECONDS));
		submitted.get(0).run();
		assertEquals(Integer.valueOf(42), results.poll(5, TimeUnit.SECONDS).get());
	}

	@Test
	public void queueMonitorShowsThePendingEmits() throws Exception {
		EventDispatcher dispatcher = Dravilin.createEventEmitter();
		final CountDownLatch started = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// Blocks the dispatch thread until release, so later emits stay queued and can be counted.
		dispatcher.on("e", new Reaction<Object>() {
			@Override
			public void react(Object message) {
				started.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		dispatcher.emit("e", null);
		// Waits until the first emit is being handled, so it is no longer among the pending ones.
		assertTrue(started.await(5, TimeUnit.SECONDS));
		for (int i = 0; i < 3; i++) {
			dispatcher.emit("e", null);
		}
		// The test expects the queue to be registered under the dispatcher's identity hash code.
		ObjectName name = new ObjectName("com.googlecode.dravilin.queue:name=eventDispatcher@"
				+ System.identityHashCode(dispatcher));
		// Only the three emits made while the dispatch thread was blocked should be pending.
		assertEquals(3, ManagementFactory.getPlatformMBeanServer().getAttribute(name, "Size"));
		// Lets the dispatch thread go on and drain the queue.
		release.countDown();
	}
}
