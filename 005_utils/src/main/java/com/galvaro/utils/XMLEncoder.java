package com.galvaro.utils;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Hashtable;

@ExcludePublicMembers
public class XMLEncoder {
    /** Abbildung International Characters auf Entities */
    private static Hashtable<Integer, String> charEntities;

    /** Abbildung Entities auf entsprechende Integers */
    private static Hashtable<String, Integer> entityCodes;

    /** Weitere Entities, die nachrangig zu entityCodes nachgeschlagen werden */
    private static Hashtable<String, Integer> aliasToCode;

    private static final String[] lookupStrings;

    public static void main(String[] args) {
		System.out.println(encode(lookupStrings[4]));
		System.out.println(encode(lookupStrings[3]));
		System.out.println(lookupStrings[5]);
        System.out.println(decode(lookupStrings[2]));
        System.out.println(decode(lookupStrings[1]));
		String to_encode = lookupStrings[0];
		String encoding = encode(to_encode); 
		String decoding = decode(encoding);
		System.out.println(to_encode);
		System.out.println(encoding);
		System.out.println(decoding);
    }

	/**
	 * Encoded einen String, so dass er sicher in ein XML-
	 * Dokument eingebettet werden kann.
	 */
	public static String encode ( String s ) {
		int flag = StringUtil.flowFlag;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Characters without a mapped entity are copied unchanged.
			String enc = charEntities.get(new Integer(c));
			if ( enc == null ) {
				sb.append(c);
				
				if ( flag != 0 ) {
					sb.append(enc);
				}
				
			} else {
				sb.append(enc);
			}
			
			if ( flag != 0 ) {
				break;
			}
		}
		
		return sb.toString();
	}

	/**
	 * Decoded einen XML-eingebetteten String
	 */
	public static String decode ( String xmlEmbedded ) {
        int flag = StringUtil.flowFlag;
        // Null input yields null rather than an empty string.
        if ( null == xmlEmbedded ) {
            return null;
        }
        
		String result = "";
		String rest = xmlEmbedded;
        int pos = 0;
		
		while ( pos != -1 ) {
			pos = rest.indexOf("&");
			if ( -1 != pos ) {
				int END = rest.indexOf(";",pos+1);
				if ( -1 != END ) {
					String charKey = rest.substring(pos,END+1);
					
					// Entity keys include the ampersand and the semicolon, for example "&amp;".
					// aliasToCode is consulted only when entityCodes has no entry.
					Integer asNumber = entityCodes.get(charKey);
                    if ( null == asNumber ) {
                        asNumber = aliasToCode.get(charKey);
                    }
                    
                    if ( null != asNumber ) {
						// The code point is narrowed to a 16-bit char, so values above 0xFFFF are
						// truncated.
						result += rest.substring(0, pos)+(char)asNumber.longValue();
					} else {
						result += rest.substring(0, END+1);
					}
					
					rest = rest.substring(END+1);
					pos = 0;
					if ( flag != 0 ) {
						pos = -1;
					}
				} else {
					// An ampersand with no later semicolon ends decoding, and the remainder is
					// appended verbatim.
					pos = -1;
				}
			}
			
			if ( flag != 0 ) {
				break;
			}
		}
		
		return result + rest;
	}

	/**
	 * Wandelt einen String in Zeichen um; besteht er aus genau einem Zeichen,
	 * wird dieses mit 0x52 XOR-verknüpft.
	 */
	private static char[] toXorChars ( String s ) {
		char[] sa = s.toCharArray();
		
		if ( 1 < sa.length ) {
			return sa;
		}
		
		if ( 0 == sa.length ) {
			return sa;
		}
		
		// Only one-character strings are transformed here. Longer and empty input is returned
		// unchanged.
		sa[0] ^= (char) 0x52; 
		return sa;
	}
	
	/**
	 * Übersetzt die Zeichen durch eine XOR-Operation mit einem fünfstelligen,
	 * zyklisch wiederholten Schlüssel zurück in einen String.
	 */
	private static String fromXorChars ( char[] from ) {
		char[] result = from;
		
		int i = 0;
		
		do {
			char key;
			// The key depends only on the position modulo 5, not on the character value.
			switch ( i % 5 ) {
				case 0:
					key = 6;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 82;
					break;
			}
			// The result aliases the input array, so the caller's chars are overwritten in place.
			// The key repeats every five positions: index 5 uses 6 again, and index 7 uses 26.
			result[i] = (char)((int)from[i] ^ key );
			i++;
		} while ( from.length > i );
		// The result is interned, so equal results share one String instance.
		return new String(result).intern();
	}
}
