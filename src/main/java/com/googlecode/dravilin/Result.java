package com.googlecode.dravilin;

import com.googlecode.dravilin.core.AsyncException;

/**
 * Represents the result of calling a Callable. Provides a mechanism to
 * differentiate between exceptions and normal output.
 *
 *
 * @param <T>
 */
public class Result<T> {

	/**
	 * At most one of result and exception is set; both are null for a null result.
	 */
	private final T result;
	private final AsyncException exception;

	public Result(T result) {
		this.result = result;
		this.exception = null;
	}

	/**
	 * The throwable is wrapped so get can rethrow it as an AsyncException.
	 */
	public Result(Throwable t) {
		this.exception = new AsyncException(t);
		this.result = null;
	}

	/**
	 * Rethrows the same exception instance on every call.
	 */
	public T get() throws AsyncException {
		if (exception != null) {
			throw exception;
		}
		return result;
	}

	@Override
	public String toString() {
		if (exception != null) {
			// Shows the original failure rather than the wrapper.
			return exception.getCause().toString();
		}
		if (result != null) {
			return result.toString();
		}
		return "null";
	}

	public static <T> Result<T> wrap(T result) {
		return new Result<T>(result);
	}
}
