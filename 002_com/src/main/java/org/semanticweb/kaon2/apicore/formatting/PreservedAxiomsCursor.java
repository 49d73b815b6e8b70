/*
 * Walks the linked slots of a PreservedFormatting in text order and returns only the slots that
 * hold an axiom. Slot i keeps its axiom at slots[2i] and the index of the following slot at
 * links[4i+3], with -1 ending the chain. The constructor and next read these arrays while holding
 * the formatting's lock.
 */
package org.semanticweb.kaon2.apicore.formatting;

import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;

/**
 * Cursor over the axioms whose text a <code>PreservedFormatting</code> keeps, in their order in the text.
 */
public class PreservedAxiomsCursor implements FormattingElementCursor
{
    protected final PreservedFormatting formatting;
    protected int slot;

    public PreservedAxiomsCursor(PreservedFormatting formatting)
    {
        this.formatting=formatting;
        synchronized (formatting) {
            slot=skipWhitespace(formatting.firstSlot);
        }
    }

    /**
     * Slots without an axiom hold whitespace; they are passed over.
     */
    protected int skipWhitespace(int start)
    {
        int current=start;
        // Example: starting from slot 3, a null slots[6] means whitespace, so the walk moves on to
        // the slot stored in links[15].
        while (current!=-1 && formatting.slots[current*2]==null)
            current=formatting.links[current*4+3];
        return current;
    }

    public boolean hasNext()
    {
        // slot is always -1 or an axiom slot, so no scan is needed here.
        return slot!=-1;
    }

    public Axiom next()
    {
        synchronized (formatting) {
            if (slot==-1)
                throw new NoSuchElementException();
            Axiom axiom=(Axiom)formatting.slots[slot*2];
            slot=skipWhitespace(formatting.links[slot*4+3]);
            return axiom;
        }
    }

    public void close()
    {
        slot=-1;
    }
}
