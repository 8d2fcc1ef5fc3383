/*
 * Holds a member's favorite and recent shop ids plus a list of Store objects, with equality
 * defined through JSON. Two instances are equal when JsonUtil.toJson gives the same string for
 * both, and hashCode hashes that same string, so the two stay consistent.
 */
package io.ubt.alaeat.customer.platform.vo;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import json.JsonUtil;

/**
 * 用户的相关店铺
 */
@Keep
public class MemberStores {
    private List<Long> favoriteShopIds;

    private List<Long> recentShopIds;

    private List<Store> shopList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(JsonUtil.toJson(this), JsonUtil.toJson(o));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(JsonUtil.toJson(this));
    }

    /**
     * Returns a new empty list when the field is null, so adding to that result leaves this object
     * unchanged; call the setter to store a list.
     */
    public List<Long> getFavoriteShopIds() {
        return favoriteShopIds == null ? new ArrayList<>() : favoriteShopIds;
    }

    public List<Long> getRecentShopIds() {
        return recentShopIds == null ? new ArrayList<>() : recentShopIds;
    }

    public List<Store> getShopList() {
        return shopList;
    }

    public void setFavoriteShopIds(List<Long> favoriteShopIds) {
        this.favoriteShopIds = favoriteShopIds;
    }

    public void setRecentShopIds(List<Long> recentShopIds) {
        this.recentShopIds = recentShopIds;
    }

    public void setShopList(List<Store> shopList) {
        this.shopList = shopList;
    }
}
