/*
 * Extends DspDummyObject with one extra index, the test position given at construction and
 * returned by getTestIndex; the type and info go to the parent as they are.
 */
package com.jalvivex.jalvivex.models.DSP;

public class TestScoreDummyObject<T> extends DspDummyObject {

    public int mTestIndex;

    public TestScoreDummyObject(int type, T info, int testPosition) {
        super(type, info);
        mTestIndex = testPosition;
    }


    public int getTestIndex() {
        return mTestIndex;
    }

}
