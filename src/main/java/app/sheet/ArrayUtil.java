package app.sheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

// Static helpers for array routines and string mapping.
public final class ArrayUtil extends RefCountedObject {

    public static void copyBytes(byte[] dst, byte[] src, int count) {
        if (count > 0) {
            System.arraycopy(src, 0, dst, 0, count);
        }
    }

    public static void copyBytesAt(byte[] dst, int dstOffset, byte[] src, int srcOffset, int count) {
        if (count > 0) {
            System.arraycopy(src, srcOffset, dst, dstOffset, count);
        }
    }

    public static void copyBytesFromStart(byte[] dst, int dstOffset, byte[] src, int srcOffset, int count) {
        if (count > 0) {
            System.arraycopy(src, 0, dst, 0, count);
        }
    }

    public static void copyShorts(short[] dst, int dstOffset, short[] src, int srcOffset, int count) {
        if (count > 0) {
            System.arraycopy(src, 0, dst, 0, count);
        }
    }

    public static void copyInts(int[] dst, int dstOffset, int[] src, int srcOffset, int count) {
        if (count > 0) {
            System.arraycopy(src, 0, dst, 0, count);
        }
    }

    public static void copyIntsAt(int[] dst, int chunk, int[] src, int srcOffset, int count) {
        if (count > 0) {
            System.arraycopy(src, srcOffset, dst, chunk, count);
        }
    }

    public static void clearBytes(byte[] arr, int offset, int count) {
        Arrays.fill(arr, offset, offset + count, (byte)0);
    }

    public static void clearChars(char[] arr, int count) {
        Arrays.fill(arr, 0, count, '\u0000');
    }

    public static void clearInts(int[] arr, int count) {
        Arrays.fill(arr, 0, count, 0);
    }

    public static int compareBytes(byte[] a, byte[] b, int count) {
        return compareByteRange(a, b, count);
    }

    private static int compareByteRange(byte[] a, byte[] b, int count) {
        int result;
        int index;
        result = 0;
        index = 0;
        while (true) {
            if (index < count) {
            } else {
                break;
            }
            if (a[index] < b[index]) {
                result = -1;
                break;
            } else if (a[index] > b[index]) {
                result = 1;
                break;
            } else {
                ++index;
            }
        }
        return result;
    }

    public static void sortIndices(ObjectList items, int[] indices, ObjectComparator comparator) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < indices.length; i++) {
            list.add(indices[i]);
        }

        Collections.sort(list, new IndexComparator(items, comparator));
        // Copy sorted indices back to array
        for (int i = 0; i < indices.length; i++) {
            indices[i] = list.get(i);
        }
    }

    private static StringMapper mapper = null;

    public static void setMapper(StringMapper callback) {
        ArrayUtil.mapper = callback;
    }

    // Translate a key through the callback when one is supplied, otherwise
    // return the text unchanged.
    public static TextBuffer3 mapText(TextBuffer3 text) {
        TextBuffer3 result;
        result = text;
        if (mapper == null) {
        } else {
            result = mapper.map(text);
        }

        return result;
    }
}
