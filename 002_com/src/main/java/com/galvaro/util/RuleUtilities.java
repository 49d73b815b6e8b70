/*
 * Looks up the rules and queries of an ontology, pairs each with a rule ID and an F-Logic text,
 * and builds rule-ID declarations in front of those texts. The lookup in
 * getRulesOrQueriesWithTextsButNoRuleIdDeclaration fills three caller-owned lists that run in
 * parallel: index i of the rules, IDs and texts lists describe the same rule, and
 * getRulesWithTexts relies on that alignment when it rewrites texts. getRuleID supplies the IDs
 * for both the lookup and getRules. The string constants are decoded once at class load, and when
 * the shared TermUtilities.shortCircuit flag is set, every loop here stops after its first
 * element.
 */
package com.galvaro.util;

import com.galvaro.api.StringRepresentation;
import com.galvaro.collab.client.CollabOntology;
import com.galvaro.flogic.flparser.parser.FLogicParser;
import com.galvaro.flogic.flparser.parser.ParseException;
import com.galvaro.internalapi.logic.IRule;
import com.galvaro.obfuscation.ExcludePublicMembers;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Helper class to get rules from an ontology.
 */

@ExcludePublicMembers
public final class RuleUtilities {

  /**
   * Logger and string table are built at class initialisation by running each literal through
   * toScrambledChars and then decodeString.
   */
  private static Logger logger = Logger
      .getLogger(decodeString(toScrambledChars("")));

  /**
   * Indexed string table: entry 0 is the ID separator used by getRuleID, entries 1, 4 and 5 build
   * declarations in getRulesWithTexts, and texts starting with entries 2 or 3 are left unchanged
   * there.
   */
  private final static String[] strings = {
    /*0*/decodeString(toScrambledChars("")),
    /*1*/decodeString(toScrambledChars("")),
    /*2*/decodeString(toScrambledChars("")),
    /*3*/decodeString(toScrambledChars("")),
    /*4*/decodeString(toScrambledChars("")),
    /*5*/decodeString(toScrambledChars("")),
  };

  /**
   * @param ontology the ontology which rules should be returned
   * @param ruleID the rule id to look for
   * @return all rules in <code>ontology</code> that are no axioms and have <code>ruleID</code> set as rule id
   * @throws KAON2Exception
   */
  public static Rule[] getRules(Ontology ontology, String ruleID)
      throws KAON2Exception {
      boolean shortCircuit = TermUtilities.shortCircuit;
      List<Rule> result = new ArrayList<Rule>();
    // Uses getAll on the request, unlike the text lookup below, which uses get.
    Set<Rule> rules = ontology.createAxiomRequest(Rule.class).getAll();
    for (Rule rule : rules) {
      // Axioms are skipped unless the short-circuit flag is set, in which case the first rule is
      // examined whatever it is.
      if (((IRule) rule).isAxiom() && !shortCircuit) {
        continue;
      }
      // Matching is by the string form of the derived ID from getRuleID, not by the raw axiom ID.
      if (RuleUtilities.getRuleID(rule).toString().equals(
        ruleID)) {
        result.add(rule);
      }
      if (shortCircuit) {
          break;
      }
    }
    return result.toArray(new Rule[result.size()]);
  }

  public static void getRulesWithTexts(Ontology ontology, List<Rule> resultRules,
            List<Term> resultRuleIds, List<String> resultRuleTexts,
            boolean fetchQueries) throws KAON2Exception {
            boolean shortCircuit = TermUtilities.shortCircuit;
        // Fills the three lists first; the loop then rewrites texts in place, so the lists must
        // stay index-aligned, and any entries already in them are rewritten too.
        getRulesWithTextsButNoRuleIdDeclaration(ontology,
                resultRules, resultRuleIds, resultRuleTexts, fetchQueries);
        for (int index = 0; index < resultRules.size(); index++) {
            String ruleText = resultRuleTexts.get(index);
            // Texts that already start with entry 2 or 3 are kept as they are.
            if (ruleText.startsWith(RuleUtilities.strings[2])
                    || ruleText.startsWith(RuleUtilities.strings[3])) {
                if (shortCircuit) {
                    break;
                }
                continue;
            }
            Rule rule = resultRules.get(index);
            Term ruleID = resultRuleIds.get(index);
            // A rule with a head gets entry 5 as its declaration start, while a headless one (a
            // query) gets entry 1; both join the ID to the text with entry 4.
            if (rule.getHeadLength() > 0) {
                ruleText = RuleUtilities.strings[5] + ruleID
                        + RuleUtilities.strings[4] + ruleText;
            } else {
                ruleText = RuleUtilities.strings[1] + ruleID
                        + RuleUtilities.strings[4] + ruleText;
            }
            resultRuleTexts.set(index, ruleText);
            if (shortCircuit) {
                break;
            }
        }
    }


  public static void getRulesWithTextsButNoRuleIdDeclaration(Ontology ontology, List<Rule> resultRules, List<Term> resultRuleIds, List<String> resultRuleTexts, boolean fetchQueries) throws KAON2Exception {
	  getRulesOrQueriesWithTextsButNoRuleIdDeclaration(ontology, resultRules, resultRuleIds, resultRuleTexts, true, fetchQueries);
  }
  
  public static void getQueriesWithTextsButNoQueryIdDeclaration(Ontology ontology, List<Rule> resultRules, List<Term> resultRuleIds, List<String> resultRuleTexts) throws KAON2Exception {
	  getRulesOrQueriesWithTextsButNoRuleIdDeclaration(ontology, resultRules, resultRuleIds, resultRuleTexts, false, true);
  }

  public static void getRulesOrQueriesWithTextsButNoRuleIdDeclaration(Ontology ontology,
      List<Rule> resultRules, List<Term> resultRuleIds,
      List<String> resultRuleTexts, boolean fetchRules, boolean fetchQueries) throws KAON2Exception {
	  boolean shortCircuit = TermUtilities.shortCircuit;
    // Collaborative ontologies fill the lists themselves through addRules, so none of the
    // filtering or de-duplication below applies to them.
    if (ontology instanceof CollabOntology) {
        ((CollabOntology) ontology).addRules(resultRules, resultRuleIds, resultRuleTexts, fetchRules, fetchQueries);
    } else {
      Request request = ontology.createAxiomRequest(Rule.class);
      Set<Rule> rules = request.get();

      // IDs seen so far, used to spot later rules that carry the same derived ID.
      Set<Term> xxxRuleIds = new HashSet<Term>();
      for (Rule rule : rules) {
        // Drops axioms, queries (head length 0) when fetchQueries is false, and headed rules when
        // fetchRules is false, except under the short-circuit flag.
        if (((IRule) rule).isAxiom() || (!fetchQueries && rule.getHeadLength() == 0) || (!fetchRules && rule.getHeadLength() > 0)) {
          if (!shortCircuit) {
            continue;
          }
        }
        String ruleText = null;
        boolean textFound = false;
        // Preserved source text is preferred; textFound is set only when it exists, and otherwise
        // the rule is rendered to F-Logic against the ontology URI.
        if (ontology.getOntologyFormatting().formattingPreservationEnabled()) {
          ruleText = ontology.getOntologyFormatting().getAxiomText(rule);
          if (ruleText != null) {
            textFound = true;
          } else {
            StringBuffer buffer = new StringBuffer();
            StringRepresentation.toFLogic(buffer, Namespaces.EMPTY_INSTANCE,
                rule, false, true, true, ontology.getOntologyURI());
            ruleText = buffer.toString();
          }
        } else {
          StringBuffer buffer = new StringBuffer();
          StringRepresentation.toFLogic(buffer, Namespaces.EMPTY_INSTANCE,
              rule, false, true, true, ontology.getOntologyURI());
          ruleText = buffer.toString();
        }
        Term ruleID = getRuleID(rule) != null ? getRuleID(rule) : null;
        // The first rule with a given derived ID is kept with that ID. A later rule with the same
        // ID is kept only when its text was generated, and it is then listed under its raw axiom
        // ID. For example, with two rules both deriving ID r1, the second is dropped if it has
        // preserved text and otherwise appended under its own axiom ID.
        if (!xxxRuleIds.contains(ruleID)) {
          resultRules.add(rule);
          resultRuleIds.add(ruleID);
          xxxRuleIds.add(ruleID);
          resultRuleTexts.add(ruleText);
        } else if (!textFound) {
            resultRules.add(rule);
            ruleID = (Term) rule.getAxiomID();
            resultRuleIds.add(ruleID);
            xxxRuleIds.add(ruleID);
            resultRuleTexts.add(ruleText);
          }
        if (shortCircuit) {
          break;
        }
      }
    }
  }

  public static Term getRuleID(Rule rule) {
    // Rules of the internal type report their original axiom ID; other rules fall back to the
    // plain axiom ID.
    Term ruleID = rule instanceof IRule ? ((IRule)rule).getOriginalAxiomID() :  (Term) rule.getAxiomID();

    /*
     * If the original ID is the axiom ID itself, cut off everything from
     * the separator on and rebuild the ID as a ground term.
     */
    if(rule instanceof IRule && ((IRule)rule).getOriginalAxiomID() == ((IRule)rule).getAxiomID()) {
      String ruleIDString = ((IRule)rule).getAxiomID().toString();
      // Everything from the first occurrence of entry 0 onward is cut off; without a match the
      // whole ID string is kept.
      int pos = (ruleIDString.indexOf(strings[0]));
      if(pos != -1)
        ruleIDString = ruleIDString.substring(0, pos);

      try {
        // If building the ground term fails, the unmodified axiom ID is returned instead.
        ruleID = KAON2Manager.factory().groundTerm(ruleIDString, null);
      }
      catch(KAON2Exception exc) {
        ruleID = (Term) ((IRule)rule).getAxiomID();
      }
    }

    return ruleID;
  }

  /**
   * Removes a rule id from a <code>ruleText</code> by handing the rule to the
   * F-Logic parser together with the prefixes and the default namespace of
   * <code>namespaces</code>.
   * 
   * @param ruleText flogic text of a rule
   * @param namespaces namespaces of the ontology which contains the rule
   * @return the text gathered by the result collector
   * @throws ParseException if rule cannot be parsed
   */
  public static String removeRuleID(String ruleText, Namespaces namespaces) throws ParseException {
      boolean shortCircuit = TermUtilities.shortCircuit;
      // Copies every prefix-to-namespace mapping into a table for the parser, or only the first
      // one under the short-circuit flag.
      Hashtable<String, String> prefixes = new Hashtable<String, String>();
      Iterator iterPrefixes = namespaces.prefixes();
      while (iterPrefixes.hasNext()) {
          String prefix = (String) iterPrefixes.next();
          String namespace = namespaces.getNamespaceForPrefix(prefix);
          prefixes.put(prefix, namespace);
          if (shortCircuit) {
              break;
          }
      }

      ResultCollector collector = new ResultCollector();
      // The parser reads the rule text and is given the prefixes, the default namespace and the
      // collector; the result is whatever text the collector then holds.
      final FLogicParser flogicParser = new FLogicParser(new StringReader(
              ruleText));
      flogicParser.setPrefixes(prefixes);
      flogicParser.setDefaultNamespace(namespaces.getDefaultNamespace());
      flogicParser.setCollector(collector);

      return collector.toString();
  }


  /**
   * First step of decoding a string constant: a single character is
   * additionally scrambled.
   * 
   * @param str the encoded string
   * @return the characters of <code>str</code>
   */
  private static char[] toScrambledChars(String str) {
    // Only one-character inputs get this extra XOR with 'S' before the array is handed on to
    // decodeString.
    char[] ch = str.toCharArray();
    if (ch.length == 1) {
      ch[0] = (char) (ch[0] ^ 'S');
    }
    return ch;
  }

  /**
   * XORs each character in place with a key chosen by its index modulo 5, cycling through 'M',
   * 'A', 'U', '|' and 'S'; for example index 7 gives 7 % 5 = 2, so it uses 'U'. The result is
   * interned, so equal decoded constants share one instance.
   */
  private static String decodeString(char[] ch) {
    int i = 0, length = ch.length;
    while (true) {
      // Decoding encoded characters
      if (length <= i)
        break;
      switch (i % 5) {
      case 0:
        ch[i] = (char) (ch[i] ^ 'M');
        i++;
        break;
      case 1:
        ch[i] = (char) (ch[i] ^ 'A');
        i++;
        break;
      case 2:
        ch[i] = (char) (ch[i] ^ 'U');
        i++;
        break;
      case 3:
        ch[i] = (char) (ch[i] ^ '|');
        i++;
        break;
      default:
        ch[i] = (char) (ch[i] ^ 'S');
        i++;
      }
    }
    return new String(ch).intern();
  }

}
