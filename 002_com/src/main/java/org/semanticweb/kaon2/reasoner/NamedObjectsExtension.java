package org.semanticweb.kaon2.reasoner;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.datalog.DatalogCompiler;
import org.semanticweb.kaon2.datalog.ExecutionContext;
import org.semanticweb.kaon2.datalog.RuleVisitor;
import org.semanticweb.kaon2.datalog.extension.Relation;
import org.semanticweb.kaon2.datalog.extension.TupleCursor;

/**
 * Relation for the factory's named-objects predicate, with a single argument. The RuleModel serves
 * as this relation's compiler, and its storage and materialize step back the unbound cursor.
 * createCursor rejects index pairs and returns a plain ExtensionIterator, or a DatalogTrackingRule
 * when a listener is supplied.
 */
public class NamedObjectsExtension implements Relation {

	final RuleModel ruleModel;

	/**
	 * Set once in the static block below; used as the message when createCursor is given index
	 * pairs.
	 */
	private static final String INDEX_PAIRS_ERROR;

	// decodes the message text with a repeating five-value XOR key
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		int index = 0;
		int limit = length;
		char[] source = chars;
		int state;
		if (length == 1) {
			state = 0;
		} else {
			state = 1;
		}
		while (true) {
			if (state == 0) {
				char[] target = source;
				int position = index;
				while (true) {
					char c = target[position];
					int key;
					switch (index % 5) {
						case 0:
							key = 112;
							break;
						case 1:
							key = 120;
							break;
						case 2:
							key = 108;
							break;
						case 3:
							key = 110;
							break;
						default:
							key = 123;
							break;
					}
					target[position] = (char) (c ^ key);
					index++;
					if (limit != 0) {
						break;
					}
					target = source;
					position = limit;
				}
				state = 1;
				continue;
			}
			if (limit <= index) {
				String s = new String(source).intern();
				int position = limit;
				INDEX_PAIRS_ERROR = s;
				break;
			}
			state = 0;
		}
	}

	public NamedObjectsExtension(RuleModel ruleModel) {
		this.ruleModel=ruleModel;
	}

	public Predicate getPredicate() {
		return KAON2Manager.factory().namedObjects();
	}
	
	public DatalogCompiler getCompiler() {
		return ruleModel;
	}

	public boolean isFinal() {
		return false;
	}

	public int getArity() {
		return 1;
	}

	public boolean isRecursive() {
		return true;
	}

	public int matchLiteral(Literal literal, boolean[] flags) {
        // The literal itself is not inspected: only whether the first argument is bound decides
        // the result, so flags must have at least one element.
        if (!flags[0]) return -5;
        return 0;
	}

	public TupleCursor createCursor(RuleVisitor listener,
			ExecutionContext input, boolean[] flags, int[][] indexPairs) throws KAON2Exception {
		// A null or empty array is accepted, and any non-empty index pairs are rejected before a
		// cursor is created.
		if ((indexPairs!=null) && (indexPairs.length>0))
			throw new KAON2Exception(INDEX_PAIRS_ERROR);
		// Without a listener a plain ExtensionIterator is returned; with one, construction is
		// handed to DatalogTrackingRule with the same context and flags.
		if (listener==null) 
			return new ExtensionIterator(this, input, flags);
		return new DatalogTrackingRule(this, listener, input, flags);
	}

}
