/*
 * Holds one queued value, its successor link and the owning queue.
 */
package com.galvaro.utils;

class QueueNode {
  QueueNode next;
  Object value;
  final LinkedQueue outer;

  public QueueNode(LinkedQueue queue, Object entry) {
	this.outer = queue;
    value = entry;
  }
}
