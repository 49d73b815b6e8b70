/*
 * Calls single pieces of the in-memory fact store and of the KAON2 datalog storage one at a time.
 * Each test builds its own object, feeds it a few constants or variables from the shared factory,
 * and asserts one observable result, so no state passes from one test to the next. The tuple
 * helper wraps terms in a Tuple, the shape the stores take for both facts and patterns. One test
 * reaches an iterator class by name through reflection, making its constructor accessible before
 * calling it.
 */
package com.galvaro.extensionalDB;

import com.galvaro.config.Config;
import com.galvaro.extensionalDB.basics.EscapedCharStream;
import com.galvaro.extensionalDB.basics.ITuple;
import com.galvaro.extensionalDB.basics.ITupleCarrier;
import com.galvaro.extensionalDB.basics.ITuples;
import com.galvaro.extensionalDB.basics.IndexedTupleStore2;
import com.galvaro.extensionalDB.basics.Tuple;
import com.galvaro.extensionalDB.basics.TupleBlockStore;
import com.galvaro.extensionalDB.basics.TupleCarrierList;
import com.galvaro.extensionalDB.basics.Tuples;
import com.galvaro.extensionalDB.basics.XmlTermAdapter;
import com.galvaro.extensionalDB.eval.LiteralGrouper;
import com.galvaro.utils.SimpleList;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.datalog.EdbTupleCursor;
import org.semanticweb.kaon2.datalog.memory.IndexedMemoryExtension;
import org.semanticweb.kaon2.datalog.memory.MemoryExtensionStore;
import org.semanticweb.kaon2.datalog.storage.RowRangeIterator;
import org.semanticweb.kaon2.datalog.storage.TupleTable;

/**
 * Parts of the fact store that no job of the program reaches yet, called directly.
 */
public class InMemoryEDBPartsTest {

    /**
     * One factory serves every test. The projection test compares against a freshly requested
     * constant with assertSame, so it expects the same name to give back the identical object.
     */
    private final KAON2Factory f = KAON2Manager.factory();

    private Tuple tuple(Term... terms) {
        return new Tuple(terms);
    }

    @Test
    public void allVariablePatternOverASingleFactHasNotMoreThanOneFact() throws Exception {
        RAMEDB edb = new RAMEDB(new Config(new Properties()));
        PredicateSymbol knows = f.predicateSymbol("knows", 2);
        edb.addFact(knows, tuple(f.constant("a"), f.constant("b")));
        // A pattern of two distinct variables matches every knows fact; with only the fact
        // knows(a, b) stored, the answer must be false.
        Assert.assertFalse(edb.hasMoreThanOneFacts(knows, tuple(f.variable("X"), f.variable("Y"))));
    }

    @Test
    public void unboundProjectionListsTheRootTerms() throws Exception {
        Term equal = f.constant("same");
        SameAsIndex index = new SameAsIndex(new IEDB[0], f.predicateSymbol("sameAs", 3), equal);
        // unite puts a and b into one class; the assertions below expect b to be reported as its
        // root.
        index.unite(f.constant("a"), f.constant("b"));
        SimpleList<ITuple> model = new SimpleList<ITuple>();
        model.add(tuple(f.variable("X"), f.variable("Y")));
        // The model row holds only variables and the BitSet is empty, so no column is bound; one
        // united class gives exactly one root row.
        ITupleCarrier roots = index.projectTerms(new TupleCarrierList(model, 2, new BitSet()));
        Assert.assertEquals(1, roots.size());
        Assert.assertSame(f.constant("b"), roots.iterator().next().getArgument(0));
    }

    @Test
    public void backslashesAtTheEndOfInputAreReadOnce() throws Exception {
        // The Java literal "a\\\\" is three characters: a followed by two backslashes. The two
        // numbers are passed as they stand.
        EscapedCharStream stream = new EscapedCharStream(new StringReader("a\\\\"), 1, 1);
        StringBuilder read = new StringBuilder();
        try {
            // The loop has no exit of its own; it ends only when readChar throws IOException at
            // the end of the input.
            for (;;) read.append(stream.readChar());
        } catch (IOException end) {
            // end of input
        }
        // The text read equals the input, so a backslash pair at the end is neither dropped nor
        // doubled.
        Assert.assertEquals("a\\\\", read.toString());
    }

    @Test
    public void retrievingFromAnEmptyIteratorAnswersNull() throws Exception {
        // createCarrier is overridden to answer null; with an empty iterator the test expects
        // retrieveFromIterator to return null.
        IndexedTupleStore2 store = new IndexedTupleStore2(2) {
            public ITupleCarrier createCarrier(ITuples tuples, BitSet index) {
                return null;
            }
        };
        Assert.assertNull(store.retrieveFromIterator(Collections.<ITuple> emptyList().iterator(), new BitSet()));
    }

    @Test
    public void blockStoreIsEmptyOnlyWithoutRows() throws Exception {
        TupleBlockStore store = new TupleBlockStore(2);
        Assert.assertTrue(store.isEmpty());
        // The second argument is passed as null as it stands; one two-column row is enough to make
        // the store non-empty.
        store.addTerms(new Term[] { f.constant("a"), f.constant("b") }, null);
        Assert.assertFalse(store.isEmpty());
    }

    @Test
    public void tuplesOrderedOnPrefixColumnsHoldTheTuplesAdded() throws Exception {
        BitSet prefix = new BitSet();
        // Only column 0 is marked as the prefix the tuples are ordered on.
        prefix.set(0);
        Tuples tuples = new Tuples(2, false, prefix);
        tuples.addTuple(tuple(f.constant("a"), f.constant("b")), false);
        Assert.assertEquals(1, tuples.size());
    }

    @Test
    public void cloningAnXmlTermAdapterGivesANewAdapterForTheSameValue() throws Exception {
        XmlTermAdapter adapter = new XmlTermAdapter();
        // clone must give a distinct object, yet getXml is compared with assertSame, so the copy
        // holds the very same value reference.
        Object copy = adapter.clone();
        Assert.assertNotSame(adapter, copy);
        Assert.assertSame(adapter.getXml(), ((XmlTermAdapter) copy).getXml());
    }

    @Test
    public void aLiteralWithoutVariablesJoinsTheGroupOfTheOthers() throws Exception {
        Literal p = f.literal(true, f.predicateSymbol("p", 1), f.variable("X"));
        Literal notQ = f.literal(false, f.predicateSymbol("q", 1), f.constant("a"));
        // p(X) has a variable and the negated q(a) has none; the grouper is expected to put the
        // ground literal into the same group, giving one group of two.
        List<List<Literal>> groups = new LiteralGrouper().groupLiterals(new Literal[] { p, notQ });
        Assert.assertEquals(1, groups.size());
        Assert.assertEquals(2, groups.get(0).size());
    }

    @Test
    public void aQueryWithoutRowsGivesACursorAfterItsLastRow() throws Exception {
        // The class is looked up by name and its Object[][] constructor is made accessible before
        // use.
        Constructor<?> rowIterator = Class.forName("com.galvaro.extensionalDB.eval.RowIterator")
                .getDeclaredConstructor(Object[][].class);
        rowIterator.setAccessible(true);
        // The cast to Object is needed because newInstance takes varargs: an uncast Object[][]
        // would be spread into zero arguments instead of being passed as the single array
        // argument.
        EdbTupleCursor cursor = (EdbTupleCursor) rowIterator.newInstance((Object) new Object[0][]);
        // open must come before isAfterLast; with zero rows the cursor is already past its last
        // row.
        cursor.open();
        Assert.assertTrue(cursor.isAfterLast());
    }

    @Test
    public void aTupleAddedToAnUnindexedExtensionIsReportedNew() throws Exception {
        IndexedMemoryExtension extension = new IndexedMemoryExtension(f.predicateSymbol("edge", 2),
                new MemoryExtensionStore(), false, 512, false);
        // The test expects insertTuple to answer false on this first insert, while the size still
        // grows to 1.
        Assert.assertFalse(extension.insertTuple(new Object[] { f.constant("a"), f.constant("b") }));
        Assert.assertEquals(1, extension.size());
    }

    @Test
    public void rowsAppendedAfterClearingATableAreItsOnlyRows() throws Exception {
        TupleTable table = new TupleTable(1);
        for (String name : new String[] { "a", "b", "c" })
            table.appendRow(new Object[] { name });
        // A row is deleted before clear, so the rows appended afterwards must not be disturbed by
        // a slot freed before the clear.
        table.deleteRow(1);
        table.clear();
        for (String name : new String[] { "x", "y", "z" })
            table.appendRow(new Object[] { name });
        List<Object> rows = new ArrayList<Object>();
        RowRangeIterator iterator = table.iterator();
        // Cursor protocol: open, test isAfterLast, read currentRow, then moveToNextRow; each row
        // has a single column at index 0.
        for (iterator.open(); !iterator.isAfterLast(); iterator.moveToNextRow())
            rows.add(iterator.currentRow()[0]);
        Assert.assertEquals(Arrays.asList("x", "y", "z"), rows);
    }
}
