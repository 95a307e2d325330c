/*
 * Generic holder pairing an int type code with a payload of type T, plus an index and a hide flag;
 * constructors without an index leave mIndex at 0, and data stays null unless given.
 */
package com.jalvivex.jalvivex.models.CONVERT;

public class DppDummyObject<T> {
	public int mDummyType;
	public T mData;
	public boolean isHide = false;

	public DppDummyObject() {

	}

	public DppDummyObject(int type, T data) {
		this.mDummyType = type;
		this.mData = data;
	}

	public DppDummyObject(int type, T data, int index) {
		this.mDummyType = type;
		this.mData = data;
		this.mIndex = index;
	}

	public DppDummyObject(int type) {
		this(type, null);
	}

	public int getDummyType() {
		return mDummyType;
	}

	public T getData() {
		return mData;
	}

	public int getIndex() {
		return mIndex;
	}

	public int mIndex;
}
