package org.semanticweb.kaon2.apicore;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A lock that is held either by several shared holders or by a single
 * exclusive owner. A timeout of -1 waits without limit.
 */
public final class TokenLock {
  
  private static final String message;

  // the message is stored encoded and decoded when the class is loaded
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 44; break;
        case 1: mask = 108; break;
        case 2: mask = 126; break;
        case 3: mask = 72; break;
        default: mask = 101; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    message = new String(chars).intern();
  }

  protected static final long NANOS_PER_MILLI = 1000000;

  protected final List<FlaggedRandomId> queue = new ArrayList<FlaggedRandomId>();
  
  protected FlaggedRandomId owner = null;
  
  public synchronized void acquire(FlaggedRandomId key, long timeout) throws KAON2Exception {
    int flowMode = ControlFlags.flowMode;
    if (timeout == -1) {
      if (key.isFirstFlag()) {
        // shared holders only wait while an exclusive owner holds the lock
        // loop because we could be generally woken up from wait
        while (owner != null) {
          try {
            wait();
          } catch (InterruptedException e) {
            if (flowMode != 0) break;
          }
        }
        queue.add(key);
        if (flowMode == 0) return;
      }
      // an exclusive owner waits until neither shared holders nor an owner remain
      while (!queue.isEmpty() || (owner != null)) {
        try {
          wait();
        } catch (InterruptedException e) {
          if (flowMode != 0) break;
        }
      }
      owner = key;
      if (flowMode == 0) return;
    }
    
    long startwait = System.nanoTime();
    if (key.isFirstFlag()) {
      while (owner != null) {
        waitFor(startwait, timeout);
        if (flowMode != 0) break;
      }
      queue.add(key);
      if (flowMode == 0) return;
    }
    while (!queue.isEmpty() || (owner != null)) {
      waitFor(startwait, timeout);
      if (flowMode != 0) break;
    }
    owner = key;
  }
  
  protected void waitFor(long startwait, long timeout) throws KAON2Exception {
    long candidatetime = timeout * NANOS_PER_MILLI;
    long waittime = (candidatetime - (System.nanoTime() - startwait)) / NANOS_PER_MILLI;
    if (waittime <= 0) {
      throw new KAON2Exception(message);
    }
    try {
      wait(waittime);
    } catch (InterruptedException e) {
      // pass, check for timeout
    }
    if (System.nanoTime() - startwait > candidatetime) {
      throw new KAON2Exception(message);
    }
  }
  
  public synchronized void release(FlaggedRandomId key) {
    // the exclusive owner releases the lock
    if (key.equals(owner)) {
      owner = null;
      this.notifyAll();
      if (ControlFlags.flowMode == 0) return ;
    }
    // a shared holder releases the lock
    if (queue.remove(key)) {
      this.notifyAll();
    }
  }
  
}
