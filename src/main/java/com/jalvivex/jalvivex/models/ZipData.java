/*
 * Holds one set of market statistics that is decoded from JSON and can be passed between Android
 * components inside a Parcel. Jackson first creates the object with the no-argument constructor,
 * then fills each public field from the JSON key named in its @JsonProperty annotation. To cross
 * an Intent or process boundary, writeToParcel flattens the fields in a fixed order, and CREATOR
 * rebuilds an object through the Parcel constructor, which reads them back in that same order. The
 * two sequences share one wire layout with no field names, tags or version marker, so they must
 * always be changed together.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ZipData implements Parcelable {
    /**
     * The one-month and one-year comparison values are declared as String rather than as numbers,
     * so whatever text the JSON supplies is stored as it is and later written to the Parcel
     * unchanged. Nothing in this class parses or checks that text, and a key missing from the JSON
     * leaves the field null.
     */
    @JsonProperty("allTypeMedianDomPercentageCompareWith1MonthAgo")
    public String allTypeMedianDomPercentageCompareWith1MonthAgo;

    @JsonProperty("singleTypeDistressedPercent")
    public String singleTypeDistressedPercent;

    @JsonProperty("condoTypeDistressedPercent")
    public String condoTypeDistressedPercent;

    @JsonProperty("allTypeDistressedPercent")
    public String allTypeDistressedPercent;

    @JsonProperty("condoTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo")
    public String condoTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo;

    /**
     * Sizes, prices, counts and day values are primitive int, so a key missing from the JSON
     * leaves the Java default of 0, which callers cannot tell apart from a real zero.
     */
    @JsonProperty("singleTypeMedianHouseSize")
    public int singleTypeMedianHouseSize;

    @JsonProperty("allTypeTotalInventoryPercentageCompareWith1YearAgo")
    public String allTypeTotalInventoryPercentageCompareWith1YearAgo;

    /**
     * This and the other house price extremes are stored exactly as the JSON gives them; the class
     * never compares them, so nothing here ensures that mostExpensiveHouse is at least
     * secondExpensiveHouse or leastExpensiveHouse.
     */
    @JsonProperty("mostExpensiveHouse")
    public int mostExpensiveHouse;

    @JsonProperty("singleTypeTotalInventoryPercentageCompareWith1YearAgo")
    public String singleTypeTotalInventoryPercentageCompareWith1YearAgo;

    @JsonProperty("allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo")
    public String allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo;

    @JsonProperty("singleTypeMedianListPricePercentageCompareWith1YearAgo")
    public String singleTypeMedianListPricePercentageCompareWith1YearAgo;

    @JsonProperty("singleTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo")
    public String singleTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo;

    @JsonProperty("condoTypeMedianDom")
    public int condoTypeMedianDom;

    @JsonProperty("condoTypeMedianDomPercentageCompareWith1YearAgo")
    public String condoTypeMedianDomPercentageCompareWith1YearAgo;

    @JsonProperty("allTypeMedianListPricePercentageCompareWith1MonthAgo")
    public String allTypeMedianListPricePercentageCompareWith1MonthAgo;

    @JsonProperty("condoTypeMedianHouseSizePercentageCompareWith1YearAgo")
    public String condoTypeMedianHouseSizePercentageCompareWith1YearAgo;

    @JsonProperty("singleTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo")
    public String singleTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo;

    @JsonProperty("condoTypeTotalInventoryPercentageCompareWith1MonthAgo")
    public String condoTypeTotalInventoryPercentageCompareWith1MonthAgo;

    @JsonProperty("singleTypeMedianListPrice")
    public int singleTypeMedianListPrice;

    @JsonProperty("highestSqftHouse")
    public int highestSqftHouse;

    @JsonProperty("leastExpensiveHouse")
    public int leastExpensiveHouse;

    @JsonProperty("condoTypeMedianHouseSizePercentageCompareWith1MonthAgo")
    public String condoTypeMedianHouseSizePercentageCompareWith1MonthAgo;

    @JsonProperty("allTypeTotalInventory")
    public int allTypeTotalInventory;

    @JsonProperty("allTypeTotalInventoryPercentageCompareWith1MonthAgo")
    public String allTypeTotalInventoryPercentageCompareWith1MonthAgo;

    @JsonProperty("condoTypeMedianDomPercentageCompareWith1MonthAgo")
    public String condoTypeMedianDomPercentageCompareWith1MonthAgo;

    @JsonProperty("singleTypeMedianListPricePercentageCompareWith1MonthAgo")
    public String singleTypeMedianListPricePercentageCompareWith1MonthAgo;

    @JsonProperty("secondExpensiveHouse")
    public int secondExpensiveHouse;

    @JsonProperty("singleTypeMedianDomPercentageCompareWith1MonthAgo")
    public String singleTypeMedianDomPercentageCompareWith1MonthAgo;

    @JsonProperty("condoTypeMedianListPricePercentageCompareWith1MonthAgo")
    public String condoTypeMedianListPricePercentageCompareWith1MonthAgo;

    /**
     * displayName is a plain String with no default; if the JSON omits it, it stays null, and
     * writeString and readString carry that null across the Parcel.
     */
    @JsonProperty("displayName")
    public String displayName;

    @JsonProperty("allTypeMedianDomPercentageCompareWith1YearAgo")
    public String allTypeMedianDomPercentageCompareWith1YearAgo;

    @JsonProperty("singleTypeMedianDomPercentageCompareWith1YearAgo")
    public String singleTypeMedianDomPercentageCompareWith1YearAgo;

    /**
     * Jackson matches the key given in the annotation, not the Java field name, so this field can
     * be renamed only while the annotation keeps this exact key.
     */
    @JsonProperty("formatedDate")
    public String formatedDate;

    @JsonProperty("condoTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo")
    public String condoTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo;

    @JsonProperty("condoTypeMedianPricePerSqftHouse")
    public int condoTypeMedianPricePerSqftHouse;

    @JsonProperty("condoTypeMedianListPrice")
    public int condoTypeMedianListPrice;

    @JsonProperty("condoTypeMedianListPricePercentageCompareWith1YearAgo")
    public String condoTypeMedianListPricePercentageCompareWith1YearAgo;

    @JsonProperty("allTypeMedianHouseSize")
    public int allTypeMedianHouseSize;

    @JsonProperty("allTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo")
    public String allTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo;

    @JsonProperty("lowestSqftHouse")
    public int lowestSqftHouse;

    @JsonProperty("singleTypeMedianHouseSizePercentageCompareWith1YearAgo")
    public String singleTypeMedianHouseSizePercentageCompareWith1YearAgo;

    @JsonProperty("allTypeMedianHouseSizePercentageCompareWith1MonthAgo")
    public String allTypeMedianHouseSizePercentageCompareWith1MonthAgo;

    @JsonProperty("allTypeMedianDom")
    public int allTypeMedianDom;

    @JsonProperty("singleTypeTotalInventoryPercentageCompareWith1MonthAgo")
    public String singleTypeTotalInventoryPercentageCompareWith1MonthAgo;

    @JsonProperty("singleTypeMedianPricePerSqftHouse")
    public int singleTypeMedianPricePerSqftHouse;

    @JsonProperty("allTypeMedianHouseSizePercentageCompareWith1YearAgo")
    public String allTypeMedianHouseSizePercentageCompareWith1YearAgo;

    @JsonProperty("singleTypeTotalInventory")
    public int singleTypeTotalInventory;

    @JsonProperty("allTypeMedianPricePerSqftHouse")
    public int allTypeMedianPricePerSqftHouse;

    @JsonProperty("allTypeMedianListPricePercentageCompareWith1YearAgo")
    public String allTypeMedianListPricePercentageCompareWith1YearAgo;

    @JsonProperty("condoTypeMedianHouseSize")
    public int condoTypeMedianHouseSize;

    @JsonProperty("condoTypeTotalInventoryPercentageCompareWith1YearAgo")
    public String condoTypeTotalInventoryPercentageCompareWith1YearAgo;

    @JsonProperty("allTypeMedianListPrice")
    public int allTypeMedianListPrice;

    @JsonProperty("singleTypeMedianDom")
    public int singleTypeMedianDom;

    @JsonProperty("singleTypeMedianHouseSizePercentageCompareWith1MonthAgo")
    public String singleTypeMedianHouseSizePercentageCompareWith1MonthAgo;

    @JsonProperty("condoTypeTotalInventory")
    public int condoTypeTotalInventory;

    /**
     * Jackson needs this empty constructor to create an instance before assigning fields. Because
     * the Parcel constructor is also declared, Java generates no default constructor, so removing
     * this one would leave Jackson nothing to call.
     */
    public ZipData() {

    }

    /**
     * Restores each field by reading the Parcel strictly in the order writeToParcel wrote it,
     * using readString for every String field and readInt for every int field. A Parcel stores
     * only a sequence of values, so each read takes the next one in line. For example, if
     * writeToParcel gained a writeInt just after its first string and this constructor did not,
     * singleTypeDistressedPercent would be read from the bytes of that int and every later field
     * would be one slot out.
     */
    public ZipData(Parcel in) {
        allTypeMedianDomPercentageCompareWith1MonthAgo = in.readString();
        singleTypeDistressedPercent = in.readString();
        condoTypeDistressedPercent = in.readString();
        allTypeDistressedPercent = in.readString();
        condoTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo = in.readString();
        // The first int in the sequence; its read type must match the writeInt used for
        // singleTypeMedianHouseSize, because a readString here would consume the int's bytes as a
        // string and shift everything after it.
        singleTypeMedianHouseSize = in.readInt();
        allTypeTotalInventoryPercentageCompareWith1YearAgo = in.readString();
        mostExpensiveHouse = in.readInt();
        singleTypeTotalInventoryPercentageCompareWith1YearAgo = in.readString();
        allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo = in.readString();
        singleTypeMedianListPricePercentageCompareWith1YearAgo = in.readString();
        singleTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo = in.readString();
        condoTypeMedianDom = in.readInt();
        condoTypeMedianDomPercentageCompareWith1YearAgo = in.readString();
        allTypeMedianListPricePercentageCompareWith1MonthAgo = in.readString();
        condoTypeMedianHouseSizePercentageCompareWith1YearAgo = in.readString();
        singleTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo = in.readString();
        condoTypeTotalInventoryPercentageCompareWith1MonthAgo = in.readString();
        singleTypeMedianListPrice = in.readInt();
        highestSqftHouse = in.readInt();
        leastExpensiveHouse = in.readInt();
        condoTypeMedianHouseSizePercentageCompareWith1MonthAgo = in.readString();
        allTypeTotalInventory = in.readInt();
        allTypeTotalInventoryPercentageCompareWith1MonthAgo = in.readString();
        condoTypeMedianDomPercentageCompareWith1MonthAgo = in.readString();
        singleTypeMedianListPricePercentageCompareWith1MonthAgo = in.readString();
        secondExpensiveHouse = in.readInt();
        singleTypeMedianDomPercentageCompareWith1MonthAgo = in.readString();
        condoTypeMedianListPricePercentageCompareWith1MonthAgo = in.readString();
        // Read as a String like its neighbours, in the same place displayName holds on the write
        // side; a null that was written comes back as null.
        displayName = in.readString();
        allTypeMedianDomPercentageCompareWith1YearAgo = in.readString();
        singleTypeMedianDomPercentageCompareWith1YearAgo = in.readString();
        formatedDate = in.readString();
        condoTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo = in.readString();
        condoTypeMedianPricePerSqftHouse = in.readInt();
        condoTypeMedianListPrice = in.readInt();
        condoTypeMedianListPricePercentageCompareWith1YearAgo = in.readString();
        allTypeMedianHouseSize = in.readInt();
        allTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo = in.readString();
        lowestSqftHouse = in.readInt();
        singleTypeMedianHouseSizePercentageCompareWith1YearAgo = in.readString();
        allTypeMedianHouseSizePercentageCompareWith1MonthAgo = in.readString();
        allTypeMedianDom = in.readInt();
        singleTypeTotalInventoryPercentageCompareWith1MonthAgo = in.readString();
        singleTypeMedianPricePerSqftHouse = in.readInt();
        allTypeMedianHouseSizePercentageCompareWith1YearAgo = in.readString();
        singleTypeTotalInventory = in.readInt();
        allTypeMedianPricePerSqftHouse = in.readInt();
        allTypeMedianListPricePercentageCompareWith1YearAgo = in.readString();
        condoTypeMedianHouseSize = in.readInt();
        condoTypeTotalInventoryPercentageCompareWith1YearAgo = in.readString();
        allTypeMedianListPrice = in.readInt();
        singleTypeMedianDom = in.readInt();
        singleTypeMedianHouseSizePercentageCompareWith1MonthAgo = in.readString();
        // The final read must match the final write. Any value written after
        // condoTypeTotalInventory but never read would simply stay in the Parcel, so the extra
        // data would pass unnoticed and this field could no longer be the last one.
        condoTypeTotalInventory = in.readInt();
    }

    /**
     * Android finds the unparcelling factory through a public static field with exactly this name.
     * createFromParcel hands the Parcel to the reading constructor, so the field order lives in
     * that constructor and not here.
     */
    public static final Creator<ZipData> CREATOR = new Creator<ZipData>() {
        @Override
        public ZipData createFromParcel(Parcel in) {
            // Builds a fresh instance each time; it shares no state with the object that was
            // written.
            return new ZipData(in);
        }

        @Override
        public ZipData[] newArray(int size) {
            // Allocates an array of the requested length whose slots are all null, as Android
            // expects when it unparcels typed arrays of this class.
            return new ZipData[size];
        }
    };


    /**
     * Returns 0 because none of the flattened values is a file descriptor; every field is a String
     * or an int.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flattens every field in the same fixed order that the Parcel constructor reads. The flags
     * argument is not consulted, so the output is the same however the Parcel is being written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writing starts with the same field the constructor reads first. When adding a field, put
        // it at the same position in both methods, for example as a new last line in each, so that
        // all earlier values keep their slots.
        parcel.writeString(allTypeMedianDomPercentageCompareWith1MonthAgo);
        parcel.writeString(singleTypeDistressedPercent);
        parcel.writeString(condoTypeDistressedPercent);
        parcel.writeString(allTypeDistressedPercent);
        parcel.writeString(condoTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo);
        // Written with writeInt because the field is an int; the constructor must read it back
        // with readInt at this same position.
        parcel.writeInt(singleTypeMedianHouseSize);
        parcel.writeString(allTypeTotalInventoryPercentageCompareWith1YearAgo);
        parcel.writeInt(mostExpensiveHouse);
        parcel.writeString(singleTypeTotalInventoryPercentageCompareWith1YearAgo);
        parcel.writeString(allTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo);
        parcel.writeString(singleTypeMedianListPricePercentageCompareWith1YearAgo);
        parcel.writeString(singleTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo);
        parcel.writeInt(condoTypeMedianDom);
        parcel.writeString(condoTypeMedianDomPercentageCompareWith1YearAgo);
        parcel.writeString(allTypeMedianListPricePercentageCompareWith1MonthAgo);
        parcel.writeString(condoTypeMedianHouseSizePercentageCompareWith1YearAgo);
        parcel.writeString(singleTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo);
        parcel.writeString(condoTypeTotalInventoryPercentageCompareWith1MonthAgo);
        parcel.writeInt(singleTypeMedianListPrice);
        parcel.writeInt(highestSqftHouse);
        parcel.writeInt(leastExpensiveHouse);
        parcel.writeString(condoTypeMedianHouseSizePercentageCompareWith1MonthAgo);
        parcel.writeInt(allTypeTotalInventory);
        parcel.writeString(allTypeTotalInventoryPercentageCompareWith1MonthAgo);
        parcel.writeString(condoTypeMedianDomPercentageCompareWith1MonthAgo);
        parcel.writeString(singleTypeMedianListPricePercentageCompareWith1MonthAgo);
        parcel.writeInt(secondExpensiveHouse);
        parcel.writeString(singleTypeMedianDomPercentageCompareWith1MonthAgo);
        parcel.writeString(condoTypeMedianListPricePercentageCompareWith1MonthAgo);
        // displayName goes out with writeString, which also accepts null, so an object whose JSON
        // had no display name can still be parcelled.
        parcel.writeString(displayName);
        parcel.writeString(allTypeMedianDomPercentageCompareWith1YearAgo);
        parcel.writeString(singleTypeMedianDomPercentageCompareWith1YearAgo);
        parcel.writeString(formatedDate);
        parcel.writeString(condoTypeMedianPricePerSqftHousePercentageCompareWith1YearAgo);
        parcel.writeInt(condoTypeMedianPricePerSqftHouse);
        parcel.writeInt(condoTypeMedianListPrice);
        parcel.writeString(condoTypeMedianListPricePercentageCompareWith1YearAgo);
        parcel.writeInt(allTypeMedianHouseSize);
        parcel.writeString(allTypeMedianPricePerSqftHousePercentageCompareWith1MonthAgo);
        parcel.writeInt(lowestSqftHouse);
        parcel.writeString(singleTypeMedianHouseSizePercentageCompareWith1YearAgo);
        parcel.writeString(allTypeMedianHouseSizePercentageCompareWith1MonthAgo);
        parcel.writeInt(allTypeMedianDom);
        parcel.writeString(singleTypeTotalInventoryPercentageCompareWith1MonthAgo);
        parcel.writeInt(singleTypeMedianPricePerSqftHouse);
        parcel.writeString(allTypeMedianHouseSizePercentageCompareWith1YearAgo);
        parcel.writeInt(singleTypeTotalInventory);
        parcel.writeInt(allTypeMedianPricePerSqftHouse);
        parcel.writeString(allTypeMedianListPricePercentageCompareWith1YearAgo);
        parcel.writeInt(condoTypeMedianHouseSize);
        parcel.writeString(condoTypeTotalInventoryPercentageCompareWith1YearAgo);
        parcel.writeInt(allTypeMedianListPrice);
        parcel.writeInt(singleTypeMedianDom);
        parcel.writeString(singleTypeMedianHouseSizePercentageCompareWith1MonthAgo);
        // The last value written; it pairs with the final readInt in the constructor, and nothing
        // may follow it on one side without a matching step on the other.
        parcel.writeInt(condoTypeTotalInventory);
    }
}
