/*
 * Adds nothing to SubjectDummyObject: it passes its five arguments up unchanged, so isShow starts
 * false.
 */
package com.jalvivex.jalvivex.models.DSP;

public class ScoreDummyObject extends SubjectDummyObject {

    public ScoreDummyObject(int type, Object info, int groupPosition, int gradePosition, int subjectPosition) {
        super(type, info, groupPosition, gradePosition, subjectPosition);
    }
}
