/*
 * Runs a callable on the given executor and hands its outcome to the dispatcher. After the call
 * finishes, a new Object is registered once with the reaction and then emitted with the Result, so
 * the reaction runs on the dispatcher's thread, not the executor's. An Exception becomes a failed
 * Result; an Error thrown by the call is not caught here.
 */
package com.googlecode.dravilin.core.impl;

import com.googlecode.dravilin.CallableReaction;
import com.googlecode.dravilin.EventDispatcher;
import com.googlecode.dravilin.EventExecutor;
import com.googlecode.dravilin.Reaction;
import com.googlecode.dravilin.Result;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class EventExecutorImpl implements EventExecutor {

	private final EventDispatcher dispatcher;
	private final Executor executor;

	public EventExecutorImpl(EventDispatcher dispatcher, Executor executor) {
		this.dispatcher = dispatcher;
		this.executor = executor;
	}

	@Override
	public void execute(Runnable command) {
		executor.execute(command);
	}

	/**
	 * A quick implementation version of the method, using execute CallReaction.
	 */
	@Override
	public <V> void execute(final Callable<V> c, final Reaction<Result<V>> react) {
		execute(new CallableReaction<V>() {

			@Override
			public V call() throws Exception {
				return c.call();
			}

			@Override
			public void react(Result<V> message) {
				react.react(message);
			}
		});
	}

	@Override
	public <V> void execute(final CallableReaction<V> call) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Result<V> result;
				try {
					result = new Result<V>(call.call());
				} catch (Exception e) {
					result = new Result<V>(e);
				}
				// Under hash-and-equals matching a new Object equals only itself, so only this
				// reaction receives the result.
				Object event = new Object();
				dispatcher.once(event, call);
				dispatcher.emit(event, result);
			}
		});
	}
}
