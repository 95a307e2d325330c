/*
 * Represents a group of photos with a main url, a map of image variants and a list of DppPhoto
 * items, and works out a preview address on demand. getPreviewUrl caches the address it derives in
 * previewUrl, and setPreviewUrl can preset it. Parceling covers the photo list, five strings and
 * the images map, in that order. localIndex and previewUrl are not parceled, so a rebuilt copy
 * starts with 0 and null.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoto;

import java.util.List;
import java.util.Map;

import will.android.library.Utils;

public class DppCategorizationPhotos implements Parcelable{
    public String sequenceNum;
    public String index;
    public String tag;
    public String matchedCategoryOrder;
    public String url;
    public Map<String , String> images;
    public List<DppPhoto> photos;
    public int localIndex;
    /**
     * Cache for getPreviewUrl; stays null until derived or set.
     */
    public String previewUrl = null;

    public int getLocalIndex() {
        return localIndex;
    }

    public void setLocalIndex(int localIndex) {
        this.localIndex = localIndex;
    }

    public List<DppPhoto> getPhotos() {
        return photos;
    }

    public String getTag() {
        return tag;
    }

    public String getPreviewUrl(){
        // A non-empty cached value is returned at once, with no recomputation.
        if(!Utils.isNullOrEmpty(previewUrl)) return previewUrl;
        // A preview is derived only when images has a non-empty "p" entry. Otherwise the plain url
        // is returned and nothing is cached, so this check repeats on every call.
        if(images!=null && !Utils.isNullOrEmpty(images.get("p"))){
            // The derived address is stored, so later calls return it even if url or the "p" entry
            // changes afterwards.
            previewUrl = com.jalvivex.jalvivex.common.Utils.getPreviewSizeUrl(url, images.get("p"));
        } else {
            return url;
        }
        return previewUrl;
    }

    public void setPreviewUrl(String url){
        this.previewUrl = url;
    }

    public DppCategorizationPhotos() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The typed list goes first, matching createTypedArrayList with DppPhoto.CREATOR in the
        // Parcel constructor.
        dest.writeTypedList(photos);
        dest.writeString(sequenceNum);
        dest.writeString(index);
        dest.writeString(tag);
        dest.writeString(matchedCategoryOrder);
        dest.writeString(url);
        // The map is written by a helper whose format must match readStringMap in the Parcel
        // constructor.
        com.jalvivex.jalvivex.common.Utils.writeStringMap(dest,images);
    }

    public DppCategorizationPhotos(Parcel parcel) {
        photos = parcel.createTypedArrayList(DppPhoto.CREATOR);
        sequenceNum = parcel.readString();
        index = parcel.readString();
        tag = parcel.readString();
        matchedCategoryOrder = parcel.readString();
        url = parcel.readString();
        images = com.jalvivex.jalvivex.common.Utils.readStringMap(parcel, String.class);
    }

    public static final Parcelable.Creator <DppCategorizationPhotos> CREATOR = new Parcelable.Creator <DppCategorizationPhotos>() {
        public DppCategorizationPhotos createFromParcel(Parcel parcel) {
            return new DppCategorizationPhotos(parcel);
        }

        public DppCategorizationPhotos[] newArray(int size) {
            return new DppCategorizationPhotos[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
