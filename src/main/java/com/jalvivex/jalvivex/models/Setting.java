/*
 * Represents one configurable setting: its code, its description, the value codes that are
 * available, currently chosen and default, and whether several values may be selected. Jackson
 * fills it and skips unknown fields, and it travels between Android components as a Parcel. The
 * Parcel constructor reads available codes, code, current codes, default codes and description in
 * the order writeToParcel writes them.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Setting implements Parcelable {
    public List<String> availableValueCodes;
    public String code;
    public List<String> currentValueCodes;
    public String description;
    public List<String> defaultValueCodes;
    public boolean multiSelect;

    public Setting(){}

    /**
     * createStringArrayList returns a new list, or null when null was written with
     * writeStringList.
     */
    public Setting(Parcel in) {
        availableValueCodes = in.createStringArrayList();
        code = in.readString();
        currentValueCodes = in.createStringArrayList();
        defaultValueCodes = in.createStringArrayList();
        description = in.readString();
    }

    public static final Creator<Setting> CREATOR = new Creator<Setting>() {
        @Override
        public Setting createFromParcel(Parcel in) {
            return new Setting(in);
        }

        @Override
        public Setting[] newArray(int size) {
            return new Setting[size];
        }
    };

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public List<String> getAvailableValueCodes() {
        return availableValueCodes;
    }

    public void setAvailableValueCodes(List<String> availableValueCodes) {
        this.availableValueCodes = availableValueCodes;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<String> getCurrentValueCodes() {
        return currentValueCodes;
    }

    public void setCurrentValueCodes(List<String> currentValueCodes) {
        this.currentValueCodes = currentValueCodes;
    }

    public List<String> getDefaultValueCodes() {
        return defaultValueCodes;
    }

    public void setDefaultValueCodes(List<String> defaultValueCodes) {
        this.defaultValueCodes = defaultValueCodes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written with its length first, so the reader must call
        // createStringArrayList at the same position.
        dest.writeStringList(availableValueCodes);
        dest.writeString(code);
        dest.writeStringList(currentValueCodes);
        dest.writeStringList(defaultValueCodes);
        dest.writeString(description);
    }
}
