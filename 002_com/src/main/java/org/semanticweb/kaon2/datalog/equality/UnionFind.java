/*
 * Union-find over positions handed out by addElement, where each position stores its root and the
 * next member of its class. The root is always the first member of its class chain. Walking
 * getNext from a root therefore enumerates the whole class, which is how ValueCursor lists a
 * class.
 */
package org.semanticweb.kaon2.datalog.equality;

/** An extensible union-find that allows the members of a class to be enumerated. */
public final class UnionFind {

    protected static final int INITIAL_CAPACITY=1<<9;
    /**
     * links holds two ints per position: the root, then the next member or -1.
     */
    protected static final int STRIDE=2;

    protected Object[] elements;
    protected int[] links;
    protected int size;

    public UnionFind() {
        this.elements=new Object[INITIAL_CAPACITY];
        this.links=new int[INITIAL_CAPACITY*STRIDE];
        this.size=0;
    }

    public void clear() {
        size=0;
    }

    public Object getElement(int position) {
        return elements[position];
    }

    public int getRoot(int position) {
        return links[position*STRIDE];
    }

    public int getNext(int position) {
        return links[position*STRIDE+1];
    }

    /**
     * Grows by a fixed 512 slots each time the arrays are full; a new element is its own root with
     * no successor.
     */
    public int addElement(Object element) {
        if (size>=elements.length) {
            Object[] tmpElements=new Object[elements.length+INITIAL_CAPACITY];
            System.arraycopy(elements,0,tmpElements,0,elements.length);
            this.elements=tmpElements;
            int[] tmpLinks=new int[links.length+INITIAL_CAPACITY*STRIDE];
            System.arraycopy(links,0,tmpLinks,0,links.length);
            this.links=tmpLinks;
        }
        elements[size]=element;
        links[size*STRIDE]=size;
        links[size*STRIDE+1]=-1;
        return size++;
    }

    /**
     * EqualityStore passes two roots. The chain of toIndex is appended after the last member of
     * fromIndex's chain, and every appended member gets fromIndex as its root. The cost therefore
     * grows with the size of both classes.
     */
    public void link(int fromIndex,int toIndex) {
        int lastIndex=fromIndex;
        do {
            int nextIndex=links[lastIndex*STRIDE+1];
            if (nextIndex==-1)
                break;
            lastIndex=nextIndex;
        } while (true);
        links[lastIndex*STRIDE+1]=toIndex;
        int position=toIndex;
        do {
            links[position*STRIDE]=fromIndex;
            position=links[position*STRIDE+1];
        } while (position!=-1);
    }

}
