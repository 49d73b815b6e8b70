package com.galvaro.config.meta;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Registry of the descriptions of the known configuration options.
 */
public class MetaRegistry {

    /**
     * Created lazily under the class lock in getInstance, so concurrent first calls share one
     * instance.
     */
    private static MetaRegistry instance;

    private final Map<String, OptionMeta> options = new HashMap<String, OptionMeta>();

    public static synchronized MetaRegistry getInstance() throws KAON2Exception {
        if (instance == null) {
            instance = new MetaRegistry();
        }
        return instance;
    }

    public synchronized void register(OptionMeta option) {
        // A later option with the same name replaces the earlier one.
        options.put(option.getName(), option);
    }

    /**
     * @return the description of the option with the given name, or null if
     *         the option is unknown.
     */
    public synchronized OptionMeta find(String name) {
        return options.get(name);
    }
}
