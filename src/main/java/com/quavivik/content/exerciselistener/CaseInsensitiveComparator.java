/*
 * Orders strings alphabetically ignoring letter case, by casting both arguments to String and
 * delegating to compareToIgnoreCase.
 */
package com.quavivik.content.exerciselistener;

import java.util.Comparator;

public class CaseInsensitiveComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareIgnoreCase((String) lhs, (String) rhs);
    }

    public int compareIgnoreCase(String str1, String str2) {
        return str1.compareToIgnoreCase(str2);
    }
}
