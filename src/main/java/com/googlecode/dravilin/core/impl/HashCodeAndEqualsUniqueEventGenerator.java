/*
 * Makes a new Object and uses it as both filter and event; it equals only itself, so only its own
 * reaction matches.
 */
package com.googlecode.dravilin.core.impl;

import com.googlecode.dravilin.core.UniqueMatchGenerator;

public class HashCodeAndEqualsUniqueEventGenerator implements UniqueMatchGenerator<Object, Object> {

    @Override
    public UniqueMatchGenerator.FilterEventHolder<Object, Object> generateUniqueMatch() {
        Object key = new Object();
        return new UniqueMatchGenerator.FilterEventHolder<Object, Object>(key, key);
    }
    
}
