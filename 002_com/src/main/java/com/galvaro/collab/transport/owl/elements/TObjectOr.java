/*
 * Carries a disjunction of class descriptions as a transport value that implements the KAON2
 * ObjectOr interface. The constructor stores the given array, getTDescriptions hands back that
 * same array, and getDescriptions wraps it in a fresh set. toString(StringBuffer, Namespaces)
 * writes the header, then each operand in array order, then a closing bracket. The visiting,
 * normal-form, simplification and interning methods all throw UnsupportedOperationException, so
 * the object can report and print its structure but cannot take part in reasoning.
 */
package com.galvaro.collab.transport.owl.elements;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.apicore.InternableElement;

/**
 * <p>
 * Transport class for {@link ObjectOr}.
 * </p>
 * 
 */
public class TObjectOr extends TDescriptionBase implements ObjectOr {

    private static final long serialVersionUID = -5400619902080343466L;

    /**
     * The array is kept as passed, not copied, so later changes a caller makes to it show up in
     * both getters and in toString.
     */
    private final TDescription[] _descriptions;

    private static final String header;

    static {
        // the text is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5, so the key sequence
        // repeats every five characters; for example, index 7 gives 7 % 5 = 2 and is XORed with
        // 32.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        header = new String(chars).intern();
    }

    public TObjectOr(TDescription[] _descriptions) {
        this._descriptions = _descriptions;
    }

    public TDescription[] getTDescriptions() {
        return _descriptions;
    }

    @Override
    public Set<Description> getDescriptions() {
        // A new HashSet is built on each call, so equal operands collapse into one element, array
        // order is lost, and edits to the returned set do not reach this object.
        return new HashSet<Description>(Arrays.asList((Description[]) this._descriptions));
    }

    @Override
    public Object accept(KAON2Visitor visitor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Description getComplementNNF() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Description getNNF() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Description getSimplified() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isInNNF() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(header);
        // Each operand gets one leading space and writes itself into the same buffer; an empty
        // array yields the header followed directly by the closing bracket.
        for (Description d : _descriptions) {
            buffer.append(' ');
            d.toString(buffer, namespaces);
        }
        buffer.append(']');
    }

    public boolean interningEquals(InternableElement i) {
        throw new UnsupportedOperationException();
    }

    public int interningHashCode() {
        throw new UnsupportedOperationException();
    }
}
