/*
 * Immutable map of named sub-events that serves both as an emitted event and as a filter for
 * CompositeEventMatcher. In the builder, a later put to the same key replaces the earlier one.
 * Equality and hash come from the map alone.
 */
package com.googlecode.dravilin.core.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CompositeEvent {

	private final Map<String, Object> subEvents;

	public Map<String, Object> getSubEvents() {
		return subEvents;
	}

	public static class Builder {
		private Map<String, Object> subEvents;

		public Builder() {
			this.subEvents = new HashMap<String, Object>();
		}

		public Builder event(String key, Object event) {
			subEvents.put(key, event);
			return this;
		}

		public CompositeEvent build() {
			return new CompositeEvent(this);
		}
	}

	private CompositeEvent(Builder builder) {
		// The map is copied, so later builder calls do not change events already built.
		this.subEvents = Collections.unmodifiableMap(new HashMap<String, Object>(
				builder.subEvents));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CompositeEvent
				&& subEvents.equals(((CompositeEvent) o).subEvents);
	}

	@Override
	public int hashCode() {
		return subEvents.hashCode();
	}

	@Override
	public String toString() {
		return "CompositeEvent [subEvents=" + subEvents + "]";
	}

}
