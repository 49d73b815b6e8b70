package com.galvaro.utils;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Wrapper which turns a (sorted)TreeSet into a (sorted) iterator which listes all
 * elements matching exactly the target.
 */
public class FilteredIterator<T> implements Iterator<T> {
  NodeEnumeration<T> elements = null;
  TreeNode<T> pending = null;
  T target;
  Comparator<T> comparator;

  /**
   * The enumeration is created with the target, and hasNext only checks its first node. So
   * matching nodes must come first and follow one another in the comparator's order.
   */
  public FilteredIterator(SortedTreeSet<T> tree, T target, Comparator<T> comparator) {
    elements = new NodeEnumeration<T>(tree, comparator, target);
    this.target = target;
    this.comparator = comparator;
  }

  public boolean hasNext() {
    // A pending node means a matching value has been buffered but not yet returned.
    if (pending != null) return true;
    //skip to first element in tree
    if (!elements.hasMoreElements()) return false;
    TreeNode<T> next = elements.nextElement();
    //as long as the next element is equal to the target, set it as pending an continue
    //from there
    if (comparator.compare(next.value, target) == 0) {
      pending = next;
      return true;
    }
    // The first node that does not match ends the iteration, because all matches sit together.
    return false;
  }

  public T next() {
    //continue from the last value, if there is one
    if (pending != null) {
      T next = pending.value;

      //if the pending element is a ChainedTreeNode, continue iteratively
      //over the chain for multiple occurences of this element, otherwise
      //reset pending
      if (pending instanceof ChainedTreeNode) {
        // Equal values hang on a ChainedTreeNode's next chain, so each chained duplicate is
        // returned before the tree enumeration moves on.
        pending = ((ChainedTreeNode) pending).next;
      } else {
        pending = null;
      }
      return next;
    }

    //Otherwise get next element from tree
    TreeNode<T> next = elements.nextElement();
    //if next element is still matching, set as pending and reenter next(), otherwise
    //this iterator has no more elements
    if (comparator.compare(next.value, target) == 0) {
      pending = next;
      return next();
    }
    // Returns null instead of throwing when no more elements match.
    return null;
  }

  public void remove() {
  }
}
