/*
 * Single callback that passes an int index; the implementer decides what it means.
 */
package com.jalvivex.jalvivex.fragment.listener;

public interface IPropertyInsightOnClickListener {

    public void moveToDppSection(final int index);
}
