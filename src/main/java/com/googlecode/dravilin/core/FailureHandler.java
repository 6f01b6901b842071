package com.googlecode.dravilin.core;

import com.googlecode.dravilin.Reaction;

/**
 * EVENT type
 * 
 * 
 */
public interface FailureHandler<EVENT> {

	<T> void handleFailure(EVENT event, T message, Reaction<T> reaction, Throwable t);

}
