/*
 * Keeps a singly linked FIFO queue: add links new nodes after tail, remove and peek take from
 * head, and size counts the nodes.
 */
package com.galvaro.utils;

public class LinkedQueue<T> {
  QueueNode head = null;
  QueueNode tail = null;
  int size = 0;

  public void add(T entry) {
    QueueNode n = new QueueNode(this,entry);
    size++;
    if (tail != null) {
      tail.next = n;
      tail = tail.next;
    } else {
        head = n;
        tail = n;
    }
  }

  public boolean contains(T object) {
    QueueNode n = head;
    while (n != null) {
      // Matches by reference identity, not equals.
      if (n.value == object)break;
      n = n.next;
    }
    return n != null;
  }

  public T remove() {
    if (head != null) {
      QueueNode n = head;
      head = head.next;
      // Clearing tail when the last node leaves lets the next add start a new chain at head.
      if (head == null) tail = null;
      n.next = null;
      size--;
      return (T) n.value;
    }
    return null;
  }

  public T peek() {
    if (head != null) {
      return (T) head.value;
    }
    return null;
  }
  
  public boolean isEmpty() {
    return head == null;
  }
  
  public int getSize() {
    return size;
  }
}
