/*
 * Copies the axioms of table.texts that still have a text into a list while holding the table's
 * monitor, then iterates over that copy. Later changes to the table do not reach an open cursor.
 */
package com.galvaro.apibase.formatting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;

/**
 * Iterates over the axioms whose text a formatting table preserves, as they
 * were when the cursor was opened.
 */
public class PreservedAxiomsCursor implements FormattingElementCursor {

  private Iterator<Axiom> axioms;

  public PreservedAxiomsCursor(AxiomFormattingTable table) {
    List<Axiom> preserved = new ArrayList<Axiom>();
    // Holding the table's monitor keeps the key scan and the text lookups on one state.
    synchronized (table) {
      for (Axiom axiom : table.texts.keySet()) {
        if (table.getAxiomText(axiom) != null) {
          preserved.add(axiom);
        }
      }
    }
    axioms = preserved.iterator();
  }

  public boolean hasNext() throws KAON2Exception {
    return axioms != null && axioms.hasNext();
  }

  public Axiom next() throws KAON2Exception {
    return axioms.next();
  }

  public void close() throws KAON2Exception {
    // After close, hasNext returns false.
    axioms = null;
  }
}
