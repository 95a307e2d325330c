/*
 * Carries an error report's tag, tag name, user agent, message, URL and request body as public
 * fields set once by the constructor.
 */
package com.jalvivex.jalvivex.request;

public class SendErrorLogRequest {
	public String tag;
	public String tagname;
	public String useragent ;
	public String message ;
	public String url ;
	public String reqbody ;
	
	public SendErrorLogRequest(String tag, String tagname, String useragent, String message, int databasecode, String url, String reqbody){
		
		this.tag = tag;
		this.tagname = tagname;
		this.useragent = useragent;
		this.message = message;
		this.url = url;
		this.reqbody = reqbody;
	}
}
