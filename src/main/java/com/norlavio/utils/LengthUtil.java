package com.norlavio.utils;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;

/**
 * Size checks that accept null: every overload treats null as length 0. A bare null literal passed
 * to isEmpty, isNotEmpty or length does not compile because several overloads match, so cast it to
 * the intended type.
 */
public final class LengthUtil {
	
	private static final String SAFE_STRING = "";

    private LengthUtil() {
        // No instances
    }

    /*
     * Checks if a String is empty ("") or null.
     * @param str the String to check, may be null
     * @return {@code true} if the String is empty or null
     */
    public static boolean isEmpty(final String str) {
        return length(str) == 0;
    }

    /*
     * Returns true if any of the strings are empty ("") or null.
     * @param strings the strings to check
     * @return {@code true} if any of the strings are empty or null
     */
    public static boolean isAnyEmpty(final String... strings) {
        // Returns false when called with no arguments. A null array argument throws
        // NullPointerException in the loop.
        boolean result = false;
        for (String str : strings) {
            if (length(str) == 0) {
                result = true;
                break;
            }
        }
        return result;
    }

    /*
     * Returns true if all of the strings are empty ("") or null.
     * @param strings the strings to check
     * @return {@code true} if all of the strings are empty or null or the
     * array is empty
     */
    public static boolean isAllEmpty(final String... strings) {
        // Returns true when called with no arguments.
        boolean result = false;
        for (String str : strings) {
            if (length(str) != 0) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /*
     * Returns true if all of the strings are not empty ("") and not null.
     * @param strings the strings to check
     * @return {@code true} if all of the strings are not empty and not null.
     */
    public static boolean isAllNotEmpty(final String... strings) {
        // Also true for no arguments, so isAllNotEmpty() and isAllEmpty() both hold in that case.
        boolean result = false;
        for (String str : strings) {
            if (length(str) == 0) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /*
     * Checks if a String is not empty ("") and not null.
     * @param str the String to check, may be null
     * @return {@code true} if the String is not empty and not null
     */
    public static boolean isNotEmpty(final String str) {
        // Only the length counts, so " " is not empty.
        return length(str) > 0;
    }

    /**
     * Checks if the Array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final Object[] o) {
        return length(o) == 0;
    }

    /**
     * Checks if the Array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final JSONArray o) {
        return length(o) == 0;
    }

    /**
     * Checks if the array is not empty or not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final boolean[] o) {
        return length(o) > 0;
    }

    /**
     * Checks if the array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final boolean[] o) {
        return length(o) == 0;
    }

    /**
     * Checks if the Array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final byte[] o) {
        return length(o) == 0;
    }

    /**
     * Checks if the Array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final short[] o) {
        return length(o) == 0;
    }

    /**
     * Checks if the Array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final int[] o) {
        return length(o) == 0;
    }

    /**
     * Checks if the Array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final long[] o) {
        return length(o) == 0;
    }

    /**
     * Checks if the Array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final float[] o) {
        return length(o) == 0;
    }

    /**
     * Checks if the Array is empty or null
     * @param o
     * @return
     */
    public static boolean isEmpty(final double[] o) {
        return length(o) == 0;
    }

    /**
     * Checks if the Collection is empty or null
     * @param c
     * @return
     */
    public static boolean isEmpty(final Collection<?> c) {
        // The Collection and Map overloads call isEmpty() directly instead of going through
        // length.
        return (c == null || c.isEmpty());
    }

    /**
     * Checks if the Map is empty or null
     * @param map
     * @return
     */
    public static boolean isEmpty(final Map<?, ?> map) {
        return (map == null || map.isEmpty());
    }

    /**
     * Checks if the array is not empty or not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final byte[] o) {
        return length(o) > 0;
    }

    /**
     * Checks if the array is not empty or not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final short[] o) {
        return length(o) > 0;
    }

    /**
     * Checks if the array is not empty or not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final int[] o) {
        return length(o) > 0;
    }

    /**
     * Checks if the array is not empty or not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final long[] o) {
        return length(o) > 0;
    }

    /**
     * Checks if the array is not empty or not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final float[] o) {
        return length(o) > 0;
    }

    /**
     * Checks if the array is not empty or not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final double[] o) {
        return length(o) > 0;
    }

    /**
     * Checks if the array is not empty or not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final Object[] o) {
        return length(o) > 0;
    }

    /**
     * Checks if the Array is not empty and not null
     * @param o
     * @return
     */
    public static boolean isNotEmpty(final JSONArray o) {
        return length(o) > 0;
    }

    /**
     * Checks if the Collection is not empty and not null
     * @param c
     * @return
     */
    public static boolean isNotEmpty(final Collection<?> c) {
        return (c != null && !c.isEmpty());
    }

    /**
     * Checks if the Map is not empty and not null
     * @param map
     * @return
     */
    public static boolean isNotEmpty(final Map<?, ?> map) {
        return (map != null && !map.isEmpty());
    }

    /**
     * <p>Gets a String's length helping to avoid {@link NullPointerException}.</p>
     * @param str a String or null
     * @return String length or zero if the String is null.
     */
    public static int length(final String str) {
        return str != null ? str.length() : 0;
    }

    /**
     * Gets a Array length helping to avoid {@link NullPointerException}.
     * @param o an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final Object[] o) {
        // Covers String[] and other reference arrays. Primitive arrays need their own overloads
        // because int[] is not an Object[].
        return o != null ? o.length : 0;
    }

    /**
     * Gets a Array length helping to avoid {@link NullPointerException}.
     * @param array an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final JSONArray array) {
        return array != null ? array.length() : 0;
    }

    /**
     * Gets a Array length helping to avoid {@link NullPointerException}.
     * @param o an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final boolean[] o) {
        return o != null ? o.length : 0;
    }

    /**
     * Gets a Collection length helping to avoid {@link NullPointerException}.
     * @param c an Collection or null
     * @return Collection's length or zero if the object is null.
     */
	public static int length(final Collection<?> c) {
        return c != null ? c.size() : 0;
    }

    /**
     * Gets a Map length helping to avoid {@link NullPointerException}.
     * @param m an Map or null
     * @return Map's length or zero if the object is null.
     */
    public static int length(final Map<?, ?> m) {
        return m != null ? m.size() : 0;
    }

    /**
     * Gets a array length helping to avoid {@link NullPointerException}.
     * @param o an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final byte[] o) {
        return o != null ? o.length : 0;
    }

    /**
     * Gets a array length helping to avoid {@link NullPointerException}.
     * @param o an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final short[] o) {
        return o != null ? o.length : 0;
    }

    /**
     * Gets a array length helping to avoid {@link NullPointerException}.
     * @param o an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final int[] o) {
        return o != null ? o.length : 0;
    }

    /**
     * Gets a array length helping to avoid {@link NullPointerException}.
     * @param o an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final long[] o) {
        return o != null ? o.length : 0;
    }

    /**
     * Gets a array length helping to avoid {@link NullPointerException}.
     * @param o an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final float[] o) {
        return o != null ? o.length : 0;
    }

    /**
     * Gets a array length helping to avoid {@link NullPointerException}.
     * @param o an array or null
     * @return array's length or zero if the object is null.
     */
    public static int length(final double[] o) {
        return o != null ? o.length : 0;
    }

    /**
     * Inverse of safeString: maps empty or null to null and returns any other string unchanged.
     */
    public static String unsafeString(final String original) {
        return length(original) == 0 ? null : original;
    }

    /**
     * Null or empty input yields safeString().
     */
    public static String safeString(final String original) {
        return safeString(original, safeString());
    }

    public static String safeString(final String original, String defaultValue) {
        // defaultValue is returned as given, even when it is null or empty.
        return !isNotEmpty(original) ? defaultValue : original;
    }

    public static String safeString() {
        return SAFE_STRING;
    }

    /**
     * Creates an array of the elements T
     * @param elements
     * @param <T>
     * @return
     */
    public static <T> T[] toArray(final T... elements) {
    	// Returns the varargs array itself; passing an existing T[] returns that same array, not a
    	// copy.
    	return elements;
    }

    /**
     * ToString that avoids {@link NullPointerException}.
     * @param obj being called toString
     * @return string representation of the obj or expected value/secure default {@value #SAFE_STRING}
     */
    public static String toString(final Object obj) {
        // Unlike String.valueOf, null gives safeString() rather than "null".
        return obj != null ? obj.toString() : safeString();
    }

    /**
     * HashCode that avoids {@link NullPointerException}.
     * @param obj being called hashCode
     * @return hash code for the obj or zero (0)
     */
    public static int hashCode(final Object obj) {
        // Null gives 0, matching Objects.hashCode.
        return obj != null ? obj.hashCode() : 0;
    }
}
