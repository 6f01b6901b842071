/*
 * Supplies values interactively: each lookup prints a prompt naming the key and blocks until a
 * line arrives on standard input.
 */
package com.googlecode.dravilin.resources.impl;

import com.googlecode.dravilin.core.BlockingResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class StringInputResource implements BlockingResource<String, String> {

  private final BufferedReader reader;

  public StringInputResource() {
    reader = new BufferedReader(new InputStreamReader(System.in));
  }

  @Override
  public String doGet(String key) {
    System.out.println("enter value for " + key);
    try {
      // Returns null once standard input is exhausted.
      return reader.readLine();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

}
