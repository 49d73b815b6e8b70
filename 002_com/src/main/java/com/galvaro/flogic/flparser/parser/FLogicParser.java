/*
 * Turns an F-Logic text into parse trees by recursive descent over its own character scanner.
 * start reads the whole reader into one string and scans the first token. From then on, token
 * holds one token of lookahead and previous the last consumed one, while pos, line and column sit
 * just past token, so peekSymbol and peekKind look one token further and restore them. parse loops
 * until EOF, routing a leading ':-' to directive and everything else to statement. statement
 * builds a RuleNode from the formula methods, which rest on the term methods. Prefixes, the
 * default namespace and the module set by declarations carry over to every later statement.
 */
package com.galvaro.flogic.flparser.parser;

import com.galvaro.exception.DataModelException;
import com.galvaro.files.rdf.shared.NFunctionSymbols;
import com.galvaro.flogic.flparser.compilernodes.AnnotatedNode;
import com.galvaro.flogic.flparser.compilernodes.AtomNode;
import com.galvaro.flogic.flparser.compilernodes.ExpressionNode;
import com.galvaro.flogic.flparser.compilernodes.FormulaNode;
import com.galvaro.flogic.flparser.compilernodes.MoleculeNode;
import com.galvaro.flogic.flparser.compilernodes.RuleNode;
import com.galvaro.flogic.flparser.hornnodes.ConjunctNode;
import com.galvaro.flogic.flparser.parsernodes.RuleParseTree;
import com.galvaro.flogic.flparser.terms.CompoundTerm;
import com.galvaro.flogic.flparser.terms.ConstantTerm;
import com.galvaro.flogic.flparser.terms.FLogicTerm;
import com.galvaro.flogic.flparser.terms.VariableTerm;
import com.galvaro.parsers.ModuleListener;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Parser of F-Logic texts. A text is a sequence of statements, each ended by a
 * full stop:
 * <ul>
 * <li>declarations <code>:- default namespace "uri".</code>,
 * <code>:- prefix p = "uri".</code>, <code>:- module m.</code>,
 * <code>:- import m.</code></li>
 * <li>facts <code>head.</code>, rules <code>head :- body.</code> and queries
 * <code>?- body.</code>, each optionally preceded by a rule id
 * <code>@{id}</code></li>
 * </ul>
 * A head is a conjunction of atoms <code>p(t1,...,tn)</code> and molecules
 * (<code>o:C</code>, <code>C::D</code>, <code>o[a-&gt;v, b-&gt;&gt;{v1,v2}]</code>,
 * <code>C[a=&gt;T, b=&gt;&gt;T]</code>); a body also has disjunctions
 * (<code>;</code>, <code>or</code> or <code>OR</code>), conjunctions
 * (<code>,</code>, <code>and</code> or <code>AND</code>), negation
 * (<code>not</code>, <code>NOT</code> or <code>\+</code>), parentheses, comparisons (<code>= != &lt; &gt; &lt;= &gt;=</code>)
 * and arithmetic (<code>X is Y + 1</code>). A formula may be annotated with a
 * module: <code>formula@m</code>. Terms are variables (<code>X</code>,
 * <code>?x</code>, <code>_</code>), symbols (<code>a</code>, <code>'a b'</code>),
 * strings, numbers, namespace qualified names (<code>p#a</code>,
 * <code>"uri"#a</code>, <code>#a</code> for the default namespace), functional
 * terms and lists (<code>[a,b|T]</code>). Comments are <code>//</code>,
 * <code>%</code> and <code>/* ... *&#47;</code>.
 * <p>
 * {@link #parse(ModuleListener)} hands each statement as a parse tree to the
 * listener. Errors raise a {@link ParseException} naming line and column.
 */
public class FLogicParser {

    /** Functor of namespace qualified names: they are the same terms as the URIs read from RDF. */
    public static final String NAMESPACE_FUNCTOR = NFunctionSymbols.URI.getName();

    /** Functor of list cells. */
    public static final String LIST_FUNCTOR = ".";

    /** The empty list. */
    public static final String NIL = "[]";

    /**
     * Operators that turn a body atom into a builtin comparison. 'is' scans as a NAME, not a
     * SYMBOL, so atom also tests isName("is") to reach it.
     */
    private static final List<String> COMPARISONS = Arrays.asList("=", "!=", "\\=", "==", "<", ">", "<=", ">=", "is");

    /**
     * scan takes the first entry that matches, so longer symbols precede their prefixes, as '->>'
     * before '->' and ':-' before ':'. Otherwise '->>' would scan as '->' then '>'.
     */
    private static final String[] SYMBOLS = { "->>", "=>>", ":-", "?-", "::", "->", "=>", "<=", ">=", "!=", "\\=", "\\+", "==",
            ".", ",", ";", "(", ")", "[", "]", "{", "}", "|", ":", "#", "@", "=", "<", ">", "+", "-", "*", "/" };

    private enum Kind { SYMBOL, VARIABLE, NAME, QUOTED, STRING, INTEGER, DECIMAL, EOF }

    /**
     * image is the source text as written, quotes included. text is the unescaped content of a
     * quoted token, a ?x variable without its '?', or else the image. line and column are 1-based,
     * and endColumn is the column of the last character.
     */
    private static final class Token {
        Kind kind;
        String image;
        String text;
        int offset;
        int line;
        int column;
        int endColumn;
    }

    private final Reader reader;

    private String input;

    /**
     * Scanner position, one token ahead of the parser: it lies just past token, with line and
     * column tracking that same point.
     */
    private int pos;

    private int line = 1;

    private int column = 1;

    /**
     * The current, not yet consumed token, which is never null after start. previous is the last
     * consumed one, whose endColumn and offset mark where a term or statement ends.
     */
    private Token token;

    private Token previous;

    /**
     * Maps each prefix to a namespace, from setNamespaces and ':- prefix' declarations. A later
     * declaration of the same prefix replaces the earlier one for the rest of the text.
     */
    private final Map<String, String> namespaces = new Hashtable<String, String>();

    /**
     * Namespace for '#local'. While it is null, such a name is a parse error.
     */
    private String defaultNamespace;

    /**
     * Set by ':- module m.' and passed with every following statement; null before the first
     * module declaration.
     */
    private String moduleName;

    private boolean trackPositions;

    private boolean ruleMode;

    /**
     * Counts every '_' across all statements, so each occurrence becomes a distinct variable _1,
     * _2 and so on.
     */
    private int anonymousVariables;

    /**
     * @param reader the F-Logic text
     */
    public FLogicParser(Reader reader) {
        this.reader = reader;
    }

    /**
     * Sets the namespace prefixes known before the text is read.
     * 
     * @param prefixes maps prefixes to namespaces
     */
    public void setNamespaces(Hashtable<String, String> prefixes) {
        // Adds to the prefixes already known rather than replacing them.
        namespaces.putAll(prefixes);
    }

    /**
     * Same as {@link #setNamespaces(Hashtable)}.
     */
    public void setPrefixes(Hashtable<String, String> prefixes) {
        setNamespaces(prefixes);
    }

    /**
     * @param namespace the namespace of names written <code>#local</code>; may be null
     */
    public void setDefaultNamespace(String namespace) {
        defaultNamespace = namespace;
    }

    /**
     * @param trackPositions whether the positions of the terms are needed;
     *        they are always recorded
     */
    public void setTrackPositions(boolean trackPositions) {
        this.trackPositions = trackPositions;
    }

    /**
     * @param ruleMode if true, the text is a single statement whose final
     *        full stop may be left out
     */
    public void setRuleMode(boolean ruleMode) {
        this.ruleMode = ruleMode;
    }

    /**
     * Reads the text and hands its statements to the collector.
     * 
     * @param collector receives the statements
     * @throws ParseException if the text is not F-Logic or the collector fails
     */
    public void setCollector(ModuleListener collector) throws ParseException {
        // Parsing runs inside this setter. A DataModelException from the listener is rethrown as a
        // ParseException with it as cause, so callers handle one checked exception.
        try {
            parse(collector);
        } catch (DataModelException e) {
            ParseException p = new ParseException(e.getMessage());
            p.initCause(e);
            throw p;
        }
    }

    /**
     * Reads the text and hands each statement to the listener.
     * 
     * @param listener receives the parse trees and declarations
     * @throws ParseException if the text is not F-Logic
     * @throws DataModelException if the listener fails on a statement
     */
    public void parse(ModuleListener listener) throws ParseException, DataModelException {
        // After a completed parse, a second call finds token already at EOF and hands nothing to
        // the listener.
        start();
        while (token.kind != Kind.EOF) {
            // A leading ':-' starts a declaration, since a rule's ':-' comes only after its head.
            if (isSymbol(":-"))
                directive(listener);
            else
                statement(listener);
        }
    }

    /**
     * Reads a text that is a single term, optionally ended by a full stop.
     * 
     * @return the term
     * @throws ParseException if the text is not a term
     */
    public FLogicTerm parseTerm() throws ParseException {
        start();
        // Uses term, not expression, so top-level 1+2 stops at '+' and fails the end check, while
        // (1+2) is read.
        FLogicTerm term = term();
        if (isSymbol("."))
            next();
        expect(Kind.EOF, "end of text");
        return term;
    }

    // ---------------------------------------------------------------- statements

    private void directive(ModuleListener listener) throws ParseException {
        next();
        if (isName("default")) {
            next();
            if (!isName("namespace"))
                throw error("\"namespace\"");
            next();
            // The namespace is reported under the empty prefix.
            defaultNamespace = unquote(expect(Kind.STRING, "a string").image);
            listener.namespaceMappingRead("", defaultNamespace);
        } else if (isName("prefix")) {
            next();
            // The prefix must scan as a NAME, so one starting with an upper-case letter is
            // rejected here.
            String prefix = expect(Kind.NAME, "a prefix").image;
            expectSymbol("=");
            String uri = unquote(expect(Kind.STRING, "a string").image);
            namespaces.put(prefix, uri);
            listener.namespaceMappingRead(prefix, uri);
        } else if (isName("module")) {
            next();
            // The module may be any term; its toString becomes the name kept for later statements.
            moduleName = term().toString();
            listener.moduleRead(moduleName);
        } else if (isName("import")) {
            next();
            listener.moduleImportRead(term().toString());
        } else
            throw error("a declaration");
        end();
    }

    private void statement(ModuleListener listener) throws ParseException, DataModelException {
        FLogicTerm id = null;
        // An optional rule id @{id} precedes the statement and is left out of the kept source
        // text.
        if (isSymbol("@")) {
            next();
            expectSymbol("{");
            id = term();
            expectSymbol("}");
        }
        // Start of the statement's source. At the end, previous.offset plus its image length
        // closes the span, so the full stop is included when present.
        int begin = token.offset;
        RuleNode rule;
        if (isSymbol("?-")) {
            next();
            rule = new RuleNode(id, null, conjuncts(disjunction()));
        } else {
            List<ConjunctNode> head = new ArrayList<ConjunctNode>();
            do {
                head.add(new ConjunctNode(annotated(false)));
            } while (isSymbol(",") && next() != null);
            List<ConjunctNode> body = new ArrayList<ConjunctNode>();
            if (isSymbol(":-")) {
                next();
                body = conjuncts(disjunction());
            }
            rule = new RuleNode(id, head, body);
        }
        end();
        // Statements reach the listener one at a time, each with the module name current at that
        // point.
        listener.mediate(new RuleParseTree(rule, moduleName, input.substring(begin, previous.offset + previous.image.length())));
    }

    private void end() throws ParseException {
        // In rule mode the full stop may be missing, but only at the very end of the text.
        if (ruleMode && token.kind == Kind.EOF)
            return;
        expectSymbol(".");
    }

    /**
     * Splits only a top-level AND into conjuncts. 'a, (b ; c)' gives two conjuncts, while 'a, b ;
     * c' parses as OR(AND(a,b), c) and stays one.
     */
    private static List<ConjunctNode> conjuncts(ExpressionNode formula) {
        List<ConjunctNode> result = new ArrayList<ConjunctNode>();
        if (formula instanceof FormulaNode && ((FormulaNode) formula).getConnective() == FormulaNode.Connective.AND)
            for (ExpressionNode operand : ((FormulaNode) formula).getOperands())
                result.add(new ConjunctNode(operand));
        else
            result.add(new ConjunctNode(formula));
        return result;
    }

    // ---------------------------------------------------------------- formulas

    private ExpressionNode disjunction() throws ParseException {
        // ';' binds looser than ','. A chain a ; b ; c becomes one OR node with three operands,
        // not nested pairs.
        ExpressionNode first = conjunction();
        if (!isSymbol(";") && !isKeyword("or"))
            return first;
        List<ExpressionNode> operands = new ArrayList<ExpressionNode>();
        operands.add(first);
        while (isSymbol(";") || isKeyword("or")) {
            next();
            operands.add(conjunction());
        }
        return new FormulaNode(FormulaNode.Connective.OR, operands);
    }

    private ExpressionNode conjunction() throws ParseException {
        ExpressionNode first = negation();
        if (!isSymbol(",") && !isKeyword("and"))
            return first;
        List<ExpressionNode> operands = new ArrayList<ExpressionNode>();
        operands.add(first);
        while (isSymbol(",") || isKeyword("and")) {
            next();
            operands.add(negation());
        }
        return new FormulaNode(FormulaNode.Connective.AND, operands);
    }

    private ExpressionNode negation() throws ParseException {
        // Prefix negation binds tighter than ',' and ';'. 'not' acts as the keyword here only when
        // the next token is not '(', ':', '::', '[' or '#'. 'not(...)' takes the grouped form
        // below, and 'not:C' or 'not#x' keep not as a name. '\+' always negates.
        if ((isKeyword("not") && !peekSymbol("(", ":", "::", "[", "#")) || isSymbol("\\+")) {
            next();
            List<ExpressionNode> operand = new ArrayList<ExpressionNode>();
            operand.add(negation());
            return new FormulaNode(FormulaNode.Connective.NOT, operand);
        }
        if (isKeyword("not") && peekSymbol("(")) {
            // Consumes both 'not' and '(' before reading the inner formula.
            next();
            next();
            ExpressionNode inner = disjunction();
            expectSymbol(")");
            List<ExpressionNode> operand = new ArrayList<ExpressionNode>();
            operand.add(inner);
            return new FormulaNode(FormulaNode.Connective.NOT, operand);
        }
        // Parentheses only group, so no node is added for them.
        if (isSymbol("(")) {
            next();
            ExpressionNode inner = disjunction();
            expectSymbol(")");
            return inner;
        }
        return annotated(true);
    }

    private ExpressionNode annotated(boolean inBody) throws ParseException {
        ExpressionNode node = atom(inBody);
        if (isSymbol("@")) {
            next();
            node = new AnnotatedNode(node, term());
        }
        return node;
    }

    private ExpressionNode atom(boolean inBody) throws ParseException {
        Token first = token;
        // first is kept for the error position, because expression may consume several tokens, as
        // in X + 1.
        FLogicTerm subject = expression();
        // Comparisons are read only in a body, and both sides may be arithmetic. For example, 'X
        // is Y + 1' gives the builtin atom is(X, +(Y, 1)), spanning from X to 1.
        if (inBody && (token.kind == Kind.SYMBOL && COMPARISONS.contains(token.image) || isName("is"))) {
            String op = token.image;
            next();
            FLogicTerm right = expression();
            CompoundTerm comparison = new CompoundTerm(op, new FLogicTerm[] { subject, right }, false);
            comparison.setPosition(subject.getLine(), subject.getStartColumn(), right.getEndColumn());
            return new AtomNode(comparison, true);
        }
        if (isSymbol(":") || isSymbol("::") || isSymbol("["))
            return molecule(subject);
        // A variable, a string, or a constant for which hasValue holds cannot stand alone. In a
        // head, 'X = Y' fails here at X, since comparisons are not read there.
        if (subject instanceof VariableTerm || subject instanceof ConstantTerm
                && (((ConstantTerm) subject).hasValue() || first.kind == Kind.STRING))
            throw new ParseException("Encountered \"" + first.image + "\"; expected an atom or a molecule", first.line, first.column);
        return new AtomNode(subject, false);
    }

    private MoleculeNode molecule(FLogicTerm subject) throws ParseException {
        MoleculeNode molecule = new MoleculeNode(subject);
        // Loops so that parts chain on one subject: 'o:C[a->v]' gives an ISA part with value C and
        // an ATT part a->v, both belonging to o and not to C.
        while (true) {
            if (isSymbol(":") || isSymbol("::")) {
                MoleculeNode.Kind kind = isSymbol(":") ? MoleculeNode.Kind.ISA : MoleculeNode.Kind.SUB;
                next();
                List<FLogicTerm> values = new ArrayList<FLogicTerm>();
                values.add(term());
                molecule.addPart(new MoleculeNode.Part(kind, null, values));
            } else if (isSymbol("[")) {
                next();
                // Empty brackets 'o[]' add no part, and specifications may be separated by ',' or
                // ';' alike.
                if (!isSymbol("]")) {
                    do {
                        specification(molecule);
                    } while ((isSymbol(",") || isSymbol(";")) && next() != null);
                }
                expectSymbol("]");
            } else
                return molecule;
        }
    }

    private void specification(MoleculeNode molecule) throws ParseException {
        FLogicTerm attribute = term();
        MoleculeNode.Kind kind;
        if (isSymbol("->"))
            kind = MoleculeNode.Kind.ATT;
        else if (isSymbol("->>"))
            kind = MoleculeNode.Kind.SETATT;
        else if (isSymbol("=>"))
            kind = MoleculeNode.Kind.ATTTYPE;
        else if (isSymbol("=>>"))
            kind = MoleculeNode.Kind.SETATTTYPE;
        else
            throw error("\"->\", \"->>\", \"=>\" or \"=>>\"");
        next();
        List<FLogicTerm> values = new ArrayList<FLogicTerm>();
        // Braces give a set of values, possibly empty as in 'a->>{}'. Without braces the part has
        // exactly one value, whichever arrow was used.
        if (isSymbol("{")) {
            next();
            if (!isSymbol("}")) {
                do {
                    values.add(term());
                } while (isSymbol(",") && next() != null);
            }
            expectSymbol("}");
        } else
            values.add(term());
        molecule.addPart(new MoleculeNode.Part(kind, attribute, values));
    }

    // ---------------------------------------------------------------- terms

    private FLogicTerm expression() throws ParseException {
        // '+' and '-' group to the left over products: '1 - 2 - 3' becomes -(-(1,2),3), and '1 - 2
        // * 3' becomes -(1, *(2,3)).
        FLogicTerm left = product();
        while (isSymbol("+") || isSymbol("-"))
            left = operation(left, true);
        return left;
    }

    private FLogicTerm product() throws ParseException {
        FLogicTerm left = term();
        while (isSymbol("*") || isSymbol("/"))
            left = operation(left, false);
        return left;
    }

    private FLogicTerm operation(FLogicTerm left, boolean additive) throws ParseException {
        String op = token.image;
        next();
        // The right operand of '+' or '-' is a whole product, but that of '*' or '/' is a single
        // term, which gives '*' and '/' the higher precedence.
        FLogicTerm right = additive ? product() : term();
        CompoundTerm result = new CompoundTerm(op, new FLogicTerm[] { left, right }, false);
        result.setPosition(left.getLine(), left.getStartColumn(), right.getEndColumn());
        return result;
    }

    private FLogicTerm term() throws ParseException {
        Token first = token;
        FLogicTerm result;
        switch (token.kind) {
        case VARIABLE:
            next();
            String name = first.text;
            // Only a bare '_' is renamed; '_x' keeps its name.
            if (name.equals("_"))
                name = "_" + (++anonymousVariables);
            result = new VariableTerm(name);
            break;
        case INTEGER:
            next();
            // A literal beyond the long range makes Long.valueOf throw NumberFormatException, not
            // ParseException.
            result = new ConstantTerm(first.image, Long.valueOf(first.image));
            break;
        case DECIMAL:
            next();
            result = new ConstantTerm(first.image, Double.valueOf(first.image));
            break;
        case STRING:
            next();
            result = new ConstantTerm(first.image, null);
            // A string directly followed by '#' is an explicit namespace, as in "ns"#a.
            if (isSymbol("#"))
                return qualified(first, unquote(first.image));
            break;
        case NAME:
        case QUOTED:
            next();
            if (isSymbol("#")) {
                String namespace = namespaces.get(first.text);
                if (namespace == null)
                    throw new ParseException("Unknown prefix \"" + first.text + "\"", first.line, first.column);
                return qualified(first, namespace);
            }
            // '(' makes a functional term only when it touches the name on the same line. In
            // 'p(a)', p ends at column 1 and '(' sits at column 2. In 'p (a)', p stays a constant
            // and '(' is left for the caller.
            if (isSymbol("(") && previous.endColumn + 1 == token.column && previous.line == token.line) {
                result = new CompoundTerm(first.text, arguments(), false);
            } else
                result = new ConstantTerm(first.text, null);
            break;
        case SYMBOL:
            if (isSymbol("#")) {
                if (defaultNamespace == null)
                    throw new ParseException("No default namespace for \"#\"", first.line, first.column);
                return qualified(first, defaultNamespace);
            }
            // A '-' that reaches term, not operation, negates a following number. peekKind skips
            // blanks, so '- 3' also gives the constant -3.
            if (isSymbol("-") && (peekKind(Kind.INTEGER) || peekKind(Kind.DECIMAL))) {
                next();
                Token number = token;
                next();
                String image = "-" + number.image;
                result = new ConstantTerm(image, number.kind == Kind.INTEGER ? (Object) Long.valueOf(image) : Double.valueOf(image));
                break;
            }
            if (isSymbol("[")) {
                next();
                result = list();
                break;
            }
            // The inner expression keeps its own position, skipping the update below.
            if (isSymbol("(")) {
                next();
                result = expression();
                expectSymbol(")");
                return result;
            }
            throw error("a term");
        default:
            throw error("a term");
        }
        // A term that spans lines records only its starting line.
        result.setPosition(first.line, first.column, previous.endColumn);
        return result;
    }

    private FLogicTerm[] arguments() throws ParseException {
        next();
        List<FLogicTerm> arguments = new ArrayList<FLogicTerm>();
        // 'p()' gives a compound with no arguments.
        if (!isSymbol(")")) {
            do {
                arguments.add(expression());
            } while (isSymbol(",") && next() != null);
        }
        expectSymbol(")");
        return arguments.toArray(new FLogicTerm[arguments.size()]);
    }

    private FLogicTerm list() throws ParseException {
        // Entered after '['. '[]' yields NIL, and reached after a comma, ']' ends the list, so
        // '[a,]' reads as [a].
        if (isSymbol("]")) {
            next();
            return new ConstantTerm(NIL, null);
        }
        Token first = token;
        FLogicTerm head = expression();
        FLogicTerm tail;
        if (isSymbol(",")) {
            next();
            // Commas recurse, so only the innermost call consumes ']'. '[a,b|T]' becomes .(a, .(b,
            // T)), and '[a]' becomes .(a, []).
            tail = list();
        } else {
            if (isSymbol("|")) {
                next();
                tail = expression();
            } else {
                tail = new ConstantTerm(NIL, null);
                // The implicit tail gets a zero-width position at the ']' that closes the list.
                tail.setPosition(token.line, token.column, token.column);
            }
            expectSymbol("]");
        }
        CompoundTerm cell = new CompoundTerm(LIST_FUNCTOR, new FLogicTerm[] { head, tail }, false);
        // When the list came through term, term sets its position again from the '['.
        cell.setPosition(first.line, first.column, previous.endColumn);
        return cell;
    }

    /**
     * Called with '#' as the current token, which it consumes. first is the prefix, string or '#'
     * token that began the name.
     */
    private FLogicTerm qualified(Token first, String namespace) throws ParseException {
        next();
        Token local = token;
        if (local.kind != Kind.NAME && local.kind != Kind.QUOTED && local.kind != Kind.VARIABLE && local.kind != Kind.INTEGER)
            throw error("a local name");
        next();
        // With adjacent arguments, the functor is the namespace text followed directly by the
        // local name.
        if (isSymbol("(") && local.endColumn + 1 == token.column && local.line == token.line) {
            FLogicTerm[] arguments = arguments();
            CompoundTerm result = new CompoundTerm(namespace + local.text, arguments, false);
            result.setPosition(first.line, first.column, previous.endColumn);
            return result;
        }
        // Otherwise the name becomes a NAMESPACE_FUNCTOR compound of two constants. The first is
        // the namespace in double quotes, placed at the first token; the second is the local name.
        ConstantTerm ns = new ConstantTerm("\"" + namespace + "\"", null);
        ns.setPosition(first.line, first.column, first.endColumn);
        ConstantTerm name = new ConstantTerm(local.text, null);
        name.setPosition(local.line, local.column, local.endColumn);
        CompoundTerm result = new CompoundTerm(NAMESPACE_FUNCTOR, new FLogicTerm[] { ns, name }, true);
        result.setPosition(first.line, first.column, local.endColumn);
        return result;
    }

    // ---------------------------------------------------------------- tokens

    private void start() throws ParseException {
        // Runs only on the first call. Reads the reader in 4096-character chunks, then scans the
        // first token so token is never null afterwards.
        if (input == null) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            try {
                for (int n; (n = reader.read(buffer)) > 0;)
                    sb.append(buffer, 0, n);
            } catch (IOException e) {
                throw new TokenManagerError(e.getMessage(), line, column);
            }
            input = sb.toString();
            token = scan();
        }
    }

    private Token next() throws ParseException {
        previous = token;
        token = scan();
        return previous;
    }

    private boolean isSymbol(String symbol) {
        return token.kind == Kind.SYMBOL && token.image.equals(symbol);
    }

    private boolean isName(String name) {
        return token.kind == Kind.NAME && token.image.equals(name);
    }

    /**
     * @param keyword a keyword in lower case
     * @return true if the token is the keyword, in lower or in upper case
     */
    private boolean isKeyword(String keyword) {
        // Upper-case keywords such as NOT scan as variables, so they are matched by VARIABLE kind.
        return isName(keyword) || token.kind == Kind.VARIABLE && token.image.equals(keyword.toUpperCase());
    }

    private boolean peekSymbol(String... symbols) {
        // Scans the token after the current one, since pos lies past token, then restores the
        // scanner; token and previous are untouched. A lexical error while peeking counts as no
        // match and surfaces when that token is really scanned.
        int savedPos = pos, savedLine = line, savedColumn = column;
        try {
            Token t = scan();
            return t.kind == Kind.SYMBOL && Arrays.asList(symbols).contains(t.image);
        } catch (ParseException e) {
            return false;
        } finally {
            pos = savedPos;
            line = savedLine;
            column = savedColumn;
        }
    }

    private boolean peekKind(Kind kind) {
        int savedPos = pos, savedLine = line, savedColumn = column;
        try {
            return scan().kind == kind;
        } catch (ParseException e) {
            return false;
        } finally {
            pos = savedPos;
            line = savedLine;
            column = savedColumn;
        }
    }

    private Token expect(Kind kind, String expected) throws ParseException {
        if (token.kind != kind)
            throw error(expected);
        return next();
    }

    private void expectSymbol(String symbol) throws ParseException {
        if (!isSymbol(symbol))
            throw error("\"" + symbol + "\"");
        next();
    }

    private ParseException error(String expected) {
        // Errors point at the current, unconsumed token.
        String found = token.kind == Kind.EOF ? "end of text" : "\"" + token.image + "\"";
        return new ParseException("Encountered " + found + "; expected " + expected, token.line, token.column);
    }

    private static String unquote(String s) {
        // "abc" gives abc; escapes inside stay as written.
        return s.substring(1, s.length() - 1);
    }

    private char peek(int offset) {
        // Yields '\0' past the end, so lookahead tests and digit loops stop there without bounds
        // checks.
        return pos + offset < input.length() ? input.charAt(pos + offset) : '\0';
    }

    private void advance() {
        if (input.charAt(pos++) == '\n') {
            line++;
            column = 1;
        } else
            column++;
    }

    private Token scan() throws ParseException {
        skipBlanks();
        Token t = new Token();
        t.line = line;
        t.column = column;
        t.offset = pos;
        int begin = pos;
        if (pos >= input.length()) {
            t.kind = Kind.EOF;
            t.image = "";
            t.endColumn = column;
            return t;
        }
        char c = peek(0);
        // '?' starts a variable only before a name character, which keeps '?-' a symbol. Any other
        // letter, lower-case or uncased, starts a NAME.
        if (Character.isUpperCase(c) || c == '_' || c == '?' && isNameChar(peek(1))) {
            t.kind = Kind.VARIABLE;
            advance();
            while (pos < input.length() && isNameChar(peek(0)))
                advance();
        } else if (Character.isLetter(c)) {
            t.kind = Kind.NAME;
            while (pos < input.length() && isNameChar(peek(0)))
                advance();
        } else if (Character.isDigit(c)) {
            t.kind = Kind.INTEGER;
            while (Character.isDigit(peek(0)))
                advance();
            // A '.' is a decimal point only before a digit, so in 'X = 3.' the 3 stays INTEGER and
            // the full stop is its own token.
            if (peek(0) == '.' && Character.isDigit(peek(1))) {
                t.kind = Kind.DECIMAL;
                advance();
                while (Character.isDigit(peek(0)))
                    advance();
            }
            // An exponent needs a digit, or a sign then a digit, after e or E. The two advance
            // calls consume the e and the sign or first digit, so '2.5E-3' is DECIMAL.
            if ((peek(0) == 'e' || peek(0) == 'E')
                    && (Character.isDigit(peek(1)) || (peek(1) == '-' || peek(1) == '+') && Character.isDigit(peek(2)))) {
                t.kind = Kind.DECIMAL;
                advance();
                advance();
                while (Character.isDigit(peek(0)))
                    advance();
            }
        } else if (c == '"' || c == '\'') {
            t.kind = c == '"' ? Kind.STRING : Kind.QUOTED;
            StringBuilder text = new StringBuilder();
            advance();
            while (true) {
                if (pos >= input.length())
                    throw new TokenManagerError("Lexical error: unterminated quote", t.line, t.column);
                char d = peek(0);
                if (d == c)
                    break;
                // A backslash makes the next character literal: 'it\'s' has text it's, and \n
                // becomes n. Image keeps the raw form.
                if (d == '\\' && pos + 1 < input.length()) {
                    advance();
                    d = peek(0);
                }
                text.append(d);
                advance();
            }
            advance();
            t.text = text.toString();
        } else {
            for (String symbol : SYMBOLS) {
                if (input.startsWith(symbol, pos)) {
                    t.kind = Kind.SYMBOL;
                    for (int i = 0; i < symbol.length(); i++)
                        advance();
                    break;
                }
            }
            if (t.kind == null)
                throw new TokenManagerError("Lexical error: unexpected character '" + c + "'", line, column);
        }
        t.image = input.substring(begin, pos);
        // Quoted tokens already have text, and a ?x variable drops its '?' while image stays '?x'.
        if (t.text == null)
            t.text = t.kind == Kind.VARIABLE && c == '?' ? t.image.substring(1) : t.image;
        // endColumn is inclusive: 'abc' starting at column 5 leaves column at 8 and endColumn at
        // 7, which the adjacency tests rely on.
        t.endColumn = column - 1;
        return t;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private void skipBlanks() {
        while (pos < input.length()) {
            char c = peek(0);
            if (Character.isWhitespace(c))
                advance();
            else if (c == '%' || c == '/' && peek(1) == '/') {
                while (pos < input.length() && peek(0) != '\n')
                    advance();
            } else if (c == '/' && peek(1) == '*') {
                advance();
                advance();
                while (pos < input.length() && !(peek(0) == '*' && peek(1) == '/'))
                    advance();
                if (pos < input.length()) {
                    advance();
                    advance();
                }
            } else
                return;
        }
    }
}
