/*
 * Converts booleans to and from int codes, and writes or reads a SparseArray of Parcelables in a
 * Parcel using one layout: a count, then that many key and value pairs. Reads must mirror the
 * writes in the same order.
 */
package android.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class Parcels
{
    public static final int FALSE_CODE = 0;

    public static final int TRUE_CODE = 1;

    private Parcels()
    {
    }
    
    /**
     * Any code other than FALSE_CODE reads as true, so 2 or -1 also give true.
     */
    public static final boolean getBoolean(int value)
    {
        return value != FALSE_CODE;
    }
    
    public static final int getInt(boolean value)
    {
        return value ? TRUE_CODE : FALSE_CODE;
    }
    
    public static final <T extends Parcelable> void writeSparseArray(Parcel out, SparseArray<T> sparseArray, int flags)
    {
        // A null array is written as count -1, which readSparseArray turns back into null; an
        // empty array writes count 0 and no pairs.
        if (sparseArray == null)
        {
            out.writeInt(-1);
        }
        else
        {
            int N = sparseArray.size();
            out.writeInt(N);
            int i=0;
            while (i < N)
            {
                out.writeInt(sparseArray.keyAt(i));
                out.writeParcelable(sparseArray.valueAt(i), flags);
                i++;
            }
        }
    }
    
    public static final <T extends Parcelable> SparseArray<T> readSparseArray(
            Parcel in, ClassLoader loader)
    {
        int N = in.readInt();
        // A count of -1 marks a null array; a count of 0 gives an empty array.
        if (N < 0)
        {
            return null;
        }
        
        SparseArray<T> sparseArray = new SparseArray<T>(N);
        while (N > 0)
        {
            int key = in.readInt();
            T value = in.readParcelable(loader);
            // append assumes keys arrive in ascending order, which holds for data written by
            // writeSparseArray because keyAt walks the keys in order.
            sparseArray.append(key, value);
            N--;
        }
        return sparseArray;
    }
}
