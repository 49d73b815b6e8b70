/*
 * Holds the product name, version text, namespace and default reasoner class names as constants,
 * set once in the static initializer. The version comes from the package's Implementation-Version
 * attribute when one is available, and otherwise from a built-in default. Every stored literal
 * passes through decodeChars and then decodeString.
 */
package org.semanticweb.kaon2.util;

public class KAON2Version {

    public static final String PRODUCT_NAME;

    public static final String PRODUCT_VERSION;

    public static final String PRODUCT_NS;

    public static final String DEFAULT_REASONER_CLASS_NAME;
    public static final String DEFAULT_ABOX_REASONER_CLASS_NAME;

    static {
        PRODUCT_NAME=decodeString(decodeChars(""));
        String version;
        // getImplementationVersion returns null when the package has no version attribute, which
        // triggers the fallback below.
        version=KAON2Version.class.getPackage().getImplementationVersion();
        if (version==null) version=decodeString(decodeChars(""));
        PRODUCT_VERSION=decodeString(decodeChars("")) + version + "";
        PRODUCT_NS=decodeString(decodeChars(""));
        DEFAULT_REASONER_CLASS_NAME=decodeString(decodeChars(""));
        DEFAULT_ABOX_REASONER_CLASS_NAME=decodeString(decodeChars(""));
    }


    // Single-character strings get their only character masked first.
    private static char[] decodeChars(String s) {
        // The loop body runs once. Any length other than 1 returns the array unchanged, and only a
        // single character is masked with 0x39 before decodeString runs.
        char[] buf = s.toCharArray();
        int length;
        do {
            length = buf.length;
            if (length != 1) {
                return buf;
            }
        } while (length == 0);
        buf[0] ^= 0x39;
        return buf;
    }

    // Decodes the XOR-obfuscated string constants.
    private static String decodeString(char[] buf) {
        // The array is changed in place. The key cycles by index mod 5: index 7 gives 7 mod 5 = 2,
        // so key 65.
        int i = 0;
        while (i < buf.length) {
            int key;
            switch (i % 5) {
            case 0: key = 59; break;
            case 1: key = 115; break;
            case 2: key = 65; break;
            case 3: key = 88; break;
            default: key = 57; break;
            }
            buf[i] ^= key;
            i++;
        }
        return new String(buf).intern();
    }
}
