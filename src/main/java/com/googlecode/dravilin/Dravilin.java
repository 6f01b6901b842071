package com.googlecode.dravilin;

import com.googlecode.dravilin.config.Config;
import com.googlecode.dravilin.config.Configuration;
import com.googlecode.dravilin.core.EventMatcher;
import com.googlecode.dravilin.core.impl.EventDispatcherImpl;
import com.googlecode.dravilin.core.impl.EventExecutorImpl;
import com.googlecode.dravilin.core.impl.HashCodeAndEqualsEventMacher;
import com.googlecode.dravilin.core.impl.config.ConfigImpl;
import com.googlecode.dravilin.core.impl.util.NamedThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides static factory methods for constructing an event emitter.
 *
 *
 */
public final class Dravilin {

    /**
     * Default settings: only the thread factory is set, so dispatcher threads are named after
     * "dravilin".
     */
    private static Configuration DEFAULT_CONFIGURATION = new Configuration() {

        @Override
        public void configure(Config config) {
            config.threadFactory(new NamedThreadFactory("dravilin"));
        }
    };

    private Dravilin() {}

    /**
     * Create an event emitter using the DEFAULT_CONFIGURATION settings. That is
     * a single thread pool executor with the name dravilin.
     *
     * @return the EventDispatcher.
     */
    public static EventDispatcher createEventEmitter() {
        // Same as passing the default configuration explicitly.
        return createEventEmitter(DEFAULT_CONFIGURATION);
    }

    /**
     * Implements a builder pattern to construct EventDispatcher.
     *
     * @param configuration
     *            applied to the builder.
     * @return the EventDispatcher.
     */
    public static EventDispatcher createEventEmitter(Configuration configuration) {
        // The configuration fills this builder first; only its thread factory is read afterwards.
        ConfigImpl config = new ConfigImpl();
        configuration.configure(config);
        // Events match registrations by equals and hashCode, so emit must use an equal key.
        EventMatcher matcher = new HashCodeAndEqualsEventMacher();
        // Every dispatcher gets its own matcher instance, so registrations are never shared
        // between dispatchers.
        return new EventDispatcherImpl<>(config.getThreadFactory(), matcher);
    }

    /**
     * Create an event executor using the supplied EventDispatcher.
     *
     * @param dispatcher used to
     *            pass execute to call react.
     * @return the EventExecutor.
     */
    public static EventExecutor createEventExecuter(EventDispatcher dispatcher) {
        // Each executor made here owns a single worker thread, which ends after a minute idle so
        // unused executors neither pile up threads nor keep the JVM alive.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return createEventExecuter(dispatcher, executor);
    }

    /**
     * Create an event executor using the supplied EventDispatcher using the provided Executor. If the Executor is executing tasks on another thread you may experience problems if for example
     * the ThreadLocal is required.
     *
     * @param dispatcher used to
     *            pass execute to call react.
     * @param executor to execute tasks using.
     * @return the EventExecutor.
     */
    public static EventExecutor createEventExecuter(EventDispatcher dispatcher, Executor executor) {
        // The executor runs the callables; results are delivered back through the dispatcher's
        // thread.
        return new EventExecutorImpl(dispatcher, executor);
    }
}
