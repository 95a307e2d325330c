/*
 * A user account record that Jackson fills from JSON with unknown properties ignored. It holds
 * identity, contact details, login timestamps, linked-account flags and a TokensObject. It can be
 * handed between Android components as a Parcel. writeToParcel and the Parcel constructor walk
 * most fields in one fixed order, and each must mirror the other exactly. Accessors expose some of
 * the fields, and the rest are reached directly because every field is public.
 */
package com.jalvivex.jalvivex.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfo implements Parcelable {


    public boolean activated;

    /**
     * writeToParcel unboxes activatedAt, lastLogonAt, lastPasswordChangedAt, lastUpdatedAt and
     * createdDate with writeLong, so each of them must be non-null before parceling.
     */
    public Long activatedAt;

    public String email;

    public String firstName;

    public String id;

    public Long lastLogonAt;

    public String lastName;

    public Long lastPasswordChangedAt;

    public Long lastUpdatedAt;

    public String middleName;

    public String phone;

    public String role;

    public boolean faceBookConnected;

    public String faceBookEmail;

    public String fullName;

    public String activatedFormatedDate;

    public boolean adminUser;

    public Long createdDate;

    public boolean googleConnected;

    public boolean appleConnected;

    public String passwordStatus;

    public String ojoId;

    /**
     * Written with writeParcelable, which also records null, so tokens may be absent when
     * parceled.
     */
    public TokensObject tokens;

    public UserInfo(){}

    /**
     * A Parcel carries no field names, so these reads must follow writeToParcel's order exactly.
     * Inserting or moving a read here without the matching write shifts every value after it.
     */
    public UserInfo(Parcel in) {
        activatedAt = in.readLong();
        email = in.readString();
        firstName = in.readString();
        id = in.readString();
        lastLogonAt = in.readLong();
        lastName = in.readString();
        lastPasswordChangedAt = in.readLong();
        lastUpdatedAt = in.readLong();
        middleName = in.readString();
        phone = in.readString();
        role = in.readString();
        // Booleans travel as ints, and only 1 reads back as true.
        faceBookConnected = in.readInt() == 1;
        faceBookEmail = in.readString();
        fullName = in.readString();
        activatedFormatedDate = in.readString();
        adminUser = in.readInt() == 1;
        googleConnected = in.readInt() == 1;
        appleConnected = in.readInt() == 1;
        passwordStatus = in.readString();
        ojoId = in.readString();
        // The class loader of TokensObject is passed so the nested parcelable's class can be found
        // when it is unparceled.
        tokens = in.readParcelable(TokensObject.class.getClassLoader());
        // createdDate comes last, after tokens, because it is the last value writeToParcel writes.
        createdDate = in.readLong();
    }

   

    public boolean isActivated() {
        return activated;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public Long getCreatedDate() { return createdDate; }

    public String getPhone() { return phone; }

    public boolean isFaceBookConnected() {
        return faceBookConnected;
    }

    public String getFullName() {
        return fullName;
    }

    public String getActivatedFormatedDate() {
        return activatedFormatedDate;
    }

    public boolean isGoogleConnected() {
        return googleConnected;
    }

    public boolean isAppleConnected() {
        return appleConnected;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getOjoId() {
        return ojoId;
    }

    public void setOjoId(String id) {
        this.ojoId = id;
    }


    public TokensObject getTokens() {
        return tokens;
    }

    public void setTokens(TokensObject tokens) {
        this.tokens = tokens;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the layout the Parcel constructor depends on. A new field must be added
     * at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(activatedAt);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(id);
        dest.writeLong(lastLogonAt);
        dest.writeString(lastName);
        dest.writeLong(lastPasswordChangedAt);
        dest.writeLong(lastUpdatedAt);
        dest.writeString(middleName);
        dest.writeString(phone);
        dest.writeString(role);
        dest.writeInt(faceBookConnected ? 1 : 0);
        dest.writeString(faceBookEmail);
        dest.writeString(fullName);
        dest.writeString(activatedFormatedDate);
        dest.writeInt(adminUser ? 1: 0);
        dest.writeInt(googleConnected ? 1: 0);
        dest.writeInt(appleConnected ? 1: 0);
        dest.writeString(passwordStatus);
        dest.writeString(ojoId);
        dest.writeParcelable(tokens, flags);
        dest.writeLong(createdDate);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
