package com.jalvivex.jalvivex.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The envelope of the server's answers: {"status":{"code":..,"msg":..},"data":..,"version":..}. Subclasses
 * give data its type and make themselves Parcelable.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SimpleResponse<T> {

    public ResponseStatus status;
    public T data;
    public String version;

    public SimpleResponse() {
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
