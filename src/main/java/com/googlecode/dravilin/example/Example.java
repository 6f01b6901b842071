package com.googlecode.dravilin.example;

import com.googlecode.dravilin.Dravilin;
import com.googlecode.dravilin.Reaction;
import com.googlecode.dravilin.core.Async;
import com.googlecode.dravilin.core.Latch;
import com.googlecode.dravilin.core.Resource;
import com.googlecode.dravilin.core.ResourceAccessManager;
import com.googlecode.dravilin.core.impl.EventDispatcherImpl;
import com.googlecode.dravilin.core.impl.HashCodeAndEqualsUniqueEventGenerator;
import com.googlecode.dravilin.resources.impl.StringInputResource;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks standard input for the value of each key named on the command line and prints
 * "KEY = VALUE" as each answer arrives.
 */
public final class Example {

    private Example() {}

    @SuppressWarnings("unchecked")
    public static void main(String[] keys) {
        // The manager below is given this implementation type, not the EventDispatcher interface.
        EventDispatcherImpl<Object, Object> dispatcher = (EventDispatcherImpl<Object, Object>) Dravilin.createEventEmitter();
        ResourceAccessManager<Object, Object> manager = new ResourceAccessManager<Object, Object>(dispatcher,
                new HashCodeAndEqualsUniqueEventGenerator());
        Resource<String, String> input = manager.manageResource(new StringInputResource());

        // Every reaction is tracked before the first question, so no answer can empty the latch
        // early.
        Latch latch = new Latch();
        // Indexes match keys, so the second loop can pair them by position.
        List<Reaction<Async<String>>> reactions = new ArrayList<Reaction<Async<String>>>();
        for (final String key : keys) {
            reactions.add(latch.track(new Reaction<Async<String>>() {

                @Override
                public void react(Async<String> value) {
                    // Prints the Async itself, so the value part is whatever its toString gives,
                    // including for a failed read.
                    System.out.println(key + " = " + value);
                }
            }));
        }
        // Nothing shuts the dispatch thread down, so the program ends here once all have answered.
        latch.onComplete(new Runnable() {

            @Override
            public void run() {
                System.exit(0);
            }
        });
        // Each key is asked in argument order, and reactions.get(i) is the reaction made for
        // keys[i] in the loop above.
        for (int i = 0; i < keys.length; i++) {
            input.get(keys[i], reactions.get(i));
        }
    }
}
