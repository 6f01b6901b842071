package com.googlecode.dravilin.core.impl.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * One shared Deque that stays empty: every way of adding to it throws
 * UnsupportedOperationException.
 */
public final class EmptyDeque<E> extends ArrayDeque<E> {

  private static final EmptyDeque<Object> INSTANCE = new EmptyDeque<Object>();

  private EmptyDeque() {
  }

  @SuppressWarnings("unchecked")
  public static <T> Deque<T> emptyDeque() {
    // One instance serves every element type. The unchecked cast cannot go wrong because no
    // element can ever be added.
    return (Deque<T>) INSTANCE;
  }

  @Override
  public void addFirst(E e) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void addLast(E e) {
    throw new UnsupportedOperationException();
  }

}
