/*
 * Accepts file names by their endings: a name passes when it ends with one of the two suffixes in
 * SUFFIXES, or with the abbreviation given to the constructor, either as given or upper-cased. The
 * directory argument is not consulted.
 */
package com.galvaro.semdiff;

import java.io.File;
import java.io.FilenameFilter;

class AbbreviationFileFilter implements FilenameFilter {

    // file name suffixes that are always accepted, stored XOR-encoded
    private static final String[] SUFFIXES = { decode(""), decode("") };

    final String abbrConst;

    AbbreviationFileFilter(final String abbrFileName) {
        super();
        abbrConst = abbrFileName;
    }

    /**
     * Each character is XORed with one of five fixed keys, picked by its position modulo 5. The
     * result is interned.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public boolean accept(File dir, String name) {
        // The suffix checks run first and are case-sensitive. The abbreviation check is tried only
        // when neither suffix matches.
        if (name.endsWith(SUFFIXES[0]) || name.endsWith(SUFFIXES[1])) {
            return true;
        } else if (name.endsWith(abbrConst) || name.endsWith(abbrConst.toUpperCase())) {
            return true;
        }
        return false;
    }
}
