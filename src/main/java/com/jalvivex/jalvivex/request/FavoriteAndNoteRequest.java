/*
 * Identifies a property and listing for a user, with an optional note.
 */
package com.jalvivex.jalvivex.request;

public class FavoriteAndNoteRequest {

    public String propertyId;
    public String note;
    public String userId;
    public String listingId;

    /**
     * Leaves note null; use the four-argument form to attach one.
     */
    public FavoriteAndNoteRequest(String propertyId, String userId, String listingId) {
        this.propertyId = propertyId;
        this.userId = userId;
        this.listingId = listingId;
    }

    public FavoriteAndNoteRequest(String propertyId, String note, String userId, String listingId) {
        this.propertyId = propertyId;
        this.note = note;
        this.userId = userId;
        this.listingId = listingId;
    }

}
