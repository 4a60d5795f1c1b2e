/*
 * Finds the neighbour before or after an item in an array, wrapping around the ends when cycleMode
 * is set. The generic methods do the search. The shorter object overloads pass null as the
 * default. The long and int overloads reject empty arrays, then box the array through
 * ObjectUtils.toObjectArray and reuse the generic form.
 */
package com.quavivik.hjaudioplayer.util;

import com.quavivik.common.util.CollectionUtils;
import com.quavivik.common.util.ObjectUtils;

public class ArrayCycleUtils {

	/**
	 * Matches the first element equal to item via ObjectUtils.equals; an empty array or an absent
	 * item returns defValue. At index 0, cycle mode gives the last element, so {a,b,c} with item a
	 * returns c; without cycle mode it returns defValue.
	 */
	public static <V> V findPrevious(V[] a, V item, V defValue, boolean cycleMode) {
		if (!CollectionUtils.isEmpty(a)) {
			int index = -1;
			for (int i = 0; i < a.length; i++) {
				if (ObjectUtils.equals(item, a[i])) {
					index = i;
					break;
				}
			}

			if(index != -1){
				if (index == 0) {
					defValue = cycleMode?a[a.length-1]:defValue;
				} else {
					defValue = a[index-1];
				}				
			}
		}
		return defValue;
	}
	
	/**
	 * Mirrors findPrevious: at the last index, cycle mode gives a[0], so {a,b,c} with item c
	 * returns a.
	 */
	public static <V> V findNext(V[] a, V item, V defValue, boolean cycleMode) {
		if (!CollectionUtils.isEmpty(a)) {
			int index = -1;
			for (int i = 0; i < a.length; i++) {
				if (ObjectUtils.equals(item, a[i])) {
					index = i;
					break;
				}
			}

			if(index != -1){
				if (index == a.length-1) {
					defValue = cycleMode?a[0]:defValue;
				} else {
					defValue = a[index+1];
				}				
			}
		}
		return defValue;
	}

	public static <V> V findPrevious(V[] a, V item, boolean cycleMode) {
		return findPrevious(a, item, null, cycleMode);
	}
	
	public static <V> V findNext(V[] a, V item, boolean cycleMode) {
		return findNext(a, item, null, cycleMode);
	}
	
	public static long findPrevious(long[] a, long item, long defValue, boolean cycleMode) {
		// Unlike the generic form, an empty array here throws instead of returning defValue.
		if (a.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}

		return findPrevious(ObjectUtils.toObjectArray(a), item, defValue, cycleMode);
	}

	public static long findNext(long[] a, long item, long defValue, boolean cycleMode) {
		if (a.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}

		return findNext(ObjectUtils.toObjectArray(a), item, defValue, cycleMode);
	}

	public static int findPrevious(int[] a, int item, int defValue, boolean cycleMode) {
		if (a.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}

		return findPrevious(ObjectUtils.toObjectArray(a), item, defValue, cycleMode);
	}
	
	public static int findNext(int[] a, int item, int defValue, boolean cycleMode) {
		if (a.length == 0) {
			throw new IllegalArgumentException("The length of source array must be greater than 0.");
		}
		
		return findNext(ObjectUtils.toObjectArray(a), item, defValue, cycleMode);
	}
}
