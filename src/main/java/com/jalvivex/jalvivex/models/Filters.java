/*
 * Groups a name, type, value and optional extra value as plain public strings, with getters for
 * three of them.
 */
package com.jalvivex.jalvivex.models;

public class Filters{

    public String name;
    public String type;
    public String value;
    public String extraValue;

    /**
     * Leaves extraValue null, so getExtraValue returns null for filters built this way.
     */
    public Filters(String name, String type, String value){
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public Filters(String name, String type, String value, String extraValue){
        this.name = name;
        this.type = type;
        this.value = value;
        this.extraValue = extraValue;
    }

    public String getName(){
        return this.name;
    }

    public String getValue(){
        return this.value;
    }

    public String getExtraValue(){
        return this.extraValue;
    }
}
