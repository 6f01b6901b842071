/*
 * User callback that applies settings to a Config before the dispatcher is built.
 */
package com.googlecode.dravilin.config;

public interface Configuration {

	void configure(Config config);
}
