/*
 * Supplies a filter paired with an event that matches it, used to route one result to one waiting
 * reaction.
 */
package com.googlecode.dravilin.core;

public interface UniqueMatchGenerator<FILTER, EVENT> {

    FilterEventHolder<FILTER, EVENT> generateUniqueMatch();

    public class FilterEventHolder<FILTER, EVENT> {
        public final FILTER filter;
        public final EVENT event;

        public FilterEventHolder(FILTER filter, EVENT event) {
            this.filter = filter;
            this.event = event;
        }

    }
}
