/*
 * Token refresh payload pairing the current user token with its refresh token, both set once by
 * the constructor.
 */
package com.jalvivex.jalvivex.request;

public class RefreshTokenRequest {
	public String userToken;
	public String refreshToken;
	
	public RefreshTokenRequest(String userToken,String refreshToken,String userId){
		this.userToken = userToken;
		this.refreshToken = refreshToken;
	}
}
