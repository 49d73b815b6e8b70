/*
 * Names the storage back ends a project can use, together with the parameter keys and default
 * value arrays for each one. A static block fills a map from each display name to an internal name
 * and fixes the order that getAll returns. getInternalName and getExternalName convert between the
 * two. Only RAM has an internal name that differs from its display name.
 */
package com.galvaro.ontostudio.datamodel;

import java.util.HashMap;

public class DatamodelTypes {
    // Database types
    public static final String RAM = "RAM";
    public static final String DB = "Oracle";
    public static final String H2 = "H2";
    public static final String COLLABORATION_SERVER = "CollaborationServer";

    // Parameter names of oracle database
    public static final String ORA_DB_HOST = "Oracle.Host";
    public static final String ORA_DB_PORT = "Oracle.Port";
    public static final String ORA_DB_NAME = "Oracle.DBName";
    public static final String ORA_DB_USER = "Oracle.User";
    public static final String ORA_DB_PASSWD = "Oracle.Password";

    // Parameter names of H2 database
    public static final String H2_URL = "H2.URL";
    public static final String H2_USER = "H2.User";
    public static final String H2_PASSWORD = "H2.Password";

    // Parameter names of collaboration server
    public static final String COLLABORATION_SERVER_URL = "CollaborationServer.Url";
    public static final String COLLABORATION_SERVER_USER = "CollaborationServer.User";

    public static final String[] DB_DEFAULT_VALUES = {"localhost", "1521", "sa"};
    public static final String[] H2_DEFAULT_VALUES = {"database", "edb"};

    public static final String[] COLLAB_DEFAULT_VALUES = {"http://localhost", "8267"};

    /**
     * Keys are display names and values are internal names. The values are distinct, so the
     * reverse lookup is unambiguous.
     */
    private static HashMap<String, String> _internalNames = new HashMap<String, String>();
    private static String[] _types;

    static {
        _internalNames.put(DatamodelTypes.RAM, "RAM.choose");
        _internalNames.put(DatamodelTypes.DB, "Oracle");
        _internalNames.put(DatamodelTypes.H2, "H2");
        _internalNames.put(DatamodelTypes.COLLABORATION_SERVER, "CollaborationServer");
        // getAll hands out this array itself, so callers must not write into it.
        _types = new String[]{DatamodelTypes.RAM, DatamodelTypes.DB, DatamodelTypes.H2, DatamodelTypes.COLLABORATION_SERVER};
    }

    public static String[] getAll() {
        return _types;
    }

    /**
     * An unknown display name returns null.
     */
    public static String getInternalName(String externalName) {
        return _internalNames.get(externalName);
    }

    /**
     * Scans the map for the matching value, so "RAM.choose" gives RAM and "Oracle" gives the DB
     * constant. An unknown name gives null, and a null argument throws NullPointerException.
     */
    public static String getExternalName(String internalName) {
        for (Object key : _internalNames.keySet()) {
            if (internalName.equals(_internalNames.get(key))) {
                return key.toString();
            }
        }
        return null;
    }

}
