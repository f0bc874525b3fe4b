/*
 * Sorts a raw list of EMComparable objects in place by a field index: order 1 reverses the
 * objects' own comparison, -1 keeps it, and any other value leaves the list untouched.
 */
package com.elveza.android.trust.data.manager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortManager {  
        public static void sort(final int sortField,final int order,   
                List lst) {  
        	if (order == 1 || order == -1) {  
        		Collections.sort(lst, new Comparator() {  
        			public int compare(Object arg0, Object arg1) {  
        				return order * -1  
        				* ((EMComparable) arg0).comapre(  
        						(EMComparable) arg1, sortField);  
        			}  
        		});  
        	}  
        }  
}
