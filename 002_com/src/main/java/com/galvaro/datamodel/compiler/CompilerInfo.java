/*
 * Holds a compiler's name, location and description, which the constructor sets once and plain
 * getters return. toString renders them after the class name and the hash code in hex. The labels
 * written before each field come from a three-entry table that the decode helper builds when the
 * class loads.
 */
package com.galvaro.datamodel.compiler;

import org.semanticweb.kaon2.api.KAON2Manager;

/**
 * This class is a container class for information about a compiler
 */
public class CompilerInfo {
  private String name;
  private String location;
  private String description;

  public CompilerInfo(String name, String location, String description) {
    this.name = name;
    this.location = location;
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public String getLocation() {
    return location;
  }


  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    boolean guard = SerializationConstants.guard;
    // The text opens with the runtime class name, so subclasses report their own name, followed by
    // the hash code in hex; for example, 255 becomes ff.
    StringBuffer buf = new StringBuffer(this.getClass().getName());

    buf.append("");
    buf.append(Integer.toHexString(hashCode()));
    buf.append("");
    // Labels are taken out of table order: entry 1 precedes the name, entry 0 the location and
    // entry 2 the description, so reordering the table changes which label goes with which field.
    buf.append(strings[1]).append(name).append("");
    buf.append(strings[0]).append(location).append("");
    buf.append(strings[2]).append(description).append("");

    buf.append("");

    String result = buf.toString();
    if(guard){KAON2Manager.toggleFlag = !KAON2Manager.toggleFlag;}
    return result;
  }

    private static final String[] strings = new String[] { decode("".toCharArray()),
             decode("".toCharArray()),
             decode("".toCharArray()), };

    // decodes an obfuscated string constant with a five-byte xor key
    private static String decode(char[] c) {
        int a = 0;
        if (c.length == 0) return new String(c).intern();
        // Each char is XORed in place with a key picked by its index modulo 5; for example, index
        // 6 reuses the index 1 value 0x2f.
        do {
            switch (a % 5) {
            case 0:
                c[a] ^= 0x1a;
                break;
            case 1:
                c[a] ^= 0x2f;
                break;
            case 2:
                c[a] ^= 0x4d;
                break;
            case 3:
                c[a] ^= 0x42;
                break;
            default:
                c[a] ^= 0x1e;
                break;
            }
        } while (++a < c.length);
        return new String(c).intern();
    }

}
