/*
 * Standard MBean interface; JMX exposes getSize as the read-only Size attribute.
 */
package com.googlecode.dravilin.core.impl.util.monitoring;

public interface QueueMonitorMBean {

  int getSize();

}
