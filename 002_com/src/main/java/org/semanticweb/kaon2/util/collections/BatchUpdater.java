package org.semanticweb.kaon2.util.collections;

/**
 * Iterator over the values of a <code>CacheMap</code>.
 */
class BatchUpdater extends TaskRunner {

    BatchUpdater(CacheMap owner) {
        // Nothing beyond what TaskRunner does; only next() differs.
        super(owner);
    }

    /**
     * Hands out the value of the entry that TaskRunner has just passed, not the entry itself.
     */
    public Object next() {
        return nextEntry().getValue();
    }
}
