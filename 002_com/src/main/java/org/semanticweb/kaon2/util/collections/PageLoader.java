package org.semanticweb.kaon2.util.collections;

/**
 * Iterator over the keys of a <code>CacheMap</code>.
 */
class PageLoader extends TaskRunner {

    PageLoader(CacheMap owner) {
        super(owner);
    }

    /**
     * Hands out the key of the entry that TaskRunner has just passed.
     */
    public Object next() {
        return nextEntry().getKey();
    }
}
