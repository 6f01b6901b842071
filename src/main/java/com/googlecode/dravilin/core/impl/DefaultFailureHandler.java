/*
 * Logs each failed reaction at SEVERE on the logger named "test", with the event, message,
 * reaction and throwable, then returns.
 */
package com.googlecode.dravilin.core.impl;

import com.googlecode.dravilin.Reaction;
import com.googlecode.dravilin.core.FailureHandler;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DefaultFailureHandler<EVENT> implements FailureHandler<EVENT> {

	Logger logger = Logger.getLogger("test");

	@Override
	public <T> void handleFailure(EVENT event, T message, Reaction<T> reaction,
			Throwable t) {
		logger.log(Level.SEVERE, "Unable to process event " + event
				+ " with message " + message + " for reaction " + reaction, t);
	}
}
