/*
 * Plain mutable record of a shop: id, name, closed flag, coordinates, distance, next opening time,
 * address parts and time zone. Each field is read and written through its own getter and setter.
 * The boxed Long and Double fields start null, so unset coordinates or distance read as null, not
 * zero.
 */
package io.ubt.alaeat.customer.platform.vo;

import androidx.annotation.Keep;

/** A shop of the older shop list (api/shop/list/{oid}); distance is in metres. */
@Keep
public class ShopVo {
    private Long id;
    private String name;
    /**
     * Primitive, so it defaults to false; its accessor is getClosed rather than isClosed.
     */
    private boolean closed;
    private Double latitude;
    private Double longitude;
    private Double distance;
    /** Start of the next opening period, epoch milliseconds as a string. */
    private String nextOpenTime;
    private String street;
    private String cityName;
    private String stateName;
    private String zipCode;
    private String timeZone;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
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

    /**
     * Returns the boxed value, which is null until setDistance runs.
     */
    public Double getDistance() {
        return distance;
    }

    /**
     * Takes a primitive double that is autoboxed, so unlike the latitude and longitude setters,
     * this one cannot set distance back to null.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getNextOpenTime() {
        return nextOpenTime;
    }

    public void setNextOpenTime(String nextOpenTime) {
        this.nextOpenTime = nextOpenTime;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Held as plain text; nothing here parses or checks it.
     */
    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
}
