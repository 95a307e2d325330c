/*
 * Holder pairing an int type code with a payload of type T; the one-argument form leaves data
 * null.
 */
package com.jalvivex.jalvivex.models.DSP;

public class DspDummyObject<T> {
	public int mType;
	public T mData;

	public DspDummyObject() {

	}

	public DspDummyObject(int type, T data) {
		this.mType = type;
		this.mData = data;
	}

	public DspDummyObject(int type) {
		this(type, null);
	}

	public int getType() {
		return mType;
	}

	public T getData() {
		return mData;
	}

}
