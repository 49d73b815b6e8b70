package com.galvaro.storage;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Cursor supports efficient iteration over results from matching with some Term array in {@link HashTupleIndex}.
 *
 */
public final class PatternCursor implements FileFilter {
  protected final int[] stack;
  protected final Term[] terms;
  protected int current;
  protected int count;
  protected boolean exhausted;
  
  final HashTupleIndex outer;

  /**
   * Cursor supports efficient iteration over results from matching with some Term array in {@link HashTupleIndex}.
   */
  public PatternCursor(HashTupleIndex idx, Term[] pat, int arity_) {
    this.outer = idx;
    terms = pat;
    stack = new int[outer.columns.length - terms.length + 1];
    reset();
    start();
  }
  
  /**
   * Start the iteration. You will probably call this when initializing while construction. 
   */
  public void start() {
    count = 0;
    exhausted = false;
    int node = outer.head;
    for (int i = 0; i < terms.length; ++i) {
      Term value = terms[i];

      node = outer.table.find(node, value);
      if (node == -1) {
        exhausted = true;
        return;
      }
    }

    stack[0] = outer.nodes.getNext(node);
    descend(0);
  }

  public void reset() {
    count = 0;
    current = -1;
    exhausted = true;
  }
  
  public void close() {
    
  }

  public boolean hasNext() {
    return !exhausted;
  }

  /**
   * Move to next row, returned is current row id.
   */
  public int next() {
    int result = -1;
    if (!exhausted) {
      result = current;
      count++;

      final int size = stack.length;
      stack[size - 1] = outer.nodes.getValue(stack[size - 1]);
      descend(size - 1);
    }
    return result;
  }
  
  /**
   * Get count of rows have been iterated.
   */
  public int getCount() {
    return count;
  }
  
  /**
   * Get current row id in iteration.
   */
  public int getCurrent() {
    return current;
  }

  protected void descend(int frame) {
    for (;;) {
      if (stack[frame] == -1) {
        // Pop to the parent frame.
        --frame;
      } else {
        for (;;) {
          if (frame == stack.length - 1) {
            // The top frame is pushed, stop.
            current = outer.nodes.getNext(stack[frame]);
            return;
          } else {
            // Push next frame.
            final int next = outer.nodes.getNext(stack[frame]);
            if (next == -1) {
              // This node has no children, move on to its sibling.
              break;
            } else {
              stack[frame + 1] = next;
              ++frame;
            }
          }
        }
      }

      if (frame < 0) {
        exhausted = true;
        current = -1;
        return;
      }

      // Move position in current frame.
      stack[frame] = outer.nodes.getValue(stack[frame]);
    }
  }
}
