/*
 * Parcelable popup record: id, name, channel, image and link data, a status, a scheduling window,
 * a creation time, a list of shop ids, a user type and a member count. Setters build it, or
 * CREATOR rebuilds it from a Parcel. writeToParcel and the Parcel constructor share one field
 * order, which differs from the declaration order: it starts with id and name and ends with
 * userType and memberCount. The three Long times are optional and carry a presence byte each,
 * while the ints default to 0 and are always written.
 */
package io.ubt.alaeat.customer.platform.vo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 平台弹窗信息
 */
@Keep
public class PopupBean implements Parcelable {
    private String channelId;
    /**
     * Boxed Long, like the two scheduling bounds, so an unset time stays null rather than 0.
     */
    private Long createTime;
    private String id;
    private String imageUrl;
    private String linkUrl;
    /**
     * These are plain ints, so an unset linkType, status, userType or memberCount is 0 and cannot
     * be told apart from a real 0.
     */
    private int linkType;
    private int status;
    private String linkLandingPageId;
    private Long schedulingEndDate;
    private Long schedulingBeginDate;
    private List<String> purchaseInShopIds;
    private int userType;
    private int memberCount;
    private String name;

    public PopupBean() {
    }

    /**
     * Mirrors writeToParcel step for step. The three optional times are read in the order end
     * date, begin date, create time, each behind its own presence byte.
     */
    protected PopupBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        channelId = in.readString();
        imageUrl = in.readString();
        linkUrl = in.readString();
        linkType = in.readInt();
        status = in.readInt();
        linkLandingPageId = in.readString();
        // 0 means the end date was null and no long follows; otherwise the next 8 bytes are the
        // value. Dropping this read would shift every later field.
        if (in.readByte() == 0) {
            schedulingEndDate = null;
        } else {
            schedulingEndDate = in.readLong();
        }
        if (in.readByte() == 0) {
            schedulingBeginDate = null;
        } else {
            schedulingBeginDate = in.readLong();
        }
        if (in.readByte() == 0) {
            createTime = null;
        } else {
            createTime = in.readLong();
        }
        // createStringArrayList pairs with writeStringList and returns null when a null list was
        // written.
        purchaseInShopIds = in.createStringArrayList();
        userType = in.readInt();
        memberCount = in.readInt();
    }

    public static final Creator<PopupBean> CREATOR = new Creator<PopupBean>() {
        @Override
        public PopupBean createFromParcel(Parcel in) {
            return new PopupBean(in);
        }

        @Override
        public PopupBean[] newArray(int size) {
            return new PopupBean[size];
        }
    };

    public String getChannelId() {
        return channelId;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkLandingPageId() {
        return linkLandingPageId;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public List<String> getPurchaseInShopIds() {
        return purchaseInShopIds;
    }

    public Long getSchedulingBeginDate() {
        return schedulingBeginDate;
    }

    public Long getSchedulingEndDate() {
        return schedulingEndDate;
    }

    public int getStatus() {
        return status;
    }

    public int getUserType() {
        return userType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLinkLandingPageId(String linkLandingPageId) {
        this.linkLandingPageId = linkLandingPageId;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPurchaseInShopIds(List<String> purchaseInShopIds) {
        this.purchaseInShopIds = purchaseInShopIds;
    }

    public void setSchedulingBeginDate(Long schedulingBeginDate) {
        this.schedulingBeginDate = schedulingBeginDate;
    }

    public void setSchedulingEndDate(Long schedulingEndDate) {
        this.schedulingEndDate = schedulingEndDate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(channelId);
        dest.writeString(imageUrl);
        dest.writeString(linkUrl);
        dest.writeInt(linkType);
        dest.writeInt(status);
        dest.writeString(linkLandingPageId);
        // Each optional time writes byte 0 alone when null, or byte 1 then the long. For example,
        // schedulingEndDate null and schedulingBeginDate 100 write 0, then 1 and 100, before
        // createTime's own byte.
        if (schedulingEndDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(schedulingEndDate);
        }
        if (schedulingBeginDate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(schedulingBeginDate);
        }
        if (createTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createTime);
        }
        // userType and memberCount follow the list. Adding a field means adding it at the same
        // spot in the Parcel constructor.
        dest.writeStringList(purchaseInShopIds);
        dest.writeInt(userType);
        dest.writeInt(memberCount);
    }
}
