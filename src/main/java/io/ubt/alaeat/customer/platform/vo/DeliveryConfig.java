/*
 * Parcelable delivery settings: tip options with a default tip, a nested DeliveryConfigInfo, a
 * list of DeliveryFeeDetail tiers, an enabled flag, an estimated time, fee type, radius, minimum
 * order amount, notes and an upstream type. writeToParcel and the Parcel constructor handle the
 * fields in one shared order. They hand the nested objects to those classes' own Parcelable code,
 * so this class, DeliveryConfigInfo and DeliveryFeeDetail must stay in step when any of them
 * changes.
 */
package io.ubt.alaeat.customer.platform.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 配送信息
 */
@Keep
public class DeliveryConfig implements Parcelable {
    private int dasherTipDefault;
    private ArrayList<Integer> dasherTipSetting;
    private DeliveryConfigInfo deliveryConfigId;
    private ArrayList<DeliveryFeeDetail> deliveryFeeDetailResultList;
    private boolean enable;
    private int estimatedDeliveryTime;
    private String feeType;
    /**
     * Boxed Double, so an unset radius (null) survives parcelling; see the presence byte in the
     * write and read methods.
     */
    private Double maximumRadius;
    private String minimumOrderAmount;
    private String notes;
    private String upstreamType;

    public DeliveryConfig() {
    }

    protected DeliveryConfig(Parcel in) {
        dasherTipDefault = in.readInt();
        // readArrayList needs a class loader for the element type. writeList stores each Integer
        // with a type tag, so each comes back as an Integer.
        dasherTipSetting = in.readArrayList(Integer.class.getClassLoader());
        // readParcelable reads the class name written by writeParcelable and then uses
        // DeliveryConfigInfo.CREATOR. A null deliveryConfigId round-trips as null.
        deliveryConfigId = in.readParcelable(DeliveryConfigInfo.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList. No class names are stored, so every
        // element must be a DeliveryFeeDetail read through its CREATOR.
        deliveryFeeDetailResultList = in.createTypedArrayList(DeliveryFeeDetail.CREATOR);
        enable = in.readByte() != 0;
        estimatedDeliveryTime = in.readInt();
        feeType = in.readString();
        // Presence byte: 0 means maximumRadius was null and no double follows; otherwise the next
        // 8 bytes are the value. Skipping this check would misread every later field.
        if (in.readByte() == 0) {
            maximumRadius = null;
        } else {
            maximumRadius = in.readDouble();
        }
        minimumOrderAmount = in.readString();
        notes = in.readString();
        upstreamType = in.readString();
    }

    public static final Creator<DeliveryConfig> CREATOR = new Creator<DeliveryConfig>() {
        @Override
        public DeliveryConfig createFromParcel(Parcel in) {
            return new DeliveryConfig(in);
        }

        @Override
        public DeliveryConfig[] newArray(int size) {
            return new DeliveryConfig[size];
        }
    };

    public int getDasherTipDefault() {
        return dasherTipDefault;
    }

    public ArrayList<Integer> getDasherTipSetting() {
        return dasherTipSetting;
    }

    public DeliveryConfigInfo getDeliveryConfigId() {
        return deliveryConfigId;
    }

    public ArrayList<DeliveryFeeDetail> getDeliveryFeeDetailResultList() {
        return deliveryFeeDetailResultList;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public String getFeeType() {
        return feeType;
    }

    public Double getMaximumRadius() {
        return maximumRadius;
    }

    public String getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public String getNotes() {
        return notes;
    }

    public String getUpstreamType() {
        return upstreamType;
    }

    public void setDasherTipDefault(int dasherTipDefault) {
        this.dasherTipDefault = dasherTipDefault;
    }

    public void setDasherTipSetting(ArrayList<Integer> dasherTipSetting) {
        this.dasherTipSetting = dasherTipSetting;
    }

    public void setDeliveryConfigId(DeliveryConfigInfo deliveryConfigId) {
        this.deliveryConfigId = deliveryConfigId;
    }

    public void setDeliveryFeeDetailResultList(ArrayList<DeliveryFeeDetail> deliveryFeeDetailResultList) {
        this.deliveryFeeDetailResultList = deliveryFeeDetailResultList;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setEstimatedDeliveryTime(int estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setMaximumRadius(Double maximumRadius) {
        this.maximumRadius = maximumRadius;
    }

    public void setMinimumOrderAmount(String minimumOrderAmount) {
        this.minimumOrderAmount = minimumOrderAmount;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setUpstreamType(String upstreamType) {
        this.upstreamType = upstreamType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(dasherTipDefault);
        dest.writeList(dasherTipSetting);
        dest.writeParcelable(deliveryConfigId, flags);
        dest.writeTypedList(deliveryFeeDetailResultList);
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeInt(estimatedDeliveryTime);
        dest.writeString(feeType);
        // Writes a presence byte before the optional radius, matching the check in the Parcel
        // constructor. For example, 3.5 writes byte 1 then the double 3.5, while null writes only
        // byte 0.
        if (maximumRadius == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(maximumRadius);
        }
        dest.writeString(minimumOrderAmount);
        dest.writeString(notes);
        dest.writeString(upstreamType);
    }
}
