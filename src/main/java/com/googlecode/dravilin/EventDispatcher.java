package com.googlecode.dravilin;

/**
 * Routes messages emitted for an event to the reactions registered for it.
 */
public interface EventDispatcher {

    <T> void emit(Object event, T message);

    <T> void on(Object event, Reaction<T> callback);

    /**
     *
     * @param callback
     *            the callback to register
     * @param <T>
     *            the message type to react to
     */
    <T> void once(Object event, Reaction<T> callback);
}
