/*
 * Sorts an inclusive range of an array, DynVector or List in place with an iterative quicksort. It
 * can also carry a parallel pairs array along, so that each pairs entry stays at the same index as
 * its element. Every method runs the same loop: pending ranges wait on a RangeStack, and each
 * popped range gets its first, middle and last element put in order. Ranges of four or more
 * elements are then partitioned around the middle value, and both parts are pushed back.
 */
package com.galvaro.utils;

import java.util.Comparator;
import java.util.List;

public class ArraySorter {
	
	/**
	 * Sorts array from low to high by comparator and applies every swap to pairs at the same
	 * indices, so pairs must cover that index range and ends up permuted exactly like array.
	 */
	public static <T> void sortWithValues(T[] array, int low, int high, Object [] pairs, Comparator<T> comparator) {
    int x, y;
    int mid;
    int m1, m2;
    T a, pivot;
    RangeStack ranges;
    
    // Empty, single-element or reversed bounds leave both arrays untouched.
    if (low >= high)
      return;

    ranges = new RangeStack(low, high);

    // The whole range is the first work item; the loop ends once every pushed subrange has been
    // popped and processed.
    ranges.push(low, high);
    while (!ranges.isEmpty()) {
    	x = ranges.low();  
      y = ranges.high();
      ranges.pop();
        
      // median of three: order the first, middle and last element of the range
      mid = (x + y) / 2;
			if (comparator.compare(array[x], array[mid]) > 0) {
				a = array[x];  
				array[x] = array[mid];   
				array[mid] = a;
				Object a2 = pairs[x];
				pairs[x] = pairs[mid];
				pairs[mid] = a2;
				
			}
			// Together with the previous swap this moves the largest of the three to y. If that
			// value came from mid, the value now at mid may be smaller than array[x], hence the
			// recheck. Example: 5,4,3 at x,mid,y becomes 4,5,3, then 4,3,5, then 3,4,5.
			if (comparator.compare(array[mid], array[y]) > 0) {
				a = array[mid]; 
				array[mid] = array[y];   
				array[y] = a;
				Object a2 = pairs[mid];
				pairs[mid] = pairs[y];
				pairs[y] = a2;
				if (comparator.compare(array[x], array[mid]) > 0) {
					a = array[x]; 
					array[x] = array[mid];   
					array[mid] = a;
					a2 = pairs[x];
					pairs[x] = pairs[mid];
					pairs[mid] = a2;
				}
			}
			// With y - x at most 2 the range has three or fewer elements and is already sorted by
			// the median-of-three step, so only ranges of four or more are partitioned. In a
			// two-element range mid equals x, so only the second compare can swap.
			m1 = x + 1;  m2 = y - 1;
			if (m1 < m2) {
				// After the ordering above array[x] <= pivot and array[mid] equals it, so the
				// first downward m2 scan stops at mid at the latest. After each swap the value at
				// m1 is <= pivot, so later scans stop at m1 at the latest, and m2 never drops
				// below m1.
				pivot = array[mid];
				while (true) {
					while (comparator.compare(array[m2], pivot) > 0) { m2--; };
					while (m1 < m2 && comparator.compare(array[m1], pivot) <= 0) { m1++; } ;
					// The m1 scan only advances while m1 < m2, so the loop exits with m1 == m2 on
					// a value <= pivot. Everything before it is <= pivot, and everything after it
					// up to y - 1 is > pivot.
					if (m1 >= m2) {break;}
					a = array[m1];
					array[m1] = array[m2];
					array[m2] = a;
					Object a2 = pairs[m1];
					pairs[m1] = pairs[m2];
					pairs[m2] = a2;
					// The value just placed at m2 is > pivot, so the next scan skips it.
					m2--;
				}
				// Both parts are strictly shorter because x + 1 <= m1 <= y - 1. Example: 5,1,4,2,3
				// on 0..4 becomes 3,1,4,2,5 with pivot 4; m2 stops at 3 and m1 walks from 1 to 3,
				// so 0..3 and 4..4 are pushed.
				ranges.push(x, m1);
				ranges.push(m1 + 1, y);
			}
		}    
  }

	
  /**
   * Sort an array.
   * You must supply a comparison function.
   * Sorts the elements from low to high (both inclusive) with an iterative
   * quicksort and moves the entries of pairs along with the elements of array.
   */
  public static <T, S > void sortWithGenericValues(T[] array, int low, int high,  S [] pairs, Comparator<T> comparator) {
    int x, y;
    int mid;
    int m1, m2;
    T a, pivot;
    RangeStack ranges;
    
    if (low >= high)
      return;

    ranges = new RangeStack(low, high);

    ranges.push(low, high);
    while (!ranges.isEmpty()) {
    	x = ranges.low();  
      y = ranges.high();
      ranges.pop();
        
      mid = (x + y) / 2;
			if (comparator.compare(array[x], array[mid]) > 0) {
				a = array[x];  
				array[x] = array[mid];   
				array[mid] = a;
				S a2 = pairs[x];
				pairs[x] = pairs[mid];
				pairs[mid] = a2;
				
			}
			if (comparator.compare(array[mid], array[y]) > 0) {
				a = array[mid]; 
				array[mid] = array[y];   
				array[y] = a;
				S a2 = pairs[mid];
				pairs[mid] = pairs[y];
				pairs[y] = a2;
				if (comparator.compare(array[x], array[mid]) > 0) {
					a = array[x]; 
					array[x] = array[mid];   
					array[mid] = a;
					a2 = pairs[x];
					pairs[x] = pairs[mid];
					pairs[mid] = a2;
				}
			}
			m1 = x + 1;  m2 = y - 1;
			if (m1 < m2) {
				pivot = array[mid];
				while (true) {
					while (comparator.compare(array[m2], pivot) > 0) { m2--; };
					while (m1 < m2 && comparator.compare(array[m1], pivot) <= 0) { m1++; } ;
					if (m1 >= m2) {break;}
					a = array[m1];
					array[m1] = array[m2];
					array[m2] = a;
					S a2 = pairs[m1];
					pairs[m1] = pairs[m2];
					pairs[m2] = a2;
					m2--;
				}
				ranges.push(x, m1);
				ranges.push(m1 + 1, y);
			}
		}    
  }
  
  /**
   * Same quicksort as sortWithValues without a parallel array.
   */
  public static <T> void sort(T[] array, int low, int high, Comparator<T> comparator) {
    int x, y;
    int mid;
    int m1, m2;
    T a, pivot;
    RangeStack ranges;
    
    if (low >= high)
      return;

    ranges = new RangeStack(low, high);

    ranges.push(low, high);
    while (!ranges.isEmpty()) {
    	x = ranges.low();  
      y = ranges.high();
      ranges.pop();
        
      mid = (x + y) / 2;
			if (comparator.compare(array[x], array[mid]) > 0) {
				a = array[x];  
				array[x] = array[mid];   
				array[mid] = a;
			}
			if (comparator.compare(array[mid], array[y]) > 0) {
				a = array[mid]; 
				array[mid] = array[y];   
				array[y] = a;
				if (comparator.compare(array[x], array[mid]) > 0) {
					a = array[x]; 
					array[x] = array[mid];   
					array[mid] = a;
				}
			}
			m1 = x + 1;  m2 = y - 1;
			if (m1 < m2) {
				pivot = array[mid];
				while (true) {
					while (comparator.compare(array[m2], pivot) > 0) { m2--; };
					while (m1 < m2 && comparator.compare(array[m1], pivot) <= 0) { m1++; } ;
					if (m1 >= m2) {break;}
					a = array[m1];
					array[m1] = array[m2];
					array[m2] = a;
					m2--;
				}
				ranges.push(x, m1);
				ranges.push(m1 + 1, y);
			}
		}    
  }

  
  /**
   * Same algorithm, reading and writing through DynVector's elementAt and setElementAt for each
   * comparison and swap.
   */
  public static <T> void sortVector(DynVector<T> vector,int low, int high, Comparator<T> comparator) {
    int x, y;
    int mid;
    int m1, m2;
    T a, pivot;
    RangeStack ranges;
    
    if (low >= high)
      return;

    ranges = new RangeStack(low, high);

    ranges.push(low, high);
    while (!ranges.isEmpty()) {
    	x = ranges.low();  
      y = ranges.high();
      ranges.pop();
        
      mid = (x + y) / 2;
			if (comparator.compare(vector.elementAt(x), vector.elementAt(mid)) > 0) {
				a = vector.elementAt(x);  
				vector.setElementAt(vector.elementAt(mid),x);   
				vector.setElementAt(a,mid);
			}
			if (comparator.compare(vector.elementAt(mid), vector.elementAt(y)) > 0) {
				a = vector.elementAt(mid); 
				vector.setElementAt(vector.elementAt(y),mid);   
				vector.setElementAt(a,y);
				if (comparator.compare(vector.elementAt(x), vector.elementAt(mid)) > 0) {
					a = vector.elementAt(x); 
					vector.setElementAt(vector.elementAt(mid),x);   
					vector.setElementAt(a,mid);
				}
			}
			m1 = x + 1;  m2 = y - 1;
			if (m1 < m2) {
				pivot = vector.elementAt(mid);
				while (true) {
					while (comparator.compare(vector.elementAt(m2), pivot) > 0) { m2--; };
					while (m1 < m2 && comparator.compare(vector.elementAt(m1), pivot) <= 0) { m1++; } ;
					if (m1 >= m2) {break;}
					a = vector.elementAt(m1);
					vector.setElementAt(vector.elementAt(m2),m1);
					vector.setElementAt(a,m2);
					m2--;
				}
				ranges.push(x, m1);
				ranges.push(m1 + 1, y);
			}
		}    
  }

  /**
   * Same algorithm through List get and set, so a list without fast indexed access such as
   * LinkedList walks the list on each access. The range check is an enclosing if instead of an
   * early return.
   */
  public static <T> void sortList(List<T> list,int low, int high, Comparator<T> comparator) {
    int x, y;
    int mid;
    int m1, m2;
    T a, pivot;
    RangeStack ranges; 
    if (low < high) {
    ranges = new RangeStack(low, high);

    ranges.push(low, high);
    while (!ranges.isEmpty()) {
    	x = ranges.low();  
      y = ranges.high();
      ranges.pop();
        
      mid = (x + y) / 2;
			if (comparator.compare(list.get(x), list.get(mid)) > 0) {
				a = list.get(x);  
				list.set(x, list.get(mid));   
				list.set(mid,a);
			}
			if (comparator.compare(list.get(mid), list.get(y)) > 0) {
				a = list.get(mid); 
				list.set(mid,list.get(y));   
				list.set( y,a);
				if (comparator.compare(list.get(x), list.get(mid)) > 0) {
					a = list.get(x); 
					list.set(x,list.get(mid));   
					list.set(mid,a);
				}
			}
			m1 = x + 1;  m2 = y - 1;
			if (m1 < m2) {
				pivot = list.get(mid);
				while (true) {
					while (comparator.compare(list.get(m2), pivot) > 0) { m2--; };
					while (m1 < m2 && comparator.compare(list.get(m1), pivot) <= 0) { m1++; } ;
					if (m1 >= m2) {break;}
					a = list.get(m1);
					list.set(m1,list.get(m2));
					list.set(m2,a);
					m2--;
				}
				ranges.push(x, m1);
				ranges.push(m1 + 1, y);
			}
		} 
    }   
  }
  
  /**
   * Body matches sortList step for step.
   */
  public static <T> void sortListAlt(List<T> list,int low, int high, Comparator<T> comparator) {
    int x, y;
    int mid;
    int m1, m2;
    T a, pivot;
    RangeStack ranges;
    
    if (low < high) {

    ranges = new RangeStack(low, high);

    ranges.push(low, high);
    while (!ranges.isEmpty()) {
    	x = ranges.low();  
      y = ranges.high();
      ranges.pop();
        
      mid = (x + y) / 2;
			if (comparator.compare(list.get(x), list.get(mid)) > 0) {
				a = list.get(x);  
				list.set(x, list.get(mid));   
				list.set(mid,a);
			}
			if (comparator.compare(list.get(mid), list.get(y)) > 0) {
				a = list.get(mid); 
				list.set(mid,list.get(y));   
				list.set(y,a);
				if (comparator.compare(list.get(x), list.get(mid)) > 0) {
					a = list.get(x); 
					list.set(x,list.get(mid));   
					list.set(mid,a);
				}
			}
			m1 = x + 1;  m2 = y - 1;
			if (m1 < m2) {
				pivot = list.get(mid);
				while (true) {
					while (comparator.compare(list.get(m2), pivot) > 0) { m2--; };
					while (m1 < m2 && comparator.compare(list.get(m1), pivot) <= 0) { m1++; } ;
					if (m1 >= m2) {break;}
					a = list.get(m1);
					list.set(m1,list.get(m2));
					list.set(m2,a);
					m2--;
				}
				ranges.push(x, m1);
				ranges.push(m1 + 1, y);
			}
		}    
    }
  }
 
  
}
