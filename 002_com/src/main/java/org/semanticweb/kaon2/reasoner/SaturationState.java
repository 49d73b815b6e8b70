package org.semanticweb.kaon2.reasoner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.saturation.Argument;
import org.semanticweb.kaon2.saturation.ArgumentOrder;
import org.semanticweb.kaon2.saturation.Atom;
import org.semanticweb.kaon2.saturation.Clause;
import org.semanticweb.kaon2.saturation.ComparisonResult;
import org.semanticweb.kaon2.saturation.Context;
import org.semanticweb.kaon2.saturation.Leaf;
import org.semanticweb.kaon2.saturation.Match;
import org.semanticweb.kaon2.saturation.Position;
import org.semanticweb.kaon2.saturation.owl.IntIndexCache;
import org.semanticweb.kaon2.saturation.owl.OwlSaturator;
import org.semanticweb.kaon2.saturation.owl.SideState;

/**
 * Turns the subsumptions, memberships and property axioms of the ontology loader into the clauses of the
 * saturation and hands them to the axiom listener. A class literal C(t) is written C(t)=CONSTANT, a role literal
 * R(s,t) is written R(s,t)=CONSTANT and an equality s=t is a binary literal. Clauses are over the variable x (X0)
 * and the successors y1, y2, ... (X3, X4, ...). An existential restriction gets one fresh function symbol f per
 * successor, numbered by the reasoner stats, and the term [f(x)]: allocating a number tells that the clauses must
 * be saturated. The clauses are:
 * <ul>
 * <li>class atoms (over x, or over [f(x)]) for the class literals, nominals (x=a) and the fillers of existentials,</li>
 * <li>unary role atoms R(x,[f(x)]) or R(x,a) with negative class literals for existentials and values,</li>
 * <li>EB atoms for universal and maximum cardinality restrictions: the left term holds the literals over x, the
 * right term the filler over y, the level is the role and the rank the number of successors,</li>
 * <li>pair rules !R(x,y) or S(y,x) for inverse properties, inverse role atoms !R(x,y) or S(x,y) for sub-properties (the
 * saturation swaps the arguments with the first, keeps them with the second),</li>
 * <li>plain clauses for the facts about individuals.</li>
 * </ul>
 * Individuals in a terminological clause mark the stats (nominals), data ranges and data values close them.
 */
public class SaturationState implements DerivedRuleSink {

    /**
     * The ranks of the symbols: predicates and variables, individuals and data values, function symbols.
     */
    protected static final int PREDICATE_RANK=0;
    protected static final int CONSTANT_RANK=1;
    protected static final int FUNCTION_RANK=2;

    protected final Context context;
    protected final SideState sideState;
    protected final InverseRegistry inverses;
    protected final ReasonerStats stats;
    protected final AxiomListener listener;

    /**
     * The numbers of the function symbols by their restriction and successor.
     */
    protected final Map<List<Object>,Integer> functionIds;

    /**
     * The symbols of the function symbols by their number.
     */
    protected final Map<Integer,Integer> functionSymbols;

    /**
     * The enumerations and members whose clauses are added.
     */
    protected final Set<List<Object>> enumerations;

    /**
     * The central variable x.
     */
    protected final Leaf x;

    public SaturationState(Context context,SideState sideState,InverseRegistry inverses,ReasonerStats stats,AxiomListener listener) {
        this.context=context;
        this.sideState=sideState;
        this.inverses=inverses;
        this.stats=stats;
        this.listener=listener;
        this.functionIds=new HashMap<List<Object>,Integer>();
        this.functionSymbols=new HashMap<Integer,Integer>();
        this.enumerations=new HashSet<List<Object>>();
        this.x=context.getVariable(0);
    }

    /**
     * The body classes imply the head (a class, a restriction or a disjunction of them; null for none).
     */
    public void addSubsumption(Set<Description> body,Description head) throws KAON2Exception {
        List<Argument> literals=new ArrayList<Argument>();
        // A false return means the body literal always holds, so the clause is always true and
        // nothing is added. A body of Nothing is one such case.
        for (Description description : body)
            if (!addClassLiteral(literals,false,description,x))
                return;
        List<Description> restrictions=new ArrayList<Description>();
        if (head!=null)
            for (Description disjunct : head instanceof ObjectOr ? ((ObjectOr)head).getDescriptions() : Collections.singleton(head))
                if (disjunct instanceof ObjectOneOf) {
                    // A nominal disjunct becomes the equalities x=a1 or x=a2 and so on, and marks
                    // the stats.
                    for (Individual individual : ((ObjectOneOf)disjunct).getIndividuals())
                        literals.add(equality(true,x,individual(individual)));
                    stats.mark();
                }
                else if (isRestriction(disjunct))
                    restrictions.add(disjunct);
                else if (!addClassLiteral(literals,true,disjunct,x))
                    return;
        // a clause holds one restriction: the others are named by fresh classes
        while (restrictions.size()>1 || (!restrictions.isEmpty() && hasPositive(literals) && !isUniversal(restrictions.get(0)))) {
            // The last restriction is removed first, so names are added in reverse order of the
            // head.
            Description restriction=restrictions.remove(restrictions.size()-1);
            NominalDescription name=NominalDescription.forDescription(restriction);
            addClassLiteral(literals,true,name,x);
            addSubsumption(Collections.<Description>singleton(name),restriction);
        }
        if (restrictions.isEmpty())
            emit(literals);
        else
            addRestriction(literals,restrictions.get(0));
    }

    public void addMembership(Description description,Individual individual) throws KAON2Exception {
        List<Argument> literals=new ArrayList<Argument>();
        if (addClassLiteral(literals,true,description,individual(individual)))
            emit(literals);
    }

    public void addObjectPropertyFact(boolean positive,ObjectProperty role,Individual first,Individual second) throws KAON2Exception {
        emit(new ArrayList<Argument>(Collections.singletonList(roleLiteral(positive,role,individual(first),individual(second)))));
    }

    public void addDataPropertyFact(boolean positive,DataProperty attribute,Individual individual,Constant value) throws KAON2Exception {
        // Any data value in a clause closes the stats.
        stats.close();
        emit(new ArrayList<Argument>(Collections.singletonList(roleLiteral(positive,attribute,individual(individual),value(value)))));
    }

    public void addInverseProperties(ObjectProperty first,ObjectProperty second) throws KAON2Exception {
        Leaf y=successor(1);
        listener.addFact(sideState.newBinaryRule(Clause.EMPTY_LIST,roleLiteral(false,first,x,y),roleLiteral(true,second,y,x),false));
        // A self-inverse property gets a single pair rule.
        if (!first.equals(second))
            listener.addFact(sideState.newBinaryRule(Clause.EMPTY_LIST,roleLiteral(false,second,x,y),roleLiteral(true,first,y,x),false));
    }

    public void recordSubObjectProperty(ObjectProperty sub,ObjectProperty sup) throws KAON2Exception {
        Leaf y=successor(1);
        listener.addFact(sideState.newAlternateBinaryRule(Clause.EMPTY_LIST,roleLiteral(false,sub,x,y),roleLiteral(true,sup,x,y),false));
    }

    public void recordSubDataProperty(DataProperty sub,DataProperty sup) throws KAON2Exception {
        Leaf y=successor(1);
        listener.addFact(sideState.newAlternateBinaryRule(Clause.EMPTY_LIST,roleLiteral(false,sub,x,y),roleLiteral(true,sup,x,y),false));
    }

    public void addEquality(boolean positive,Individual first,Individual second) throws KAON2Exception {
        List<Argument> literals=new ArrayList<Argument>();
        literals.add(equality(positive,individual(first),individual(second)));
        emit(literals);
    }

    /**
     * Gives the role the pair predicate of the successors [f(x)] of the function symbol with the given number (the
     * existentials of the properties sharing a super-property with the role), as the saturation would make it.
     */
    public void addObjectPropertyCardinality(IntIndexCache individualCache,ObjectProperty role,int maxCard) throws KAON2Exception {
        int roleSymbol=predicate(role,2);
        int function=functionSymbol(maxCard,false);
        // A result of -1 means this role and function pair has no pair predicate yet. It is
        // created once and cached in individualCache.
        if (individualCache.getFirst(roleSymbol,function)==-1) {
            int predicate=context.addSymbol(Atom.SORT_PREDICATE,PREDICATE_RANK,OwlSaturator.pairName(context,roleSymbol,function),1);
            listener.addFact(OwlSaturator.createRule(context,sideState,predicate,roleSymbol,function,1,x,new ArrayList<Argument>(),Clause.EMPTY_LIST));
            individualCache.setFirst(roleSymbol,function,predicate);
        }
    }

    /**
     * Adds the clauses of the restriction in the head; the literals hold the rest of the clause.
     */
    protected void addRestriction(List<Argument> literals,Description restriction) throws KAON2Exception {
        if (restriction instanceof ObjectSome) {
            ObjectSome some=(ObjectSome)restriction;
            addExistential(literals,restriction,role(some.getObjectProperty()),some.getDescription(),1,false);
        }
        else if (restriction instanceof ObjectAll) {
            ObjectAll all=(ObjectAll)restriction;
            addUniversal(literals,role(all.getObjectProperty()),all.getDescription(),true,1);
        }
        else if (restriction instanceof ObjectCardinality) {
            ObjectCardinality cardinality=(ObjectCardinality)restriction;
            ObjectProperty role=role(cardinality.getObjectProperty());
            // A minimum of 0 adds no existential part.
            if (cardinality.isMinimumCardinality() && cardinality.getCardinality()>0)
                addExistential(literals,restriction,role,cardinality.getDescription(),cardinality.getCardinality(),false);
            if (cardinality.isMaximumCardinality()) {
                inverses.markSelectedProperty(role);
                // A maximum of n is written over n+1 successors, at least two of which must be
                // equal. For example, at most 2 R.C gives rank 3 with !R(x,yi) and !C(yi) for
                // i=1..3 and y1=y2, y1=y3, y2=y3.
                addUniversal(literals,role,cardinality.getDescription(),false,cardinality.getCardinality()+1);
            }
        }
        else if (restriction instanceof ObjectHasValue) {
            ObjectHasValue hasValue=(ObjectHasValue)restriction;
            stats.mark();
            addRoleAtom(literals,roleLiteral(true,role(hasValue.getObjectProperty()),x,individual(hasValue.getIndividual())));
        }
        else if (restriction instanceof ObjectExistsSelf) {
            stats.mark();
            addRoleAtom(literals,roleLiteral(true,role(((ObjectExistsSelf)restriction).getObjectProperty()),x,x));
        }
        else if (restriction instanceof DataHasValue) {
            DataHasValue hasValue=(DataHasValue)restriction;
            stats.close();
            addRoleAtom(literals,roleLiteral(true,hasValue.getDataProperty(),x,value(hasValue.getLiteralValue())));
        }
        else if (restriction instanceof DataSome) {
            DataSome some=(DataSome)restriction;
            // Only the first data property of the restriction is used.
            addExistential(literals,restriction,some.getDataProperties().get(0),dataRange(some.getDataRange()),1,true);
        }
        else if (restriction instanceof DataAll) {
            DataAll all=(DataAll)restriction;
            addUniversal(literals,all.getDataProperties().get(0),dataRange(all.getDataRange()),true,1);
        }
        else {
            DataCardinality cardinality=(DataCardinality)restriction;
            DataRange range=dataRange(cardinality.getDataRange());
            if (cardinality.isMinimumCardinality() && cardinality.getCardinality()>0)
                addExistential(literals,restriction,cardinality.getDataProperty(),range,cardinality.getCardinality(),true);
            if (cardinality.isMaximumCardinality())
                addUniversal(literals,cardinality.getDataProperty(),range,false,cardinality.getCardinality()+1);
        }
    }

    /**
     * The negative literals imply count distinct successors [f1(x)], ..., [fn(x)] over the property in the filler.
     */
    protected void addExistential(List<Argument> literals,Description restriction,Predicate property,Predicate filler,int count,boolean concrete) throws KAON2Exception {
        Position[] successors=new Position[count];
        for (int index=0;index<count;index++) {
            // The key is the restriction and the successor index, so a restriction met again
            // reuses its function symbols. Only a freshly allocated id gets a property index in
            // inverses.
            List<Object> key=Arrays.<Object>asList(restriction,index);
            Integer id=functionIds.get(key);
            if (id==null) {
                id=stats.allocateId();
                functionIds.put(key,id);
                if (property instanceof ObjectProperty)
                    inverses.addObjectPropertyIndex(id,(ObjectProperty)property);
                else
                    inverses.addDataPropertyIndex(id,(DataProperty)property);
            }
            successors[index]=context.makeTerm(true,functionSymbol(id,concrete),x);
            // Each successor gets its own unary role atom carrying the body literals.
            addRoleAtom(literals,roleLiteral(true,property,x,successors[index]));
            List<Argument> clause=new ArrayList<Argument>(literals);
            // When the filler always holds (Thing, rdfs:Literal), the filler clause is always true
            // and is not emitted.
            if (addFillerLiteral(clause,true,filler,successors[index]))
                emit(clause);
            // The successors are pairwise distinct: count 3 gives the inequalities for pairs
            // (1,2), (1,3) and (2,3), one clause each.
            for (int other=0;other<index;other++) {
                clause=new ArrayList<Argument>(literals);
                clause.add(equality(false,successors[other],successors[index]));
                emit(clause);
            }
        }
    }

    /**
     * The literals over x, rank successors y1, ..., yn over the property (all equal but two when rank&gt;1) and the
     * filler (or its negation) of each successor form an EB atom.
     */
    protected void addUniversal(List<Argument> literals,Predicate property,Predicate filler,boolean positive,int rank) throws KAON2Exception {
        Leaf y=successor(1);
        List<Argument> right=new ArrayList<Argument>();
        // The right term is the filler over y1. If that literal always holds, the restriction is
        // always satisfied and no EB atom is added, as for all R.Thing.
        if (!addFillerLiteral(right,positive,filler,y))
            return;
        if (property instanceof DataProperty)
            stats.close();
        List<Argument> clause=new ArrayList<Argument>(literals);
        for (int index=1;index<=rank;index++) {
            Leaf successor=successor(index);
            clause.add(roleLiteral(false,property,x,successor));
            // The result is ignored because the filler was already checked over y1.
            addFillerLiteral(clause,positive,filler,successor);
            for (int other=1;other<index;other++)
                clause.add(equality(true,successor(other),successor));
        }
        ArgumentOrder.normalize(clause);
        List<Argument> left=new ArrayList<Argument>(literals);
        ArgumentOrder.normalize(left);
        // The property is registered as binary before being passed as the level of the EB atom.
        listener.addFact(sideState.newSplitRule(Clause.EMPTY_LIST,clause,predicate(property,2),left,x,right,y,rank,false));
    }

    /**
     * The role literal (the only positive one) and the negative literals form a unary role atom.
     */
    protected void addRoleAtom(List<Argument> literals,Argument role) {
        List<Argument> clause=new ArrayList<Argument>(literals);
        ArgumentOrder.normalize(clause);
        // The role literal is inserted after normalizing so that it stays first.
        clause.add(0,role);
        listener.addFact(sideState.newListRule(Clause.EMPTY_LIST,clause,false));
    }

    /**
     * Adds the clause: a plain clause when it is about individuals only, a class atom otherwise.
     */
    protected void emit(List<Argument> literals) {
        ArgumentOrder.normalize(literals);
        // A clause with no variable leaf anywhere is about individuals only.
        if (isGround(literals))
            listener.addFact(sideState.newFifthListRule(Clause.EMPTY_LIST,literals,false));
        else
            listener.addFact(sideState.newThirdListRule(Clause.EMPTY_LIST,literals,false));
    }

    /**
     * Adds the literal of a class or negated class over the term; returns false when the literal always holds, and
     * adds nothing when it never holds.
     */
    protected boolean addClassLiteral(List<Argument> literals,boolean positive,Description description,Position term) throws KAON2Exception {
        if (description instanceof ObjectNot) {
            positive=!positive;
            description=((ObjectNot)description).getDescription();
        }
        // Thing and Nothing add no literal. With positive=false, Thing returns true (never holds)
        // and Nothing returns false (always holds).
        boolean thing=KAON2Manager.factory().thing().equals(description);
        if (thing || KAON2Manager.factory().nothing().equals(description))
            return positive!=thing;
        // A negated enumeration needs the membership facts of its members.
        if (!positive && description instanceof ObjectOneOf) {
            stats.mark();
            for (Individual individual : ((ObjectOneOf)description).getIndividuals())
                addMember(description,individual(individual));
        }
        literals.add(context.makeUnaryLiteral(positive,context.makeTerm(false,predicate(description,1),term)));
        return true;
    }

    /**
     * Adds the literal of a data range over the term as {@link #addClassLiteral} does: a complement is the negated
     * range, and rdfs:Literal holds for every data value.
     */
    protected boolean addFillerLiteral(List<Argument> literals,boolean positive,Predicate filler,Position term) throws KAON2Exception {
        if (filler instanceof Description)
            return addClassLiteral(literals,positive,(Description)filler,term);
        if (filler instanceof DataNot) {
            positive=!positive;
            filler=((DataNot)filler).getDataRange();
        }
        // rdfs:Literal holds for every value: positive returns false and negative returns true,
        // adding nothing in either case.
        if (KAON2Manager.factory().rdfsLiteral().equals(filler))
            return !positive;
        if (!positive && filler instanceof DataOneOf)
            for (Constant value : ((DataOneOf)filler).getLiteralValues())
                addMember(filler,value(value));
        literals.add(context.makeUnaryLiteral(positive,context.makeTerm(false,predicate(filler,1),term)));
        return true;
    }

    /**
     * An enumeration (of individuals or data values) met in a negative literal holds for its members: a clause
     * for each member, once.
     */
    protected void addMember(Predicate enumeration,Position member) {
        // The set keeps each enumeration and member fact from being added twice.
        if (enumerations.add(Arrays.asList(enumeration,member))) {
            List<Argument> fact=new ArrayList<Argument>();
            fact.add(context.makeUnaryLiteral(true,context.makeTerm(false,predicate(enumeration,1),member)));
            listener.addFact(sideState.newThirdListRule(Clause.EMPTY_LIST,fact,false));
        }
    }

    protected Argument roleLiteral(boolean positive,Predicate property,Position first,Position second) {
        return context.makeUnaryLiteral(positive,context.makeTerm(false,predicate(property,2),first,second));
    }

    /**
     * The equality with the larger term on the left.
     */
    protected Argument equality(boolean positive,Position first,Position second) {
        // The term that Match.ORDER ranks larger goes on the left; on a tie the given order is
        // kept.
        if (Match.ORDER.compare(second,first)==ComparisonResult.STRICTLY_LARGER)
            return context.makeBinaryLiteral(positive,second,first);
        return context.makeBinaryLiteral(positive,first,second);
    }

    /**
     * The named property for the property expression: an inverse is replaced by the named inverse of its property.
     */
    protected ObjectProperty role(ObjectPropertyExpression expression) throws KAON2Exception {
        if (expression instanceof InverseObjectProperty) {
            ObjectProperty property=role(((InverseObjectProperty)expression).getObjectProperty());
            // The pair rules for the inverse are added only when the inverse is first created, so
            // they are never duplicated.
            boolean known=inverses.getInverseProperty(property)!=null;
            ObjectProperty inverse=inverses.getOrCreateInverseProperty(property);
            if (!known)
                addInverseProperties(property,inverse);
            return inverse;
        }
        return (ObjectProperty)expression;
    }

    protected DataRange dataRange(DataRange range) {
        stats.addDataRange(range);
        stats.close();
        return range;
    }

    protected int predicate(Predicate predicate,int arity) {
        return context.addSymbol(Atom.SORT_PREDICATE,PREDICATE_RANK,predicate,arity);
    }

    protected int functionSymbol(int id,boolean concrete) {
        Integer symbol=functionSymbols.get(id);
        if (symbol==null) {
            // Symbols are named f followed by the id and have the concrete sort for data
            // successors, but a cached id keeps the sort it first got.
            symbol=context.addSymbol(concrete ? Atom.SORT_CONCRETE_DOMAIN : Atom.SORT_ABSTRACT_DOMAIN,FUNCTION_RANK,"f"+id,1);
            functionSymbols.put(id,symbol);
        }
        return symbol.intValue();
    }

    protected Position individual(Individual individual) {
        return context.makeTerm(false,context.addSymbol(Atom.SORT_ABSTRACT_DOMAIN,CONSTANT_RANK,individual,0));
    }

    protected Position value(Constant value) {
        return context.makeTerm(false,context.addSymbol(Atom.SORT_CONCRETE_DOMAIN,CONSTANT_RANK,value,0));
    }

    /**
     * The successor yi, the variable X(i+2).
     */
    protected Leaf successor(int index) {
        // y1 is X3, y2 is X4 and so on. X0 is x, and X1 and X2 are never used here.
        return context.getVariable(index+2);
    }

    protected static boolean isRestriction(Description description) {
        return description instanceof ObjectSome || description instanceof ObjectAll || description instanceof ObjectCardinality || description instanceof ObjectHasValue || description instanceof ObjectExistsSelf ||
            description instanceof DataSome || description instanceof DataAll || description instanceof DataCardinality || description instanceof DataHasValue;
    }

    protected static boolean isUniversal(Description description) {
        return description instanceof ObjectAll || description instanceof DataAll || (description instanceof ObjectCardinality && !((ObjectCardinality)description).isMinimumCardinality()) ||
            (description instanceof DataCardinality && !((DataCardinality)description).isMinimumCardinality());
    }

    protected static boolean hasPositive(List<Argument> literals) {
        for (Argument literal : literals)
            if (literal.isPositive())
                return true;
        return false;
    }

    protected static boolean isGround(List<Argument> literals) {
        for (Argument literal : literals)
            if (!isGround(literal.getLeftTerm()) || !isGround(literal.getRightTerm()))
                return false;
        return true;
    }

    protected static boolean isGround(Position term) {
        // Any leaf, including x and the successors, counts as non-ground.
        if (term instanceof Leaf)
            return false;
        for (int index=0;index<term.getArity();index++)
            if (!isGround(term.getChild(index)))
                return false;
        return true;
    }
}
