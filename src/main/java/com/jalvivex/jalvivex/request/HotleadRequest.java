/*
 * Builds the body of a lead submission and carries it between Android components. Callers pass
 * required values to the nested Builder's constructor and optional ones through chained setters;
 * build() copies them into the request and adds fixed and device-derived values (source, language,
 * device type, user agent, app version). Jackson writes the result to JSON, and fields marked
 * NON_NULL or NON_EMPTY are left out when unset. The page-tracking fields are filled after build()
 * by the update methods. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel is read back by position.
 */
package com.jalvivex.jalvivex.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.SubmissionAttrs;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.util.Locale;

import will.android.library.Utils;

/**
 * When Jackson reads JSON into this type, it skips properties that have no matching field instead
 * of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HotleadRequest implements Parcelable {
    /**
     * Android rebuilds instances from a Parcel through this creator, which hands the Parcel to the
     * positional Parcel constructor below.
     */
    public static final Creator<HotleadRequest> CREATOR = new Creator<HotleadRequest>() {
        @Override
        public HotleadRequest createFromParcel(Parcel source) {
            return new HotleadRequest(source);
        }

        @Override
        public HotleadRequest[] newArray(int size) {
            return new HotleadRequest[size];
        }
    };
    public final String userId;
    public final String name;
    public final String email;
    public final String phone;
    public final int hotLeadType;
    public final String zipcode;
    public final String address;
    public final String state;
    public final String propertyId;
    public final int price;
    public final String mlsNumber;
    public final String message;
    public final String cityCode;
    /**
     * Boxed Double; the Builder defaults it to 0.0, so it is non-null unless a caller passes null
     * to hotLeadTimezone().
     */
    public final Double hotLeadTimezone;
    public final String listingId;
    public final String publicRecordId;
    public final String segmentAnonymousId;
    public final String propertyUrl;
    public final String source;
    public final String requestAgentId;
    public final String requestAgentEmail;
    public final String propertyType;
    public final String condition;
    public final String timeline;
    public final String scheduleDate;
    /**
     * cta is not final, so it can be changed after build(), unlike the builder-copied fields
     * around it.
     */
    public String cta;
    /**
     * NON_NULL fields like this one are omitted from the JSON body while null, so unset NHS and
     * page fields do not reach the server.
     */
    @JsonInclude(Include.NON_NULL)
    public final String nhsLeadType;
    @JsonInclude(Include.NON_NULL)
    public Integer nhsCommunityId;
    @JsonInclude(Include.NON_NULL)
    public Integer nhsPartnerId;
    @JsonInclude(Include.NON_NULL)
    public final String moveIn;
    @JsonInclude(Include.NON_NULL)
    public final String zumperListingId;
    @JsonInclude(Include.NON_NULL)
    public String pageName;
    @JsonInclude(Include.NON_NULL)
    public String pageSiteSection;
    @JsonInclude(Include.NON_NULL)
    public String pageType;
    @JsonInclude(Include.NON_NULL)
    public String userAgent;
    @JsonInclude(Include.NON_NULL)
    public final String appversion;

    @JsonInclude(Include.NON_NULL)
    public String heroImageURL;
    /**
     * The initializer is replaced by the Builder's value in the Builder constructor, which is null
     * unless submissionAttrs() was called. In the Parcel constructor it survives as the fallback
     * when reading the attrs fails.
     */
    @JsonInclude(Include.NON_EMPTY)
    public SubmissionAttrs submission_attrs = new SubmissionAttrs();
    @JsonInclude(Include.NON_NULL)
    public String rentalListingId = null;
    @JsonInclude(Include.NON_NULL)
    public String languageOfChoice;
    
    
    // Google click and analytics tracking values
    public String gclid = "";
    public String gclsrc = "";
    public String googleAnalyticsId = "";

    // only needed for NHS
    @JsonInclude(Include.NON_NULL)
    public String nhsBuilderId = "";
    
    /**
     * channel and deviceOS are never set by the Builder and keep these constants, except when the
     * values are read back from a Parcel.
     */
    @JsonInclude(Include.NON_NULL)
    public String channel = "App";
    
    @JsonInclude(Include.NON_NULL)
    public String deviceOS = "Android";
    
    /**
     * Switched to "tablet" in the Builder constructor when JalvivexSystem reports a tablet.
     */
    @JsonInclude(Include.NON_NULL)
    public String deviceType = "phone"; 
    
    
    
    /**
     * Field initializers run before this body, so every default above is in place before the
     * builder values overwrite them.
     */
    public HotleadRequest(Builder builder) {
    	
    	// Only Spanish gets an explicit language; for any other device language the field stays
    	// null and is dropped from the JSON.
    	if (Locale.getDefault().getLanguage().equals("es")) {
    		languageOfChoice = Locale.getDefault().getLanguage();
    	}
    	
        this.userId = builder.userId;
        this.name = builder.name;
        this.email = builder.email;
        this.phone = builder.phone;
        this.hotLeadType = builder.hotLeadType;
        this.zipcode = builder.zipcode;
        this.address = builder.address;
        this.state = builder.state;
        this.propertyId = builder.propertyId;
        this.price = builder.price;
        this.mlsNumber = builder.mlsNumber;
        this.message = builder.message;
        this.cityCode = builder.cityCode;
        this.hotLeadTimezone = builder.hotLeadTimezone;
        this.listingId = builder.listingId;
        this.publicRecordId = builder.publicRecordId;
        this.segmentAnonymousId = builder.segmentAnonymousId;
        this.propertyUrl = builder.propertyUrl;
        //always send source as app.
        this.source = "app";
        this.requestAgentId = builder.requestAgentId;
        this.requestAgentEmail = builder.requestAgentEmail;
        this.propertyType = builder.propertyType;
        this.condition = builder.condition;
        this.timeline = builder.timeline;
        this.scheduleDate = builder.scheduleDate;
        this.cta = builder.cta;
        this.gclid = builder.gclid;
        this.gclsrc = builder.gclsrc;
        this.googleAnalyticsId = builder.googleAnalyticsId;
        this.nhsBuilderId = builder.nhsBuilderId;
        this.nhsLeadType = builder.nhsLeadType;
        this.nhsCommunityId = builder.nhsCommunityId;
        this.nhsPartnerId = builder.nhsPartnerId;
        this.moveIn = builder.moveIn;
        this.zumperListingId = builder.zumperListingId;
        // The tablet device type and user agent are set only when JalvivexSystem has an instance;
        // otherwise deviceType stays "phone" and userAgent stays null.
        if (JalvivexSystem.getInstance(null)!=null) {
            if (JalvivexSystem.getInstance(null).getIsTablet()) {
                this.deviceType = "tablet";
            }
            // Produces "Android/" followed by the app version, a space, and the VM's http.agent
            // system property.
            this.userAgent = "Android/"+JalvivexSystem.getInstance(null).getAppVersion() + " " + System.getProperty("http.agent");
        }
        // Overwrites the default SubmissionAttrs, so this is null when the Builder never received
        // attrs.
        this.submission_attrs = builder.submission_attrs;
        this.rentalListingId = builder.rentalListingId;
        // set app version
        this.appversion = JalvivexSystem.getInstance(null).getAppVersion();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.phone);
        dest.writeInt(this.hotLeadType);
        dest.writeString(this.zipcode);
        dest.writeString(this.address);
        dest.writeString(this.state);
        dest.writeString(this.propertyId);
        dest.writeInt(this.price);
        dest.writeString(this.mlsNumber);
        dest.writeString(this.message);
        dest.writeString(this.cityCode);
        dest.writeDouble(this.hotLeadTimezone);
        dest.writeString(this.listingId);
        dest.writeString(this.publicRecordId);
        dest.writeString(this.segmentAnonymousId);
        dest.writeString(this.propertyUrl);
        dest.writeString(this.source);
        dest.writeString(this.requestAgentId);
        dest.writeString(this.requestAgentEmail);
        dest.writeString(this.propertyType);
        dest.writeString(this.condition);
        dest.writeString(this.timeline);
        dest.writeString(this.scheduleDate);
        dest.writeString(this.cta);
        dest.writeString(this.gclid);
        dest.writeString(this.gclsrc);
        dest.writeString(this.googleAnalyticsId);
        dest.writeString(this.nhsBuilderId);
        dest.writeString(this.nhsLeadType);
        if (this.nhsCommunityId!=null) {
            dest.writeInt(this.nhsCommunityId.intValue());
        }
        if (this.nhsPartnerId!=null) {
            dest.writeInt(this.nhsPartnerId.intValue());
        }
        dest.writeString(this.moveIn);
        dest.writeString(this.zumperListingId);
        dest.writeString(this.channel);
        dest.writeString(this.deviceOS);
        dest.writeString(this.deviceType);
        
        dest.writeString(this.pageName);
        dest.writeString(this.pageSiteSection);
        dest.writeString(this.pageType);
        dest.writeString(this.userAgent);
        // The attrs are written as a nested Parcelable. The Parcel constructor reads them back
        // with SubmissionAttrs' class loader.
        dest.writeParcelable(this.submission_attrs,flags);
        dest.writeString(this.rentalListingId);
        
        dest.writeString(this.appversion);
        
    }

    /**
     * Required values arrive through the constructor, and optional ones through setters that each
     * return this so calls can be chained. build() passes the builder itself to the request's
     * Builder constructor.
     */
    public static class Builder {
        public final String name;
        public final String email;
        public final String phone;
        public final int hotLeadType;
        public final String zipcode;
        public final String address;
        public final String state;
        public final String propertyId;
        public final int price;
        public final String mlsNumber;
        public final String cityCode;
        public final String listingId;
        public final String segmentAnonymousId;
        public final String propertyUrl;
        public String cta;


        /**
         * These defaults keep userId, message and publicRecordId as empty strings and the timezone
         * as 0.0, unless a setter replaces them.
         */
        public String userId = "";
        public String middleName = "";
        public String lastName = "";
        public String message = "";
        public Double hotLeadTimezone = 0.0;
        public String publicRecordId = "";
        public String requestAgentId;
        public String requestAgentEmail;
        public String propertyType;
        public String condition;
        public String timeline;
        public String scheduleDate;
        /**
         * The three tracking ids are final and captured when the Builder is created, not when
         * build() is called.
         */
        public final String gclid;
        public final String gclsrc;
        public final String googleAnalyticsId;
        public String nhsBuilderId;
        public String nhsLeadType;
        public Integer nhsCommunityId;
        public Integer nhsPartnerId;
        public String moveIn;
        public String zumperListingId;
        public SubmissionAttrs submission_attrs;
        public String rentalListingId;

        /**
         * All fifteen arguments are positional and mostly Strings, so swapping two of them still
         * compiles and silently sends wrong values.
         */
        public Builder(String name, String email, String phone, int hotLeadType, String zipcode, String address, String state, String propertyId, int price, String mlsNumber, String cityCode, String listingId, String segmentAnonymousId, String propertyUrl, String cta) {
            this.name = name;
            this.email = email;
            this.phone = phone;
            this.hotLeadType = hotLeadType;
            this.zipcode = zipcode;
            this.address = address;
            this.state = state;
            this.propertyId = propertyId;
            this.price = price;
            this.mlsNumber = mlsNumber;
            this.cityCode = cityCode;
            this.listingId = listingId;
            this.segmentAnonymousId = segmentAnonymousId;
            this.propertyUrl = propertyUrl;
            this.cta = cta;

            // extract data from tracking!
            this.gclid = AnalyticsHelper.getGoogleClickId();
            this.gclsrc = AnalyticsHelper.getGoogleClickSource();
            this.googleAnalyticsId = AnalyticsHelper.getGoogleAnalyticsId();
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder middleName(String middleName) {
            this.middleName = middleName;
            return this;
        }

        public Builder lastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder hotLeadTimezone(Double hotLeadTimezone) {
            this.hotLeadTimezone = hotLeadTimezone;
            return this;
        }

        public Builder publicRecordId(String publicRecordId) {
            this.publicRecordId = publicRecordId;
            return this;
        }

        public Builder requestAgentId(String requestAgentId) {
            this.requestAgentId = requestAgentId;
            return this;
        }

        public Builder propertyType(String propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        /**
         * The method name differs from the field it sets: this fills scheduleDate.
         */
        public Builder scheduleDateInTime(String scheduleDate) {
            this.scheduleDate = scheduleDate;
            return this;
        }

        /**
         * Only NHS listings change anything. They get fixed partner and lead-type values plus the
         * builder and community ids from dpp. Other listings leave all four fields null, and they
         * drop out of the JSON. dpp must not be null.
         */
        public Builder addHhsDetails(DppObject dpp) {
            if (dpp.isNHS()) {
                this.nhsPartnerId = 348;
                this.nhsLeadType = "com";
                this.nhsBuilderId = dpp.getNhsBuilderId();
                this.nhsCommunityId = dpp.getNhsCommunityId();
            }
            return this;
        }

        public Builder moveIn(String moveIn) {
            this.moveIn = moveIn;
            return this;
        }

        public Builder zumperListingId(String zumperListingId) {
            this.zumperListingId = zumperListingId;
            return this;
        }

        public Builder submissionAttrs(SubmissionAttrs submission_attrs) {
            this.submission_attrs = submission_attrs;
            return this;
        }

        public Builder rentalListingId(String rentalListingId) {
            this.rentalListingId = rentalListingId;
            return this;
        }

        /**
         * Each call makes a new request from the current builder state and re-reads the locale and
         * JalvivexSystem, so one builder can produce several requests.
         */
        public HotleadRequest build() {
            return new HotleadRequest(this);
        }
    }

    /* Parcelable Handling */

    public HotleadRequest(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote.
        this.userId = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.phone = in.readString();
        this.hotLeadType = in.readInt();
        this.zipcode = in.readString();
        this.address = in.readString();
        this.state = in.readString();
        this.propertyId = in.readString();
        this.price = in.readInt();
        this.mlsNumber = in.readString();
        this.message = in.readString();
        this.cityCode = in.readString();
        this.hotLeadTimezone = in.readDouble();
        this.listingId = in.readString();
        this.publicRecordId = in.readString();
        this.segmentAnonymousId = in.readString();
        this.propertyUrl = in.readString();
        this.source = in.readString();
        this.requestAgentId = in.readString();
        this.requestAgentEmail = in.readString();
        this.propertyType = in.readString();
        this.condition = in.readString();
        this.timeline = in.readString();
        this.scheduleDate = in.readString();
        this.cta = in.readString();
        this.gclid = in.readString();
        this.gclsrc = in.readString();
        this.googleAnalyticsId = in.readString();
        this.nhsBuilderId = in.readString();
        this.nhsLeadType = in.readString();
        // Any exception while reading the two NHS ids is discarded. Both stay null, or only the
        // community id is set if the second read fails, and reading continues with moveIn.
        try {
        	this.nhsCommunityId = in.readInt();
        	this.nhsPartnerId = in.readInt();
        } catch (Exception e) {
        	//not handled 
        }
        this.moveIn = in.readString();
        this.zumperListingId = in.readString();
        this.channel = in.readString();
        this.deviceOS = in.readString();
        this.deviceType = in.readString();
        this.pageName = in.readString();
        this.pageSiteSection = in.readString();
        this.pageType = in.readString();
        this.userAgent = in.readString();
        // If reading the attrs or rental id throws, submission_attrs keeps the fresh
        // SubmissionAttrs from its initializer and rentalListingId stays null.
        try {
        	this.submission_attrs = in.readParcelable(com.jalvivex.jalvivex.models.SubmissionAttrs.class.getClassLoader());
        	this.rentalListingId = in.readString();
        } catch (Exception e) {
            //not handled
        }
        // appversion is read after the try block, so it is attempted even when the preceding reads
        // failed.
        this.appversion = in.readString();
    }

    public int getHotLeadType(){
    	return hotLeadType;
    }
    
    public String getPropertyType() {
        return propertyType;
	}

	public String getCta() {
		return cta;
	}

	public String getPropertyId() {
        return propertyId;
    }

    /**
     * A null dppObject leaves every page field untouched. pageName is chosen in priority order:
     * PR-only or hidden beats sold, which beats the plain name. For example, a hidden, sold rental
     * gives "Property Detail - PR" with section "rent". heroImageURL changes only when a thumbnail
     * path is present; otherwise it keeps its previous value.
     */
    public void updatePageDetails(DppObject dppObject) {
        if (dppObject != null) {
            pageType = "detail-property-page";
            if (dppObject.isRentals()) {
                pageSiteSection = "rent";
            } else {
                pageSiteSection = "buy";
            }
            if (dppObject.isPrOnly() || dppObject.isHiddenMode()) {
                pageName = "Property Detail - PR";
            } else if (dppObject.isSold()) {
                pageName = "Property Detail - Sold";
            } else {
                pageName = "Property Detail";
            }
            if (!Utils.isNullOrEmpty(dppObject.getTnImgPath())) {
                heroImageURL = dppObject.getTnImgPath();
            }
        }
    }

    /**
     * pageSiteSection is left as it was, so a section set earlier carries over.
     */
    public void updateMyAgentPageDetails() {
        pageType = "my-agent-page";
        pageName = "My Agent";
    }

    /**
     * This overrides only the section. Call it after updatePageDetails(), because a later
     * updatePageDetails() call resets the section to "rent" or "buy".
     */
    public void updatePageDetailsForSell() {
        pageSiteSection = "sell";
    }
}
