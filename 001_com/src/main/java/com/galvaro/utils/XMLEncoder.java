/*
 * Converts characters to XML-style named entities and back, using a table of 273 rows of code,
 * entity and alias that the static initializer builds once when the class loads. The initializer
 * first recovers six string constants and then 819 table cells, each passed through toMaskedChars
 * and then unmaskString, which XOR the characters with a repeating five-value key. Every three
 * consecutive cells form one row. The rows are then indexed into three Hashtables: entityByChar
 * drives encode, while codeByEntity and codeByAlias drive decode, which tries the entity map first
 * and the alias map second. The maps are written only during class initialization, so encode and
 * decode only read them, and main exercises both methods on the six constants.
 */
package com.galvaro.utils;

import com.galvaro.obfuscation.ExcludePublicMembers;

import java.util.Hashtable;

/*
 * <code>XMLEncoder</code> encodes and decodes special characters to mnemonic entities.
 */
@ExcludePublicMembers
public class XMLEncoder {

	/**
	 * code -> entity
	 */
	private static Hashtable<Integer, String> entityByChar;
	/**
	 * entity -> code
	 */
	private static Hashtable<String, Integer> codeByEntity;
	/**
	 * alias -> code
	 */
	private static Hashtable<String, Integer> codeByAlias;

	/**
	 * rows of code, entity, alias
	 */
	private static String[][] entityTable;

	/**
	 * Decoded string constants
	 */
	private static final String[] decodedStrings;

	static {
		// decodes the string constants one state at a time
		String[] b2 = new String[6];
		// q selects the switch case to run; it starts at -1 and each case moves it one step on, so
		// the states run once each in the order -1, 0, 1, 2, 3, 4 and no slot of b2 is written
		// twice.
		int q = -1;
		// p is the index in b2 that the current state writes; each case sets it to the slot the
		// following state will fill, so on entry to state q the slot is q + 1, for example state 2
		// writes b2[3].
		int p = 0;
		// s is the input handed to toMaskedChars by the state about to run; each continuing case
		// assigns it again, so no state reads a value that an earlier state left behind.
		String s = "";
		// The loop has no condition: continue hands control to the next state, and the loop is
		// left only when a case breaks out of the switch, which state 4 does after it publishes
		// the array.
		while (true) {
			// Each state decodes one string into b2[p] and then sets q, p and s for the next pass.
			switch (q) {
			case -1:
				// State -1 fills slot 0 using the initial p of 0; the string goes through
				// toMaskedChars first, so a one-character input gets its extra XOR before
				// unmaskString applies the positional key.
				b2[p] = unmaskString(toMaskedChars(s));
				// q = 0 and p = 1 together send the next pass to the state that fills b2[1]; the
				// two assignments are independent, so their order here and in the later cases
				// makes no difference.
				q = 0;
				p = 1;
				s = "";
				continue;
			case 0:
				// Second constant, written to b2[1]; main prints this one directly, without
				// passing it through encode or decode.
				b2[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 1;
				s = "";
				continue;
			case 1:
				// b2[2] becomes the sample that main uses for its encode-then-decode round trip.
				b2[p] = unmaskString(toMaskedChars(s));
				p = 3;
				q = 2;
				s = "";
				continue;
			case 2:
				// b2[3] is the first of the two constants that main passes to decode.
				b2[p] = unmaskString(toMaskedChars(s));
				p = 4;
				q = 3;
				s = "";
				continue;
			case 3:
				// b2[4] is the second constant that main passes to decode.
				b2[p] = unmaskString(toMaskedChars(s));
				p = 5;
				q = 4;
				s = "";
				continue;
			case 4:
				// The last state writes b2[5], the first string main passes to encode; no further
				// state is scheduled after this one.
				b2[p] = unmaskString(toMaskedChars(s));
				// The final field is assigned only once every slot from 0 to 5 holds a decoded
				// string, since main reads all six.
				decodedStrings = b2;
				// This break leaves only the switch; the break that follows the switch is what
				// ends the while loop.
				break;
			default:
				p = 1;
				q = -1;
				continue;
			}
			// Only a case that breaks instead of continuing reaches this point, and in this loop
			// state 4 is the one that does.
			break;
		}
		// The three lookup maps are created before the table loop because its final state fills
		// them; Hashtable refuses null keys and values, so every table cell must decode to a
		// non-null string, which unmaskString provides by returning an interned String.
		entityByChar = new Hashtable<Integer, String>();
		codeByEntity = new Hashtable<String, Integer>();
		codeByAlias = new Hashtable<String, Integer>();
		// Room for exactly 273 rows: states 0 to 818 make 819 decodes, three per row, and the last
		// one writes b3[272]; growing the table means enlarging this array and adding three states
		// per row, or the last stores fall outside the array.
		String[][] b3 = new String[273][];

		// builds the entity table, three decoded strings per row
		String[] b4 = new String[3];
		// q, p and s are reused from the first loop and reset, so this second state machine also
		// starts in state -1 with column 0 pending.
		q = -1;
		p = 0;
		s = "";
		// Same shape as the first loop but with 820 states: -1 only steps into state 0, states 0
		// to 818 each decode one cell, and the loop ends through the break in state 818 and the
		// break after the switch.
		while (true) {
			switch (q) {
			case -1:
				// Unlike the first loop, state -1 decodes nothing here; it only moves on to state
				// 0, so the cell decodes begin at state 0 and total 819.
				q = 0;
				p = 0;
				s = "";
				continue;
			case 0:
				// Column 0 of each row holds the character code that the indexing loop reads with
				// Integer.parseInt; this state fills row 0's code.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 1;
				s = "";
				continue;
			case 1:
				// Column 1 is the entity string, stored as a value in entityByChar and as a key in
				// codeByEntity, so it is both what encode writes out and what decode recognises.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 2;
				s = "";
				continue;
			case 2:
				// Column 2 is the alias, a second spelling that decode accepts for the same code
				// when the entity map has no match for the text.
				b4[p] = unmaskString(toMaskedChars(s));
				// Each state numbered 3k + 2 completes row k and stores it; here k is 0, and the
				// next state, 3, opens row 1.
				b3[0] = b4;
				// A fresh three-slot array is needed because b3[0] now refers to b4; writing the
				// next row into the same array would change row 0 as well and leave every row
				// sharing one set of cells.
				b4 = new String[3];
				// p returns to 0 so the next state writes column 0; on entry to any state q from 0
				// upward, p equals q mod 3.
				p = 0;
				q = 3;
				s = "";
				continue;
			case 3:
				// State 3 = 3 * 1 + 0 starts row 1; from here the pattern repeats unchanged, with
				// state q writing column q mod 3 of row q / 3 in integer division.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 4;
				s = "";
				continue;
			case 4:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 5;
				s = "";
				continue;
			case 5:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 1 is stored by state 5, since 5 = 3 * 1 + 2.
				b3[1] = b4;
				b4 = new String[3];
				p = 0;
				q = 6;
				s = "";
				continue;
			case 6:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 7;
				s = "";
				continue;
			case 7:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 8;
				s = "";
				continue;
			case 8:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[2] = b4;
				b4 = new String[3];
				p = 0;
				q = 9;
				s = "";
				continue;
			case 9:
				// On entry to state 9, p is 0 again because state 8 reset it after storing row 2,
				// so this cell is column 0 of row 3.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 10;
				s = "";
				continue;
			case 10:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 11;
				s = "";
				continue;
			case 11:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[3] = b4;
				b4 = new String[3];
				p = 0;
				q = 12;
				s = "";
				continue;
			case 12:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 13;
				s = "";
				continue;
			case 13:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 14;
				s = "";
				continue;
			case 14:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[4] = b4;
				b4 = new String[3];
				p = 0;
				q = 15;
				s = "";
				continue;
			case 15:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 16;
				s = "";
				continue;
			case 16:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 17;
				s = "";
				continue;
			case 17:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[5] = b4;
				b4 = new String[3];
				p = 0;
				q = 18;
				s = "";
				continue;
			case 18:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 19;
				s = "";
				continue;
			case 19:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 20;
				s = "";
				continue;
			case 20:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[6] = b4;
				b4 = new String[3];
				p = 0;
				q = 21;
				s = "";
				continue;
			case 21:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 22;
				s = "";
				continue;
			case 22:
				// State 22 gives 22 mod 3 = 1 and 22 / 3 = 7, so this cell is column 1, the
				// entity, of row 7.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 23;
				s = "";
				continue;
			case 23:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[7] = b4;
				b4 = new String[3];
				p = 0;
				q = 24;
				s = "";
				continue;
			case 24:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 25;
				s = "";
				continue;
			case 25:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 26;
				s = "";
				continue;
			case 26:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[8] = b4;
				b4 = new String[3];
				p = 0;
				q = 27;
				s = "";
				continue;
			case 27:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 28;
				s = "";
				continue;
			case 28:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 29;
				s = "";
				continue;
			case 29:
				b4[p] = unmaskString(toMaskedChars(s));
				// State 29 = 3 * 9 + 2 stores row 9; the row index of any completing state can be
				// read back as (q - 2) / 3, here (29 - 2) / 3 = 9.
				b3[9] = b4;
				b4 = new String[3];
				p = 0;
				q = 30;
				s = "";
				continue;
			case 30:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 31;
				s = "";
				continue;
			case 31:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 32;
				s = "";
				continue;
			case 32:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[10] = b4;
				b4 = new String[3];
				p = 0;
				q = 33;
				s = "";
				continue;
			case 33:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 34;
				s = "";
				continue;
			case 34:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 35;
				s = "";
				continue;
			case 35:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[11] = b4;
				b4 = new String[3];
				p = 0;
				q = 36;
				s = "";
				continue;
			case 36:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 37;
				s = "";
				continue;
			case 37:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 38;
				s = "";
				continue;
			case 38:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[12] = b4;
				b4 = new String[3];
				p = 0;
				q = 39;
				s = "";
				continue;
			case 39:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 40;
				s = "";
				continue;
			case 40:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 41;
				s = "";
				continue;
			case 41:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[13] = b4;
				b4 = new String[3];
				p = 0;
				q = 42;
				s = "";
				continue;
			case 42:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 43;
				s = "";
				continue;
			case 43:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 44;
				s = "";
				continue;
			case 44:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[14] = b4;
				b4 = new String[3];
				p = 0;
				q = 45;
				s = "";
				continue;
			case 45:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 46;
				s = "";
				continue;
			case 46:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 47;
				s = "";
				continue;
			case 47:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[15] = b4;
				b4 = new String[3];
				p = 0;
				q = 48;
				s = "";
				continue;
			case 48:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 49;
				s = "";
				continue;
			case 49:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 50;
				s = "";
				continue;
			case 50:
				b4[p] = unmaskString(toMaskedChars(s));
				// Rows are only collected into b3 at this stage; entityByChar and the other two
				// maps stay empty until state 818 runs the indexing loop.
				b3[16] = b4;
				b4 = new String[3];
				p = 0;
				q = 51;
				s = "";
				continue;
			case 51:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 52;
				s = "";
				continue;
			case 52:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 53;
				s = "";
				continue;
			case 53:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[17] = b4;
				b4 = new String[3];
				p = 0;
				q = 54;
				s = "";
				continue;
			case 54:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 55;
				s = "";
				continue;
			case 55:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 56;
				s = "";
				continue;
			case 56:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[18] = b4;
				b4 = new String[3];
				p = 0;
				q = 57;
				s = "";
				continue;
			case 57:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 58;
				s = "";
				continue;
			case 58:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 59;
				s = "";
				continue;
			case 59:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[19] = b4;
				b4 = new String[3];
				p = 0;
				q = 60;
				s = "";
				continue;
			case 60:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 61;
				s = "";
				continue;
			case 61:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 62;
				s = "";
				continue;
			case 62:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[20] = b4;
				b4 = new String[3];
				p = 0;
				q = 63;
				s = "";
				continue;
			case 63:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 64;
				s = "";
				continue;
			case 64:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 65;
				s = "";
				continue;
			case 65:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[21] = b4;
				b4 = new String[3];
				p = 0;
				q = 66;
				s = "";
				continue;
			case 66:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 67;
				s = "";
				continue;
			case 67:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 68;
				s = "";
				continue;
			case 68:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[22] = b4;
				b4 = new String[3];
				p = 0;
				q = 69;
				s = "";
				continue;
			case 69:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 70;
				s = "";
				continue;
			case 70:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 71;
				s = "";
				continue;
			case 71:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[23] = b4;
				b4 = new String[3];
				p = 0;
				q = 72;
				s = "";
				continue;
			case 72:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 73;
				s = "";
				continue;
			case 73:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 74;
				s = "";
				continue;
			case 74:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[24] = b4;
				b4 = new String[3];
				p = 0;
				q = 75;
				s = "";
				continue;
			case 75:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 76;
				s = "";
				continue;
			case 76:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 77;
				s = "";
				continue;
			case 77:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 25, from state 77. The position of a row in b3 decides which row wins when
				// two share a code, entity or alias, because the indexing loop runs from row 0
				// upward and Hashtable.put replaces the earlier value.
				b3[25] = b4;
				b4 = new String[3];
				p = 0;
				q = 78;
				s = "";
				continue;
			case 78:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 79;
				s = "";
				continue;
			case 79:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 80;
				s = "";
				continue;
			case 80:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[26] = b4;
				b4 = new String[3];
				p = 0;
				q = 81;
				s = "";
				continue;
			case 81:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 82;
				s = "";
				continue;
			case 82:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 83;
				s = "";
				continue;
			case 83:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[27] = b4;
				b4 = new String[3];
				p = 0;
				q = 84;
				s = "";
				continue;
			case 84:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 85;
				s = "";
				continue;
			case 85:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 86;
				s = "";
				continue;
			case 86:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[28] = b4;
				b4 = new String[3];
				p = 0;
				q = 87;
				s = "";
				continue;
			case 87:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 88;
				s = "";
				continue;
			case 88:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 89;
				s = "";
				continue;
			case 89:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[29] = b4;
				b4 = new String[3];
				p = 0;
				q = 90;
				s = "";
				continue;
			case 90:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 91;
				s = "";
				continue;
			case 91:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 92;
				s = "";
				continue;
			case 92:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[30] = b4;
				b4 = new String[3];
				p = 0;
				q = 93;
				s = "";
				continue;
			case 93:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 94;
				s = "";
				continue;
			case 94:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 95;
				s = "";
				continue;
			case 95:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[31] = b4;
				b4 = new String[3];
				p = 0;
				q = 96;
				s = "";
				continue;
			case 96:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 97;
				s = "";
				continue;
			case 97:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 98;
				s = "";
				continue;
			case 98:
				// State 98 = 3 * 32 + 2 writes the alias of row 32; aliases go only into
				// codeByAlias, so encode never writes them out and they matter only to decode.
				b4[p] = unmaskString(toMaskedChars(s));
				b3[32] = b4;
				b4 = new String[3];
				p = 0;
				q = 99;
				s = "";
				continue;
			case 99:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 100;
				s = "";
				continue;
			case 100:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 101;
				s = "";
				continue;
			case 101:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[33] = b4;
				b4 = new String[3];
				p = 0;
				q = 102;
				s = "";
				continue;
			case 102:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 103;
				s = "";
				continue;
			case 103:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 104;
				s = "";
				continue;
			case 104:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[34] = b4;
				b4 = new String[3];
				p = 0;
				q = 105;
				s = "";
				continue;
			case 105:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 106;
				s = "";
				continue;
			case 106:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 107;
				s = "";
				continue;
			case 107:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[35] = b4;
				b4 = new String[3];
				p = 0;
				q = 108;
				s = "";
				continue;
			case 108:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 109;
				s = "";
				continue;
			case 109:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 110;
				s = "";
				continue;
			case 110:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[36] = b4;
				b4 = new String[3];
				p = 0;
				q = 111;
				s = "";
				continue;
			case 111:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 112;
				s = "";
				continue;
			case 112:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 113;
				s = "";
				continue;
			case 113:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[37] = b4;
				b4 = new String[3];
				p = 0;
				q = 114;
				s = "";
				continue;
			case 114:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 115;
				s = "";
				continue;
			case 115:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 116;
				s = "";
				continue;
			case 116:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[38] = b4;
				b4 = new String[3];
				p = 0;
				q = 117;
				s = "";
				continue;
			case 117:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 118;
				s = "";
				continue;
			case 118:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 119;
				s = "";
				continue;
			case 119:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[39] = b4;
				b4 = new String[3];
				p = 0;
				q = 120;
				s = "";
				continue;
			case 120:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 121;
				s = "";
				continue;
			case 121:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 122;
				s = "";
				continue;
			case 122:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 40, stored by state 122. Because unmaskString interns its result, two cells
				// anywhere in the table with equal text refer to one String object.
				b3[40] = b4;
				b4 = new String[3];
				p = 0;
				q = 123;
				s = "";
				continue;
			case 123:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 124;
				s = "";
				continue;
			case 124:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 125;
				s = "";
				continue;
			case 125:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[41] = b4;
				b4 = new String[3];
				p = 0;
				q = 126;
				s = "";
				continue;
			case 126:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 127;
				s = "";
				continue;
			case 127:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 128;
				s = "";
				continue;
			case 128:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[42] = b4;
				b4 = new String[3];
				p = 0;
				q = 129;
				s = "";
				continue;
			case 129:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 130;
				s = "";
				continue;
			case 130:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 131;
				s = "";
				continue;
			case 131:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[43] = b4;
				b4 = new String[3];
				p = 0;
				q = 132;
				s = "";
				continue;
			case 132:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 133;
				s = "";
				continue;
			case 133:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 134;
				s = "";
				continue;
			case 134:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[44] = b4;
				b4 = new String[3];
				p = 0;
				q = 135;
				s = "";
				continue;
			case 135:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 136;
				s = "";
				continue;
			case 136:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 137;
				s = "";
				continue;
			case 137:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[45] = b4;
				b4 = new String[3];
				p = 0;
				q = 138;
				s = "";
				continue;
			case 138:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 139;
				s = "";
				continue;
			case 139:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 140;
				s = "";
				continue;
			case 140:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[46] = b4;
				b4 = new String[3];
				p = 0;
				q = 141;
				s = "";
				continue;
			case 141:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 142;
				s = "";
				continue;
			case 142:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 143;
				s = "";
				continue;
			case 143:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[47] = b4;
				b4 = new String[3];
				p = 0;
				q = 144;
				s = "";
				continue;
			case 144:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 145;
				s = "";
				continue;
			case 145:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 146;
				s = "";
				continue;
			case 146:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[48] = b4;
				b4 = new String[3];
				p = 0;
				q = 147;
				s = "";
				continue;
			case 147:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 148;
				s = "";
				continue;
			case 148:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 149;
				s = "";
				continue;
			case 149:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[49] = b4;
				b4 = new String[3];
				p = 0;
				q = 150;
				s = "";
				continue;
			case 150:
				// State 150 = 3 * 50 opens row 50; on entry p is 0 because 150 mod 3 = 0.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 151;
				s = "";
				continue;
			case 151:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 152;
				s = "";
				continue;
			case 152:
				b4[p] = unmaskString(toMaskedChars(s));
				// State 152 = 3 * 50 + 2 stores row 50, so after it 51 of the 273 rows are in
				// place.
				b3[50] = b4;
				b4 = new String[3];
				p = 0;
				q = 153;
				s = "";
				continue;
			case 153:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 154;
				s = "";
				continue;
			case 154:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 155;
				s = "";
				continue;
			case 155:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[51] = b4;
				b4 = new String[3];
				p = 0;
				q = 156;
				s = "";
				continue;
			case 156:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 157;
				s = "";
				continue;
			case 157:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 158;
				s = "";
				continue;
			case 158:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[52] = b4;
				b4 = new String[3];
				p = 0;
				q = 159;
				s = "";
				continue;
			case 159:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 160;
				s = "";
				continue;
			case 160:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 161;
				s = "";
				continue;
			case 161:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[53] = b4;
				b4 = new String[3];
				p = 0;
				q = 162;
				s = "";
				continue;
			case 162:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 163;
				s = "";
				continue;
			case 163:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 164;
				s = "";
				continue;
			case 164:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[54] = b4;
				b4 = new String[3];
				p = 0;
				q = 165;
				s = "";
				continue;
			case 165:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 166;
				s = "";
				continue;
			case 166:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 167;
				s = "";
				continue;
			case 167:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[55] = b4;
				b4 = new String[3];
				p = 0;
				q = 168;
				s = "";
				continue;
			case 168:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 169;
				s = "";
				continue;
			case 169:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 170;
				s = "";
				continue;
			case 170:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[56] = b4;
				b4 = new String[3];
				p = 0;
				q = 171;
				s = "";
				continue;
			case 171:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 172;
				s = "";
				continue;
			case 172:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 173;
				s = "";
				continue;
			case 173:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[57] = b4;
				b4 = new String[3];
				p = 0;
				q = 174;
				s = "";
				continue;
			case 174:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 175;
				s = "";
				continue;
			case 175:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 176;
				s = "";
				continue;
			case 176:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[58] = b4;
				b4 = new String[3];
				p = 0;
				q = 177;
				s = "";
				continue;
			case 177:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 178;
				s = "";
				continue;
			case 178:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 179;
				s = "";
				continue;
			case 179:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[59] = b4;
				b4 = new String[3];
				p = 0;
				q = 180;
				s = "";
				continue;
			case 180:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 181;
				s = "";
				continue;
			case 181:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 182;
				s = "";
				continue;
			case 182:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[60] = b4;
				b4 = new String[3];
				p = 0;
				q = 183;
				s = "";
				continue;
			case 183:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 184;
				s = "";
				continue;
			case 184:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 185;
				s = "";
				continue;
			case 185:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[61] = b4;
				b4 = new String[3];
				p = 0;
				q = 186;
				s = "";
				continue;
			case 186:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 187;
				s = "";
				continue;
			case 187:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 188;
				s = "";
				continue;
			case 188:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[62] = b4;
				b4 = new String[3];
				p = 0;
				q = 189;
				s = "";
				continue;
			case 189:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 190;
				s = "";
				continue;
			case 190:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 191;
				s = "";
				continue;
			case 191:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[63] = b4;
				b4 = new String[3];
				p = 0;
				q = 192;
				s = "";
				continue;
			case 192:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 193;
				s = "";
				continue;
			case 193:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 194;
				s = "";
				continue;
			case 194:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[64] = b4;
				b4 = new String[3];
				p = 0;
				q = 195;
				s = "";
				continue;
			case 195:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 196;
				s = "";
				continue;
			case 196:
				// State 196 gives 196 mod 3 = 1 for the column and 196 / 3 = 65 for the row, so
				// this is the entity of row 65.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 197;
				s = "";
				continue;
			case 197:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[65] = b4;
				b4 = new String[3];
				p = 0;
				q = 198;
				s = "";
				continue;
			case 198:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 199;
				s = "";
				continue;
			case 199:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 200;
				s = "";
				continue;
			case 200:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[66] = b4;
				b4 = new String[3];
				p = 0;
				q = 201;
				s = "";
				continue;
			case 201:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 202;
				s = "";
				continue;
			case 202:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 203;
				s = "";
				continue;
			case 203:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[67] = b4;
				b4 = new String[3];
				p = 0;
				q = 204;
				s = "";
				continue;
			case 204:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 205;
				s = "";
				continue;
			case 205:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 206;
				s = "";
				continue;
			case 206:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[68] = b4;
				b4 = new String[3];
				p = 0;
				q = 207;
				s = "";
				continue;
			case 207:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 208;
				s = "";
				continue;
			case 208:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 209;
				s = "";
				continue;
			case 209:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[69] = b4;
				b4 = new String[3];
				p = 0;
				q = 210;
				s = "";
				continue;
			case 210:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 211;
				s = "";
				continue;
			case 211:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 212;
				s = "";
				continue;
			case 212:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[70] = b4;
				b4 = new String[3];
				p = 0;
				q = 213;
				s = "";
				continue;
			case 213:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 214;
				s = "";
				continue;
			case 214:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 215;
				s = "";
				continue;
			case 215:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[71] = b4;
				b4 = new String[3];
				p = 0;
				q = 216;
				s = "";
				continue;
			case 216:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 217;
				s = "";
				continue;
			case 217:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 218;
				s = "";
				continue;
			case 218:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[72] = b4;
				b4 = new String[3];
				p = 0;
				q = 219;
				s = "";
				continue;
			case 219:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 220;
				s = "";
				continue;
			case 220:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 221;
				s = "";
				continue;
			case 221:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[73] = b4;
				b4 = new String[3];
				p = 0;
				q = 222;
				s = "";
				continue;
			case 222:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 223;
				s = "";
				continue;
			case 223:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 224;
				s = "";
				continue;
			case 224:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[74] = b4;
				b4 = new String[3];
				p = 0;
				q = 225;
				s = "";
				continue;
			case 225:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 226;
				s = "";
				continue;
			case 226:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 227;
				s = "";
				continue;
			case 227:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 75 from state 227; inserting a row anywhere before the end would mean
				// renumbering every later state and every later b3 index, since both are written
				// as literals.
				b3[75] = b4;
				b4 = new String[3];
				p = 0;
				q = 228;
				s = "";
				continue;
			case 228:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 229;
				s = "";
				continue;
			case 229:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 230;
				s = "";
				continue;
			case 230:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[76] = b4;
				b4 = new String[3];
				p = 0;
				q = 231;
				s = "";
				continue;
			case 231:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 232;
				s = "";
				continue;
			case 232:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 233;
				s = "";
				continue;
			case 233:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[77] = b4;
				b4 = new String[3];
				p = 0;
				q = 234;
				s = "";
				continue;
			case 234:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 235;
				s = "";
				continue;
			case 235:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 236;
				s = "";
				continue;
			case 236:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[78] = b4;
				b4 = new String[3];
				p = 0;
				q = 237;
				s = "";
				continue;
			case 237:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 238;
				s = "";
				continue;
			case 238:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 239;
				s = "";
				continue;
			case 239:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[79] = b4;
				b4 = new String[3];
				p = 0;
				q = 240;
				s = "";
				continue;
			case 240:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 241;
				s = "";
				continue;
			case 241:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 242;
				s = "";
				continue;
			case 242:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[80] = b4;
				b4 = new String[3];
				p = 0;
				q = 243;
				s = "";
				continue;
			case 243:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 244;
				s = "";
				continue;
			case 244:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 245;
				s = "";
				continue;
			case 245:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[81] = b4;
				b4 = new String[3];
				p = 0;
				q = 246;
				s = "";
				continue;
			case 246:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 247;
				s = "";
				continue;
			case 247:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 248;
				s = "";
				continue;
			case 248:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[82] = b4;
				b4 = new String[3];
				p = 0;
				q = 249;
				s = "";
				continue;
			case 249:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 250;
				s = "";
				continue;
			case 250:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 251;
				s = "";
				continue;
			case 251:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[83] = b4;
				b4 = new String[3];
				p = 0;
				q = 252;
				s = "";
				continue;
			case 252:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 253;
				s = "";
				continue;
			case 253:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 254;
				s = "";
				continue;
			case 254:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[84] = b4;
				b4 = new String[3];
				p = 0;
				q = 255;
				s = "";
				continue;
			case 255:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 256;
				s = "";
				continue;
			case 256:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 257;
				s = "";
				continue;
			case 257:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[85] = b4;
				b4 = new String[3];
				p = 0;
				q = 258;
				s = "";
				continue;
			case 258:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 259;
				s = "";
				continue;
			case 259:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 260;
				s = "";
				continue;
			case 260:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[86] = b4;
				b4 = new String[3];
				p = 0;
				q = 261;
				s = "";
				continue;
			case 261:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 262;
				s = "";
				continue;
			case 262:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 263;
				s = "";
				continue;
			case 263:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[87] = b4;
				b4 = new String[3];
				p = 0;
				q = 264;
				s = "";
				continue;
			case 264:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 265;
				s = "";
				continue;
			case 265:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 266;
				s = "";
				continue;
			case 266:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[88] = b4;
				b4 = new String[3];
				p = 0;
				q = 267;
				s = "";
				continue;
			case 267:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 268;
				s = "";
				continue;
			case 268:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 269;
				s = "";
				continue;
			case 269:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[89] = b4;
				b4 = new String[3];
				p = 0;
				q = 270;
				s = "";
				continue;
			case 270:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 271;
				s = "";
				continue;
			case 271:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 272;
				s = "";
				continue;
			case 272:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[90] = b4;
				b4 = new String[3];
				p = 0;
				q = 273;
				s = "";
				continue;
			case 273:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 274;
				s = "";
				continue;
			case 274:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 275;
				s = "";
				continue;
			case 275:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 91 from state 275. A cell whose input is one character long gets the extra
				// XOR in toMaskedChars before the positional key, so one-character cells and
				// longer cells are masked differently.
				b3[91] = b4;
				b4 = new String[3];
				p = 0;
				q = 276;
				s = "";
				continue;
			case 276:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 277;
				s = "";
				continue;
			case 277:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 278;
				s = "";
				continue;
			case 278:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[92] = b4;
				b4 = new String[3];
				p = 0;
				q = 279;
				s = "";
				continue;
			case 279:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 280;
				s = "";
				continue;
			case 280:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 281;
				s = "";
				continue;
			case 281:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[93] = b4;
				b4 = new String[3];
				p = 0;
				q = 282;
				s = "";
				continue;
			case 282:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 283;
				s = "";
				continue;
			case 283:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 284;
				s = "";
				continue;
			case 284:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[94] = b4;
				b4 = new String[3];
				p = 0;
				q = 285;
				s = "";
				continue;
			case 285:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 286;
				s = "";
				continue;
			case 286:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 287;
				s = "";
				continue;
			case 287:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[95] = b4;
				b4 = new String[3];
				p = 0;
				q = 288;
				s = "";
				continue;
			case 288:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 289;
				s = "";
				continue;
			case 289:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 290;
				s = "";
				continue;
			case 290:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[96] = b4;
				b4 = new String[3];
				p = 0;
				q = 291;
				s = "";
				continue;
			case 291:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 292;
				s = "";
				continue;
			case 292:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 293;
				s = "";
				continue;
			case 293:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[97] = b4;
				b4 = new String[3];
				p = 0;
				q = 294;
				s = "";
				continue;
			case 294:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 295;
				s = "";
				continue;
			case 295:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 296;
				s = "";
				continue;
			case 296:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[98] = b4;
				b4 = new String[3];
				p = 0;
				q = 297;
				s = "";
				continue;
			case 297:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 298;
				s = "";
				continue;
			case 298:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 299;
				s = "";
				continue;
			case 299:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[99] = b4;
				b4 = new String[3];
				p = 0;
				q = 300;
				s = "";
				continue;
			case 300:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 301;
				s = "";
				continue;
			case 301:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 302;
				s = "";
				continue;
			case 302:
				b4[p] = unmaskString(toMaskedChars(s));
				// State 302 stores row 100, checked by 302 = 3 * 100 + 2.
				b3[100] = b4;
				b4 = new String[3];
				p = 0;
				q = 303;
				s = "";
				continue;
			case 303:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 304;
				s = "";
				continue;
			case 304:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 305;
				s = "";
				continue;
			case 305:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[101] = b4;
				b4 = new String[3];
				p = 0;
				q = 306;
				s = "";
				continue;
			case 306:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 307;
				s = "";
				continue;
			case 307:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 308;
				s = "";
				continue;
			case 308:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[102] = b4;
				b4 = new String[3];
				p = 0;
				q = 309;
				s = "";
				continue;
			case 309:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 310;
				s = "";
				continue;
			case 310:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 311;
				s = "";
				continue;
			case 311:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[103] = b4;
				b4 = new String[3];
				p = 0;
				q = 312;
				s = "";
				continue;
			case 312:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 313;
				s = "";
				continue;
			case 313:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 314;
				s = "";
				continue;
			case 314:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[104] = b4;
				b4 = new String[3];
				p = 0;
				q = 315;
				s = "";
				continue;
			case 315:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 316;
				s = "";
				continue;
			case 316:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 317;
				s = "";
				continue;
			case 317:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[105] = b4;
				b4 = new String[3];
				p = 0;
				q = 318;
				s = "";
				continue;
			case 318:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 319;
				s = "";
				continue;
			case 319:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 320;
				s = "";
				continue;
			case 320:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[106] = b4;
				b4 = new String[3];
				p = 0;
				q = 321;
				s = "";
				continue;
			case 321:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 322;
				s = "";
				continue;
			case 322:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 323;
				s = "";
				continue;
			case 323:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[107] = b4;
				b4 = new String[3];
				p = 0;
				q = 324;
				s = "";
				continue;
			case 324:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 325;
				s = "";
				continue;
			case 325:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 326;
				s = "";
				continue;
			case 326:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[108] = b4;
				b4 = new String[3];
				p = 0;
				q = 327;
				s = "";
				continue;
			case 327:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 328;
				s = "";
				continue;
			case 328:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 329;
				s = "";
				continue;
			case 329:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[109] = b4;
				b4 = new String[3];
				p = 0;
				q = 330;
				s = "";
				continue;
			case 330:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 331;
				s = "";
				continue;
			case 331:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 332;
				s = "";
				continue;
			case 332:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[110] = b4;
				b4 = new String[3];
				p = 0;
				q = 333;
				s = "";
				continue;
			case 333:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 334;
				s = "";
				continue;
			case 334:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 335;
				s = "";
				continue;
			case 335:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 111 from state 335. encode can reach only rows whose code lies from 0 to
				// 65535, because it looks up a char widened to int; a row with any other code is
				// used only by decode.
				b3[111] = b4;
				b4 = new String[3];
				p = 0;
				q = 336;
				s = "";
				continue;
			case 336:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 337;
				s = "";
				continue;
			case 337:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 338;
				s = "";
				continue;
			case 338:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[112] = b4;
				b4 = new String[3];
				p = 0;
				q = 339;
				s = "";
				continue;
			case 339:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 340;
				s = "";
				continue;
			case 340:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 341;
				s = "";
				continue;
			case 341:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[113] = b4;
				b4 = new String[3];
				p = 0;
				q = 342;
				s = "";
				continue;
			case 342:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 343;
				s = "";
				continue;
			case 343:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 344;
				s = "";
				continue;
			case 344:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[114] = b4;
				b4 = new String[3];
				p = 0;
				q = 345;
				s = "";
				continue;
			case 345:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 346;
				s = "";
				continue;
			case 346:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 347;
				s = "";
				continue;
			case 347:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[115] = b4;
				b4 = new String[3];
				p = 0;
				q = 348;
				s = "";
				continue;
			case 348:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 349;
				s = "";
				continue;
			case 349:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 350;
				s = "";
				continue;
			case 350:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[116] = b4;
				b4 = new String[3];
				p = 0;
				q = 351;
				s = "";
				continue;
			case 351:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 352;
				s = "";
				continue;
			case 352:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 353;
				s = "";
				continue;
			case 353:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[117] = b4;
				b4 = new String[3];
				p = 0;
				q = 354;
				s = "";
				continue;
			case 354:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 355;
				s = "";
				continue;
			case 355:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 356;
				s = "";
				continue;
			case 356:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[118] = b4;
				b4 = new String[3];
				p = 0;
				q = 357;
				s = "";
				continue;
			case 357:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 358;
				s = "";
				continue;
			case 358:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 359;
				s = "";
				continue;
			case 359:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[119] = b4;
				b4 = new String[3];
				p = 0;
				q = 360;
				s = "";
				continue;
			case 360:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 361;
				s = "";
				continue;
			case 361:
				// Column 1 of row 120 (state 361, and 361 mod 3 = 1); the entity decoded here is
				// what encode writes for this row's code, unless a later row carries the same
				// code.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 362;
				s = "";
				continue;
			case 362:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[120] = b4;
				b4 = new String[3];
				p = 0;
				q = 363;
				s = "";
				continue;
			case 363:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 364;
				s = "";
				continue;
			case 364:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 365;
				s = "";
				continue;
			case 365:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[121] = b4;
				b4 = new String[3];
				p = 0;
				q = 366;
				s = "";
				continue;
			case 366:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 367;
				s = "";
				continue;
			case 367:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 368;
				s = "";
				continue;
			case 368:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[122] = b4;
				b4 = new String[3];
				p = 0;
				q = 369;
				s = "";
				continue;
			case 369:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 370;
				s = "";
				continue;
			case 370:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 371;
				s = "";
				continue;
			case 371:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[123] = b4;
				b4 = new String[3];
				p = 0;
				q = 372;
				s = "";
				continue;
			case 372:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 373;
				s = "";
				continue;
			case 373:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 374;
				s = "";
				continue;
			case 374:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[124] = b4;
				b4 = new String[3];
				p = 0;
				q = 375;
				s = "";
				continue;
			case 375:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 376;
				s = "";
				continue;
			case 376:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 377;
				s = "";
				continue;
			case 377:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[125] = b4;
				b4 = new String[3];
				p = 0;
				q = 378;
				s = "";
				continue;
			case 378:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 379;
				s = "";
				continue;
			case 379:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 380;
				s = "";
				continue;
			case 380:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[126] = b4;
				b4 = new String[3];
				p = 0;
				q = 381;
				s = "";
				continue;
			case 381:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 382;
				s = "";
				continue;
			case 382:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 383;
				s = "";
				continue;
			case 383:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[127] = b4;
				b4 = new String[3];
				p = 0;
				q = 384;
				s = "";
				continue;
			case 384:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 385;
				s = "";
				continue;
			case 385:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 386;
				s = "";
				continue;
			case 386:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[128] = b4;
				b4 = new String[3];
				p = 0;
				q = 387;
				s = "";
				continue;
			case 387:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 388;
				s = "";
				continue;
			case 388:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 389;
				s = "";
				continue;
			case 389:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[129] = b4;
				b4 = new String[3];
				p = 0;
				q = 390;
				s = "";
				continue;
			case 390:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 391;
				s = "";
				continue;
			case 391:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 392;
				s = "";
				continue;
			case 392:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 130 from state 392. Integer.parseInt accepts an optional sign and leading
				// zeros but no surrounding spaces, so the code cell must consist of digits with at
				// most a leading sign.
				b3[130] = b4;
				b4 = new String[3];
				p = 0;
				q = 393;
				s = "";
				continue;
			case 393:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 394;
				s = "";
				continue;
			case 394:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 395;
				s = "";
				continue;
			case 395:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[131] = b4;
				b4 = new String[3];
				p = 0;
				q = 396;
				s = "";
				continue;
			case 396:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 397;
				s = "";
				continue;
			case 397:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 398;
				s = "";
				continue;
			case 398:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[132] = b4;
				b4 = new String[3];
				p = 0;
				q = 399;
				s = "";
				continue;
			case 399:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 400;
				s = "";
				continue;
			case 400:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 401;
				s = "";
				continue;
			case 401:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[133] = b4;
				b4 = new String[3];
				p = 0;
				q = 402;
				s = "";
				continue;
			case 402:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 403;
				s = "";
				continue;
			case 403:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 404;
				s = "";
				continue;
			case 404:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[134] = b4;
				b4 = new String[3];
				p = 0;
				q = 405;
				s = "";
				continue;
			case 405:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 406;
				s = "";
				continue;
			case 406:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 407;
				s = "";
				continue;
			case 407:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[135] = b4;
				b4 = new String[3];
				p = 0;
				q = 408;
				s = "";
				continue;
			case 408:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 409;
				s = "";
				continue;
			case 409:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 410;
				s = "";
				continue;
			case 410:
				// State 410 ends row 136 with its alias; an alias equal to some row's entity is
				// never reached by decode, because codeByEntity is consulted first and already
				// answers for that text.
				b4[p] = unmaskString(toMaskedChars(s));
				b3[136] = b4;
				b4 = new String[3];
				p = 0;
				q = 411;
				s = "";
				continue;
			case 411:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 412;
				s = "";
				continue;
			case 412:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 413;
				s = "";
				continue;
			case 413:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[137] = b4;
				b4 = new String[3];
				p = 0;
				q = 414;
				s = "";
				continue;
			case 414:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 415;
				s = "";
				continue;
			case 415:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 416;
				s = "";
				continue;
			case 416:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[138] = b4;
				b4 = new String[3];
				p = 0;
				q = 417;
				s = "";
				continue;
			case 417:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 418;
				s = "";
				continue;
			case 418:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 419;
				s = "";
				continue;
			case 419:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[139] = b4;
				b4 = new String[3];
				p = 0;
				q = 420;
				s = "";
				continue;
			case 420:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 421;
				s = "";
				continue;
			case 421:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 422;
				s = "";
				continue;
			case 422:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[140] = b4;
				b4 = new String[3];
				p = 0;
				q = 423;
				s = "";
				continue;
			case 423:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 424;
				s = "";
				continue;
			case 424:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 425;
				s = "";
				continue;
			case 425:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[141] = b4;
				b4 = new String[3];
				p = 0;
				q = 426;
				s = "";
				continue;
			case 426:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 427;
				s = "";
				continue;
			case 427:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 428;
				s = "";
				continue;
			case 428:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[142] = b4;
				b4 = new String[3];
				p = 0;
				q = 429;
				s = "";
				continue;
			case 429:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 430;
				s = "";
				continue;
			case 430:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 431;
				s = "";
				continue;
			case 431:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[143] = b4;
				b4 = new String[3];
				p = 0;
				q = 432;
				s = "";
				continue;
			case 432:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 433;
				s = "";
				continue;
			case 433:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 434;
				s = "";
				continue;
			case 434:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[144] = b4;
				b4 = new String[3];
				p = 0;
				q = 435;
				s = "";
				continue;
			case 435:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 436;
				s = "";
				continue;
			case 436:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 437;
				s = "";
				continue;
			case 437:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[145] = b4;
				b4 = new String[3];
				p = 0;
				q = 438;
				s = "";
				continue;
			case 438:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 439;
				s = "";
				continue;
			case 439:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 440;
				s = "";
				continue;
			case 440:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[146] = b4;
				b4 = new String[3];
				p = 0;
				q = 441;
				s = "";
				continue;
			case 441:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 442;
				s = "";
				continue;
			case 442:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 443;
				s = "";
				continue;
			case 443:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[147] = b4;
				b4 = new String[3];
				p = 0;
				q = 444;
				s = "";
				continue;
			case 444:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 445;
				s = "";
				continue;
			case 445:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 446;
				s = "";
				continue;
			case 446:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[148] = b4;
				b4 = new String[3];
				p = 0;
				q = 447;
				s = "";
				continue;
			case 447:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 448;
				s = "";
				continue;
			case 448:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 449;
				s = "";
				continue;
			case 449:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[149] = b4;
				b4 = new String[3];
				p = 0;
				q = 450;
				s = "";
				continue;
			case 450:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 451;
				s = "";
				continue;
			case 451:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 452;
				s = "";
				continue;
			case 452:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 150 from state 452; 151 of the 273 rows, about 55 percent of the table, are
				// built at this point.
				b3[150] = b4;
				b4 = new String[3];
				p = 0;
				q = 453;
				s = "";
				continue;
			case 453:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 454;
				s = "";
				continue;
			case 454:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 455;
				s = "";
				continue;
			case 455:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[151] = b4;
				b4 = new String[3];
				p = 0;
				q = 456;
				s = "";
				continue;
			case 456:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 457;
				s = "";
				continue;
			case 457:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 458;
				s = "";
				continue;
			case 458:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[152] = b4;
				b4 = new String[3];
				p = 0;
				q = 459;
				s = "";
				continue;
			case 459:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 460;
				s = "";
				continue;
			case 460:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 461;
				s = "";
				continue;
			case 461:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[153] = b4;
				b4 = new String[3];
				p = 0;
				q = 462;
				s = "";
				continue;
			case 462:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 463;
				s = "";
				continue;
			case 463:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 464;
				s = "";
				continue;
			case 464:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[154] = b4;
				b4 = new String[3];
				p = 0;
				q = 465;
				s = "";
				continue;
			case 465:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 466;
				s = "";
				continue;
			case 466:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 467;
				s = "";
				continue;
			case 467:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[155] = b4;
				b4 = new String[3];
				p = 0;
				q = 468;
				s = "";
				continue;
			case 468:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 469;
				s = "";
				continue;
			case 469:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 470;
				s = "";
				continue;
			case 470:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[156] = b4;
				b4 = new String[3];
				p = 0;
				q = 471;
				s = "";
				continue;
			case 471:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 472;
				s = "";
				continue;
			case 472:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 473;
				s = "";
				continue;
			case 473:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[157] = b4;
				b4 = new String[3];
				p = 0;
				q = 474;
				s = "";
				continue;
			case 474:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 475;
				s = "";
				continue;
			case 475:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 476;
				s = "";
				continue;
			case 476:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[158] = b4;
				b4 = new String[3];
				p = 0;
				q = 477;
				s = "";
				continue;
			case 477:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 478;
				s = "";
				continue;
			case 478:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 479;
				s = "";
				continue;
			case 479:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[159] = b4;
				b4 = new String[3];
				p = 0;
				q = 480;
				s = "";
				continue;
			case 480:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 481;
				s = "";
				continue;
			case 481:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 482;
				s = "";
				continue;
			case 482:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[160] = b4;
				b4 = new String[3];
				p = 0;
				q = 483;
				s = "";
				continue;
			case 483:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 484;
				s = "";
				continue;
			case 484:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 485;
				s = "";
				continue;
			case 485:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[161] = b4;
				b4 = new String[3];
				p = 0;
				q = 486;
				s = "";
				continue;
			case 486:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 487;
				s = "";
				continue;
			case 487:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 488;
				s = "";
				continue;
			case 488:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[162] = b4;
				b4 = new String[3];
				p = 0;
				q = 489;
				s = "";
				continue;
			case 489:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 490;
				s = "";
				continue;
			case 490:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 491;
				s = "";
				continue;
			case 491:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[163] = b4;
				b4 = new String[3];
				p = 0;
				q = 492;
				s = "";
				continue;
			case 492:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 493;
				s = "";
				continue;
			case 493:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 494;
				s = "";
				continue;
			case 494:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[164] = b4;
				b4 = new String[3];
				p = 0;
				q = 495;
				s = "";
				continue;
			case 495:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 496;
				s = "";
				continue;
			case 496:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 497;
				s = "";
				continue;
			case 497:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[165] = b4;
				b4 = new String[3];
				p = 0;
				q = 498;
				s = "";
				continue;
			case 498:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 499;
				s = "";
				continue;
			case 499:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 500;
				s = "";
				continue;
			case 500:
				// State 500: 500 mod 3 = 2, so p is 2 and this cell completes row (500 - 2) / 3 =
				// 166.
				b4[p] = unmaskString(toMaskedChars(s));
				b3[166] = b4;
				b4 = new String[3];
				p = 0;
				q = 501;
				s = "";
				continue;
			case 501:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 502;
				s = "";
				continue;
			case 502:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 503;
				s = "";
				continue;
			case 503:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[167] = b4;
				b4 = new String[3];
				p = 0;
				q = 504;
				s = "";
				continue;
			case 504:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 505;
				s = "";
				continue;
			case 505:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 506;
				s = "";
				continue;
			case 506:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[168] = b4;
				b4 = new String[3];
				p = 0;
				q = 507;
				s = "";
				continue;
			case 507:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 508;
				s = "";
				continue;
			case 508:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 509;
				s = "";
				continue;
			case 509:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[169] = b4;
				b4 = new String[3];
				p = 0;
				q = 510;
				s = "";
				continue;
			case 510:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 511;
				s = "";
				continue;
			case 511:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 512;
				s = "";
				continue;
			case 512:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 170 from state 512; b3 is written strictly in ascending order, so when state
				// 818 runs, every entry from 0 to 272 is a full three-cell row for the indexing
				// loop to read.
				b3[170] = b4;
				b4 = new String[3];
				p = 0;
				q = 513;
				s = "";
				continue;
			case 513:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 514;
				s = "";
				continue;
			case 514:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 515;
				s = "";
				continue;
			case 515:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[171] = b4;
				b4 = new String[3];
				p = 0;
				q = 516;
				s = "";
				continue;
			case 516:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 517;
				s = "";
				continue;
			case 517:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 518;
				s = "";
				continue;
			case 518:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[172] = b4;
				b4 = new String[3];
				p = 0;
				q = 519;
				s = "";
				continue;
			case 519:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 520;
				s = "";
				continue;
			case 520:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 521;
				s = "";
				continue;
			case 521:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[173] = b4;
				b4 = new String[3];
				p = 0;
				q = 522;
				s = "";
				continue;
			case 522:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 523;
				s = "";
				continue;
			case 523:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 524;
				s = "";
				continue;
			case 524:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[174] = b4;
				b4 = new String[3];
				p = 0;
				q = 525;
				s = "";
				continue;
			case 525:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 526;
				s = "";
				continue;
			case 526:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 527;
				s = "";
				continue;
			case 527:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[175] = b4;
				b4 = new String[3];
				p = 0;
				q = 528;
				s = "";
				continue;
			case 528:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 529;
				s = "";
				continue;
			case 529:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 530;
				s = "";
				continue;
			case 530:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[176] = b4;
				b4 = new String[3];
				p = 0;
				q = 531;
				s = "";
				continue;
			case 531:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 532;
				s = "";
				continue;
			case 532:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 533;
				s = "";
				continue;
			case 533:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[177] = b4;
				b4 = new String[3];
				p = 0;
				q = 534;
				s = "";
				continue;
			case 534:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 535;
				s = "";
				continue;
			case 535:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 536;
				s = "";
				continue;
			case 536:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[178] = b4;
				b4 = new String[3];
				p = 0;
				q = 537;
				s = "";
				continue;
			case 537:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 538;
				s = "";
				continue;
			case 538:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 539;
				s = "";
				continue;
			case 539:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[179] = b4;
				b4 = new String[3];
				p = 0;
				q = 540;
				s = "";
				continue;
			case 540:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 541;
				s = "";
				continue;
			case 541:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 542;
				s = "";
				continue;
			case 542:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[180] = b4;
				b4 = new String[3];
				p = 0;
				q = 543;
				s = "";
				continue;
			case 543:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 544;
				s = "";
				continue;
			case 544:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 545;
				s = "";
				continue;
			case 545:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[181] = b4;
				b4 = new String[3];
				p = 0;
				q = 546;
				s = "";
				continue;
			case 546:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 547;
				s = "";
				continue;
			case 547:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 548;
				s = "";
				continue;
			case 548:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[182] = b4;
				b4 = new String[3];
				p = 0;
				q = 549;
				s = "";
				continue;
			case 549:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 550;
				s = "";
				continue;
			case 550:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 551;
				s = "";
				continue;
			case 551:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[183] = b4;
				b4 = new String[3];
				p = 0;
				q = 552;
				s = "";
				continue;
			case 552:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 553;
				s = "";
				continue;
			case 553:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 554;
				s = "";
				continue;
			case 554:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[184] = b4;
				b4 = new String[3];
				p = 0;
				q = 555;
				s = "";
				continue;
			case 555:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 556;
				s = "";
				continue;
			case 556:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 557;
				s = "";
				continue;
			case 557:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 185 from state 557. Each state reassigns s before continuing, so each cell's
				// decode starts from the input given to that state, with nothing carried over from
				// the previous cell.
				b3[185] = b4;
				b4 = new String[3];
				p = 0;
				q = 558;
				s = "";
				continue;
			case 558:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 559;
				s = "";
				continue;
			case 559:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 560;
				s = "";
				continue;
			case 560:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[186] = b4;
				b4 = new String[3];
				p = 0;
				q = 561;
				s = "";
				continue;
			case 561:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 562;
				s = "";
				continue;
			case 562:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 563;
				s = "";
				continue;
			case 563:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[187] = b4;
				b4 = new String[3];
				p = 0;
				q = 564;
				s = "";
				continue;
			case 564:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 565;
				s = "";
				continue;
			case 565:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 566;
				s = "";
				continue;
			case 566:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[188] = b4;
				b4 = new String[3];
				p = 0;
				q = 567;
				s = "";
				continue;
			case 567:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 568;
				s = "";
				continue;
			case 568:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 569;
				s = "";
				continue;
			case 569:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[189] = b4;
				b4 = new String[3];
				p = 0;
				q = 570;
				s = "";
				continue;
			case 570:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 571;
				s = "";
				continue;
			case 571:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 572;
				s = "";
				continue;
			case 572:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[190] = b4;
				b4 = new String[3];
				p = 0;
				q = 573;
				s = "";
				continue;
			case 573:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 574;
				s = "";
				continue;
			case 574:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 575;
				s = "";
				continue;
			case 575:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[191] = b4;
				b4 = new String[3];
				p = 0;
				q = 576;
				s = "";
				continue;
			case 576:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 577;
				s = "";
				continue;
			case 577:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 578;
				s = "";
				continue;
			case 578:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[192] = b4;
				b4 = new String[3];
				p = 0;
				q = 579;
				s = "";
				continue;
			case 579:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 580;
				s = "";
				continue;
			case 580:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 581;
				s = "";
				continue;
			case 581:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[193] = b4;
				b4 = new String[3];
				p = 0;
				q = 582;
				s = "";
				continue;
			case 582:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 583;
				s = "";
				continue;
			case 583:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 584;
				s = "";
				continue;
			case 584:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[194] = b4;
				b4 = new String[3];
				p = 0;
				q = 585;
				s = "";
				continue;
			case 585:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 586;
				s = "";
				continue;
			case 586:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 587;
				s = "";
				continue;
			case 587:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[195] = b4;
				b4 = new String[3];
				p = 0;
				q = 588;
				s = "";
				continue;
			case 588:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 589;
				s = "";
				continue;
			case 589:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 590;
				s = "";
				continue;
			case 590:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[196] = b4;
				b4 = new String[3];
				p = 0;
				q = 591;
				s = "";
				continue;
			case 591:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 592;
				s = "";
				continue;
			case 592:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 593;
				s = "";
				continue;
			case 593:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[197] = b4;
				b4 = new String[3];
				p = 0;
				q = 594;
				s = "";
				continue;
			case 594:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 595;
				s = "";
				continue;
			case 595:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 596;
				s = "";
				continue;
			case 596:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[198] = b4;
				b4 = new String[3];
				p = 0;
				q = 597;
				s = "";
				continue;
			case 597:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 598;
				s = "";
				continue;
			case 598:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 599;
				s = "";
				continue;
			case 599:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[199] = b4;
				b4 = new String[3];
				p = 0;
				q = 600;
				s = "";
				continue;
			case 600:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 601;
				s = "";
				continue;
			case 601:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 602;
				s = "";
				continue;
			case 602:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 200, stored by state 602; b3[200] keeps the array just filled, and the next
				// statement replaces only the local b4 reference, so later states do not touch the
				// stored row.
				b3[200] = b4;
				b4 = new String[3];
				p = 0;
				q = 603;
				s = "";
				continue;
			case 603:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 604;
				s = "";
				continue;
			case 604:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 605;
				s = "";
				continue;
			case 605:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[201] = b4;
				b4 = new String[3];
				p = 0;
				q = 606;
				s = "";
				continue;
			case 606:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 607;
				s = "";
				continue;
			case 607:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 608;
				s = "";
				continue;
			case 608:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[202] = b4;
				b4 = new String[3];
				p = 0;
				q = 609;
				s = "";
				continue;
			case 609:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 610;
				s = "";
				continue;
			case 610:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 611;
				s = "";
				continue;
			case 611:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[203] = b4;
				b4 = new String[3];
				p = 0;
				q = 612;
				s = "";
				continue;
			case 612:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 613;
				s = "";
				continue;
			case 613:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 614;
				s = "";
				continue;
			case 614:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[204] = b4;
				b4 = new String[3];
				p = 0;
				q = 615;
				s = "";
				continue;
			case 615:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 616;
				s = "";
				continue;
			case 616:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 617;
				s = "";
				continue;
			case 617:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[205] = b4;
				b4 = new String[3];
				p = 0;
				q = 618;
				s = "";
				continue;
			case 618:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 619;
				s = "";
				continue;
			case 619:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 620;
				s = "";
				continue;
			case 620:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[206] = b4;
				b4 = new String[3];
				p = 0;
				q = 621;
				s = "";
				continue;
			case 621:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 622;
				s = "";
				continue;
			case 622:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 623;
				s = "";
				continue;
			case 623:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[207] = b4;
				b4 = new String[3];
				p = 0;
				q = 624;
				s = "";
				continue;
			case 624:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 625;
				s = "";
				continue;
			case 625:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 626;
				s = "";
				continue;
			case 626:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[208] = b4;
				b4 = new String[3];
				p = 0;
				q = 627;
				s = "";
				continue;
			case 627:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 628;
				s = "";
				continue;
			case 628:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 629;
				s = "";
				continue;
			case 629:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[209] = b4;
				b4 = new String[3];
				p = 0;
				q = 630;
				s = "";
				continue;
			case 630:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 631;
				s = "";
				continue;
			case 631:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 632;
				s = "";
				continue;
			case 632:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 210 from state 632. decode looks up text cut from an & through the next ;,
				// so an entity or alias cell can match only if it is stored with those two
				// delimiters.
				b3[210] = b4;
				b4 = new String[3];
				p = 0;
				q = 633;
				s = "";
				continue;
			case 633:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 634;
				s = "";
				continue;
			case 634:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 635;
				s = "";
				continue;
			case 635:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[211] = b4;
				b4 = new String[3];
				p = 0;
				q = 636;
				s = "";
				continue;
			case 636:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 637;
				s = "";
				continue;
			case 637:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 638;
				s = "";
				continue;
			case 638:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[212] = b4;
				b4 = new String[3];
				p = 0;
				q = 639;
				s = "";
				continue;
			case 639:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 640;
				s = "";
				continue;
			case 640:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 641;
				s = "";
				continue;
			case 641:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[213] = b4;
				b4 = new String[3];
				p = 0;
				q = 642;
				s = "";
				continue;
			case 642:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 643;
				s = "";
				continue;
			case 643:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 644;
				s = "";
				continue;
			case 644:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[214] = b4;
				b4 = new String[3];
				p = 0;
				q = 645;
				s = "";
				continue;
			case 645:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 646;
				s = "";
				continue;
			case 646:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 647;
				s = "";
				continue;
			case 647:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[215] = b4;
				b4 = new String[3];
				p = 0;
				q = 648;
				s = "";
				continue;
			case 648:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 649;
				s = "";
				continue;
			case 649:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 650;
				s = "";
				continue;
			case 650:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[216] = b4;
				b4 = new String[3];
				p = 0;
				q = 651;
				s = "";
				continue;
			case 651:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 652;
				s = "";
				continue;
			case 652:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 653;
				s = "";
				continue;
			case 653:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[217] = b4;
				b4 = new String[3];
				p = 0;
				q = 654;
				s = "";
				continue;
			case 654:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 655;
				s = "";
				continue;
			case 655:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 656;
				s = "";
				continue;
			case 656:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[218] = b4;
				b4 = new String[3];
				p = 0;
				q = 657;
				s = "";
				continue;
			case 657:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 658;
				s = "";
				continue;
			case 658:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 659;
				s = "";
				continue;
			case 659:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[219] = b4;
				b4 = new String[3];
				p = 0;
				q = 660;
				s = "";
				continue;
			case 660:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 661;
				s = "";
				continue;
			case 661:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 662;
				s = "";
				continue;
			case 662:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[220] = b4;
				b4 = new String[3];
				p = 0;
				q = 663;
				s = "";
				continue;
			case 663:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 664;
				s = "";
				continue;
			case 664:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 665;
				s = "";
				continue;
			case 665:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[221] = b4;
				b4 = new String[3];
				p = 0;
				q = 666;
				s = "";
				continue;
			case 666:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 667;
				s = "";
				continue;
			case 667:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 668;
				s = "";
				continue;
			case 668:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[222] = b4;
				b4 = new String[3];
				p = 0;
				q = 669;
				s = "";
				continue;
			case 669:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 670;
				s = "";
				continue;
			case 670:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 671;
				s = "";
				continue;
			case 671:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[223] = b4;
				b4 = new String[3];
				p = 0;
				q = 672;
				s = "";
				continue;
			case 672:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 673;
				s = "";
				continue;
			case 673:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 674;
				s = "";
				continue;
			case 674:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[224] = b4;
				b4 = new String[3];
				p = 0;
				q = 675;
				s = "";
				continue;
			case 675:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 676;
				s = "";
				continue;
			case 676:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 677;
				s = "";
				continue;
			case 677:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 225 from state 677. Each cell is decoded by its own unmaskString call, so
				// the positional key restarts at position 0 for every cell rather than running on
				// across a row.
				b3[225] = b4;
				b4 = new String[3];
				p = 0;
				q = 678;
				s = "";
				continue;
			case 678:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 679;
				s = "";
				continue;
			case 679:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 680;
				s = "";
				continue;
			case 680:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[226] = b4;
				b4 = new String[3];
				p = 0;
				q = 681;
				s = "";
				continue;
			case 681:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 682;
				s = "";
				continue;
			case 682:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 683;
				s = "";
				continue;
			case 683:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[227] = b4;
				b4 = new String[3];
				p = 0;
				q = 684;
				s = "";
				continue;
			case 684:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 685;
				s = "";
				continue;
			case 685:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 686;
				s = "";
				continue;
			case 686:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[228] = b4;
				b4 = new String[3];
				p = 0;
				q = 687;
				s = "";
				continue;
			case 687:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 688;
				s = "";
				continue;
			case 688:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 689;
				s = "";
				continue;
			case 689:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[229] = b4;
				b4 = new String[3];
				p = 0;
				q = 690;
				s = "";
				continue;
			case 690:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 691;
				s = "";
				continue;
			case 691:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 692;
				s = "";
				continue;
			case 692:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[230] = b4;
				b4 = new String[3];
				p = 0;
				q = 693;
				s = "";
				continue;
			case 693:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 694;
				s = "";
				continue;
			case 694:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 695;
				s = "";
				continue;
			case 695:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[231] = b4;
				b4 = new String[3];
				p = 0;
				q = 696;
				s = "";
				continue;
			case 696:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 697;
				s = "";
				continue;
			case 697:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 698;
				s = "";
				continue;
			case 698:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[232] = b4;
				b4 = new String[3];
				p = 0;
				q = 699;
				s = "";
				continue;
			case 699:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 700;
				s = "";
				continue;
			case 700:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 701;
				s = "";
				continue;
			case 701:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[233] = b4;
				b4 = new String[3];
				p = 0;
				q = 702;
				s = "";
				continue;
			case 702:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 703;
				s = "";
				continue;
			case 703:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 704;
				s = "";
				continue;
			case 704:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[234] = b4;
				b4 = new String[3];
				p = 0;
				q = 705;
				s = "";
				continue;
			case 705:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 706;
				s = "";
				continue;
			case 706:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 707;
				s = "";
				continue;
			case 707:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[235] = b4;
				b4 = new String[3];
				p = 0;
				q = 708;
				s = "";
				continue;
			case 708:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 709;
				s = "";
				continue;
			case 709:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 710;
				s = "";
				continue;
			case 710:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[236] = b4;
				b4 = new String[3];
				p = 0;
				q = 711;
				s = "";
				continue;
			case 711:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 712;
				s = "";
				continue;
			case 712:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 713;
				s = "";
				continue;
			case 713:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 237 from state 713. If this row's entity text also appears in an earlier
				// row, codeByEntity ends up with this row's code for it, because the later put
				// replaces the earlier one.
				b3[237] = b4;
				b4 = new String[3];
				p = 0;
				q = 714;
				s = "";
				continue;
			case 714:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 715;
				s = "";
				continue;
			case 715:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 716;
				s = "";
				continue;
			case 716:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[238] = b4;
				b4 = new String[3];
				p = 0;
				q = 717;
				s = "";
				continue;
			case 717:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 718;
				s = "";
				continue;
			case 718:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 719;
				s = "";
				continue;
			case 719:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[239] = b4;
				b4 = new String[3];
				p = 0;
				q = 720;
				s = "";
				continue;
			case 720:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 721;
				s = "";
				continue;
			case 721:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 722;
				s = "";
				continue;
			case 722:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[240] = b4;
				b4 = new String[3];
				p = 0;
				q = 723;
				s = "";
				continue;
			case 723:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 724;
				s = "";
				continue;
			case 724:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 725;
				s = "";
				continue;
			case 725:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[241] = b4;
				b4 = new String[3];
				p = 0;
				q = 726;
				s = "";
				continue;
			case 726:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 727;
				s = "";
				continue;
			case 727:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 728;
				s = "";
				continue;
			case 728:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[242] = b4;
				b4 = new String[3];
				p = 0;
				q = 729;
				s = "";
				continue;
			case 729:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 730;
				s = "";
				continue;
			case 730:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 731;
				s = "";
				continue;
			case 731:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[243] = b4;
				b4 = new String[3];
				p = 0;
				q = 732;
				s = "";
				continue;
			case 732:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 733;
				s = "";
				continue;
			case 733:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 734;
				s = "";
				continue;
			case 734:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[244] = b4;
				b4 = new String[3];
				p = 0;
				q = 735;
				s = "";
				continue;
			case 735:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 736;
				s = "";
				continue;
			case 736:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 737;
				s = "";
				continue;
			case 737:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[245] = b4;
				b4 = new String[3];
				p = 0;
				q = 738;
				s = "";
				continue;
			case 738:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 739;
				s = "";
				continue;
			case 739:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 740;
				s = "";
				continue;
			case 740:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[246] = b4;
				b4 = new String[3];
				p = 0;
				q = 741;
				s = "";
				continue;
			case 741:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 742;
				s = "";
				continue;
			case 742:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 743;
				s = "";
				continue;
			case 743:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[247] = b4;
				b4 = new String[3];
				p = 0;
				q = 744;
				s = "";
				continue;
			case 744:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 745;
				s = "";
				continue;
			case 745:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 746;
				s = "";
				continue;
			case 746:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[248] = b4;
				b4 = new String[3];
				p = 0;
				q = 747;
				s = "";
				continue;
			case 747:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 748;
				s = "";
				continue;
			case 748:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 749;
				s = "";
				continue;
			case 749:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[249] = b4;
				b4 = new String[3];
				p = 0;
				q = 750;
				s = "";
				continue;
			case 750:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 751;
				s = "";
				continue;
			case 751:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 752;
				s = "";
				continue;
			case 752:
				b4[p] = unmaskString(toMaskedChars(s));
				// State 752 stores row 250; 22 rows, 251 to 272, remain.
				b3[250] = b4;
				b4 = new String[3];
				p = 0;
				q = 753;
				s = "";
				continue;
			case 753:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 754;
				s = "";
				continue;
			case 754:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 755;
				s = "";
				continue;
			case 755:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[251] = b4;
				b4 = new String[3];
				p = 0;
				q = 756;
				s = "";
				continue;
			case 756:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 757;
				s = "";
				continue;
			case 757:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 758;
				s = "";
				continue;
			case 758:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[252] = b4;
				b4 = new String[3];
				p = 0;
				q = 759;
				s = "";
				continue;
			case 759:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 760;
				s = "";
				continue;
			case 760:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 761;
				s = "";
				continue;
			case 761:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[253] = b4;
				b4 = new String[3];
				p = 0;
				q = 762;
				s = "";
				continue;
			case 762:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 763;
				s = "";
				continue;
			case 763:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 764;
				s = "";
				continue;
			case 764:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[254] = b4;
				b4 = new String[3];
				p = 0;
				q = 765;
				s = "";
				continue;
			case 765:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 766;
				s = "";
				continue;
			case 766:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 767;
				s = "";
				continue;
			case 767:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[255] = b4;
				b4 = new String[3];
				p = 0;
				q = 768;
				s = "";
				continue;
			case 768:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 769;
				s = "";
				continue;
			case 769:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 770;
				s = "";
				continue;
			case 770:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[256] = b4;
				b4 = new String[3];
				p = 0;
				q = 771;
				s = "";
				continue;
			case 771:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 772;
				s = "";
				continue;
			case 772:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 773;
				s = "";
				continue;
			case 773:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[257] = b4;
				b4 = new String[3];
				p = 0;
				q = 774;
				s = "";
				continue;
			case 774:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 775;
				s = "";
				continue;
			case 775:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 776;
				s = "";
				continue;
			case 776:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[258] = b4;
				b4 = new String[3];
				p = 0;
				q = 777;
				s = "";
				continue;
			case 777:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 778;
				s = "";
				continue;
			case 778:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 779;
				s = "";
				continue;
			case 779:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[259] = b4;
				b4 = new String[3];
				p = 0;
				q = 780;
				s = "";
				continue;
			case 780:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 781;
				s = "";
				continue;
			case 781:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 782;
				s = "";
				continue;
			case 782:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[260] = b4;
				b4 = new String[3];
				p = 0;
				q = 783;
				s = "";
				continue;
			case 783:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 784;
				s = "";
				continue;
			case 784:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 785;
				s = "";
				continue;
			case 785:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[261] = b4;
				b4 = new String[3];
				p = 0;
				q = 786;
				s = "";
				continue;
			case 786:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 787;
				s = "";
				continue;
			case 787:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 788;
				s = "";
				continue;
			case 788:
				b4[p] = unmaskString(toMaskedChars(s));
				// Row 262 from state 788; ten rows remain after this one.
				b3[262] = b4;
				b4 = new String[3];
				p = 0;
				q = 789;
				s = "";
				continue;
			case 789:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 790;
				s = "";
				continue;
			case 790:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 791;
				s = "";
				continue;
			case 791:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[263] = b4;
				b4 = new String[3];
				p = 0;
				q = 792;
				s = "";
				continue;
			case 792:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 793;
				s = "";
				continue;
			case 793:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 794;
				s = "";
				continue;
			case 794:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[264] = b4;
				b4 = new String[3];
				p = 0;
				q = 795;
				s = "";
				continue;
			case 795:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 796;
				s = "";
				continue;
			case 796:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 797;
				s = "";
				continue;
			case 797:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[265] = b4;
				b4 = new String[3];
				p = 0;
				q = 798;
				s = "";
				continue;
			case 798:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 799;
				s = "";
				continue;
			case 799:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 800;
				s = "";
				continue;
			case 800:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[266] = b4;
				b4 = new String[3];
				p = 0;
				q = 801;
				s = "";
				continue;
			case 801:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 802;
				s = "";
				continue;
			case 802:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 803;
				s = "";
				continue;
			case 803:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[267] = b4;
				b4 = new String[3];
				p = 0;
				q = 804;
				s = "";
				continue;
			case 804:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 805;
				s = "";
				continue;
			case 805:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 806;
				s = "";
				continue;
			case 806:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[268] = b4;
				b4 = new String[3];
				p = 0;
				q = 807;
				s = "";
				continue;
			case 807:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 808;
				s = "";
				continue;
			case 808:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 809;
				s = "";
				continue;
			case 809:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[269] = b4;
				b4 = new String[3];
				p = 0;
				q = 810;
				s = "";
				continue;
			case 810:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 811;
				s = "";
				continue;
			case 811:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 812;
				s = "";
				continue;
			case 812:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[270] = b4;
				b4 = new String[3];
				p = 0;
				q = 813;
				s = "";
				continue;
			case 813:
				// State 813 = 3 * 271 begins row 271, the second to last.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 814;
				s = "";
				continue;
			case 814:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 815;
				s = "";
				continue;
			case 815:
				b4[p] = unmaskString(toMaskedChars(s));
				b3[271] = b4;
				b4 = new String[3];
				p = 0;
				q = 816;
				s = "";
				continue;
			case 816:
				// State 816 = 3 * 272 opens the final row, 272, which is the last index b3 can
				// hold.
				b4[p] = unmaskString(toMaskedChars(s));
				p = 1;
				q = 817;
				s = "";
				continue;
			case 817:
				b4[p] = unmaskString(toMaskedChars(s));
				p = 2;
				q = 818;
				s = "";
				continue;
			case 818:
				// State 818 = 3 * 272 + 2 writes the alias of the final row; it is the only
				// completing state that opens no new b4 and the only one that breaks out of the
				// switch.
				b4[p] = unmaskString(toMaskedChars(s));
				b3[272] = b4;
				// The table is published only after the last row is stored, so the indexing loop
				// below sees all 273 rows.
				entityTable = b3;
				// Rows are indexed from 0 upward; Hashtable.put replaces an existing value, so for
				// a repeated code, entity or alias the last row holding it wins in that map.
				for (int i = 0; i < entityTable.length; i++) {
					// A code cell that is not a valid int makes parseInt throw
					// NumberFormatException here, which aborts class initialization so the class
					// cannot be used.
					int c = Integer.parseInt(entityTable[i][0]);
					// Integer keys compare by value, so encode's lookup with a boxed char finds
					// this entry when the character's value equals the parsed code.
					entityByChar.put(new Integer(c), entityTable[i][1]);
					// Reverse direction for decode; the key is the entity text exactly as decoded,
					// delimiters included.
					codeByEntity.put(entityTable[i][1], new Integer(c));
					// Aliases map to the same code as the row's entity; decode consults this map
					// only after codeByEntity has no entry for the text.
					codeByAlias.put(entityTable[i][2], new Integer(c));
				}
				// Leaves the switch; the break after it ends the loop and, with it, class
				// initialization.
				break;
			}
			break;
		}
	}

	/**
	 * Prints sample output: two constants run through encode, one printed as it is, two run
	 * through decode, and a round trip on the remaining constant, reading decodedStrings in the
	 * order 5, 0, 1, 3, 4, 2.
	 */
	public static void main(String[] args) {
		System.out.println(encode(decodedStrings[5]));
		System.out.println(encode(decodedStrings[0]));
		// Printed unchanged, with no encoding or decoding applied.
		System.out.println(decodedStrings[1]);
		// decode returns its input with each known entity or alias replaced by one character, and
		// leaves unknown ones as they are.
		System.out.println(decode(decodedStrings[3]));
		System.out.println(decode(decodedStrings[4]));
		// Round trip: the three prints show the constant, its encoded form and the decoding of
		// that form.
		String str = decodedStrings[2];
		String encoded = encode(str);
		// The decoded text equals the original when each character's entity maps back to the same
		// code, that is, when the last row with a given entity also has the code that encode
		// looked up; a character encode leaves alone, such as an & with no table row, can join
		// later text into something decode then replaces.
		String decoded = decode(encoded);
		System.out.println(str);
		System.out.println(encoded);
		System.out.println(decoded);
	}

	/*
	 * replaces all Strings that should be escaped with their xml entity
	 */
	public static String encode(String message) {
		// flag is computed once per call from whether StringUtil.controlFlag is nonzero.
		boolean flag=StringUtil.controlFlag != 0;
		// Output accumulates in a StringBuffer, so each character costs one append rather than a
		// new String.
		StringBuffer encodedMessage = new StringBuffer();
		// message must not be null, since message.length() would then throw NullPointerException,
		// unlike decode, which returns null for null. The loop walks UTF-16 code units, so a
		// character outside the Basic Multilingual Plane is looked up as two separate surrogate
		// values.
		for (int i=0;i<message.length();i++) {
			char sign = message.charAt(i);
			// The char widens to an int from 0 to 65535 and is boxed for the lookup. Example: for
			// "ab", if the table had a row with code 98 and none with 97, the result would be "a"
			// followed by that row's entity.
			String entity = entityByChar.get(new Integer((int)sign));
			// No row has this character's code, so the character is copied through unchanged.
			if (entity == null) {
				encodedMessage.append(sign);
				if (flag) encodedMessage.append(entity);
			}
			else {
				// The entity replaces the character entirely; when several rows share this code,
				// it is the entity of the last such row in the table.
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
		boolean flag=StringUtil.controlFlag != 0;
		// A null input yields null rather than an exception.
		if (encodedString == null) {
			return null;
		}

		// decodedString holds the finished output and remainingString the part not yet scanned;
		// each processed entity moves text from the second to the first.
		String decodedString = "";
		String remainingString = encodedString;
		// Starting at 0 rather than -1 lets the loop test pass on the first iteration; the value
		// becomes -1 only when no further & followed by a ; exists.
		int ampersandIndex = 0;

		while ((ampersandIndex != -1)) {
			// Searching from the start of the remaining text is enough, because everything up to
			// the last processed ; has already been moved into decodedString.
			ampersandIndex = remainingString.indexOf ("&");
			if (ampersandIndex != -1) {
				// The ; is searched after the &, so the candidate runs from the nearest & to the
				// next ;, including any & between them: in "&a&b;" the candidate is the whole
				// string, and if it is unknown the inner "&b;" is kept verbatim and never tried.
				int semicolonIndex = remainingString.indexOf (";", ampersandIndex + 1);
				// When an & has no ; after it, the search stops and the final step appends the
				// rest from that & on as it is, so "a&b" comes back unchanged.
				if (semicolonIndex != -1) {

					// The candidate includes both delimiters, so table entities and aliases match
					// only if they are stored with the leading & and trailing ;.
					String entity = remainingString.substring (ampersandIndex, semicolonIndex+1);
					// Entity spellings are tried before aliases; when a string is the entity of
					// one row and the alias of another, the entity's code wins.
					Integer code = codeByEntity.get(entity);
					if (code == null) code = codeByAlias.get(entity);
					if ((code != null)) {
						// Appends the text before the & and the single character for the code; the
						// cast keeps only the low 16 bits, so only codes 0 to 65535 come back
						// unchanged. Example: for "x&foo;y" with "&foo;" mapped to 65, this
						// appends "x" and 'A'.
						decodedString = decodedString + remainingString.substring(0,ampersandIndex) + (char)code.longValue();
					} else {
						// unknown entity: keep the preceding text and the entity as they are
						decodedString = decodedString + remainingString.substring(0,semicolonIndex+1);
					}
					// Everything through the ; is consumed in both branches, so the scan always
					// moves forward and the loop ends; in the example above the remainder becomes
					// "y".
					remainingString = remainingString.substring (semicolonIndex+1);
					// Resetting to 0 keeps the loop running for another search; the value itself
					// is overwritten by the next indexOf.
					ampersandIndex = 0;
					if (flag) break;
				} else ampersandIndex = -1;
			}
			if (flag) break;
		}

		// Appends whatever was not consumed: the tail after the last processed ;, or the whole
		// input when it holds no & followed by a ;.
		decodedString = decodedString + remainingString;
		return decodedString;
	}
	
	/*
	 * Converts the string to chars; a single char is masked with 0x55
	 */
	private static char[] toMaskedChars(String str) {
		// toCharArray returns a new array, so the in-place XOR that unmaskString applies leaves
		// str untouched.
		char[] buffer = str.toCharArray();
	    // Only one-character strings get this extra XOR. Combined with unmaskString's position-0
	    // key of 65, the lone character ends up XORed with 0x55 ^ 0x41 = 0x14, while longer
	    // strings see only the positional key; for example 'A' (0x41) becomes 0x14 here and 0x55
	    // after unmaskString.
	    if (buffer.length == 1) {
	        buffer[0] ^= 0x55;
	    }
		return buffer; 
	}

	/*
	 * Unmask the masked chars to a string 
	 */
	private static String unmaskString(char[] s_chars) {
	    // b and mf both hold the key for the current position; b is a copy of mf that the XOR
	    // uses.
	    char b = 0;
	    char mf = 0;
	    // The length is held in a char, so arrays up to 65535 long are processed in full.
	    char str_length = (char)s_chars.length;
	    // Each position is XORed with a key chosen by its index mod 5, cycling through 65, 19, 20,
	    // 105 and 85; position 7, for example, has 7 mod 5 = 2 and uses 20. XOR with the same key
	    // twice restores a value, so running this on its own output gives back the input.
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
	            // Remainder 4 is the only case left, so it takes 85.
	            default : {
	                mf = (char)85;
	            }
	        }
	        b = (char)mf;
	        // The array is changed in place; callers pass a fresh array from toMaskedChars, so no
	        // other string shares it.
	        s_chars[i] = (char)((int)s_chars[i] ^ b);
	    }
		// intern returns the pooled instance, so cells that decode to equal text share one String
		// object, and the result is never null.
		return new String(s_chars).intern();
	}
}
