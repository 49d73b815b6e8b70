package com.galvaro.builtin;

/**
 * The kinds of builtins; the id is what travels to remote clients.
 */
public enum BuiltinType {
    /**
     * Each id is given explicitly, so reordering the constants keeps the ids. Changing an id
     * changes what clients receive.
     */
    PREDICATE(0), FUNCTION(1), AGGREGATION(2), CONNECTOR(3);

    private final int id;

    private BuiltinType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * @return the type with the given id, or null if there is none.
     */
    public static BuiltinType getTypeById(int id) {
        // An unknown id yields null, so callers must check before use.
        for (BuiltinType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
