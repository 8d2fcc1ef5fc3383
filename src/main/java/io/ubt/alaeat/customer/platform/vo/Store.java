/*
 * A store record with plain getters and setters, plus a Parcelable form. Writing turns the whole
 * object into one JSON string, and reading parses that string into a new Store. Both directions go
 * through JsonUtil, so the parcel format is exactly this class's JSON form. toggleFavorite is the
 * one method that changes state other than the plain setters.
 */
package io.ubt.alaeat.customer.platform.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

import json.JsonUtil;

/**
 * A store as the platform sends it (shop-info, shop lists). It travels between screens as a
 * Parcelable holding its own JSON, so every field the server sends survives the trip.
 */
@Keep
public class Store implements Parcelable {
    /** A numeric id sent as a string. */
    private String id;
    private String name;
    private String address;
    private String addressDescription;
    private String countryName;
    private String phone;
    private String shareUrl;
    private String announcement;
    private String timeZone;
    /**
     * Text rather than a number, unlike distance; nothing here converts between the two.
     */
    private String miles;
    private Double latitude;
    private Double longitude;
    /** Metres from the user, when the list was asked for with a location. */
    private Double distance;
    /**
     * Primitive flags like this default to false on a new Store.
     */
    private boolean closed;
    /** End of the current opening period (ms); null when closed. */
    private Long closeTime;
    /** Start of the next opening period (ms); null when open. */
    private Long nextOpenTime;
    private boolean favorite;
    private boolean selected;
    private boolean isCommingSoon;
    private boolean fromDelivery;
    private boolean whetherDelivery;
    /**
     * Primitive; its accessor is getOutRange rather than isOutRange.
     */
    private boolean outRange;
    /**
     * A nested object that stays null until set.
     */
    private DeliveryConfig deliveryConfig;
    /**
     * Null until set, so an empty list and a missing one stay distinct.
     */
    private List<ShopBusinessDayVo> shopBusinessDayList;
    private List<String> imageUrlList;

    /**
     * Leaves every object field null and every flag false.
     */
    public Store() {
    }

    /**
     * Each Store read from a parcel is a new object built by parsing the JSON string, never the
     * instance that was written.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            // Reads exactly one string, matching the single writeString in writeToParcel; the two
            // must stay in step or the parcel reads misalign.
            return JsonUtil.parseObject(in.readString(), Store.class);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    @Override
    public int describeContents() {
        // Only a string is written, with no file descriptors, so there are no special contents to
        // report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entire store, including its lists and nested config, is flattened into one string,
        // so a large store makes a large parcel.
        dest.writeString(JsonUtil.toJson(this));
    }

    public void toggleFavorite() {
        // Flips the flag on this object only; nothing here tells the server.
        favorite = !favorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressDescription() {
        return addressDescription;
    }

    public void setAddressDescription(String addressDescription) {
        this.addressDescription = addressDescription;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * Takes a boxed Double, so passing null clears the distance.
     */
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public Long getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(Long closeTime) {
        this.closeTime = closeTime;
    }

    public Long getNextOpenTime() {
        return nextOpenTime;
    }

    public void setNextOpenTime(Long nextOpenTime) {
        this.nextOpenTime = nextOpenTime;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Read as getIsCommingSoon rather than with an is-prefix, unlike most of the other flags.
     */
    public boolean getIsCommingSoon() {
        return isCommingSoon;
    }

    public void setIsCommingSoon(boolean isCommingSoon) {
        this.isCommingSoon = isCommingSoon;
    }

    public boolean isFromDelivery() {
        return fromDelivery;
    }

    public void setFromDelivery(boolean fromDelivery) {
        this.fromDelivery = fromDelivery;
    }

    public boolean isWhetherDelivery() {
        return whetherDelivery;
    }

    public void setWhetherDelivery(boolean whetherDelivery) {
        this.whetherDelivery = whetherDelivery;
    }

    public boolean getOutRange() {
        return outRange;
    }

    public void setOutRange(boolean outRange) {
        this.outRange = outRange;
    }

    public DeliveryConfig getDeliveryConfig() {
        return deliveryConfig;
    }

    public void setDeliveryConfig(DeliveryConfig deliveryConfig) {
        this.deliveryConfig = deliveryConfig;
    }

    /**
     * Returns the list itself, so changes made through it alter this store.
     */
    public List<ShopBusinessDayVo> getShopBusinessDayList() {
        return shopBusinessDayList;
    }

    public void setShopBusinessDayList(List<ShopBusinessDayVo> shopBusinessDayList) {
        this.shopBusinessDayList = shopBusinessDayList;
    }

    /**
     * Returns the list itself rather than a copy.
     */
    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }
}
