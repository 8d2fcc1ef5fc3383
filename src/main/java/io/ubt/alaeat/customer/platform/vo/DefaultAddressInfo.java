/*
 * Parcelable address record that can be passed between Android components. The no-argument
 * constructor and the setters fill it, writeToParcel flattens it, and CREATOR rebuilds it through
 * the Parcel constructor. The four flags are stored as single bytes and the thirteen text fields,
 * coordinates included, as strings. Parcel keeps no field names, and the write and read methods
 * list the fields in one shared order that differs from the declaration order. Both lists must
 * change together.
 */
package io.ubt.alaeat.customer.platform.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 默认地址信息
 */
@Keep
public class DefaultAddressInfo implements Parcelable {
    /**
     * After the no-argument constructor, all four flags are false and all strings are null.
     */
    private boolean isDefault;
    private boolean isDelivery;
    private boolean isToDelivery;
    private boolean isUseInFuture;
    private String address;
    private String city;
    private String country;
    private String fullAddress;
    private String id;
    private String instructions;
    /**
     * Latitude and longitude are kept as text, so any numeric use needs parsing first.
     */
    private String latitude;
    private String longitude;
    private String memberId;
    private String state;
    private String street;
    private String suite;
    private String zipCode;


    public DefaultAddressInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, from zipCode first to
     * isUseInFuture last. A byte of 0 becomes false and any other value becomes true, so a written
     * 1 comes back as true.
     */
    protected DefaultAddressInfo(Parcel in) {
        zipCode = in.readString();
        address = in.readString();
        fullAddress = in.readString();
        city = in.readString();
        isDefault = in.readByte() != 0;
        suite = in.readString();
        id = in.readString();
        state = in.readString();
        memberId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        isDelivery = in.readByte() != 0;
        isToDelivery = in.readByte() != 0;
        street = in.readString();
        country = in.readString();
        instructions = in.readString();
        isUseInFuture = in.readByte() != 0;
    }

    /**
     * The platform looks up this static field by name to rebuild instances. newArray(3) returns an
     * array of three nulls.
     */
    public static final Creator<DefaultAddressInfo> CREATOR = new Creator<DefaultAddressInfo>() {
        @Override
        public DefaultAddressInfo createFromParcel(Parcel in) {
            return new DefaultAddressInfo(in);
        }

        @Override
        public DefaultAddressInfo[] newArray(int size) {
            return new DefaultAddressInfo[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public String getId() {
        return id;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getState() {
        return state;
    }

    public String getStreet() {
        return street;
    }

    public String getSuite() {
        return suite;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean getIsDelivery() {
        return isDelivery;
    }

    public boolean getIsToDelivery() {
        return isToDelivery;
    }

    public boolean getIsUseInFuture() {
        return isUseInFuture;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The parameter is named aDefault because default is a Java keyword.
     */
    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setIsDelivery(boolean isDelivery) {
        this.isDelivery = isDelivery;
    }

    public void setIsToDelivery(boolean isToDelivery) {
        this.isToDelivery = isToDelivery;
    }

    public void setIsUseInFuture(boolean isUseInFuture) {
        this.isUseInFuture = isUseInFuture;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each string with writeString, which accepts null, and each flag as byte 1 or 0. For
     * example, with isDefault true and isDelivery false it writes 1, then six strings, then 0. Any
     * field added here must be added at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zipCode);
        dest.writeString(address);
        dest.writeString(fullAddress);
        dest.writeString(city);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(suite);
        dest.writeString(id);
        dest.writeString(state);
        dest.writeString(memberId);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeByte((byte) (isDelivery ? 1 : 0));
        dest.writeByte((byte) (isToDelivery ? 1 : 0));
        dest.writeString(street);
        dest.writeString(country);
        dest.writeString(instructions);
        dest.writeByte((byte) (isUseInFuture ? 1 : 0));
    }
}
