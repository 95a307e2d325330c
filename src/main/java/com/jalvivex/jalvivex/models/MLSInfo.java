/*
 * Holds listing-service display settings: disclaimers, logo URLs, a name, two ids and several show
 * flags. A JSON binder fills it with unknown keys ignored, and it is passed between components as
 * a Parcel. Some flags are booleans, while others are kept as strings exactly as received.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MLSInfo implements Parcelable,Serializable {

    public String dateHidden;
    public String disclaimer;
    public String disclaimerPopupText;
    public String extendedHouseHistory;
    /**
     * The int and boolean fields default to 0 and false when the JSON leaves them out.
     */
    public int geoBoundaryId;
    public int id;
    public List<String> logoUrls;
    public String mlsName;
    public String shortDisclaimer;
    public boolean showAVM;
    public boolean showJalvivexAgentSection;
    public String showPriceHistExtendedFlag;
    public String showPriceHistFlag;
    public boolean showPrivateNotesFlag;
    public boolean showPublicRecordSoldHistory;
    public String showSoldDppFlag;
    public String type;
    public MLSInfo(){
        //left blank
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Each boolean comes back from
     * one byte, and any nonzero byte means true.
     */
    public MLSInfo(Parcel in) {
        this.dateHidden = in.readString();
        this.disclaimer = in.readString();
        this.disclaimerPopupText = in.readString();
        this.extendedHouseHistory = in.readString();
        this.geoBoundaryId = in.readInt();
        this.id = in.readInt();
        // readStringList adds into the list it is given, so an empty list is created first.
        this.logoUrls = new ArrayList<String>();
        in.readStringList(this.logoUrls);
        this.mlsName = in.readString();
        this.shortDisclaimer = in.readString();
        this.showAVM = in.readByte() != 0;
        this.showJalvivexAgentSection = in.readByte() != 0;
        this.showPriceHistExtendedFlag = in.readString();
        this.showPriceHistFlag = in.readString();
        this.showPrivateNotesFlag = in.readByte() != 0;
        this.showPublicRecordSoldHistory = in.readByte() != 0;
        this.showSoldDppFlag = in.readString();
        this.type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dateHidden);
        dest.writeString(this.disclaimer);
        dest.writeString(this.disclaimerPopupText);
        dest.writeString(this.extendedHouseHistory);
        dest.writeInt(this.geoBoundaryId);
        dest.writeInt(this.id);
        dest.writeStringList(this.logoUrls);
        dest.writeString(this.mlsName);
        dest.writeString(this.shortDisclaimer);
        // Each boolean is written as byte 1 or 0, which matches the != 0 check on read. The
        // position of these bytes among the strings must stay identical on both sides.
        dest.writeByte(this.showAVM ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showJalvivexAgentSection ? (byte) 1 : (byte) 0);
        dest.writeString(this.showPriceHistExtendedFlag);
        dest.writeString(this.showPriceHistFlag);
        dest.writeByte(this.showPrivateNotesFlag ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPublicRecordSoldHistory ? (byte) 1 : (byte) 0);
        dest.writeString(this.showSoldDppFlag);
        dest.writeString(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Android finds CREATOR by name when it unparcels. newArray only allocates an array of nulls.
     */
    public static final Creator<MLSInfo> CREATOR = new Creator<MLSInfo>() {
        @Override
        public MLSInfo createFromParcel(Parcel source) {
            return new MLSInfo(source);
        }

        @Override
        public MLSInfo[] newArray(int size) {
            return new MLSInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getMlsName() {
        return mlsName;
    }
}
