/*
 * Parcels beans through Gson. writeToParcel serialises the runtime object into one string, and the
 * subclass's CREATOR, a Creator built on that class, parses it back. The JSON carries no type
 * name, so the creator's class decides what gets built.
 */
package com.daltara.ejingwu.standard.base;

import android.databinding.BaseObservable;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Observable bean that travels in Intents. Every field of the subclass is written to the Parcel as
 * one JSON string, and the subclass's CREATOR reads it back into a new instance of that class.
 */
public class BaseBean extends BaseObservable implements Parcelable {

    /**
     * A single shared Gson instance, used for both writing and reading.
     */
    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toJson on this uses the runtime class, so every field of the subclass is written.
        dest.writeString(GSON.toJson(this));
    }

    public static class Creator<T> implements Parcelable.Creator<T> {

        private final Class<T> beanClass;

        public Creator(Class<T> beanClass) {
            this.beanClass = beanClass;
        }

        @Override
        public T createFromParcel(Parcel source) {
            // Reads back the one string that writeToParcel wrote; if that string is null, Gson
            // returns null.
            return GSON.fromJson(source.readString(), beanClass);
        }

        @SuppressWarnings("unchecked")
        @Override
        public T[] newArray(int size) {
            // Array.newInstance creates a real array of beanClass, so the unchecked cast holds.
            return (T[]) Array.newInstance(beanClass, size);
        }
    }

    /**
     * Adds nothing to Creator; either type can back a CREATOR field.
     */
    public static class BeanCreator<T> extends Creator<T> {

        public BeanCreator(Class<T> beanClass) {
            super(beanClass);
        }
    }
}
