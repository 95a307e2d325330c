/*
 * Extends the group-level GradeDummyObject with a grade index, a subject index and a mutable
 * isShow flag, so one list item records its position at three levels. Both constructors end in the
 * six-argument form, which stores the group position in the parent and the other two indexes here.
 */
package com.jalvivex.jalvivex.models.DSP;

public class SubjectDummyObject<T> extends GradeDummyObject {
    public boolean isShow;
    public int mGradeIndex;
    public int mSubjectIndex;

    public SubjectDummyObject(int type, T info, int groupPosition, int gradePosition, int subjectPosition, boolean isShow) {
        super(type, info, groupPosition);
        mGradeIndex = gradePosition;
        mSubjectIndex = subjectPosition;
        this.isShow = isShow;
    }

    /**
     * The five-argument form delegates with isShow set to false.
     */
    public SubjectDummyObject(int type, T info, int groupPosition, int gradePosition, int subjectPosition) {
        this(type, info, groupPosition, gradePosition, subjectPosition, false);
    }

    public int getSubjectIndex() {
        return mSubjectIndex;
    }

    public int getGradeIndex() {
        return mGradeIndex;
    }
    public boolean isShow() {
        return isShow;
    }

    /**
     * Lets callers flip isShow after construction, in addition to writing the public field
     * directly.
     */
    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

}
