/*
 * Runs FLogicParser over text with a ModuleListener that records each parsed rule and, in the
 * order they arrive, the prefix, module and import declarations and a marker for each tree. The
 * tests then inspect the compiler nodes: molecule parts, rule labels, the nesting of OR, AND and
 * NOT, builtins and headless queries. They also check the line and column of a syntax error, and
 * that a term printed by toString parses back to the same text with its column span.
 */
package com.galvaro.flogic.flparser.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvaro.flogic.flparser.compilernodes.AtomNode;
import com.galvaro.flogic.flparser.compilernodes.FormulaNode;
import com.galvaro.flogic.flparser.compilernodes.MoleculeNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.parsernodes.ParseTree;
import com.galvaro.flogic.flparser.parsernodes.RuleParseTree;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.parsers.ModuleListener;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FLogicParserTest {

    private final List<RuleNode> rules = new ArrayList<RuleNode>();

    private final List<String> declarations = new ArrayList<String>();

    /**
     * mediate casts every tree to RuleParseTree, so the input may hold only facts, rules and
     * queries.
     */
    private final ModuleListener collector = new ModuleListener() {
        public void mediate(ParseTree tree) {
            rules.add((RuleNode) ((RuleParseTree) tree).getExpression());
            declarations.add("tree@" + tree.getModuleName());
        }

        public void moduleRead(String module) {
            declarations.add("module " + module);
        }

        public void namespaceMappingRead(String prefix, String uri) {
            declarations.add(prefix + "=" + uri);
        }

        public void moduleImportRead(String module) {
            declarations.add("import " + module);
        }
    };

    @Test
    public void readsDeclarationsFactsRulesAndQueries() throws Exception {
        String text = ":- prefix ex = \"http://ex.org/#\".\n:- module m.\n"
                + "mary:ex#Person[age->30, kids->>{tom, 'Ann B'}]. // a fact\n"
                + "@{r1} X:adult :- X:ex#Person[age->A] AND A >= 18, NOT dead(X) ; X[vip->true].\n"
                + "?- X:adult.\n";
        new FLogicParser(new StringReader(text)).parse(collector);
        // The prefix and module lines come first, and each of the three trees reports the module m
        // declared before it.
        assertEquals("[ex=http://ex.org/#, module m, tree@m, tree@m, tree@m]", declarations.toString());
        assertEquals(3, rules.size());

        MoleculeNode fact = (MoleculeNode) rules.get(0).getHead().get(0).getExpression();
        assertTrue(rules.get(0).getBody().isEmpty());
        // Three parts: the type ex#Person, age->30 and the set-valued kids->>{...}.
        assertEquals(3, fact.getParts().size());
        FLogicTerm type = fact.getParts().get(0).getValues().get(0);
        assertTrue(type.isNamespaceQualified());
        assertEquals("http://ex.org/#", type.getNamespace());
        assertEquals(MoleculeNode.Kind.SETATT, fact.getParts().get(2).getKind());
        // The quoted name keeps its single quotes when printed.
        assertEquals("[tom, 'Ann B']", fact.getParts().get(2).getValues().toString());

        RuleNode rule = rules.get(1);
        assertEquals("r1", rule.getTerm().toString());
        // The semicolon binds looser than AND, so the body is one OR whose first operand is the
        // AND of the molecule, A >= 18 and NOT dead(X), flattened into three operands.
        FormulaNode or = (FormulaNode) rule.getBody().get(0).getExpression();
        assertEquals(FormulaNode.Connective.OR, or.getConnective());
        FormulaNode and = (FormulaNode) or.getOperands().get(0);
        assertTrue(((AtomNode) and.getOperands().get(1)).isBuiltin());
        assertEquals(FormulaNode.Connective.NOT, ((FormulaNode) and.getOperands().get(2)).getConnective());

        // The ?- query is a rule with no head and a single body element.
        assertNull(rules.get(2).getHead());
        assertEquals(1, rules.get(2).getBody().size());
    }

    @Test
    public void malformedLineGivesItsLineAndColumn() throws Exception {
        try {
            new FLogicParser(new StringReader("p(a).\nq(b).\nr(c :- p(X).\n")).parse(collector);
            fail();
        } catch (ParseException e) {
            assertEquals(3, e.getLine());
            // In r(c :- p(X). column 5 is the colon of :-, where the closing parenthesis was
            // expected.
            assertEquals(5, e.getColumn());
            assertTrue(e.getMessage(), e.getMessage().contains("line 3"));
        }
        // The two lines before the error were already handed to the listener, so the parser
        // delivers rules as it reads them.
        assertEquals(2, rules.size());
    }

    @Test
    public void termsReadBackFromTheirText() throws Exception {
        String text = "f(X, \"a b\", -3.5, [a, 'B c'|T], g(1) + 2 * Y)";
        FLogicTerm term = new FLogicParser(new StringReader(text)).parseTerm();
        FLogicTerm again = new FLogicParser(new StringReader(term.toString())).parseTerm();
        assertEquals(term.toString(), again.toString());
        // Columns count from 1 and the end is inclusive: the term spans column 1 to the last
        // character of the text.
        assertEquals(1, term.getStartColumn());
        assertEquals(text.length(), term.getEndColumn());
    }
}
