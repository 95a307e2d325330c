/*
 * Single callback that passes an int index to updateScheduleTourTime in the implementer.
 */
package com.jalvivex.jalvivex.fragment.listener;

public interface IScheduleTourOnClickListener {

    public void updateScheduleTourTime(final int index);
}
