/*
 * Model for one school record, read by Jackson from JSON and passed through Android Parcels. The
 * top-level object holds flags and strings, four nested holder types (basic info, review summary,
 * state rating, census), lists of tests, reviews, nearby schools and assigned homes, and a
 * phone-number map. Jackson fills the public fields after the no-argument constructors run, and
 * the annotated classes skip unknown JSON keys. Parceling writes every field except mSchoolDetails
 * in a fixed sequence, and each Parcel constructor must read back in exactly that sequence. The
 * phone getters look up fixed map keys and format the result for the US region.
 */
package com.jalvivex.jalvivex.models.DSP;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.jalvivex.jalvivex.models.CityBaseInfo;
import com.jalvivex.jalvivex.models.CityNearbyCities;
import com.jalvivex.jalvivex.models.DistrictSchools;
import com.jalvivex.jalvivex.models.NearbySchools;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import will.android.library.Utils;

/**
 * classify the json data that getting from DSP API
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public final class DspObject implements Parcelable, Serializable {
	/**
	 * Each boolean here is parceled as one byte, 1 for true and 0 for false, and read back as true
	 * for any nonzero byte.
	 */
	public boolean isMobile;

    public String facebookId;
    public String googleAnlyticsAccount;
    public String userID;
    public String group;
    public boolean hideHeaderSearchBox;
    public boolean hideHeaderAds;
    public String headSearchTitle;
    public boolean needDropSearchBox;
    public String canonicalUrl;
    public String refererUrl;
    public String testScore;

    /** the school latitude and longitude info*/
    public String DPPLatLong;
    public String DPPAddress;
    /**
     * These coordinates are strings, unlike BasicHolder.lat and lon, which are doubles.
     */
    public String SchoolLat;
    public String SchoolLong;
    public String allSchoolUrl;

    /**
     * Any holder may be null when the JSON lacks it; writeParcelable and readParcelable carry that
     * null through unchanged.
     */
    public BasicHolder basic;
    public SummaryHolder summary;
    public StateRatingHolder stateRating;
    public CensusHolder census;
    /**
     * tests, reviews and assignHomes use typed-list parceling, so a null list reads back as null;
     * nearbyschools uses untyped parceling and reads back as an empty list instead.
     */
    public List<SchoolTests> tests;
    public List<SchoolReviews> reviews;
    public List<NearbySchools> nearbyschools;
    public List<SimpleHome> assignHomes;

    /**
     * Insertion-ordered map that starts empty. It is not parceled, so a DspObject rebuilt from a
     * Parcel has a fresh empty map here; the setter replaces the instance and can store null.
     */
    public Map<String, String> mSchoolDetails = new LinkedHashMap<>();

    public DistrictSchools districtSchools;
    public CityBaseInfo cityInfo;
    
    public Map<String, String> getmSchoolDetails() {
		return mSchoolDetails;
	}

	public void setmSchoolDetails(Map<String, String> mSchoolDetails) {
		this.mSchoolDetails = mSchoolDetails;
	}

    /** School basic info*/
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class BasicHolder implements Parcelable{
        /**
         * Parcel layout runs city through boundaryId in declaration order, with cityId and
         * countyId as ints and lat and lon as doubles.
         */
        public String city;
        public int cityId;
        public String county;
        public int countyId;
        public String uId;
        public String districtId;
        public String districtName;
        public String districtNcesId;
        public String dspUrl;
        public String level;
        public String levelCode;
        public double lat;
        public double lon;
        public String name;
        public String ncesId;
        public String state;
        public String street;
        public String subType;
        public String type;
        public String zip;
        public String fullAddress;
        public String nearbyHomesLink;
        public String boundaryId;

        /**
         * Jackson needs this no-argument constructor to create the holder before it assigns
         * fields.
         */
        public BasicHolder() {

        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; adding, removing or
         * moving a field in only one of the two shifts every later read, so for example a string
         * would be read where an int was written.
         */
        public BasicHolder(Parcel in) {
            city = in.readString();
            cityId = in.readInt();
            county = in.readString();
            countyId = in.readInt();
            uId = in.readString();
            districtId = in.readString();
            districtName = in.readString();
            districtNcesId = in.readString();
            dspUrl = in.readString();
            level = in.readString();
            levelCode = in.readString();
            lat = in.readDouble();
            lon = in.readDouble();
            name = in.readString();
            ncesId = in.readString();
            state = in.readString();
            street = in.readString();
            subType = in.readString();
            type = in.readString();
            zip = in.readString();
            fullAddress = in.readString();
            nearbyHomesLink = in.readString();
            boundaryId = in.readString();
        }

        /**
         * readParcelable in the outer Parcel constructor reaches this CREATOR to rebuild a
         * BasicHolder; newArray returns an array of nulls of the given size.
         */
        public static final Creator<BasicHolder> CREATOR = new Creator<BasicHolder>() {
            @Override
            public BasicHolder createFromParcel(Parcel in) {
                return new BasicHolder(in);
            }

            @Override
            public BasicHolder[] newArray(int size) {
                return new BasicHolder[size];
            }
        };

        public String getCity() {
            return city;
        }

        public String getuId() {
            return uId;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getDspUrl() {
            return dspUrl;
        }

        public String getLevel() {
            return level;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public String getName() {
            return name;
        }

        public String getState() {
            return state;
        }

        public String getStreet() {
            return street;
        }

        public String getSubType() {
            return subType;
        }

        public String getType() {
            return type;
        }

        public String getZip() {
            return zip;
        }
        
        public String getBoundaryId() {
            return boundaryId;
        }

        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 23 fields; keep this sequence matched to the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(city);
            parcel.writeInt(cityId);
            parcel.writeString(county);
            parcel.writeInt(countyId);
            parcel.writeString(uId);
            parcel.writeString(districtId);
            parcel.writeString(districtName);
            parcel.writeString(districtNcesId);
            parcel.writeString(dspUrl);
            parcel.writeString(level);
            parcel.writeString(levelCode);
            parcel.writeDouble(lat);
            parcel.writeDouble(lon);
            parcel.writeString(name);
            parcel.writeString(ncesId);
            parcel.writeString(state);
            parcel.writeString(street);
            parcel.writeString(subType);
            parcel.writeString(type);
            parcel.writeString(zip);
            parcel.writeString(fullAddress);
            parcel.writeString(nearbyHomesLink);
            parcel.writeString(boundaryId);
        }
    }

    /** the school score info*/
    public static class SummaryHolder implements Parcelable{
        /**
         * count is kept as a string while both averages are ints; the parcel order is count,
         * avgActivities, avgQuality.
         */
        public String count;
        public int avgActivities;
        public int avgQuality;

        public SummaryHolder() {

        }

        public SummaryHolder(Parcel in) {
            count = in.readString();
            avgActivities = in.readInt();
            avgQuality = in.readInt();
        }

        public static final Creator<SummaryHolder> CREATOR = new Creator<SummaryHolder>() {
            @Override
            public SummaryHolder createFromParcel(Parcel in) {
                return new SummaryHolder(in);
            }

            @Override
            public SummaryHolder[] newArray(int size) {
                return new SummaryHolder[size];
            }
        };

        public String getCount() {
            return count;
        }

        public int getAvgQuality() {
            return avgQuality;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(count);
            parcel.writeInt(avgActivities);
            parcel.writeInt(avgQuality);
        }
    }

    /** school rating info*/
    public static class StateRatingHolder implements Parcelable{
        /**
         * Parcel order is stateRating, stateRatingId, then stateYear as an int.
         */
        public String stateRating;
        public String stateRatingId;
        public int stateYear;

        public StateRatingHolder() {

        }

        public StateRatingHolder(Parcel in) {
            stateRating = in.readString();
            stateRatingId = in.readString();
            stateYear = in.readInt();
        }

        public static final Creator<StateRatingHolder> CREATOR = new Creator<StateRatingHolder>() {
            @Override
            public StateRatingHolder createFromParcel(Parcel in) {
                return new StateRatingHolder(in);
            }

            @Override
            public StateRatingHolder[] newArray(int size) {
                return new StateRatingHolder[size];
            }
        };

        public String getStateRating() {
            return stateRating;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(stateRating);
            parcel.writeString(stateRatingId);
            parcel.writeInt(stateYear);
        }
    }

    /** the school census info*/
    public static class CensusHolder implements Parcelable{
    	/** Teacher and class size info*/
        public String TeacherStudentRatio;
        public String ClassSize;

        public CensusHolder() {

        }

        /**
         * Reads TeacherStudentRatio then ClassSize, the same order writeToParcel uses.
         */
        public CensusHolder(Parcel in) {
            TeacherStudentRatio = in.readString();
            ClassSize = in.readString();
        }

        public static final Creator<CensusHolder> CREATOR = new Creator<CensusHolder>() {
            @Override
            public CensusHolder createFromParcel(Parcel in) {
                return new CensusHolder(in);
            }

            @Override
            public CensusHolder[] newArray(int size) {
                return new CensusHolder[size];
            }
        };

        public String getTeacherStudentRatio() {
            return TeacherStudentRatio;
        }

        public String getClassSize() {
            return ClassSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(TeacherStudentRatio);
            parcel.writeString(ClassSize);
        }
    }

    /**
     * Rebuilds the object field by field in the order writeToParcel writes. For example, isMobile
     * true is written as byte 1, and 1 != 0 gives true again here.
     */
    public DspObject(Parcel in) {
        isMobile = in.readByte() != 0;
        facebookId = in.readString();
        googleAnlyticsAccount = in.readString();
        userID = in.readString();
        group = in.readString();
        hideHeaderSearchBox = in.readByte() != 0;
        hideHeaderAds = in.readByte() != 0;
        headSearchTitle = in.readString();
        needDropSearchBox = in.readByte() != 0;
        canonicalUrl = in.readString();
        refererUrl = in.readString();
        testScore = in.readString();
        DPPLatLong = in.readString();
        DPPAddress = in.readString();
        SchoolLat = in.readString();
        SchoolLong = in.readString();
        allSchoolUrl = in.readString();
        // Each nested holder is read with its class loader so its CREATOR can be found; a null
        // written by writeParcelable comes back as null.
        basic = in.readParcelable(BasicHolder.class.getClassLoader());
        summary = in.readParcelable(SummaryHolder.class.getClassLoader());
        stateRating = in.readParcelable(StateRatingHolder.class.getClassLoader());
        census = in.readParcelable(CensusHolder.class.getClassLoader());
        // createTypedArrayList returns null when a null list was written; otherwise it builds a
        // new ArrayList through the element CREATOR.
        tests = in.createTypedArrayList(SchoolTests.CREATOR);
        reviews = in.createTypedArrayList(SchoolReviews.CREATOR);
        // readList appends into an existing list, so the list is created first; a null written by
        // writeList leaves this list empty rather than null.
        nearbyschools = new ArrayList<>();
        in.readList(nearbyschools, NearbySchools.class.getClassLoader());
        assignHomes = in.createTypedArrayList(SimpleHome.CREATOR);
        districtSchools = in.readParcelable(DistrictSchools.class.getClassLoader());
        cityInfo = in.readParcelable(CityNearbyCities.class.getClassLoader());
        // yields null when a null map was written
        phoneNumbers = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Used by the framework to rebuild a DspObject from a Parcel; newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<DspObject> CREATOR = new Creator<DspObject>() {
        @Override
        public DspObject createFromParcel(Parcel in) {
            return new DspObject(in);
        }

        @Override
        public DspObject[] newArray(int size) {
            return new DspObject[size];
        }
    };

    /**
     * The phone getters look up the keys phoneNumberAndroid and dppPhoneNumber here; the map is
     * parceled with writeMap and comes back as a HashMap.
     */
    public Map<String, String> phoneNumbers;


    /**
     * Jackson creates the object through this constructor before assigning public fields; every
     * reference field starts null except mSchoolDetails.
     */
    public DspObject() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence defines the parcel layout read by the Parcel constructor, so a field added
     * here must be read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (isMobile ? 1 : 0));
        parcel.writeString(facebookId);
        parcel.writeString(googleAnlyticsAccount);
        parcel.writeString(userID);
        parcel.writeString(group);
        parcel.writeByte((byte) (hideHeaderSearchBox ? 1 : 0));
        parcel.writeByte((byte) (hideHeaderAds ? 1 : 0));
        parcel.writeString(headSearchTitle);
        parcel.writeByte((byte) (needDropSearchBox ? 1 : 0));
        parcel.writeString(canonicalUrl);
        parcel.writeString(refererUrl);
        parcel.writeString(testScore);
        parcel.writeString(DPPLatLong);
        parcel.writeString(DPPAddress);
        parcel.writeString(SchoolLat);
        parcel.writeString(SchoolLong);
        parcel.writeString(allSchoolUrl);
        parcel.writeParcelable(basic, i);
        parcel.writeParcelable(summary, i);
        parcel.writeParcelable(stateRating, i);
        parcel.writeParcelable(census, i);
        // writeTypedList writes only element contents without class names, so reading needs the
        // matching CREATOR, whereas writeList for nearbyschools records each element's type with
        // it.
        parcel.writeTypedList(tests);
        parcel.writeTypedList(reviews);
        parcel.writeList(nearbyschools);
        parcel.writeTypedList(assignHomes);
        parcel.writeParcelable(districtSchools, i);
        parcel.writeParcelable(cityInfo, i);
        parcel.writeMap(phoneNumbers);
    }

    public List<SchoolReviews> getReviews() {
        return reviews;
    }

    public List<SimpleHome> getAssignHomes() {
        return assignHomes;
    }

    public List<NearbySchools> getNearbyschools() {
        return nearbyschools;
    }

    public List<SchoolTests> getTests() {
        return tests;
    }

    public String getAllSchoolUrl() {
        return allSchoolUrl;
    }

    public BasicHolder getBasic() {
        return basic;
    }

    public SummaryHolder getSummary() {
        return summary;
    }

    public Map<String, String> getPhonenumbers() {
        return phoneNumbers;
    }

    /**
     * Returns an empty string when the map is null, otherwise the value under phoneNumberAndroid,
     * which is null when that key is absent.
     */
    public String getAndroidPhoneCallNumRaw() {
        if (phoneNumbers != null) {
            return phoneNumbers.get("phoneNumberAndroid");
        }
        return "";
    }

    /**
     * When Utils.isNullOrEmpty(phone) is true this returns an empty string; otherwise
     * PhoneNumberUtils formats the raw value with US as the default country.
     */
    public String getAndroidPhoneCallNum() {
        String phone = getAndroidPhoneCallNumRaw();
        if (!Utils.isNullOrEmpty(phone)) {
            return PhoneNumberUtils.formatNumber(phone, "US");
        }
        return "";
    }

    /**
     * Same lookup as getAndroidPhoneCallNumRaw, but under the dppPhoneNumber key.
     */
    public String getPhoneCallNumRaw() {
        if (phoneNumbers != null) {
            return phoneNumbers.get("dppPhoneNumber");
        }
        return "";
    }

    /**
     * Same formatting path as getAndroidPhoneCallNum, applied to the dppPhoneNumber value.
     */
    public String getPhoneCallNum() {
        String phone = getPhoneCallNumRaw();
        if (!Utils.isNullOrEmpty(phone)) {
            return PhoneNumberUtils.formatNumber(phone, "US");
        }
        return "";
    }

    public DistrictSchools getDistrictSchools() {
        return districtSchools;
    }

    public StateRatingHolder getStateRating() {
        return stateRating;
    }

    public CensusHolder getCensus() {
        return census;
    }

    public CityBaseInfo getCityInfo() {
        return cityInfo;
    }

}
