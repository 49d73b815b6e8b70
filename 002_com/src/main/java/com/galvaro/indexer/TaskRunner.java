/*
 * A worker thread that loops forever, taking ontologies from the indexer's pending queue and
 * indexing them. When nothing arrives within 200 ms and the indexer is not suspended, it reindexes
 * the pending URI whose last recorded build finished earliest among those that need an update. It
 * coordinates with StandardIndexer through two monitors: the indexer itself, waited on while
 * suspended, and the pendingOntologies collection, waited on for new work. An interrupt ends the
 * thread only once indexer.stopped is set; other failures go to handleError and are logged when
 * that returns false.
 */
package com.galvaro.indexer;

import java.util.Iterator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/** Worker thread indexing pending ontologies. */
class TaskRunner extends Thread {
	
    /**
     * Source of the queue, the stores, the suspension state and the timeouts this thread reads;
     * fixed at construction.
     */
    final StandardIndexer indexer;

    private static final String[] stringTable;

    static {
        String[] strings = new String[2];

        strings[0] = decode("");

        strings[1] = decode("");

        stringTable = strings;
    }

    /**
     * Each char is XORed with a key picked by its position modulo 5, and the result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    TaskRunner(StandardIndexer indexer) {
        super(stringTable[1]);
        this.indexer = indexer;
    }

    @Override
    public void run() {
        int guard = SearchHelper.guardLevel;
        for (;;) {
            Ontology ontology = null;
            try {
                // wait while the indexer is suspended
                while (indexer.isSuspended()) {
                    // The suspension is re-checked while holding the indexer's monitor, so the
                    // thread only waits if it is still suspended at that moment.
                    synchronized (indexer) {
                        if (indexer.isSuspended())
                            indexer.wait();
                    }
                }
                while (ontology == null) {
                    // wait for pending ontologies
                    ontology = waitForOntology(200);
                    // assume that there are no pending ontologies any more
                    if (ontology == null && !indexer.isSuspended())
                        // reindex the ontology that has been indexed the longest time ago
                        ontology = findStalestOntology();
                    if (ontology != null)
                        continue;
                    // still no ontologies
                    ontology = waitForOntology(indexer.waitTimeout);
                    if (guard != 0)
                        break;
                }
                if (ontology != null)
                    indexer.indexOntology(ontology);

            } catch (InterruptedException e) {
                // An interrupt without stopped set is swallowed, and the loop returns to the
                // suspension check.
                if (indexer.stopped)
                    return;
            } catch (Exception e) {
                // The URI is null when the failure came before any ontology was taken.
                String uri = (ontology != null) ? ontology.getOntologyURI() : null;
                if (!indexer.handleError(e))
                    StandardIndexer.LOG.error(stringTable[0] + uri, e);
            }
        }
    }

    private Ontology waitForOntology(final long ms) throws InterruptedException {
        // All reads and removals happen under this monitor. wait(ms) releases it and may return
        // early, so emptiness is tested again afterwards.
        synchronized (indexer.pendingOntologies) {
            if (indexer.pendingOntologies.isEmpty())
                indexer.pendingOntologies.wait(ms);
            Ontology ontology = null;
            if (!indexer.pendingOntologies.isEmpty()) {
                Iterator<Ontology> it = indexer.pendingOntologies.iterator();
                ontology = it.next();
                // The head element is left in the queue, so it is taken after the indexer resumes.
                if (indexer.isSuspended())
                    // indexer has been suspended asynchronously
                    return null;
                it.remove();
            }
            return ontology;
        }
    }

    private Ontology findStalestOntology() throws KAON2Exception {
        int guard = SearchHelper.guardLevel;
        long stalestUpdate = Long.MAX_VALUE;
        String stalestUri = null;
        for (String uri : indexer.pendingUris
                .toArray(new String[0])) {
            // Only URIs that need an update and have a recorded build take part. Because the test
            // is strict, ties keep the first URI seen: finish times 500, 300, 300 select the
            // second URI.
            if (indexer.buildInfoStore.needsUpdate(uri)) {
                BuildInfo info2 = indexer.buildInfoStore.getLastUpdate(uri);
                if (info2 != null) {
                    long finishTime = info2.getFinishTime().getTime();
                    if (stalestUpdate > finishTime) {
                        stalestUpdate = finishTime;
                        stalestUri = uri;
                    }
                }
            }
            if (guard != 0)
                break;
        }
        // Null when no URI qualifies, which sends run into the longer wait.
        return (stalestUri != null) ? indexer.ontologyStore.getOntology(stalestUri) : null;
    }
}
