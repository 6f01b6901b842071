/*
 * Callback that receives a message when a matching event is emitted.
 */
package com.googlecode.dravilin;

public interface Reaction<T> {

	void react(T message);

}
