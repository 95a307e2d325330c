/*
 * Callbacks through which a button-list adapter gets its items and each button's title, highlight
 * and left drawable, and reports taps and removals by list and adapter position.
 */
package com.jalvivex.jalvivex.adapter;

import java.util.List;

public interface INearByFlexBoxAdapterForPhotoContentListener<T> {
    public List<T> getDataList();

    public String getTitle(List<T> dataList , int viewItemAdapterPosition);

    public boolean  isNeedHighlight(List<T> dataList , int viewAdapterPosition);

    public int getLeftDrawable(List<T> dataList  , int viewAdapterPosition) ;

    public void  buttonClicked(List<T> dataList , int viewAdapterPosition , boolean isSelected);
    public void  buttonRemoveClicked(List<T> dataList , int viewAdapterPosition);

}
