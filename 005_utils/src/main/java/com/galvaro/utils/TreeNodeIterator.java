package com.galvaro.utils;

import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class TreeNodeIterator<T> implements Iterator<TreeNode<T>> {
  /**
   * Holds at most one path from root to leaf. A tree deeper than 64 levels overflows the array.
   */
  TreeNode<T> [] stack = Cast.cast(new TreeNode[64]);
  int stackSize = 0;
  TreeNode<T> current;
  Comparator<T> comparator;
  boolean reverse = false;
  SortedTreeSet<T> tree;
  private volatile int modCount;

  public TreeNodeIterator(SortedTreeSet<T> tree) {
    this.tree = tree;
    modCount = tree.getModCount();
    //Fill stack with all left children from root only
    if (tree.root != null) {
      current = tree.root;
      while (current != null) {
        stack[stackSize++] = current;
        current = current.left;
      }
    }
    comparator = tree.comparator;
    // reverse takes the duplicates flag but is not read in the iterator's own methods.
    reverse = tree.allowDuplicates;
  }

  public boolean hasNext() {
    // modCount is captured once at construction, so any change to the tree afterwards makes both
    // hasNext and next throw.
    if (modCount != tree.getModCount()) throw new ConcurrentModificationException();
    return stackSize > 0;
  }

  public TreeNode<T> next() {
    if (modCount != tree.getModCount()) throw new ConcurrentModificationException();
    TreeNode<T> result = null;
    //last element in stack becomes the result ...
    result = stack[--stackSize];
    result = Cast.cast(result);
    //...and is replaced with its right child, if there is one and only the left
    //children of that are added; so the stack always only contains the next few
    //elements in sorted order, since the parents are removed from the stack
    //after they are listed
    current = result.right;
    while (current != null) {
      stack[stackSize++] = current;
      current = current.left;
    }
    return result;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }


}
