package com.galvaro.flogic.flparser.compilernodes;

import com.galvaro.flogic.flparser.terms.FLogicTerm;

import java.util.ArrayList;
import java.util.List;

/**
 * An F-molecule: a subject with memberships (<code>o:C</code>), subclass
 * relations (<code>C::D</code>), attribute values (<code>o[a-&gt;v]</code>,
 * <code>o[a-&gt;&gt;{v1,v2}]</code>) and signatures (<code>C[a=&gt;T]</code>,
 * <code>C[a=&gt;&gt;T]</code>).
 */
public class MoleculeNode extends ExpressionNode {

    /** Kinds of the parts of a molecule. */
    public enum Kind { ISA, SUB, ATT, SETATT, ATTTYPE, SETATTTYPE }

    /** One part of a molecule; ISA and SUB parts have no attribute. */
    public static class Part {
        private final Kind kind;
        private final FLogicTerm attribute;
        private final List<FLogicTerm> values;

        public Part(Kind kind, FLogicTerm attribute, List<FLogicTerm> values) {
            this.kind = kind;
            this.attribute = attribute;
            this.values = values;
        }

        public Kind getKind() {
            return kind;
        }

        public FLogicTerm getAttribute() {
            return attribute;
        }

        public List<FLogicTerm> getValues() {
            return values;
        }
    }

    private final FLogicTerm subject;

    /**
     * Parts in text order, so o:C[a->v] gives an ISA part, then an ATT part.
     */
    private final List<Part> parts = new ArrayList<Part>();

    public MoleculeNode(FLogicTerm subject) {
        this.subject = subject;
    }

    /**
     * Parts are added after construction; getParts returns the live list.
     */
    public void addPart(Part part) {
        parts.add(part);
    }

    public FLogicTerm getTerm() {
        return subject;
    }

    public List<Part> getParts() {
        return parts;
    }

    protected void acceptParts(CompilerNodeVisitor visitor) {
        subject.accept(visitor);
        for (Part part : parts) {
            // ISA and SUB parts have a null attribute and one value. A set written {} has an empty
            // value list.
            if (part.attribute != null)
                part.attribute.accept(visitor);
            for (FLogicTerm value : part.values)
                value.accept(visitor);
        }
    }
}
