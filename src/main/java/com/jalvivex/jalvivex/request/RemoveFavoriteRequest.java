/*
 * Favorite-removal payload naming the user, property and listing, with the enabled flag carried as
 * whatever int the constructor receives.
 */
package com.jalvivex.jalvivex.request;

public class RemoveFavoriteRequest{
	public String propertyId;
	public int enabled;
	public String userId;
	public String listingId;
	
	public RemoveFavoriteRequest(String propertyId,int enabled,String userId,String listingId){
		this.propertyId = propertyId;
		this.enabled = enabled;
		this.userId = userId;
		this.listingId = listingId;
	}
}
