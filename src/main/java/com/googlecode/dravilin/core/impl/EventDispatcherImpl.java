package com.googlecode.dravilin.core.impl;

import com.googlecode.dravilin.EventDispatcher;
import com.googlecode.dravilin.Reaction;
import com.googlecode.dravilin.core.EventMatcher;
import com.googlecode.dravilin.core.FailureHandler;
import com.googlecode.dravilin.core.impl.util.monitoring.QueueMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * All reactions run on one thread, in emit order. The matcher is not thread-safe and on, once and
 * remove may be called from any thread, so every use of it holds this dispatcher's lock.
 */
public class EventDispatcherImpl<FILTER, EVENT> implements EventDispatcher {

    private final EventMatcher<FILTER, EVENT> reactionRegistry;
    private final ExecutorService executor;
    private final FailureHandler<EVENT> failureHandler;

    /**
     * delegate fully void method calls to an ExecutorService whose single thread is built by the default
     * <code>ThreadFactory</code>.
     * @param reactionRegistry
     */
    public EventDispatcherImpl(EventMatcher<FILTER, EVENT> reactionRegistry){
        // Same as the other constructor with the default thread factory.
        this(Executors.defaultThreadFactory(), reactionRegistry);
    }

    /**
     * delegate fully void method calls to an ExecutorService.
     * @param threadFactory to build the executorService's single thread.
     * @param reactionRegistry
     */
    public EventDispatcherImpl(ThreadFactory threadFactory, EventMatcher<FILTER, EVENT> reactionRegistry) {
        this.failureHandler = new DefaultFailureHandler<EVENT>();
        final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        new QueueMonitor(queue,
                         "eventDispatcher@" + System.identityHashCode(this));
        // Exactly one worker with an unbounded queue: emits never block and never run
        // concurrently.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue, threadFactory);
        this.reactionRegistry = reactionRegistry;
    }

    /**
     * Waits only; nothing here shuts the executor down.
     */
    public void awaitTermination(int timeOut, TimeUnit timeUnit) throws InterruptedException {
        executor.awaitTermination(timeOut, timeUnit);
    }

    @Override
    public <T> void emit(final Object event, final T message) {
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Matches are copied because once reactions remove themselves from the live list
                // while it is iterated; reactions run outside the lock.
                List<Reaction<T>> matches;
                synchronized (EventDispatcherImpl.this) {
                    matches = new ArrayList<Reaction<T>>(reactionRegistry.<T>findMatches((EVENT) event));
                }
                for (Reaction<T> reaction : matches) {
                    try {
                        reaction.react(message);
                    } catch (Throwable t) {
                        /**
                         * Since the message was accepted for processing, and would be reasonably expected to complete, it is crucial to register this failure (not lose it).
                         */
                        failureHandler.handleFailure((EVENT) event, message, reaction, t);
                    }
                }
            }
        });
    }

    @Override
    public synchronized <T> void on(Object event, final Reaction<T> reaction) {
        // Registration runs on the caller's thread, not the dispatch thread.
        reactionRegistry.register((FILTER) event, reaction);
    }

    @Override
    public <T> void once(final Object event, final Reaction<T> reaction) {
        Reaction<T> selfRemovingReaction = new Reaction<T>() {

            @Override
            public void react(T message) {
                // Removed before reacting so it fires only once even if the reaction emits the
                // same event again or throws.
                remove((FILTER) event, this);
                reaction.react(message);
            }
        };
        on(event, selfRemovingReaction);
    }

    public synchronized <T> void remove(final FILTER event, final Reaction<T> reaction) {
        reactionRegistry.remove(event, reaction);
    }

    public synchronized void removeAll(final FILTER event) {

        reactionRegistry.removeAll(event);
    }
}
