/*
 * Rewrites F-Logic rule text by parsing it in rule mode and letting a TermModifierVisitor walk the
 * parse tree. Each rewriteRule overload loads the rule text and two term strings into the shared
 * modifier, passes itself to parse as the ModuleListener, and returns the modifier's rule text.
 * mediate applies the visitor to a tree's root; every exception from this sequence is rethrown as
 * ParseException.
 */
package com.galvaro.datamodel.compiler.flogic;

import com.galvaro.api.StringRepresentation;
import com.galvaro.exception.DataModelException;
import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parsernodes.ParseTree;
import com.galvaro.parsers.ModuleListener;
import com.galvaro.flogic.flparser.parser.ParseException;

import java.io.StringReader;

import org.semanticweb.kaon2.api.logic.Term;

public class RuleTextRewriter implements ModuleListener {

	/**
	 * One visitor is shared by all calls on this instance; each call overwrites its text and
	 * terms, so calls on one instance must not overlap.
	 */
	TermModifierVisitor modifier = new TermModifierVisitor();

	public void mediate(ParseTree tree) throws ParseException, DataModelException {
		tree.getRoot().accept(modifier);
	}

	/**
	 * Both terms are turned into strings with StringRepresentation; wrapException always throws,
	 * so the return is reached only when parsing succeeded.
	 */
	public String rewriteRule(String ruleText, Term predicate, Term obj) throws ParseException {
		StringReader reader = new StringReader(ruleText);
		FLogicParser parser = new FLogicParser(reader);
		parser.setRuleMode(true);
		try {
			modifier.setRuleText(ruleText);
			modifier.setTerms(StringRepresentation.toString(predicate), StringRepresentation.toString(obj));
			parser.parse(this);
		} catch (Exception e) {
			wrapException(e);
		}
		return modifier.getRuleText();
	}

	/**
	 * Only the predicate is a Term here; obj is passed through as given.
	 */
	public String rewriteRule(String ruleText, Term predicate, String obj) throws ParseException {
		StringReader reader = new StringReader(ruleText.toString());
		FLogicParser parser = new FLogicParser(reader);
		parser.setRuleMode(true);
		try {
			modifier.setRuleText(ruleText);
			modifier.setTerms(StringRepresentation.toString(predicate), obj);
			parser.parse(this);
		} catch (Exception e) {
			wrapException(e);
		}
		return modifier.getRuleText();
	}
	
	public String rewriteRule(String ruleText, String predicate, String obj) throws ParseException {
		StringReader reader = new StringReader(ruleText);
		FLogicParser parser = new FLogicParser(reader);
		parser.setRuleMode(true);
		try {
			modifier.setRuleText(ruleText);
			modifier.setTerms(predicate, obj);
			parser.parse(this);
		} catch (Exception e) {
			wrapException(e);
		}
		return modifier.getRuleText();
	}
	
	/**
	 * Rewrites a fixed sample rule with the all-string overload and prints the result.
	 */
	public static void main(String[] args) throws Exception {
		RuleTextRewriter rr = new RuleTextRewriter();
		String ruleText = strings[2];
		System.out.println(rr.rewriteRule(ruleText, "", strings[1]));
		
	}

	/**
	 * Always throws. With a non-null message and the flag clear, the message follows the
	 * strings[0] prefix; otherwise the exception's toString follows it. The cause and stack trace
	 * are copied, so the trace points at the original failure.
	 */
	private void wrapException(Exception e) throws ParseException {
		ParseException p = null;
		if (e.getMessage() != null) {
			p = new ParseException(strings[0] + e.getMessage());
			if (!NewFLogicStandards.shortCircuit) {
				p.initCause(e);
				p.setStackTrace(e.getStackTrace());
				throw p;
			}
		}
		p = new ParseException(strings[0] + e);
		p.initCause(e);
		p.setStackTrace(e.getStackTrace());
		throw p;
	}

	/**
	 * Module, namespace and import callbacks do not affect the rewrite.
	 */
	public void moduleRead(String moduleURI) throws ParseException {
		// do nothing
	}

	public void namespaceMappingRead(String prefix, String uri) throws ParseException {
		// do nothing
	}

	public void moduleImportRead(String moduleURI) throws ParseException {
		// do nothing
	}

	// decodes an obfuscated string constant with a position-dependent XOR key
	private static String decodeString(String str) {
		char[] chars = str.toCharArray();
		int j = 0;
		if (chars.length == 0) return new String(chars).intern();
		do {
			chars[j] = (char) (chars[j] ^ (char) (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 98 : 78 : 45 : 53 : 83));
			j++;
		} while (j < chars.length);
		return new String(chars).intern();
	}
	
/**
 * Decoded once when the class loads; entry 0 prefixes error messages, and entries 1 and 2 are used
 * only by main.
 */
private static final String[] strings = {
	decodeString(""), 
	decodeString(""), 
	decodeString("") 
	};
}
