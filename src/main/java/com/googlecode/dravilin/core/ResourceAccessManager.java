/*
 * Turns a synchronous BlockingResource into a callback-style Resource. Each get asks the match
 * generator for a new filter/event pair and registers the caller's reaction once on that filter.
 * It then runs the blocking call on this manager's executor and emits the output or the thrown
 * error, wrapped in Async, on the paired event. The dispatcher delivers it on its own thread. The
 * reaction is registered before the task is submitted, so the emit cannot arrive before a reaction
 * is listening.
 */
package com.googlecode.dravilin.core;

import com.googlecode.dravilin.Reaction;
import com.googlecode.dravilin.core.impl.EventDispatcherImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ResourceAccessManager<FILTER, EVENT> {

    private final EventDispatcherImpl<FILTER, EVENT> eventDispatcher;
    private final UniqueMatchGenerator<FILTER, EVENT> matchGenerator;
    private final ExecutorService executor;

    public ResourceAccessManager(EventDispatcherImpl<FILTER, EVENT> eventDispatcher,
            UniqueMatchGenerator<FILTER, EVENT> matchGenerator) {
        this.eventDispatcher = eventDispatcher;
        this.matchGenerator = matchGenerator;
        // One thread by default, so blocking calls run one after another.
        this.executor = Executors.newSingleThreadExecutor();
    }

    public ResourceAccessManager(EventDispatcherImpl<FILTER, EVENT> eventDispatcher,
            UniqueMatchGenerator<FILTER, EVENT> matchGenerator, int poolSize, ThreadFactory threadFactory) {
        this.eventDispatcher = eventDispatcher;
        this.matchGenerator = matchGenerator;
        // With poolSize threads, up to poolSize blocking calls run at once.
        this.executor = Executors.newFixedThreadPool(poolSize, threadFactory);
    }

    /**
     * This class never shuts the executor down; it can only be reached through this getter.
     */
    public ExecutorService getExecutor() {
        return executor;
    }

    public <INPUT, OUTPUT> Resource<INPUT, OUTPUT> manageResource(final BlockingResource<INPUT, OUTPUT> blockingResource) {
        return new Resource<INPUT, OUTPUT>() {
            @Override
            public void get(final INPUT input, final Reaction<Async<OUTPUT>> reaction) {
                // Each get takes a new pair, so concurrent requests do not receive each other's
                // results, as long as the generator's pairs are unique.
                final UniqueMatchGenerator.FilterEventHolder<FILTER, EVENT> filterEventHolder = matchGenerator.generateUniqueMatch();
                eventDispatcher.once(filterEventHolder.filter, reaction);
                executor.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            OUTPUT out = blockingResource.doGet(input);
                            eventDispatcher.emit(filterEventHolder.event, new Async<OUTPUT>(out));
                        } catch (Throwable t) {
                            eventDispatcher.emit(filterEventHolder.event, new Async<OUTPUT>(t));
                        }
                    }
                });
            }
        };
    }

}
