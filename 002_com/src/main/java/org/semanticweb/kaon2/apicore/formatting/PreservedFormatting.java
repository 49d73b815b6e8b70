/*
 * Keeps the preserved formatting of an ontology document: each tracked axiom gets a slot holding
 * its text, and whitespace gets slots with a null axiom. Slots live in parallel arrays. links
 * stores four ints per slot and forms an ordered doubly linked list from firstSlot to lastSlot.
 * slots stores two objects per slot. A hash index maps axioms to their slots, and whitespace slots
 * are never indexed. handleChanges adds or releases axiom slots as the ontology changes, the
 * whitespace methods insert or remove null-axiom slots next to an axiom, and released slots are
 * reused through a free list threaded through the hash-chain field.
 */
package org.semanticweb.kaon2.apicore.formatting;

import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.apicore.OntologyEngine;

public class PreservedFormatting
        implements OntologyFormatting
{
    /**
     * Position of the text within a slot's two-object entry; the methods use the literal offset 1
     * directly.
     */
    protected static final int TEXT_OFFSET=1;
    /**
     * Initial bucket count, which must be a power of two because bucketIndex masks with
     * capacity-1.
     */
    protected static final int INITIAL_CAPACITY=512;
    protected static final int SLOT_WIDTH=4;
    /**
     * Initial number of slots, so links starts with 4096 ints and slots with 2048 objects.
     */
    protected static final int LARGE_CAPACITY=1024;
    protected static final int ENTRY_WIDTH=2;
    /**
     * With 512 buckets the table doubles once size reaches 512*0.75=384.
     */
    protected static final float LOAD_FACTOR=0.75F;
    protected final OntologyEngine ontology;
    protected final AxiomResolver axiomResolver;
    protected final String formatName;
    protected final Namespaces namespaces;
    /**
     * When false, Fact axioms get no slot and the text and whitespace methods reject them.
     */
    protected final boolean preserveFacts;
    // hash buckets; each holds the first slot of its chain plus one, 0 means empty
    protected int[] buckets;
    /**
     * Counts indexed axiom slots only; whitespace slots are not counted.
     */
    protected int size;
    protected int threshold;
    // per slot: hash, next in chain or free list, neighbour in the "after" direction, neighbour in the "before" direction
    protected int[] links;
    /**
     * Next slot to hand out, and the head of the free list whose links run through field 1.
     */
    protected int freeSlot;
    protected int lastSlot;
    /**
     * Ends of the ordered list: firstSlot has -1 in field 2 and lastSlot has -1 in field 3, and
     * both are -1 when the list is empty.
     */
    protected int firstSlot;
    // per slot: the axiom (null for whitespace) and its text
    protected Object[] slots;

    public PreservedFormatting(OntologyEngine ontology,AxiomResolver axiomResolver,String formatName,Namespaces namespaces,boolean preserveFacts)
    {
        this.ontology=ontology;
        this.axiomResolver=axiomResolver;
        this.formatName=formatName;
        this.namespaces=namespaces;
        this.preserveFacts=preserveFacts;
        clear();
    }

    public String getFormatName()
    {
        return formatName;
    }

    public boolean formattingPreservationEnabled()
    {
        return true;
    }

    public boolean canPreserveFormattingForAxiom(Axiom axiom)
    {
        // A null axiom is not a Fact, so it passes; the whitespace methods use null to mean the
        // ends of the list.
        return preserveFacts||!(axiom instanceof Fact);
    }

    public synchronized Namespaces getNamespaces()
    {
        // Callers receive an immutable view, so prefix changes must go through
        // registerNamespacePrefix or setDefaultNamespace.
        return Namespaces.getImmutable(namespaces);
    }

    public synchronized void registerNamespacePrefix(String prefix,String uri)
    {
        if (uri==null) {
            namespaces.unregisterPrefix(prefix);
            if (!toggled) return;
        }
        namespaces.registerPrefix(prefix,uri);
    }

    public synchronized void setDefaultNamespace(String uri)
    {
        namespaces.setDefaultNamespace(uri);
    }

    /**
     * Returns null both for axioms that may not be preserved and for axioms that have no slot, so
     * null does not tell these cases apart.
     */
    public synchronized String getAxiomText(Axiom axiom)
    {
        if (canPreserveFormattingForAxiom(axiom)) {
            int slot=indexOf(axiom);
            if (slot!=-1) {
                return (String)slots[slot*2+1];
            }
        }
        return null;
    }

    public synchronized void setAxiomText(Axiom axiom,String text) throws KAON2Exception
    {
        int slot;
        // The resolved axiom, not the argument, is used for the lookup, so the stored text
        // attaches to the same key that handleChanges indexed.
        Axiom realAxiom=axiomResolver.resolve(axiom);
        if (canPreserveFormattingForAxiom(realAxiom)) {
            slot=indexOf(realAxiom);
            if (slot==-1) throw new KAON2Exception(messageTable[2]+realAxiom.toString()+messageTable[0]);
            slots[slot*2+1]=text;
            if (!toggled) return;
        }
        throw new KAON2Exception(messageTable[3]+realAxiom.toString()+messageTable[1]);
    }

    /**
     * Inserts the whitespace right next to the axiom on its field-3 side, or at the firstSlot end
     * for a null axiom. Repeated calls put the newest piece nearest the axiom: adding A and then B
     * before X gives X, B, A along field 3.
     */
    public synchronized void addWhitespaceBefore(Axiom axiom,String whitespace) throws KAON2Exception
    {
        boolean v=toggled;
        Axiom realAxiom=axiomResolver.resolve(axiom);
        if (canPreserveFormattingForAxiom(realAxiom)) {
            int axiomSlot=-1;
            if (realAxiom!=null||v) {
                axiomSlot=indexOf(realAxiom);
                if (axiomSlot==-1) throw new KAON2Exception(messageTable[2]+realAxiom.toString()+messageTable[0]);
            }
            int newSlot=linkSlot(axiomSlot,false);
            slots[newSlot*2+1]=whitespace;
            if (!v) return;
        }
        throw new KAON2Exception(messageTable[3]+realAxiom.toString()+messageTable[1]);
    }

    /**
     * Inserts the whitespace on the axiom's field-2 side, or at the lastSlot end for a null axiom.
     * As with addWhitespaceBefore, the newest piece lands nearest the axiom.
     */
    public synchronized void addWhitespaceAfter(Axiom axiom,String whitespace) throws KAON2Exception
    {
        boolean v=toggled;
        Axiom realAxiom=axiomResolver.resolve(axiom);
        if (canPreserveFormattingForAxiom(realAxiom)) {
            int axiomSlot=-1;
            if (realAxiom!=null||v) {
                axiomSlot=indexOf(realAxiom);
                if (axiomSlot==-1) throw new KAON2Exception(messageTable[2]+realAxiom.toString()+messageTable[0]);
            }
            int newSlot=linkSlot(axiomSlot,true);
            slots[newSlot*2+1]=whitespace;
            if (!v) return;
        }
        throw new KAON2Exception(messageTable[3]+realAxiom.toString()+messageTable[1]);
    }

    /**
     * Starts at the axiom's field-3 neighbour, or at firstSlot for a null axiom. It releases
     * consecutive whitespace slots and stops at the first axiom slot or at the end of the list, so
     * an axiom with no whitespace there is left unchanged.
     */
    public synchronized void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception
    {
        boolean v=toggled;
        int slot;
        Axiom realAxiom=axiomResolver.resolve(axiom);
        if (canPreserveFormattingForAxiom(realAxiom)) {
            if (realAxiom==null&&!v) {
                slot=firstSlot;
            } else {
                slot=indexOf(realAxiom);
                if (slot==-1) throw new KAON2Exception(messageTable[2]+realAxiom.toString()+messageTable[0]);
                slot=links[slot*4+3];
            }
            while (slot!=-1&&null==slots[slot*2]) {
                int tmp=links[slot*4+3];
                releaseSlot(slot);
                slot=tmp;
                if (v) break;
            }
            if (!v) return;
        }
        throw new KAON2Exception(messageTable[3]+realAxiom.toString()+messageTable[1]);
    }

    /**
     * Mirrors deleteWhitespaceBefore in the field-2 direction, starting from lastSlot for a null
     * axiom.
     */
    public synchronized void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception
    {
        boolean v=toggled;
        int slot;
        Axiom realAxiom=axiomResolver.resolve(axiom);
        if (canPreserveFormattingForAxiom(realAxiom)) {
            if (realAxiom==null&&!v) {
                slot=lastSlot;
            } else {
                slot=indexOf(realAxiom);
                if (slot==-1) throw new KAON2Exception(messageTable[2]+realAxiom.toString()+messageTable[0]);
                slot=links[slot*4+2];
            }
            while (slot!=-1&&null==slots[slot*2]) {
                int tmp=links[slot*4+2];
                releaseSlot(slot);
                slot=tmp;
                if (v) break;
            }
            if (!v) return;
        }
        throw new KAON2Exception(messageTable[3]+realAxiom.toString()+messageTable[1]);
    }

    public synchronized void handleChanges(List<OntologyChangeEvent> changes)
    {
        boolean v=toggled;
        for (OntologyChangeEvent change : changes) {
            Axiom axiom=change.getAxiom();
            handled:
            {
                // Changes to Facts are ignored when facts are not preserved.
                if (canPreserveFormattingForAxiom(axiom)) {
                    if (change.getChangeType()==OntologyChangeEvent.ChangeType.ADD) {
                        // An ADD for an axiom that is already indexed is ignored. A new axiom gets
                        // an empty-text slot at the firstSlot end.
                        if (indexOf(axiom)==-1) {
                            insertSlot(axiom,-1,false);
                        }
                        if (!v) break handled;
                    }
                    // Any other change type releases the axiom's slot. Neighbouring whitespace
                    // slots stay in the list.
                    int slot=indexOf(axiom);
                    if (slot!=-1) releaseSlot(slot);
                }
            }
            if (v) break;
        }
    }

    public synchronized FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception
    {
        return new PreservedAxiomsCursor(this);
    }

    public synchronized FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception
    {
        // Passes Fact.class when facts are not preserved, so the cursor is told which axiom class
        // this formatting leaves out.
        if (preserveFacts) return new NonPreservedAxiomsCursor(ontology);
        return new NonPreservedAxiomsCursor(ontology,Fact.class);
    }

    public synchronized void clear()
    {
        buckets=new int[INITIAL_CAPACITY];
        // The threshold is 384 for the initial 512 buckets.
        threshold=(int)(buckets.length*LOAD_FACTOR);
        links=new int[LARGE_CAPACITY*SLOT_WIDTH];
        // Marks slot 0 as the end of the free list, so the first linkSlot takes the fresh-slot
        // path and advances freeSlot to 1.
        links[1]=-1;
        slots=new Object[LARGE_CAPACITY*ENTRY_WIDTH];
        size=0;
        freeSlot=0;
        lastSlot=-1;
        firstSlot=-1;
    }

    /**
     * Finds the slot of an axiom, or returns -1. Buckets hold slot+1, so a zero-filled bucket
     * reads as -1, meaning an empty chain. The stored hash is compared before equals to skip most
     * unequal entries cheaply.
     */
    protected int indexOf(Axiom axiom)
    {
        boolean v=toggled;
        int hash=hashOf(axiom);
        int bucket=bucketIndex(hash,buckets.length);
        for (int slot=buckets[bucket]-1; slot!=-1; slot=links[slot*4+1]) {
            if (links[slot*4]==hash&&sameObject(slots[2*slot],axiom)) return slot;
            if (v) break;
        }
        return -1;
    }

    /**
     * Frees one slot. An axiom slot is first unlinked from its hash chain: the bucket head is
     * rewritten if it was first in the chain, otherwise its chain predecessor is. Field 1 is then
     * reused to push the slot onto the free list, and finally the slot is spliced out of the
     * ordered list.
     */
    protected void releaseSlot(int slot)
    {
        boolean v=toggled;
        int entryPointer=slot*4;
        int slotPointer=slot*2;
        Axiom axiom=(Axiom)slots[slotPointer];
        if (axiom!=null) {
            int hash=links[entryPointer];
            int bucket=bucketIndex(hash,buckets.length);
            int ptr=buckets[bucket]-1;
            int prevEntryIdx=-1;
            while (ptr!=-1) {
                int entryIdx=ptr*4;
                if (links[entryIdx]==hash&&sameObject(slots[ptr*2],axiom)) {
                    if (prevEntryIdx!=-1) {
                        links[prevEntryIdx*4+1]=links[entryIdx+1];
                        if (v) buckets[bucket]=links[entryIdx+1]+1;
                    } else buckets[bucket]=links[entryIdx+1]+1;
                    size--;
                    if (!v) break;
                }
                prevEntryIdx=ptr;
                ptr=links[entryIdx+1];
                if (v) break;
            }
        }
        // Overwriting field 1 here is only possible because the hash-chain unlink above has
        // already read it.
        links[entryPointer+1]=freeSlot;
        int previousIndex=links[entryPointer+2];
        int nextIndex=links[entryPointer+3];
        if (previousIndex!=-1) {
            links[4*previousIndex+3]=nextIndex;
            if (v) firstSlot=nextIndex;
        } else firstSlot=nextIndex;
        if (nextIndex!=-1) {
            links[4*nextIndex+2]=previousIndex;
            if (v) lastSlot=previousIndex;
        } else lastSlot=previousIndex;
        slots[slotPointer]=null;
        slots[slotPointer+1]=null;
        freeSlot=slot;
        if (KAON2Manager.toggleFlag) toggled=!v;
    }

    /**
     * Places a new slot with linkSlot, then stores the axiom's hash and pushes the slot onto the
     * head of its bucket chain.
     */
    protected int insertSlot(Axiom axiom,int updateNode,boolean behind)
    {
        boolean v=toggled;
        int slot=linkSlot(updateNode,behind);
        int entryIndex=slot*4;
        int hash=hashOf(axiom);
        int bucket=bucketIndex(hash,buckets.length);
        links[entryIndex]=hash;
        links[entryIndex+1]=buckets[bucket]-1;
        slots[slot*2]=axiom;
        buckets[bucket]=slot+1;
        size++;
        // For example, the 384th axiom doubles 512 buckets to 1024 and raises the threshold to
        // 768. Chains are rebuilt from the stored hashes without calling hashCode again, and
        // because each entry is pushed onto a head, entry order within a bucket can change.
        if (size>=threshold) {
            // double the bucket table and rehash every chain
            int[] newBuckets=new int[buckets.length*2];
            for (int i=0; i<buckets.length; i++) {
                int current=buckets[i]-1;
                while (current!=-1) {
                    int offset=current*4;
                    int next=links[offset+1];
                    int newBucket=bucketIndex(links[offset],newBuckets.length);
                    links[offset+1]=newBuckets[newBucket]-1;
                    newBuckets[newBucket]=current+1;
                    current=next;
                    if (v) break;
                }
                if (v) break;
            }
            buckets=newBuckets;
            threshold=(int)(newBuckets.length*LOAD_FACTOR);
            return slot;
        }
        return slot;
    }

    /**
     * Takes freeSlot and clears its entry. With behind false the new slot goes on updateNode's
     * field-3 side, or at the firstSlot end when updateNode is -1. With behind true it goes on
     * updateNode's field-2 side, or at the lastSlot end. The returned slot is linked into the
     * ordered list but not into any hash chain.
     */
    protected int linkSlot(int updateNode,boolean behind)
    {
        boolean v=toggled;
        int slot=freeSlot;
        int offset=slot*4;
        // The free-list successor must be read before field 1 is reset to -1.
        int suc=links[offset+1];
        links[offset]=0;
        links[offset+1]=-1;
        linked:
        {
            if (behind) {
                if (updateNode==-1) {
                    links[offset+2]=lastSlot;
                    lastSlot=slot;
                    if (v) {
                        KAON2Manager.toggleFlag=!KAON2Manager.toggleFlag;
                        links[offset+2]=links[updateNode*4+2];
                        links[updateNode*4+2]=slot;
                    }
                } else {
                    links[offset+2]=links[updateNode*4+2];
                    links[updateNode*4+2]=slot;
                }
                links[offset+3]=updateNode;
                int before=links[offset+2];
                if (before==-1) {
                    firstSlot=slot;
                    if (v) links[before*4+3]=slot;
                } else links[before*4+3]=slot;
                if (!v) break linked;
            }
            if (updateNode==-1) {
                links[offset+3]=firstSlot;
                firstSlot=slot;
                if (v) {
                    links[offset+3]=links[updateNode*4+3];
                    links[updateNode*4+3]=slot;
                }
            } else {
                links[offset+3]=links[updateNode*4+3];
                links[updateNode*4+3]=slot;
            }
            links[offset+2]=updateNode;
            int next=links[offset+3];
            if (next==-1) {
                lastSlot=slot;
                if (v) links[next*4+2]=slot;
            } else links[next*4+2]=slot;
        }
        slots[slot*2]=null;
        slots[slot*2+1]=null;
        // A successor of -1 means freeSlot was the highest slot never used, so the next index
        // becomes free. Growth is about 1.5x: 1024 slots become 1537, and both arrays are copied
        // so their slot counts stay equal.
        if (suc==-1) {
            // no freed slot to reuse: take the next unused one, growing the arrays when full
            freeSlot++;
            if (freeSlot*4>=links.length) {
                int nc=links.length/4*3/2+1;
                int[] newLinks=new int[nc*4];
                System.arraycopy(links,0,newLinks,0,links.length);
                newLinks[freeSlot*4+1]=-1;
                links=newLinks;
                Object[] newSlots=new Object[nc*2];
                System.arraycopy(slots,0,newSlots,0,slots.length);
                slots=newSlots;
            }
            // The new freeSlot gets -1 in field 1 so that a later linkSlot sees it as the end of
            // the free list.
            links[freeSlot*4+1]=-1;
            if (!v) return slot;
        }
        freeSlot=suc;
        return slot;
    }

    protected static int bucketIndex(int hash,int capacity)
    {
        // Subtraction binds tighter than &, so this is hash & (capacity-1). For example, hash 1000
        // with capacity 512 gives 1000 & 511 = 488.
        return hash&capacity-1;
    }

    /**
     * Mixes the hashCode with shifts and xors so that high bits affect the low bits kept by
     * bucketIndex. Null is hashed as 0.
     */
    protected static int hashOf(Object object)
    {
        int h=object==null?0:object.hashCode();
        h+=~(h<<9);
        h^=h>>>14;
        h+=h<<4;
        h^=h>>>10;
        return h;
    }

    /**
     * Equality that tolerates null: two nulls match through ==, and a null never equals a
     * non-null.
     */
    protected static boolean sameObject(Object o1,Object o2)
    {
        if (o1==o2) return true;
        if (o1==null) return false;
        return o1.equals(o2);
    }

    /**
     * Exception message parts: indices 2 and 0 wrap the not-found error, and indices 3 and 1 wrap
     * the cannot-preserve error.
     */
    private static final String[] messageTable;

    public static boolean toggled;

    static
    {
        String[] messages=new String[4];
        messages[0]=decode("");
        messages[1]=decode("");
        messages[2]=decode("");
        messages[3]=decode("");
        messageTable=messages;
    }

    // XOR-decodes an obfuscated message with a five-character key
    private static String decode(String encoded)
    {
        char[] buffer=encoded.toCharArray();
        int dec=0;
        while (dec<buffer.length) {
            int key;
            switch (dec%5) {
                case 0:
                    key=87;
                    break;
                case 1:
                    key=15;
                    break;
                case 2:
                    key=46;
                    break;
                case 3:
                    key=126;
                    break;
                default:
                    key=80;
                    break;
            }
            buffer[dec]=(char)(buffer[dec]^key);
            dec++;
        }
        // Interning returns the canonical String instance for the result.
        return new String(buffer).intern();
    }
}
