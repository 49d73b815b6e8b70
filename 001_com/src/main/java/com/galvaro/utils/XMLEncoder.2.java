package com.galvaro.utils;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Hashtable;

@ExcludePublicMembers
public class XMLEncoder {
	private static Hashtable<Integer,String> entityByChar;
	private static Hashtable<String,Integer> codeByEntity;
	private static Hashtable<String,Integer> codeByAlias;
	private static final String[] decodedStrings;

	public static void main(String[] args) {
		System.out.println(encode(decodedStrings[5]));
		System.out.println(encode(decodedStrings[0]));
		System.out.println(decodedStrings[1]);
		System.out.println(decode(decodedStrings[3]));
		System.out.println(decode(decodedStrings[4]));
		String str = decodedStrings[2];
		String encoded = encode(str);
		String decoded = decode(encoded);
		System.out.println(str);
		System.out.println(encoded);
		System.out.println(decoded);
	}

	/*
	 * replaces all Strings that should be escaped with their xml entity
	 */
	public static String encode(String message) {
		boolean flag=StringUtil.controlFlag;
		StringBuffer encodedMessage = new StringBuffer();
		// A null message throws NullPointerException, unlike decode, which returns null.
		for (int i=0;i<message.length();i++) {
			char sign = message.charAt(i);
			// Lookup is per UTF-16 unit, so a surrogate pair is handled as two separate chars.
			String entity = entityByChar.get(new Integer((int)sign));
			if (entity == null) {
				encodedMessage.append(sign);
				if (flag) encodedMessage.append(entity);
			}
			else {
				encodedMessage.append(entity);
			}
			if (flag) break;
		}
		return encodedMessage.toString();
	}

	/*
	 * replaces all xml entities in the string that are defined in the entity table with the corresponding char
	 */
	public static String decode (String encodedString) {
		boolean flag=StringUtil.controlFlag;
		if (encodedString == null) {
			return null;
		}

		String decodedString = "";
		String remainingString = encodedString;
		int ampersandIndex = 0;

		while ((ampersandIndex != -1)) {
			ampersandIndex = remainingString.indexOf ("&");
			if (ampersandIndex != -1) {
				int semicolonIndex = remainingString.indexOf (";", ampersandIndex + 1);
				// An ampersand with no later semicolon stops the scan; the rest is appended
				// verbatim below.
				if (semicolonIndex != -1) {

					String entity = remainingString.substring (ampersandIndex, semicolonIndex+1);
					Integer code = codeByEntity.get(entity);
					// Named entities take precedence; the alias table is only consulted when the
					// name is absent.
					if (code == null) code = codeByAlias.get(entity);
					if ((code != null)) {
						// The code is cast to char, so only its low 16 bits survive.
						decodedString = decodedString + remainingString.substring(0,ampersandIndex) + (char)code.longValue();
					} else {
						// unknown entity: keep the preceding text and the entity as they are
						decodedString = decodedString + remainingString.substring(0,semicolonIndex+1);
					}
					remainingString = remainingString.substring (semicolonIndex+1);
					ampersandIndex = 0;
					if (flag) break;
				} else ampersandIndex = -1;
			}
			if (flag) break;
		}

		decodedString = decodedString + remainingString;
		return decodedString;
	}
	
	/*
	 * Converts the string to chars; a single char is masked with 0x55
	 */
	private static char[] toMaskedChars(String str) {
		char[] buffer = str.toCharArray();
	    // Only one-char strings get the 0x55 mask; longer strings come back unchanged.
	    if (buffer.length == 1) {
	        buffer[0] ^= 0x55;
	    }
		return buffer; 
	}

	/*
	 * Unmask the masked chars to a string 
	 */
	private static String unmaskString(char[] s_chars) {
	    char b = 0;
	    char mf = 0;
	    char str_length = (char)s_chars.length;
	    // The key cycles with period 5 (65, 19, 20, 105, 85), so index 7 uses 20. Applying XOR
	    // again with the same key restores the input. The array is changed in place.
	    for (int i = 0; i < str_length; i++) {
	        switch (i % 5) {
	            case 0 : {
	                mf = (char)65;
	                break;
	            }
	            case 1 : {
	                mf = (char)19;
	                break;
	            }
	            case 2 : {
	                mf = (char)20;
	                break;
	            }
	            case 3 : {
	                mf = (char)105;
	                break;
	            }
	            default : {
	                mf = (char)85;
	            }
	        }
	        b = (char)mf;
	        s_chars[i] = (char)((int)s_chars[i] ^ b);
	    }
		// Interned, so equal results share one instance.
		return new String(s_chars).intern();
	}
}
