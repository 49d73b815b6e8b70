/*
 * Namespace strings, kept with their surrounding double quotes, as non-final public static fields.
 */
package com.galvaro.ontostudio.datamodel;

public class Constants {

    // term namespaces
    public static String SYSTEM_INTERNAL_NAMESPACE = "\"http://schema.galvaro.com/reserved#\"";

    public static String AXIOMS_NAMESPACE = "\"http://www.galvaro.de/axioms#\"";

}
