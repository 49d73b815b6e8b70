/*
 * Keeps one in-memory extension per predicate, creating it on the first request and choosing its
 * class from the stored arity. Extensions created here get the store's current chunk size.
 * resetAll empties every registered extension without removing it from the map.
 */
package org.semanticweb.kaon2.datalog.memory;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.extension.RelationRegistry;
import org.semanticweb.kaon2.datalog.extension.Relation;

public class MemoryExtensionStore extends RelationRegistry {
    protected final Map<Predicate,MemoryExtension> extensions;
    protected int chunkSize;

    public MemoryExtensionStore() {
        this.extensions = new HashMap<Predicate,MemoryExtension>();
        this.chunkSize = 512;
    }

    /**
     * The reversed flag matters only when the extension is first created; later calls for the same
     * predicate return the cached extension whatever flag they pass.
     */
    public MemoryExtension getExtension(final Predicate predicate, final boolean reversed) {
        MemoryExtension extension = this.extensions.get(predicate);
        if (extension == null) {
            extension = this.createExtension(predicate, reversed, true);
            this.extensions.put(predicate, extension);
        }
        return extension;
    }
    
    protected MemoryExtension createExtension(final Predicate predicate, final boolean reversed, final boolean indexed) {
        // Uses the same arity rule as MemoryExtension.getArity, so a nullary predicate stored
        // reversed has arity 2 and gets an indexed extension.
        switch (predicate.getArity() + (reversed ? 2 : 0)) {
            case 0:
                return new NullaryMemoryExtension(predicate, this, reversed);
            case 1:
                return new MemoryRelation(predicate, this, reversed, this.chunkSize);
            default:
                return new IndexedMemoryExtension(predicate, this, reversed, this.chunkSize, indexed);
        }
    }

    public boolean isSealed() {
        return false;
    }

    public void removeExtension(final Predicate predicate) {
        this.extensions.remove(predicate);
    }

    @Override
    public Relation getRelation(final Predicate predicate) {
        // Returns null for a predicate that has no extension yet and, unlike getExtension, creates
        // none.
        return this.extensions.get(predicate);
    }

    public MemoryExtension getExtensionIfPresent(final Predicate predicate) {
        return this.extensions.get(predicate);
    }

    public void resetAll() {
        for (final MemoryExtension extension : this.extensions.values()) {
            extension.reset();
        }
    }

    /**
     * Affects only extensions created after the call; existing ones keep the chunk size they were
     * built with.
     */
    public void setChunkSize(final int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getChunkSize() {
        return this.chunkSize;
    }
}
