/*
 * Parcelable group of three string identifiers (channel, instance and shop), nested inside
 * DeliveryConfig and written there with writeParcelable. The Parcel constructor reads instanceId,
 * shopId and channelId in the same order writeToParcel writes them, which differs from the
 * declaration order. All three are strings, so swapping either side would silently put one id into
 * another field.
 */
package io.ubt.alaeat.customer.platform.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 配送信息
 */
@Keep
public class DeliveryConfigInfo implements Parcelable {
    private String channelId;
    private String instanceId;
    private String shopId;

    public DeliveryConfigInfo() {
    }

    protected DeliveryConfigInfo(Parcel in) {
        instanceId = in.readString();
        shopId = in.readString();
        channelId = in.readString();
    }

    public static final Creator<DeliveryConfigInfo> CREATOR = new Creator<DeliveryConfigInfo>() {
        @Override
        public DeliveryConfigInfo createFromParcel(Parcel in) {
            return new DeliveryConfigInfo(in);
        }

        @Override
        public DeliveryConfigInfo[] newArray(int size) {
            return new DeliveryConfigInfo[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor. writeString accepts null, so unset ids
     * round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(instanceId);
        dest.writeString(shopId);
        dest.writeString(channelId);
    }
}
