/*
 * Plain holder for one member's account on a social channel: the channel kind, email, avatar and
 * home page links, member id and display name. Getters and setters do no checks, so any field may
 * be null. @Keep stops code shrinking from removing or renaming the class and its members.
 */
package io.ubt.alaeat.customer.platform.param;

import androidx.annotation.Keep;

/**
 * 用户社交平台
 */
@Keep
public class MemberSocialAccountInfo {
    public enum SocialChannelType {
        DRAFT,
        FACEBOOK,
        INSTAGRAM
    }

    private SocialChannelType channelType;
    private String email;
    private String headImageUrl;
    private String homePageUrl;
    /**
     * Boxed Long, so an unset member id stays null rather than becoming 0.
     */
    private Long memberId;
    private String name;


    public SocialChannelType getChannelType() {
        return channelType;
    }

    public String getEmail() {
        return email;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public Long getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }

    public void setChannelType(SocialChannelType channelType) {
        this.channelType = channelType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
