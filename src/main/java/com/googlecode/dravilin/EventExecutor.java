package com.googlecode.dravilin;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * <p>
 * Provides a common mechanism for executing a particular piece of functionality
 * and notifying the event dispatcher with result.
 * </p>
 * 
 * 
 */
public interface EventExecutor extends Executor {

	/**
	 * 
	 * @param <V>
	 *            the type of the result obtained by calling the callable.
	 * @param call
	 *            the piece of functionality to be invoked on the underlying
	 *            executor.
	 * @param react
	 *            the reaction to be called with the result.
	 */
	public <V> void execute(Callable<V> call, Reaction<Result<V>> react);

	/**
	 * the callable reaction combines a callable and a reaction.
	 * 
	 * @param call
	 */
	public <V> void execute(CallableReaction<V> call);
}
