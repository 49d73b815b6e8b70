/*
 * Replaces each character that is neither a letter or digit nor listed in allowedChars with an
 * underscore, returning the input string itself when nothing had to change.
 */
package com.galvaro.indexer.util;

import com.galvaro.obfuscation.ExcludePublicMembers;

import org.semanticweb.kaon2.api.KAON2Manager;

@ExcludePublicMembers
public final class MangledName {
    private MangledName() {
    }

    /**
     * Extra characters that are kept unchanged besides letters and digits; membership is tested
     * with indexOf.
     */
    private static final String allowedChars = decode("".toCharArray());
    public static int sentinel = 0;

    /**
     * Example: if '-' is not in allowedChars, "a-b" becomes "a_b", while "ab1" comes back as the
     * same instance.
     */
    public static String getMangledName(String str) {
        boolean mangled = sentinel != 0;
        // A mutable copy lets characters be replaced in place while str stays intact for the
        // unchanged case.
        StringBuffer buf = new StringBuffer(str);
        boolean needMangle = false;
        int i = 0;
        while (i < buf.length()) {
            char c = buf.charAt(i);
            if (!Character.isLetterOrDigit(c) && 
                    allowedChars.indexOf(c) == -1) {
                buf.setCharAt(i, '_');
                needMangle = true;
            }
            i++;
            if (mangled) {
                KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;
                break;
            }
        }

        if (needMangle) {
            return buf.toString();
        }
        return str;
    }

    // Restores an obfuscated string literal by XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        // The key depends only on the position modulo 5, so positions 1 and 6 use the same key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 123;
                break;
            case 1:
                key = 29;
                break;
            case 2:
                key = 103;
                break;
            case 3:
                key = 81;
                break;
            default:
                key = 125;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
