package com.galvaro.api.autocomplete;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.reasoner.Query;

/**
 * Completes the beginnings of strings from the answers of registered
 * queries: the answers of a query are turned into strings by its converter
 * and kept in a trie, built when the completions are first asked for.
 */
public class AutocompleteManager {

    /** when set, the loops of the tries handle only their first element */
    public static boolean loopFlag = false;

    /**
     * The three maps share the query ids as keys, and all access to them goes through the
     * synchronized methods.
     */
    private final Map<String, Query> queries = new HashMap<String, Query>();

    private final Map<String, TupleToAutocomplete> converters = new HashMap<String, TupleToAutocomplete>();

    private final Map<String, AutocompleteTrie> tries = new HashMap<String, AutocompleteTrie>();

    /**
     * Registers a query under an id; a query registered before under the id
     * is replaced.
     */
    public synchronized void registerQuery(String queryId, Query query, TupleToAutocomplete converter)
            throws KAON2Exception {
        queries.put(queryId, query);
        converters.put(queryId, converter);
        // Dropping the cached trie makes the next getSuffixes call build it again from the new
        // query.
        tries.remove(queryId);
    }

    /**
     * @return the suffixes that complete <code>start</code> to answers of the
     *         query registered under the id; those that end at a node with
     *         further completions get <code>suffix</code> appended
     */
    public synchronized String[] getSuffixes(String queryId, String start, int limit, String suffix)
            throws KAON2Exception, InterruptedException {
        AutocompleteTrie trie = tries.get(queryId);
        if (trie == null) {
            Query query = queries.get(queryId);
            if (query == null) {
                throw new KAON2Exception("No query is registered under " + queryId);
            }
            trie = new AutocompleteTrie("");
            TupleToAutocomplete converter = converters.get(queryId);
            // This array is reused for every tuple: the converter fills index 0 and index 1, which
            // both go into the trie.
            String[] strings = new String[2];
            query.open();
            try {
                while (!query.afterLast()) {
                    converter.createAutocompleteString(query.tupleBuffer(), strings);
                    trie.addString(strings[0], strings[1]);
                    query.next();
                }
            } finally {
                // The query is closed even when a conversion fails. The trie is then not cached,
                // so the next call starts over.
                query.close();
            }
            tries.put(queryId, trie);
        }
        return trie.getSuffixes(start, limit, suffix);
    }
}
