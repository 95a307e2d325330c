/*
 * A plain Jackson-mapped holder for a "msg" string and an integer "code", with a toString that
 * shows both and no Parcel support.
 */
package com.jalvivex.jalvivex.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Status {
    @JsonProperty( "msg" )
    public String msg;

    @JsonProperty( "code" )
    public int code;

    public Status() {
    }

    @Override
    public String toString() {
        return "Status{" +
                "msg = '" + msg + '\'' +
                ",code = '" + code + '\'' +
                "}";
    }
}
