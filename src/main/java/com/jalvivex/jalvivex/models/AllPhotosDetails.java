/*
 * Holds one DppPhoto together with its DppCategorizationPhotos group and three int positions that
 * locate it, with no behaviour of its own. All fields are public, so callers may read or set them
 * directly; photosIndex has no getter and is reachable only that way.
 */
package com.jalvivex.jalvivex.models;

import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoto;

public class AllPhotosDetails {

    public int categoryListIndex, photosIndex, photosIndexOfCategory;
    public DppPhoto photo;
    public DppCategorizationPhotos dppCategorizationPhotos;

    public AllPhotosDetails() {
    }

    /**
     * photosIndexOfCategory comes last in the argument list, after the two objects, unlike its
     * place among the fields.
     */
    public AllPhotosDetails(int categoryListIndex,
                            int photosIndex,
                            DppPhoto photo,
                            DppCategorizationPhotos dppCategorizationPhotos,
                            int photosIndexOfCategory) {
        this.categoryListIndex = categoryListIndex;
        this.photosIndex = photosIndex;
        this.photo = photo;
        this.dppCategorizationPhotos = dppCategorizationPhotos;
        this.photosIndexOfCategory = photosIndexOfCategory;
    }

    public int getCategoryListIndex() {
        return categoryListIndex;
    }

    public DppPhoto getPhoto() {
        return photo;
    }

    public DppCategorizationPhotos getDppCategorizationPhotos() {
        return dppCategorizationPhotos;
    }

    public int getPhotosIndexOfCategory() {
        return photosIndexOfCategory;
    }
}
