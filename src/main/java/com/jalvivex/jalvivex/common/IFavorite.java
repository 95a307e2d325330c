/*
 * Contract for adding and removing a favorite, each done through its own request object.
 */
package com.jalvivex.jalvivex.common;

import com.jalvivex.jalvivex.request.FavoriteAndNoteRequest;
import com.jalvivex.jalvivex.request.RemoveFavoriteRequest;

public interface IFavorite {
    void addFavorite(FavoriteAndNoteRequest request);

    void removeFavorite(RemoveFavoriteRequest request);
}
