/*
 * Parcelable record of one delivery fee tier: fee, minimum distance, minimum order amount and
 * fee-waiver threshold. All are held as strings except the distance. DeliveryConfig stores a list
 * of these with writeTypedList and rebuilds them through CREATOR.
 */
package io.ubt.alaeat.customer.platform.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 配送费用细节
 */
@Keep
public class DeliveryFeeDetail implements Parcelable {
    private String deliveryFee;
    /**
     * Boxed Double, so an absent distance stays null across parcelling instead of becoming 0.0.
     */
    private Double minimumDistance;
    private String minimumOrderAmount;
    private String waiveFeeThreshold;

    public DeliveryFeeDetail() {
    }

    protected DeliveryFeeDetail(Parcel in) {
        deliveryFee = in.readString();
        // This is the presence byte written by writeToParcel. 0 means null and no double follows;
        // any other value means the next read is the distance.
        if (in.readByte() == 0) {
            minimumDistance = null;
        } else {
            minimumDistance = in.readDouble();
        }
        minimumOrderAmount = in.readString();
        waiveFeeThreshold = in.readString();
    }

    public static final Creator<DeliveryFeeDetail> CREATOR = new Creator<DeliveryFeeDetail>() {
        @Override
        public DeliveryFeeDetail createFromParcel(Parcel in) {
            return new DeliveryFeeDetail(in);
        }

        @Override
        public DeliveryFeeDetail[] newArray(int size) {
            return new DeliveryFeeDetail[size];
        }
    };

    public String getDeliveryFee() {
        return deliveryFee;
    }

    public Double getMinimumDistance() {
        return minimumDistance;
    }

    public String getMinimumOrderAmount() {
        return minimumOrderAmount;
    }

    public String getWaiveFeeThreshold() {
        return waiveFeeThreshold;
    }

    public void setDeliveryFee(String deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setMinimumDistance(Double minimumDistance) {
        this.minimumDistance = minimumDistance;
    }

    public void setMinimumOrderAmount(String minimumOrderAmount) {
        this.minimumOrderAmount = minimumOrderAmount;
    }

    public void setWaiveFeeThreshold(String waiveFeeThreshold) {
        this.waiveFeeThreshold = waiveFeeThreshold;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order (deliveryFee, presence byte and optional distance, minimumOrderAmount,
     * waiveFeeThreshold) must match the Parcel constructor. For example, a distance of 1.0 writes
     * byte 1 then 1.0, while null writes byte 0 alone.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deliveryFee);
        if (minimumDistance == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(minimumDistance);
        }
        dest.writeString(minimumOrderAmount);
        dest.writeString(waiveFeeThreshold);
    }
}
