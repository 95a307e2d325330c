/*
 * Models a three-level tree of named values. A HouseFeature holds a name and a list of InnerHolder
 * groups, and each InnerHolder holds a name and a list of ItemHolder name and value string pairs.
 * Each level is Parcelable and writes its list with writeList, so parcelling the top object
 * parcels every nested group and pair in turn. The lists are null after the no-argument
 * constructors and are new ArrayLists after the Parcel constructors.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class HouseFeature implements Parcelable{

    public String name;

    public List<InnerHolder> value;

    public HouseFeature(){

    }

    /**
     * Reads name first, then fills a new list, passing the InnerHolder class loader so readList
     * can find the nested CREATOR for each element.
     */
    public HouseFeature(Parcel in) {
        name = in.readString();
        value = new ArrayList<InnerHolder>();
        in.readList(value, InnerHolder.class.getClassLoader());
    }

    public static final Creator<HouseFeature> CREATOR = new Creator<HouseFeature>() {
        @Override
        public HouseFeature createFromParcel(Parcel in) {
            return new HouseFeature(in);
        }

        @Override
        public HouseFeature[] newArray(int size) {
            return new HouseFeature[size];
        }
    };

    public String getName() {
        return name;
    }

    public List<InnerHolder> getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeList writes each InnerHolder as a Parcelable value, which calls its writeToParcel,
        // and that in turn writes its own ItemHolder list.
        dest.writeList(value);
    }

    /**
     * Static nested, so instances need no outer HouseFeature and its CREATOR can build them on its
     * own.
     */
    public static class InnerHolder implements Parcelable{

        public String name;

        public List<InnerHolder.ItemHolder> value;

        public InnerHolder(){

        }

        /**
         * Same pattern one level down, using the ItemHolder class loader for the list elements.
         */
        public InnerHolder(Parcel in) {
            name = in.readString();
            value = new ArrayList<InnerHolder.ItemHolder>();
            in.readList(value, ItemHolder.class.getClassLoader());
        }

        public static final Creator<InnerHolder> CREATOR = new Creator<InnerHolder>() {
            @Override
            public InnerHolder createFromParcel(Parcel in) {
                return new InnerHolder(in);
            }

            @Override
            public InnerHolder[] newArray(int size) {
                return new InnerHolder[size];
            }
        };

        public String getName() {
            return name;
        }

        public List<InnerHolder.ItemHolder> getValue() {
            return value;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeList(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static class ItemHolder implements Parcelable{

            public String name;

            public String value;

            public ItemHolder(){}

            /**
             * Reads name then value, the order in which writeToParcel writes them.
             */
            public ItemHolder(Parcel in) {
                name = in.readString();
                value = in.readString();
            }

            public static final Creator<ItemHolder> CREATOR = new Creator<ItemHolder>() {
                @Override
                public ItemHolder createFromParcel(Parcel in) {
                    return new ItemHolder(in);
                }

                @Override
                public ItemHolder[] newArray(int size) {
                    return new ItemHolder[size];
                }
            };

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(value);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
}
