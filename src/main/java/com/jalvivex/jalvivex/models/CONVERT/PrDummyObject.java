/*
 * Adds a gray flag and a genres string to the raw DppDummyObject; the two-argument constructor
 * delegates with null data and gray false.
 */
package com.jalvivex.jalvivex.models.CONVERT;

public class PrDummyObject<T> extends DppDummyObject {

    public String mGenres;
    public boolean isGray;

    public PrDummyObject(int type, T data, boolean gray,String mGenres) {
        this.mDummyType = type;
        this.mData = data;
        this.isGray = gray;
        this.mGenres = mGenres;
    }

    public String getmGenres() {
        return mGenres;
    }

    public PrDummyObject(int type, String Genres) {
		this(type, null, false, Genres);
	}

}
