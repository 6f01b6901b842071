package com.googlecode.dravilin.core.impl.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads after the given name, numbered from 1: name-1, name-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {

  private final String name;
  /**
   * Safe for concurrent newThread calls, so no two threads share a number. The first thread gets
   * 1.
   */
  private final AtomicInteger count = new AtomicInteger();

  public NamedThreadFactory(String name) {
    this.name = name;
  }

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, name + "-" + count.incrementAndGet());
  }

}
