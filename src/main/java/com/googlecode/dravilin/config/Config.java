/*
 * Receives settings from a Configuration; only a thread factory can be set.
 */
package com.googlecode.dravilin.config;

import java.util.concurrent.ThreadFactory;

public interface  Config {

	void threadFactory(ThreadFactory factory);
}
