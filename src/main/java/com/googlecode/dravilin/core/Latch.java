package com.googlecode.dravilin.core;

import com.googlecode.dravilin.Reaction;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs a completion task once every tracked reaction has reacted. The set is unsynchronized, so
 * tracking and reacting must not race.
 */
public class Latch {

    /**
     * Holders use identity equality, so the same reaction tracked twice counts twice.
     */
    private final Set<DirectHolder> tracked = new HashSet<>();
    private Runnable completionTask;

    public <T> Reaction<T> track(final Reaction<T> reaction) {
        // A fresh holder per call keeps each tracking separate even for equal reactions.
        final DirectHolder holder = new DirectHolder(reaction);
        tracked.add(holder);
        return new Reaction<T>() {

            @Override
            public void react(T message) {
                try {
                    reaction.react(message);
                } finally {
                    tracked.remove(holder);
                    if (tracked.isEmpty()) {
                        // Fails with NullPointerException if onComplete was never called.
                        completionTask.run();
                    }
                }
            }
        };
    }

    public <T> void onComplete(Runnable task) {
        completionTask = task;
    }

    /**
     * Can't use a set if we use Reaction's hashcode, or the Latch hashcode and
     * equals. Note/ All of this depends on reaction being held also (otherwise
     * it could be garbage collected).
     * 
     * 
     */
    private static class DirectHolder {

        /**
         * Keeps the reaction strongly reachable while tracked.
         */
        final Reaction r;

        public DirectHolder(Reaction r) {
            this.r = r;
        }
    }
}
