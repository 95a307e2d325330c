/*
 * Parcelable photo record of a listing. writeToParcel and the Parcel constructor must keep the
 * same field order. previewUrl is not part of the parcel, so a restored photo has it unset.
 */
package com.jalvivex.jalvivex.fragment.PhoneLayout;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivex.jalvivex.common.Utils;

import java.util.Map;

public class DppPhoto implements Parcelable {
    public String index;
    public String url;
    public String previewUrl;
    public int sequenceNum;
    public double matchRate;
    public Map<String, String> images;

    public Map<String, String> getImages() {
        return images;
    }

    public String getUrl() {
        return url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public DppPhoto() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(url);
        dest.writeInt(sequenceNum);
        dest.writeDouble(matchRate);
        // The images map goes through Utils.writeStringMap and comes back through
        // Utils.readStringMap, so these two helpers must stay paired.
        Utils.writeStringMap(dest, images);
    }

    public DppPhoto(Parcel in) {
        // Reads fields in exactly the order writeToParcel wrote them: index, url, sequenceNum,
        // matchRate, then images.
        index =  in.readString();
        url =  in.readString();
        sequenceNum =  in.readInt();
        matchRate =  in.readDouble();
        images = Utils.readStringMap(in, String.class);
    }

    public static final Parcelable.Creator<DppPhoto> CREATOR = new Parcelable.Creator<DppPhoto>() {
        @Override
        public DppPhoto createFromParcel(Parcel in) {
            return new DppPhoto(in);
        }

        @Override
        public DppPhoto[] newArray(int size) {
            return new DppPhoto[size];
        }
    };
}
