/*
 * Synchronous call producing an output for an input; ResourceAccessManager wraps it.
 */
package com.googlecode.dravilin.core;

public interface BlockingResource<INPUT, OUTPUT> {

    OUTPUT doGet(INPUT input);

}
