/*
 * Holds runtime configuration: a thread factory stored through the Config callback and read back
 * by getThreadFactory, plus an event matcher handed out under caller-chosen type parameters.
 */
package com.googlecode.dravilin.core.impl.config;

import com.googlecode.dravilin.config.Config;
import com.googlecode.dravilin.core.EventMatcher;

import java.util.concurrent.ThreadFactory;

public class ConfigImpl<FILTER, EVENT> implements Config {

  private ThreadFactory threadFactory;
  private EventMatcher<?, ?> reactionRegistry;

  @Override
  public void threadFactory(ThreadFactory threadFactory) {
    this.threadFactory = threadFactory;
  }

  @SuppressWarnings("unchecked")
  public <FILTER, EVENT> EventMatcher<FILTER, EVENT> getReactionRegistry() {
    return (EventMatcher<FILTER, EVENT>) reactionRegistry;
  }

  public ThreadFactory getThreadFactory() {
    return threadFactory;
  }


}
