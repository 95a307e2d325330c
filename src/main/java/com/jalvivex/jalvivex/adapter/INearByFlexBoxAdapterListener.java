/*
 * Callbacks through which a button-list adapter gets its items and each button's title, extra
 * title text and highlight state, and reports taps and removals by list and position.
 */
package com.jalvivex.jalvivex.adapter;

import java.util.List;

public interface INearByFlexBoxAdapterListener<T> {
    public List<T> getDataList();

    public String getTitle(List<T> dataList , int viewItemAdapterPosition);
    public String getTitleExtraInfo(List<T> dataList , int viewItemAdapterPosition);

    public boolean  isNeedHighlight(List<T> dataList , int viewAdapterPosition);
    public void  buttonClicked(List<T> dataList , int viewAdapterPosition , boolean isSelected);
    public void  buttonRemoveClicked(List<T> dataList , int viewAdapterPosition);

}
