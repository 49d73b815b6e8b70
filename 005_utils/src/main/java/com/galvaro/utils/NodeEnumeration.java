/*
 * Enumerates a SortedTreeSet's nodes in in-order sequence using an explicit stack whose top is the
 * next node to return. Returning a node pops it and pushes the left spine of its right subtree.
 * The value constructors and seek position the walk near a given value instead of at the smallest
 * node. Each enumeration method throws ConcurrentModificationException once the tree's
 * modification count differs from the one captured.
 */
package com.galvaro.utils;

import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Enumeration;

@SuppressWarnings("unchecked")
public class NodeEnumeration<T> implements Enumeration<TreeNode<T>> {

	SortedTreeSet<T> tree;
	/**
	 * Holds the pending ancestors, so a path deeper than 64 nodes does not fit.
	 */
	TreeNode<T>[] stack = (TreeNode<T>[])Cast.cast(new TreeNode[64]);
	int stackSize = 0;
	TreeNode<T> current;
	Comparator<T> comparator;
	boolean reversed = false;
	
	private volatile int modCount;
	
	public NodeEnumeration(SortedTreeSet<T> tree) {
		if (tree.root!=null){
			current = tree.root;
			// Pushes the root and its whole left spine so the smallest node ends on top: for root
			// 5 with left child 3 and grandchild 1, the stack reads 5, 3, 1.
			do {
				if (current == null) break;
				stack[stackSize++] = current;				
				current = current.left;
			} while(true);
		}
		comparator = tree.comparator;
		reversed = tree.allowDuplicates;
		modCount = tree.getModCount();
		this.tree = tree;
	}
	
	public NodeEnumeration(SortedTreeSet<T> tree, Comparator<T> comparator) {
		this(tree);
		this.comparator = comparator;
	}
	
	public NodeEnumeration(SortedTreeSet<T> tree, T value) {
		this(tree, tree.comparator, value);
	}
	
	public NodeEnumeration(SortedTreeSet<T> tree, Comparator<T> comparator, T value) {
		modCount = tree.getModCount();
		this.tree = tree;
		this.comparator = comparator;
		this.reversed=tree.allowDuplicates;
		if (tree.root != null){
			this.current = tree.root;
			this.stack[stackSize++] = current;
			current = current.left;
			// Descends left while nodes are not below value, and after the loop also pushes the
			// first node found below it.
			while (current != null && Integer.signum(comparator.compare(current.value, value)) != -1){
				stack[stackSize++] = current;
				current = current.left;
			}
			if (current != null)
				stack[stackSize++] = current;
		}
		if (comparator.compare(peek().value, value)!=0) //if the first element of the enumeration is not value, move on to value
			seek(value);
	}	

	@Override
	public boolean hasMoreElements() {
		if (modCount != tree.getModCount())
			throw new ConcurrentModificationException();
		return (stackSize>0);
	}

	@Override
	public TreeNode<T> nextElement() {
		if (modCount != tree.getModCount())
			throw new ConcurrentModificationException();
		// The stack must be non-empty; after the pop, the left spine of the popped node's right
		// subtree makes its successor the new top.
		TreeNode<T> result = stack[--stackSize];
		current = result.right;
		while (current != null){
			stack[stackSize++] = current;
			current = current.left;
		}
		return result;
	}

	public TreeNode<T> peek(){
		if (modCount != tree.getModCount())
			throw new ConcurrentModificationException();
		if (stackSize>0){
			if (reversed)
				return stack[stackSize-1];
			else
				return stack[stackSize-1];		
		} 
		return null;
	}
	
	/** Переходит к указанному элементу. Возвращает вершину стека или null, если стек пуст.
	 */
	public TreeNode<T> seek(T val){
		if (modCount != tree.getModCount())
			throw new ConcurrentModificationException();
		int res=0;
		do {
			current=stack[--stackSize];
			// Pops while the node underneath is still below val; otherwise it enters the popped
			// node's right subtree and, if that child is not below val, pushes its left spine
			// through the first node below val.
			if (stackSize>0 && ((res=Integer.signum(comparator.compare(stack[stackSize-1].value, val)))==-1)) continue;				
			current = current.right;
			if (current != null){
				stack[stackSize++] = current;
				if (((res=Integer.signum(comparator.compare(stack[stackSize-1].value, val)))==0)|| res==1){
					current=stack[stackSize-1].left;
					boolean fl=false;
					while (current!=null && !fl){ //ищем искомый или первый больший
						if ((res=Integer.signum(comparator.compare(current.value, val)))==-1) fl=true;
						stack[stackSize++]=current;
						current=current.left;
					}					
				}
			}
		} while (stackSize>0 && res==-1);		
		if (stackSize>0) return stack[stackSize-1];
		else return null;
	}
	
	/** Возвращает текущую вершину стека (следующий узел для обхода).
	 *  Если в стеке ничего нет, возвращает null. 
	 */
	public TreeNode<T> advance(){
			if (modCount != tree.getModCount())
				throw new ConcurrentModificationException();
			// Like nextElement, but it returns the new top rather than the consumed node, or null
			// once exhausted; the stack must not be empty.
			current = stack[--stackSize];
			current = current.right;
			while (current != null){
				stack[stackSize++] = current;
				current = current.left;
			}
			if (stackSize==0) return null;
			else return stack[stackSize-1];
	}


}
