package org.semanticweb.kaon2.datalog.storage;

import org.semanticweb.kaon2.datalog.ResultCursor;

/**
 * A class for hash-based indexing of a particular {@link TupleTable}. A tuple index only knows of rows in a {@link TupleTable}, 
 * i.e. it is not aware of the insertion and deletion of tuples. As such, it is the responsibility of the user of the index 
 * to notify the index about tuple insertions and deletions.
 * An index object maintains a hash map and a node pool to store its data. Rows are inserted by adding row ids to linked lists
 * of nodes that are reached through the hash map.
 */
public final class TupleIndex {
    /**
     * The table that this index belongs to. For efficient row access, an index has (indirect) access to the table. This 
     * tight coupling makes it also impossible to use a single index on different tables. 
     */
    protected final TupleTable table;

    /**
     * A list of columns over which this index operates.
     */
    protected final int[] columns; 

    /**
     * A hash map from a node and a cell value to the child node. 
     */
    protected final HashIndexMap map;

    /**
     * A node pool for making the access to linked lists more efficient.
     */
    protected final NodePool nodes;
    
    /**
     * The root node in the internal hash tables. 
     * 
     * @see {@code NodePool#allocate}.
     */
    protected int rootNode;

    /**
     * Creates a new tuple index object.
     * 
     * @param table the table that this index should cover.
     * @param columns the columns of the index. Ensure that the column values stay in range.
     */
    public TupleIndex(TupleTable table, int[] columns) {
        this.table=table;
        this.columns=columns;        
        map=new HashIndexMap(table.getCapacity());
        nodes=new NodePool(table.getCapacity());
        rootNode=nodes.allocate(-1, -1);
    }
    
    /**
     * Returns the columns that are indexed by this index.
     * 
     * @return the columns that this indexed by this index.
     */
    public int[] getColumns() {
        return columns;
    }

    /**
     * Checks if the given column index is among the first {@code columns} indexed columns.
     * 
     * @param index the index to be checked.
     * @param columns the number of columns to check.
     * @return {@code true} if the given index is among the first {@code columns} indexed columns; {@code false} otherwise.
     */
    public boolean containsValue(int index,int columns) {
        for (int i=0;
                i<columns;
                i++) {
            if (this.columns[i]==index) {
                return true;
            }    
        }
        return false;
    }

    /**
     * Inserts a table row into this index. If the row is already in the index, a duplicate is added.
     *
     * @param row the table row to be added. This must have the same length as the underlying tuple table.
     * @param index the index of the row that is being added in the table, as returned by {@link TupleTable#appendRow(Object[])}.
     */
    public void insert(Object[] row,int index) {
        int node=rootNode;
        for (int i=0;
                i<columns.length;
                i++) {
            Object cell=row[columns[i]];
            int child=map.find(node,cell);
            if (child==-1) {
                child=childNode(node,cell);
            }
            node=child;
        }
        int oldIndex=nodes.getValue(node);
        int newIndex=nodes.allocate(oldIndex,index);
        nodes.setValue(node,newIndex);
    }

    /**
     * Creates a child node. 
     * 
     * @param node the node id of the parent node.
     * @param cell the cell value under which the child is stored.
     * @return the node id of the child node.
     * 
     * @see {@code NodePool#allocate}.
     */
    protected int childNode(int node,Object cell) {
        int oldValue=nodes.getValue(node);
        // allocates a new node with "oldValue" as the next index
        int next=nodes.allocate(oldValue,-1);
        // updates the index map, new "next" node becomes the child
        map.add(node,cell,next);
        // sets the value of this node
        nodes.setValue(node,next);
        // returns the next node
        return next;
    }                

    /**
     * Removes a table row from this index. If the row was added more than once, only one instance is removed at a time. 
     *
     * @param row the table row to be removed. 
     * @param index the index of the row that is being removed in the table, as returned by {@link TupleTable#appendRow(Object[])}.
     * @see TupleTable#appendRow(Object[])
     */
    public void remove(Object[] row,int index) {
        int node=rootNode;
        for (int i=0;
                i<columns.length;
                i++) {
            Object cell=row[columns[i]];
            int child=map.find(node,cell);
            if (child==-1) {
                // not in the index
                return;
            }
            node=child;
        }
        // iterates over the linked list, prev points to the previous node in the list
        int prev=-1;
        int correctIndex=nodes.getValue(node);
        for (;
                correctIndex!=-1;
                correctIndex=nodes.getNext(correctIndex)) {
            if (nodes.getValue(correctIndex)==index) {
                // replaces "correctIndex" with "next"
                int next=nodes.getNext(correctIndex);
                if (prev==-1) {
                    nodes.setValue(node,next);
                } else {
                    nodes.setNext(prev,next);
                }
                // returns the removed node to the pool of unused nodes
                nodes.free(correctIndex);
                // done
                return;
            }
            prev=correctIndex;
        }
    }

    /**
     * Looks up all row indices where the columns had the given cells.
     * 
     * @param cells the relevant cells. 
     * @return iterator over the matches.
     */               
    public ResultCursor lookup(Object[] cells) {
        return new IndexMatchIterator(this,cells);            
    }

    /**
     * Resets the index -- i.e. removes all data.
     */
    public void clear() {
        map.clear();
        nodes.clear();
        rootNode=nodes.allocate(-1,-1);
    }
}
