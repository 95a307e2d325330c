/*
 * Holds a user id, reason and comment; the constructor takes them comment first and userId last.
 */
package com.jalvivex.jalvivex.request;

public class ConciergeRequest {

    public String userId;
    public String reason;
    public String comment;

    public ConciergeRequest(String comment, String reason, String userId) {
        this.userId = userId;
        this.reason = reason;
        this.comment = comment;
    }

}
