/*
 * Callback pair that hands a FeedDetails to the implementer on selection or editing.
 */
package com.jalvivex.jalvivex.fragment.listener;

import com.jalvivex.jalvivex.models.FeedDetails;

public interface IFeedItemListener {
	void selectedFeed(FeedDetails feedDetails);
	void editFeed(FeedDetails feedDetails);
}
