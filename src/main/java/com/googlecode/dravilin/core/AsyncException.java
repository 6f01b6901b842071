package com.googlecode.dravilin.core;

/**
 * Wraps the failure of an asynchronous call; getCause gives back the original failure.
 */
public class AsyncException extends Exception {

	/**
	 * The given failure is kept as the cause itself, so getCause returns that same object.
	 */
	public AsyncException(Throwable cause) {
		super(cause);
	}
}
