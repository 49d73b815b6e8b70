/*
 * Holds tuples in fixed-length pages that are allocated only when first filled, with the page
 * table growing by growthStep entries when it runs out, so adding copies page references but never
 * tuples. currentPage and currentIndex mark the last page used and its next free slot, size counts
 * tuples added, and TupleStoreIterator reads the pages in order up to size.
 */
package com.galvaro.extensionalDB.basics;

import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

public class PagedTupleList implements Iterable<ITuple>{
    protected Object[][] pages;
    protected int size;
    protected int capacity;
    protected int growthStep = 10;
    protected int pageLength = 100;
    int pageCount;
    int currentPage;
    int currentIndex;
    private static final long serialVersionUID = -2767605614048989439L;
    
    /**
     * Negative pageCount is rejected; currentPage -1 with currentIndex at pageLength makes the
     * first add open page 0.
     */
    public PagedTupleList(int pageCount, int growthStep, int pageLength) {
        super();
        if (pageCount < 0) throw new IllegalArgumentException(messages[2] + pageCount);
        this.pageCount = pageCount;
        this.growthStep = growthStep;
        this.pageLength = pageLength;
        this.pages = new Object[this.pageCount][];
        this.currentPage = -1;
        this.currentIndex = this.pageLength;
    }

    public PagedTupleList(int pageCount) {
        this(pageCount, 10, 100);      
    }
    
    public PagedTupleList() {
        this(100, 10, 100);      
    }
    
    /**
     * With pageLength 100, the 101st tuple opens page 1 at slot 0; with 100 pages in the table,
     * the 10001st tuple grows the table to 110 entries.
     */
    public void add(ITuple tuple) {
        if (this.currentIndex >= this.pageLength) {
            this.currentIndex = 0;
            this.currentPage++;
            if (this.currentPage >= this.pages.length) {
                Object[][] oldPages = this.pages;
                this.pages = new Object[this.pages.length + this.growthStep][];
                System.arraycopy(oldPages, 0, this.pages, 0, oldPages.length);
            }      
            if (this.pages[this.currentPage] == null) this.pages[this.currentPage] = new Object[this.pageLength];
        }
        this.pages[this.currentPage][this.currentIndex++] = tuple;
        this.size++;
    }
    

    
    public int size() {
        return this.size;
    }
    
    public boolean isEmpty() {
        return this.size == 0;
    }
    
    public Iterator<ITuple> iterator() {
        return new TupleStoreIterator(this);
    }
    
    // message fragments, stored XOR-encoded
    private final static String[] messages = { 
        decode(""),
        decode(""),
        decode("")
    };
    /**
     * Picks one of five keys by index modulo 5 for each char and interns the result.
     */
    private static String decode(String encoded) {
        char[] ca = encoded.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            switch (i % 5) {
                case 0: ca[i] ^= 106; break;
                case 1: ca[i] ^= 45; break;
                case 2: ca[i] ^= 19; break;
                case 3: ca[i] ^= 1; break;
                default: ca[i] ^= 65;
            }
        }
        return (new String(ca)).intern();
    }
    /**
     * Times adding one million tuples, each built on a four-slot Term array of nulls, and prints
     * the elapsed milliseconds.
     */
    public static void benchmark(String[] args) {
        PagedTupleList store = new PagedTupleList();
        long t1 = System.currentTimeMillis();
        for (int i = 0; i < 1000000; i++) {
            Term[] a = new Term[4];
            store.add(new Tuple(a));
        }
        long t = System.currentTimeMillis();
        System.out.println(messages[1] + (t - t1));
        long t2 = System.currentTimeMillis();
        System.out.println(messages[0] + (t2 - t));
    }
}
