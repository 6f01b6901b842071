/*
 * Combines a task producing V with a reaction that receives its wrapped Result.
 */
package com.googlecode.dravilin;

import java.util.concurrent.Callable;

public interface CallableReaction<V> extends Callable<V>, Reaction<Result<V>> {
}
