/*
 * Holds six monthly listing figures with the same fields and parcel layout as the other six-field
 * statistics models. Jackson fills the public fields by @JsonProperty key after the empty
 * constructor runs. writeToParcel and the Parcel constructor share the order int, string, int,
 * int, int, int, and CREATOR hands incoming parcels to that constructor.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DailyNeighborhoodStatistics implements Parcelable {
    @JsonProperty("allTypeTotalInventory")
    public int allTypeTotalInventory;

    @JsonProperty("monthYear")
    public String monthYear;

    @JsonProperty("allTypeMedianPricePerSqftHouse")
    public int allTypeMedianPricePerSqftHouse;

    @JsonProperty("allTypeMedianListPrice")
    public int allTypeMedianListPrice;

    /**
     * No getter returns this field; it is reached directly or only carried through the parcel.
     */
    @JsonProperty("allTypeDistressedPercent")
    public int allTypeDistressedPercent;

    @JsonProperty("allTypeMedianDom")
    public int allTypeMedianDom;

    /**
     * Empty constructor for Jackson, leaving ints at 0 and monthYear null until keys are applied.
     */
    public DailyNeighborhoodStatistics(){
    }

    /**
     * Each read takes the next value the writer put in. A field added to only one of the two sides
     * misaligns all following reads.
     */
    public DailyNeighborhoodStatistics(Parcel parcel){
        allTypeTotalInventory = parcel.readInt();
        monthYear = parcel.readString();
        allTypeMedianPricePerSqftHouse = parcel.readInt();
        allTypeMedianListPrice = parcel.readInt();
        allTypeDistressedPercent = parcel.readInt();
        allTypeMedianDom = parcel.readInt();
    }


    /**
     * Looked up by name when Android unparcels this type; newArray only allocates, with every slot
     * null.
     */
    public static final Parcelable.Creator <DailyNeighborhoodStatistics> CREATOR = new Parcelable.Creator <DailyNeighborhoodStatistics>() {
        public DailyNeighborhoodStatistics createFromParcel(Parcel parcel) {
            return new DailyNeighborhoodStatistics(parcel);
        }

        public DailyNeighborhoodStatistics[] newArray(int size) {
            return new DailyNeighborhoodStatistics[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allTypeTotalInventory);
        // A null monthYear survives the round trip, since writeString stores null and the matching
        // readString returns null.
        dest.writeString(monthYear);
        dest.writeInt(allTypeMedianPricePerSqftHouse);
        dest.writeInt(allTypeMedianListPrice);
        dest.writeInt(allTypeDistressedPercent);
        dest.writeInt(allTypeMedianDom);
    }

    public int getAllTypeTotalInventory() {
        return allTypeTotalInventory;
    }

    public int getAllTypeMedianPricePerSqftHouse() {
        return allTypeMedianPricePerSqftHouse;
    }

    public int getAllTypeMedianListPrice() {
        return allTypeMedianListPrice;
    }

    public int getAllTypeMedianDom() {
        return allTypeMedianDom;
    }

    @Override
    public int describeContents() {
        // Zero because nothing in the flattened data is a file descriptor.
        return 0;
    }
}
