package com.jalvivex.jalvivex.models.DSP;

/**
 * grade entry, built on TestScoreDummyObject
 */
public class GradeDummyObject<T> extends TestScoreDummyObject {

	/**
	 * Passes type, payload and row index straight through to TestScoreDummyObject.
	 */
	public GradeDummyObject(int type, Object data, int index) {
		super(type, data, index);
	}

}
