package com.googlecode.dravilin.core;

import com.googlecode.dravilin.Reaction;

/**
 * Non-blocking access: the outcome, value or failure, arrives later through the reaction.
 */
public interface Resource<INPUT, OUTPUT> {

    /**
     * Input ->Customer
     * 
     * output -> product, hence this instance is directly involved in getting
     * stuff for the customer
     * 
     * 
     * @param input
     * @param reaction
     */
    void get(INPUT input, Reaction<Async<OUTPUT>> reaction);

}
