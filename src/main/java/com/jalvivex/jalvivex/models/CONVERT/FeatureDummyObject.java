/*
 * Extends the raw DppDummyObject with a fixed genres string and a last-one flag; each constructor
 * sets the inherited public fields after the implicit no-argument super call, so mIndex stays 0
 * and isHide false.
 */
package com.jalvivex.jalvivex.models.CONVERT;

public class FeatureDummyObject<T> extends DppDummyObject {
    public final String mGenres;
    public boolean isLastOne = false;

    public String getGenres() {
        return mGenres;
    }

    public FeatureDummyObject(int type, T data, String genres) {
        this.mDummyType = type;
        this.mData = data;
        this.mGenres = genres;
    }

    public FeatureDummyObject(int type, T data, String genres, boolean isLastOne) {
        this.mDummyType = type;
        this.mData = data;
        this.mGenres = genres;
        this.isLastOne = isLastOne;
    }

    public boolean isLastOne() {
        return isLastOne;
    }
}
