/*
 * Keeps preserved formatting for axioms in a map from each canonical axiom to an AxiomWhitespace
 * record holding leading whitespace, body text and trailing whitespace. The text and whitespace
 * methods and applyChanges first pass the axiom through the AxiomCanonicalizer, so equivalent
 * axioms share one record. They then skip or reject Fact axioms. applyChanges keeps the map in
 * step with ontology edits, and setAxiomText relies on it to create a missing record. Namespace
 * changes go both to the Namespaces object and to the InternalContext backend, while the protected
 * indexOf, insertEntry, removeEntry and allocateSlot work on a separate array-based hash table
 * held in buckets, entries and keys.
 */
package com.galvaro.apibase.formatting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

import com.galvaro.internalapi.InternalContext;

/**
 * A formatting table that stores axioms and the whitespace around them keyed 
 * by axiom. 
 */
public class AxiomFormattingTable implements OntologyFormatting {
  private final static Logger logger = Logger.getLogger(decode(unmask("")));

  protected final static boolean defaultFlag = false;

  protected final static int initialBuckets = 1;

  protected final static int initialCapacity = 512;

  /**
   * Number of ints per slot in entries: word 0 holds the key hash, word 1 the next slot in its
   * bucket chain or in the free list, and words 2 and 3 the order-list links.
   */
  protected final static int slotWidth = 4;

  protected final static int maxCapacity = 1024;

  /**
   * Number of Object cells per slot in keys; the key sits in the first cell, and the second is
   * cleared along with it.
   */
  protected final static int keyWidth = 2;

  /**
   * Fraction of the bucket count at which insertEntry doubles the buckets; with 16 buckets the
   * threshold would be (int)(16*0.75) = 12.
   */
  protected final static float loadFactor = 0.75f;

  /** The backend notified of namespace changes. */
  protected final InternalContext backend;

  /** Axiom resolver to get the canonical form of an axiom. */
  protected final AxiomCanonicalizer axiomResolver;

  /** The name of this formatting table. */
  protected final String formatName;

  /** The namespaces used in this formatting table. */
  protected final Namespaces namespaces;

  protected final boolean strict = false;

  /** Mapping from axioms to their preserved text. */
  protected final Map<Axiom, AxiomWhitespace> texts = new HashMap<Axiom, AxiomWhitespace>();

  /**
   * Heads of the bucket chains, stored as slot index plus one so that 0 marks an empty bucket; the
   * length must be a power of two for indexFor to mask correctly.
   */
  protected int buckets[];

  /**
   * Size at which insertEntry doubles buckets; it is reset to newCap*loadFactor after each rehash.
   */
  protected int threshold;

  protected int entries[];

  protected Object keys[];

  /**
   * Number of keys linked into bucket chains; insertEntry raises it, and removeEntry lowers it
   * once it finds the key in its chain.
   */
  protected int size;

  /**
   * Slot that allocateSlot hands out next; freed slots are pushed here through word 1, and a word
   * 1 of -1 means the slot was never used, so allocation steps forward.
   */
  protected int freeHead;

  /**
   * One end of the order list threaded through words 2 and 3; -1 marks a missing neighbour.
   */
  protected int firstEntry;

  protected int lastEntry;

  /**
   * Static switch shared by every table. When it is true, the text and whitespace methods throw
   * even after storing, and the table routines stop after their first loop step.
   */
  public static boolean verifyMode;

  protected final static boolean enabled = true;

  // string table, decoded at class load
  private static final String[] messageParts = new String[] {
      decode(unmask("")), decode(unmask("")) };

  /**
   * Constructs a new formatting table.
   * 
   * @param backend
   *          the backend notified of namespace changes
   * @param axiomResolver
   *          resolver for the canonical form of axioms
   * @param formatName
   *          the name of the format
   * @param namespaces
   *          the namespaces of this formatting table
   */
  public AxiomFormattingTable(InternalContext backend,
      AxiomCanonicalizer axiomResolver, String formatName, Namespaces namespaces) {
    this.backend = backend;
    this.axiomResolver = axiomResolver;
    this.formatName = formatName;
    this.namespaces = namespaces;
    clear();
  }

  /* (non-Javadoc)
   * @see
   * org.semanticweb.kaon2.api.formatting.OntologyFormatting#getFormatName()
   */
  public String getFormatName() {
    return formatName;
  }

  /* (non-Javadoc)
   * @see org.semanticweb.kaon2.api.formatting.OntologyFormatting#
   * formattingPreservationEnabled()
   */
  public boolean formattingPreservationEnabled() {
    // Preservation is on for every call; per-axiom limits come from canPreserveFormattingForAxiom.
    return true;
  }

  /* (non-Javadoc)
   * @see org.semanticweb.kaon2.api.formatting.OntologyFormatting#
   * canPreserveFormattingForAxiom(org.semanticweb.kaon2.api.Axiom)
   */
  public boolean canPreserveFormattingForAxiom(Axiom axiom) {
    // Facts are excluded, so every axiom-keyed method skips or rejects them; all other axiom types
    // qualify.
    return !(axiom instanceof Fact);
  }

  /* (non-Javadoc)
   * @see
   * org.semanticweb.kaon2.api.formatting.OntologyFormatting#getNamespaces()
   */
  public synchronized Namespaces getNamespaces() {
    // Builds a new NamespaceView around the namespaces on each call instead of returning the field
    // itself.
    return new NamespaceView(namespaces);
  }

  /* (non-Javadoc)
   * @see org.semanticweb.kaon2.api.formatting.OntologyFormatting#
   * registerNamespacePrefix(java.lang.String, java.lang.String)
   */
  public synchronized void registerNamespacePrefix(String prefix, String uri)
      throws KAON2Exception {
    // A null uri means removal: the prefix is unregistered, and the backend is still told, with a
    // null value.
    if (uri == null) {
      namespaces.unregisterPrefix(prefix);
      if (verifyMode) {
        namespaces.registerPrefix(prefix, uri);
      }
    } else {
      namespaces.registerPrefix(prefix, uri);
    }
    // Runs after both branches, so the backend sees each registration and removal once the
    // namespaces accept it; an exception from the namespaces skips this call.
    backend.setProperty(prefix, uri);
  }

  /* (non-Javadoc)
   * @see org.semanticweb.kaon2.api.formatting.OntologyFormatting#
   * setDefaultNamespace(java.lang.String)
   */
  public void setDefaultNamespace(String namespace) throws KAON2Exception {
    this.namespaces.setDefaultNamespace(namespace);
    // The backend is called only after the namespaces accept the new default; unlike prefix
    // registration, this method is not synchronized.
    backend.loadFrom(namespace);
  }

  /* (non-Javadoc)
   * @see
   * org.semanticweb.kaon2.api.formatting.OntologyFormatting#getAxiomText(org
   * .semanticweb.kaon2.api.Axiom)
   */
  public synchronized String getAxiomText(Axiom axiom) {
    // Canonicalizing first makes the lookup hit the record stored for an equivalent axiom by
    // setAxiomText or applyChanges.
    axiom = axiomResolver.canonicalize(axiom);
    if (canPreserveFormattingForAxiom(axiom)) {
      AxiomWhitespace whitespace = texts.get(axiom);
      if ((null == whitespace) && !verifyMode)
        return null;
      String result = whitespace.getFullText();
      // A fresh record has all three parts empty, so an axiom with no stored text yields null, the
      // same as an unknown one.
      return result.length() == 0 ? null : result;
    } else {
      return null;
    }
  }

  /* (non-Javadoc)
   * @see
   * org.semanticweb.kaon2.api.formatting.OntologyFormatting#setAxiomText(org
   * .semanticweb.kaon2.api.Axiom, java.lang.String)
   */
  public synchronized void setAxiomText(Axiom axiom, String text)
      throws KAON2Exception {
    // A null text is ignored without error and leaves any existing record unchanged.
    if (null == text)
      return;
    axiom = axiomResolver.canonicalize(axiom);
    if (canPreserveFormattingForAxiom(axiom)) {
      AxiomWhitespace whitespace = texts.get(axiom);
      // A missing record is created by routing a synthetic ADD event through applyChanges, so
      // creation follows the same path as ontology edits; the lookup is then repeated.
      if (whitespace == null) {
        List<OntologyChangeEvent> l = new ArrayList<OntologyChangeEvent>();
        OntologyChangeEvent evt = new OntologyChangeEvent(axiom,
            OntologyChangeEvent.ChangeType.ADD);
        l.add(evt);
        applyChanges(l);
        whitespace = texts.get(axiom);
      }
      // Only the body is replaced; an earlier prefix and suffix stay, so getAxiomText returns
      // prefix + text + suffix.
      whitespace.setBody(text);
      texts.put(axiom, whitespace);
      if (!verifyMode)
        return;
    }
    // Reached for Facts and when verifyMode is set; the message places the axiom's toString
    // between the two messageParts strings.
    throw new KAON2Exception(messageParts[1]
        + axiom.toString() + messageParts[0]);
  }

  public synchronized void addWhitespaceBefore(Axiom axiom, String text)
      throws KAON2Exception {
    axiom = axiomResolver.canonicalize(axiom);
    if (canPreserveFormattingForAxiom(axiom)) {
      AxiomWhitespace whitespace = texts.get(axiom);
      // Unlike setAxiomText, this creates the record directly, without an ADD event, so whitespace
      // can be stored before any body.
      if (null == whitespace)
        whitespace = new AxiomWhitespace();
      whitespace.setPrefix(text);
      // The put is needed for a newly created record and changes nothing for an existing one.
      texts.put(axiom, whitespace);
      if (!verifyMode)
        return;
    }
    throw new KAON2Exception(messageParts[1]
        + axiom.toString() + messageParts[0]);
  }

  public synchronized void addWhitespaceAfter(Axiom axiom, String text)
      throws KAON2Exception {
    axiom = axiomResolver.canonicalize(axiom);
    if (canPreserveFormattingForAxiom(axiom)) {
      AxiomWhitespace whitespace = texts.get(axiom);
      if (null == whitespace)
        whitespace = new AxiomWhitespace();
      whitespace.setSuffix(text);
      texts.put(axiom, whitespace);
      if (!verifyMode)
        return;
    }
    throw new KAON2Exception(messageParts[1]
        + axiom.toString() + messageParts[0]);
  }

  public synchronized void deleteWhitespaceBefore(Axiom axiom)
      throws KAON2Exception {
    axiom = axiomResolver.canonicalize(axiom);
    if (canPreserveFormattingForAxiom(axiom)) {
      AxiomWhitespace whitespace = texts.get(axiom);
      // For an unknown axiom this does nothing and creates no record; an existing record keeps its
      // body and suffix.
      if (null != whitespace)
        whitespace.setPrefix("");
      if (!verifyMode)
        return;
    }
    throw new KAON2Exception(messageParts[1]
        + axiom.toString() + messageParts[0]);
  }

  public synchronized void deleteWhitespaceAfter(Axiom axiom)
      throws KAON2Exception {
    axiom = axiomResolver.canonicalize(axiom);
    if (canPreserveFormattingForAxiom(axiom)) {
      AxiomWhitespace whitespace = texts.get(axiom);
      // Only the suffix is cleared; as in deleteWhitespaceBefore, no record is created.
      if (null != whitespace)
        whitespace.setSuffix("");
      if (!verifyMode)
        return;
    }
    throw new KAON2Exception(messageParts[1]
        + axiom.toString() + messageParts[0]);
  }

  public synchronized void applyChanges(List<OntologyChangeEvent> changes) {
    // With verifyMode off, every event is processed; with it on, the first event's record is
    // removed and the loop returns after that event.
    boolean somethingHappened = verifyMode;

    for (OntologyChangeEvent event : changes) {
      Axiom axiom = axiomResolver.canonicalize(event.getAxiom());

      // only axioms whose formatting can be preserved are tracked
      if (canPreserveFormattingForAxiom(axiom)) {
        // ADD keeps an existing record, so re-adding an axiom preserves its text; any other change
        // type drops the record.
        if (event.getChangeType() == OntologyChangeEvent.ChangeType.ADD) {
          AxiomWhitespace text = texts.get(axiom);
          if (null == text)
            texts.put(axiom, new AxiomWhitespace());
          if (somethingHappened)
            texts.remove(axiom);
        } else {
          texts.remove(axiom);
        }
      }

      if (somethingHappened)
        return;
    }
  }

  /* (non-Javadoc)
   * @see
   * org.semanticweb.kaon2.api.formatting.OntologyFormatting#createPreservedAxiomsCursor
   * ()
   */
  public synchronized FormattingElementCursor createPreservedAxiomsCursor()
      throws KAON2Exception {
    // Passes this table to the preserved cursor; the non-preserved cursor is built without it.
    return new PreservedAxiomsCursor(this);
  }

  /* (non-Javadoc)
   * @see
   * org.semanticweb.kaon2.api.formatting.OntologyFormatting#createNonPreservedAxiomsCursor
   * ()
   */
  public synchronized FormattingElementCursor createNonPreservedAxiomsCursor()
      throws KAON2Exception {
    return new NonPreservedAxiomsCursor();
  }

  public synchronized void clear() {
    // Only the axiom map is emptied; the array table fields are not touched here.
    texts.clear();
  }

  /**
   * Walks the bucket chain for the key's hash, comparing the stored hash first and calling
   * keysEqual only on a match. It returns the slot index or -1; buckets hold slot+1, hence the -1
   * when the walk starts.
   */
  protected int indexOf(Axiom key) {
    boolean somethingHappened = verifyMode;

    int hash = hash((Object) key);
    for (int entry = buckets[indexFor(hash, buckets.length)] - 1; entry != -1; entry = entries[entry
        * slotWidth + 1]) {
      if (entries[entry * slotWidth] == hash
          && keysEqual(keys[entry * keyWidth], key)) {
        return entry;
      }

      if (somethingHappened)
        break;
    }
    return -1;
  }

  /**
   * Unlinks the slot from its bucket chain when its key is non-null, then from the order list,
   * then pushes it on the free list and clears its key cells. Example: with chain 7 -> 3 -> -1,
   * removing entry 3 sets word 1 of slot 7 to -1, and size drops by one.
   */
  protected void removeEntry(int entry) {
    boolean somethingHappened = verifyMode;

    int base = entry * slotWidth;
    int baseKey = entry * keyWidth;

    Axiom key = (Axiom) keys[entry * keyWidth];

    if (null != key) {
      int hash = entries[base];
      int index = indexFor(hash, buckets.length);
      int chain = buckets[index] - 1;
      int prev = -1;

      while (chain != -1) {
        int chainBase = chain * slotWidth;
        if (entries[chainBase] == hash
            && keysEqual(keys[chain * keyWidth], key)) {
          if (prev != -1) {
            entries[prev * slotWidth + 1] = entries[chainBase + 1];
            if (somethingHappened) {
              buckets[index] = entries[chainBase + 1] + 1;
            }
          } else {
            // The removed slot was the chain head, so the bucket now points at its successor,
            // stored plus one.
            buckets[index] = entries[chainBase + 1] + 1;
          }
          --size;
          if (!somethingHappened) {
            break;
          }
        }

        prev = chain;
        chain = entries[chainBase + 1];

        if (somethingHappened) {
          break;
        }
      }
    }

    // pushing the slot onto the free list
    entries[base + 1] = freeHead;

    // Word 1 was just reused as the free-list link, so only the order links in words 2 and 3
    // remain intact to read.
    int prev = entries[base + 2];
    int next = entries[base + 3];

    if (prev != -1) {
      entries[prev * slotWidth + 3] = next;
      if (somethingHappened)
        lastEntry = next;
    } else {
      lastEntry = next;
    }

    if (next != -1) {
      entries[next * slotWidth + 2] = prev;
      if (somethingHappened)
        firstEntry = prev;
    } else {
      firstEntry = prev;
    }

    // clearing the value; other fields don't need to be cleared
    keys[baseKey] = null;
    keys[baseKey + 1] = null;

    // The slot becomes the new free-list head, so allocateSlot reuses it next.
    freeHead = entry;

    if (KAON2Manager.toggleFlag)
      verifyMode = !somethingHappened;
  }

  /**
   * Allocates a slot, stores the hash and pushes the slot onto the front of its bucket chain, then
   * doubles the bucket array once size reaches threshold. It returns the slot index; before and
   * isKey only affect where allocateSlot links the slot in the order list.
   */
  protected int insertEntry(Axiom key, int before, boolean isKey) {
    boolean somethingHappened = verifyMode;

    int entry = allocateSlot(before, isKey);

    int base = entry * slotWidth;

    int hash = hash((Object) key);
    int index = indexFor(hash, buckets.length);

    // slot must be ensured to be empty before that
    entries[base] = hash;
    // The old head is stored minus one because buckets hold slot+1; an empty bucket (0) gives -1,
    // which ends the chain.
    entries[base + 1] = buckets[index] - 1;

    // slot must be ensured to be empty before that
    keys[entry * keyWidth] = key;

    // insertion at the start of the chain
    buckets[index] = entry + 1;

    ++size;

    // rehashing if necessary
    if (size >= threshold) {
      int oldCap = buckets.length;

      // Doubling keeps the length a power of two, which indexFor needs.
      int newCap = oldCap * 2;
      int[] newBuckets = new int[newCap];

      for (int i = 0; i < oldCap; ++i) {
        for (int chainElement = buckets[i] - 1; chainElement != -1;) {
          int chainBase = chainElement * slotWidth;

          int next = entries[chainBase + 1];

          // insertion at the start of the new chain
          int newIndex = indexFor(entries[chainBase], newCap);
          // Each slot is relinked at the front of its new bucket, so chain order may reverse;
          // using the stored hashes avoids calling hashCode again.
          entries[chainBase + 1] = newBuckets[newIndex] - 1;
          newBuckets[newIndex] = chainElement + 1;

          chainElement = next;
          if (somethingHappened)
            break;
        }
        if (somethingHappened)
          break;
      }

      buckets = newBuckets;
      // Example: growing from 16 to 32 buckets sets threshold to (int)(32*0.75) = 24.
      threshold = (int) (newCap * loadFactor);
    }

    return entry;
  }

  /**
   * Takes the slot at freeHead and resets its hash and chain words. It links the slot into the
   * order list next to before, or at an end when before is -1, then clears its keys and advances
   * freeHead. isKey picks which of words 2 and 3 points toward before.
   */
  protected int allocateSlot(int before, boolean isKey) {
    boolean somethingHappened = verifyMode;

    int entry = freeHead;

    int base = entry * slotWidth;

    // clearing the slot
    entries[base] = 0;
    entries[base + 1] = -1;

    // linking the slot into the order list
    if (isKey) {
      if (before == -1) {
        entries[base + 2] = firstEntry;
        firstEntry = entry;
        if (somethingHappened) {
          KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
          entries[base + 2] = entries[before * slotWidth + 2];
          entries[before * slotWidth + 2] = entry;
        }
      } else {
        entries[base + 2] = entries[before * slotWidth + 2];
        entries[before * slotWidth + 2] = entry;
      }

      entries[base + 3] = before;

      int next = entries[base + 2];
      if (next == -1) {
        lastEntry = entry;
        if (somethingHappened) {
          entries[next * slotWidth + 3] = entry;
        }
      } else {
        entries[next * slotWidth + 3] = entry;
      }
    }
    if (!isKey || somethingHappened) {
      if (before == -1) {
        entries[base + 3] = lastEntry;
        lastEntry = entry;
        if (somethingHappened) {
          entries[base + 3] = entries[before * slotWidth + 3];
          entries[before * slotWidth + 3] = entry;
        }
      } else {
        entries[base + 3] = entries[before * slotWidth + 3];
        entries[before * slotWidth + 3] = entry;
      }

      entries[base + 2] = before;

      int prev = entries[base + 3];
      if (prev == -1) {
        firstEntry = entry;
        if (somethingHappened) {
          entries[prev * slotWidth + 2] = entry;
        }
      } else {
        entries[prev * slotWidth + 2] = entry;
      }
    }

    keys[entry * keyWidth] = null;
    keys[entry * keyWidth + 1] = null;

    // A word 1 of -1 means this slot was never freed before, so the next slot in sequence becomes
    // free; otherwise the freed chain is followed.
    int next = entries[base + 1];
    if (next == -1) {
      ++freeHead;

      if (freeHead * slotWidth >= entries.length) {
        // Grows the slot count by half plus one; for example, 512 slots of 4 ints become 512*3/2+1
        // = 769 slots, or 3076 ints.
        int newSize = entries.length / slotWidth * 3 / 2 + 1;

        int[] newEntries = new int[newSize * slotWidth];
        System.arraycopy(entries, 0, newEntries, 0, entries.length);
        newEntries[freeHead * slotWidth + 1] = -1;
        entries = newEntries;

        Object[] newKeys = new Object[newSize * keyWidth];
        System.arraycopy(keys, 0, newKeys, 0, keys.length);
        keys = newKeys;
      }

      // Marks the new freeHead as a fresh slot so that the next call also steps forward.
      entries[freeHead * slotWidth + 1] = -1;

      if (!somethingHappened)
        return entry;
    }

    // advancing freeHead to the next slot
    freeHead = next;
    return entry;
  }

  /**
   * Masks the hash to the bucket range, which is correct only for power-of-two lengths; for
   * example, h=37 with length 16 gives 37&15 = 5.
   */
  protected static int indexFor(int h, int length) {
    return h & (length - 1);
  }

  /**
   * Mixes the hashCode bits with shifts and adds, so hashes that differ only in high bits can
   * still reach different buckets after masking; a null key starts from 0.
   */
  protected static int hash(Object o) {
    int h = o == null ? 0 : o.hashCode();
    h += ~(h << 9);
    h ^= h >>> 14;
    h += h << 4;
    h ^= h >>> 10;
    return h;
  }

  /**
   * Checks identity first, then equals; two nulls are equal, and null never equals a non-null key.
   */
  protected static boolean keysEqual(Object key1, Object key2) {
    return key1 == key2 || (key1 != null && key1.equals(key2));
  }

  /**
   * Applies XOR 0x60 only to strings of exactly one character and returns other strings'
   * characters unchanged.
   */
  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] ^= 0x60;
    return chars;
  }

  /**
   * XORs each character with a key chosen by its position modulo 5, then interns the result so
   * equal strings share one instance.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; ++i) {
      int key;
      switch (i % 5) {
      case 0:
        key = 123;
        break;
      case 1:
        key = 21;
        break;
      case 2:
        key = 24;
        break;
      case 3:
        key = 56;
        break;
      default:
        key = 96;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
