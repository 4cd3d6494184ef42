/*
 * Null-tolerant helpers for raw collections, lists, maps and arrays: each checks for a null
 * container or an out-of-range index first, then returns a fallback (zero, false, null or a
 * caller-supplied default) or does nothing instead of throwing. Appends go through insertAt, which
 * clamps the index, so append and addItem cannot fail on range.
 */
package com.torviria.core.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class VCollectionUtils {
    public static int sizeOf(Collection collection) {
        if (collection == null) {
            return 0;
        }

        return collection.size();
    }

    public static int floatArrayLength(float[] array) {
        if (array == null) {
            return 0;
        }
        return array.length;
    }

    public static int intArrayLength(int[] array) {
        if (array == null) {
            return 0;
        }
        return array.length;
    }

    public static int arrayLength(Object[] array) {
        if (array == null) {
            return 0;
        }
        return array.length;
    }

    public static void append(List list, Object obj) {
        if (list == null) {
            return;
        }

        // Inserting at the current size puts the item at the end of the list.
        insertAt(list, sizeOf(list), obj);
    }

    public static void addItem(List list, Object obj) {
        append(list, obj);
    }

    /**
     * Because obj is typed Object, the remove(Object) overload is chosen, so an Integer argument
     * removes a matching element rather than the element at that index.
     */
    public static boolean removeItem(List list, Object obj) {
        if (list == null) {
            return false;
        }
        return list.remove(obj);
    }

    /**
     * An index equal to the size appends, and a smaller index replaces in place by removing and
     * then inserting, so size 3 with i=1 stays size 3. Negative indexes and indexes above the size
     * only log a warning.
     */
    public static void updateAt(List list, int i, Object obj) {
        if (i > sizeOf(list) || i < 0) {
            TorviRiaLog.warn("VCollectionUtils", "updateIndex: the index is not exit list");
            return;
        }
        if (i < sizeOf(list)) {
            list.remove(i);
        }
        list.add(i, obj);
    }

    public static boolean contains(List list, Object obj) {
        // A null obj gives false even when the list holds null elements.
        if (list == null || obj == null) {
            return false;
        }
        return list.contains(obj);
    }

    public static float getFloatFromArray(float[] array, int i, float f) {
        return (array == null || i < 0 || i >= array.length) ? f : array[i];
    }

    public static int getIntFromArray(int[] array, int i, int defaultValue) {
        return (array == null || i < 0 || i >= array.length) ? defaultValue : array[i];
    }

    public static int getIntFromList(List list, int i, int defaultValue) {
        // The element is cast to Integer and unboxed, so that position must hold an Integer.
        return (list == null || i < 0 || i >= list.size()) ? defaultValue : (Integer) list.get(i);
    }

    public static Object getItemAt(List list, int i) {
        if (list == null || i < 0 || i >= list.size()) {
            return null;
        }
        return list.get(i);
    }

    public static Object getMapValue(Map map, Object obj) {
        if (map == null) {
            return null;
        }
        return map.get(obj);
    }

    public static Object getArrayItemOrDefault(Object[] array, int i, Object obj) {
        return (array == null || i < 0 || i >= array.length) ? obj : array[i];
    }

    public static void addAll(Collection collection, Collection collection2) {
        if (collection == null || collection2 == null) {
            return;
        }
        collection.addAll(collection2);
    }

    public static void replaceContent(Collection collection, Collection collection2) {
        if (collection == null || collection2 == null) {
            return;
        }

        // Skipping self-replacement matters, because clearing the target would also empty the
        // source before addAll copies it.
        if (collection == collection2) {
            return;
        }
        collection.clear();
        collection.addAll(collection2);
    }

    public static void insertAt(List list, int i, Object obj) {
        if (list == null) {
            return;
        }
        // Out-of-range indexes are clamped rather than rejected: with size 3, i=-2 inserts at 0
        // and i=7 inserts at 3, the end.
        if (i < 0) {
            i = 0;
        } else if (i > list.size()) {
            i = list.size();
        }
        list.add(i, obj);
    }

    public static boolean isEmpty(Collection collection) {
        if (collection == null) {
            return true;
        }
        return collection.size() <= 0;
    }
}
