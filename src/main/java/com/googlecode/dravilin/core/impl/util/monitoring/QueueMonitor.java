/*
 * Publishes a blocking queue's current size through the platform JMX server, so monitoring tools
 * can watch the queue fill or drain.
 */
package com.googlecode.dravilin.core.impl.util.monitoring;

import java.lang.management.ManagementFactory;
import java.util.concurrent.BlockingQueue;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.OperationsException;

public class QueueMonitor implements QueueMonitorMBean {

  private final BlockingQueue<?> target;

  /**
   * Create a named monitor for a queue.
   * 
   * @param target
   *          The queue to monitor.
   * @param name
   *          The name to publish this monitor under.
   */
  public QueueMonitor(BlockingQueue<?> target, String name) {
    this.target = target;
    // Registration happens during construction, so a second monitor with the same name fails with
    // InstanceAlreadyExistsException, and a name with characters ObjectName rejects fails too;
    // both are OperationsExceptions and become IllegalStateException.
    MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
    try {
      ObjectName objectName = new ObjectName("com.googlecode.dravilin.queue:" +
          "name=" + name);
      mbs.registerMBean(this, objectName);

    } catch (OperationsException e) {
      throw new IllegalStateException("Unable to register MBean with name " + name, e);
    } catch (MBeanException e) {
      throw new IllegalStateException("Unable to register MBean with name " + name, e);
    }
  }

  @Override
  public int getSize() {
    // Read live each time the attribute is queried, so it is a momentary snapshot.
    return target.size();
  }

}
