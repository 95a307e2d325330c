/*
 * Pairs a setting code with a value string, which setValueList builds by joining a list with
 * commas.
 */
package com.jalvivex.jalvivex.models;

import java.util.List;

public class UpdatedSetting {
    public String code;

    public void setCode(String code) {
        this.code = code;
    }

    public String value;

    /**
     * Each item gets a leading comma, and then the first comma is removed: for [a, b] the value
     * becomes ",a,b" and then "a,b". Null or empty input leaves an empty string.
     */
    public void setValueList(List<String> values) {
        value = "";
        if (values != null && values.size() > 0) {
            for (String s : values) {
                value += "," + s;
            }
            value = value.replaceFirst(",", "");
        }
    }

    @Override
    public String toString() {
        return "Code : " + code + " Value : " + value + "/";
    }
}
