/*
 * Models a signed-in user of a FirebaseApp. The provider entries passed to setUserInfos decide the
 * primary entry and the provider ID list, and profile getters such as getUid and getEmail read
 * that primary entry. The string from accountInfo.Y() is what getToken returns, and getTenantId
 * and isAnonymous decode it through TokenDecoder. The anonymity result is cached in anonymousFlag
 * until it becomes false. writeToParcel writes all twelve fields in numbered slots, and CREATOR is
 * the Parcelable factory for reading them back.
 */
package app.auth.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.pm;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.FirebaseUserMetadata;
import com.google.firebase.auth.MultiFactor;
import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.auth.internal.TokenRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Default user implementation backed by the stored account information and
 * the list of provider entries.
 */
public final class AuthUser extends FirebaseUser {

    private pm accountInfo;

    /**
     * The "firebase" provider entry, or the first entry if there is none.
     */
    private ProviderUserInfo primaryProvider;

    /**
     * The name of the app this user belongs to.
     */
    private final String appName;

    private String userType;

    private List<ProviderUserInfo> providerUserInfos;

    /**
     * Provider IDs of all entries except the "firebase" one.
     */
    private List<String> providerIds;

    private String apiVersion;

    /**
     * Cached anonymity flag; recomputed while it is null or true.
     */
    private Boolean anonymousFlag;

    private UserMetadata metadata;

    private boolean newUser;

    private TokenRecord tokenRecord;

    private ProviderDataList providerData;

    /**
     * Assigns every field exactly as given, with no null checks and nothing derived, so the caller
     * must pass a primaryProvider, providerUserInfos and providerIds that agree with each other.
     */
    AuthUser(
            pm accountInfo,
            ProviderUserInfo primaryProvider,
            String appName,
            String userType,
            List<ProviderUserInfo> providerUserInfos,
            List<String> providerIds,
            String apiVersion,
            Boolean anonymousFlag,
            UserMetadata metadata,
            boolean newUser,
            TokenRecord tokenRecord,
            ProviderDataList providerData) {
        this.accountInfo = accountInfo;
        this.primaryProvider = primaryProvider;
        this.appName = appName;
        this.userType = userType;
        this.providerUserInfos = providerUserInfos;
        this.providerIds = providerIds;
        this.apiVersion = apiVersion;
        this.anonymousFlag = anonymousFlag;
        this.metadata = metadata;
        this.newUser = newUser;
        this.tokenRecord = tokenRecord;
        this.providerData = providerData;
    }

    /**
     * accountInfo, anonymousFlag, metadata, tokenRecord and providerData start null here, and
     * setUserInfos fills the three provider fields. The first isAnonymous call therefore computes
     * the flag, and setAccountInfo must run before getToken.
     */
    public AuthUser(FirebaseApp app, List<? extends UserInfo> providerUserInfos) {
        Preconditions.checkNotNull(app);
        this.appName = app.getName();
        this.userType = "com.google.firebase.auth.internal.DefaultFirebaseUser";
        this.apiVersion = "2";
        setUserInfos(providerUserInfos);
    }

    public final TokenRecord getTokenRecord() {
        return this.tokenRecord;
    }

    /**
     * Returns the stored provider data, or an empty list if none is set.
     */
    public final List<MultiFactorInfo> getProviderData() {
        if (this.providerData != null) {
            return this.providerData.getEntries();
        }
        return new ArrayList<>();
    }

    @Override
    public final String getDisplayName() {
        // Like the other profile getters, this reads primaryProvider, which setUserInfos sets
        // whenever it gets a non-empty list.
        return primaryProvider.getDisplayName();
    }

    @Override
    public final String getEmail() {
        return primaryProvider.getEmail();
    }

    @Override
    public final MultiFactor getUserAdapter() {
        // Returns a new UserInfoAdapter wrapping this user on every call; none is cached.
        return new UserInfoAdapter(this);
    }

    @Override
    public final String getPhoneNumber() {
        return primaryProvider.getPhoneNumber();
    }

    @Override
    public final Uri getPhotoUrl() {
        return primaryProvider.getPhotoUrl();
    }

    @Override
    public final List<? extends UserInfo> getUserInfos() {
        return providerUserInfos;
    }

    /**
     * Reads the "tenant" entry of the "firebase" claim in the account token.
     */
    @Override
    public final String getTenantId() {
        // Returns null when there is no accountInfo or its Y() value is null; otherwise that value
        // is decoded and its claims are read.
        if (accountInfo == null || accountInfo.Y() == null) {
            return null;
        }
        Map<String, Object> claims = TokenDecoder.decode(accountInfo.Y()).getClaims();

        Object firebase = claims.get("firebase");
        if (firebase != null) {
            // The "firebase" claim is cast to a map, so a claim of any other type throws
            // ClassCastException; a missing "tenant" key yields null.
            Map<String, Object> map = (Map<String, Object>) firebase;
            return (String) map.get("tenant");
        } else {
            return null;
        }
    }

    @Override
    public final String getUid() {
        return primaryProvider.getUid();
    }

    @Override
    public final boolean isAnonymous() {
        // A cached false is returned as is; null or true triggers a fresh check.
        if (anonymousFlag == null || anonymousFlag) {
            // With no accountInfo the provider stays an empty string, which is not "custom", so
            // only the entry count decides.
            String provider = "";
            if (accountInfo != null) {
                provider = TokenDecoder.decode(accountInfo.Y()).getProvider();
            }

            // Anonymous means at most one provider entry and a sign-in provider other than
            // "custom". For example, one entry with provider "anonymous" gives true, while two
            // entries or provider "custom" give false, and that false then sticks.
            anonymousFlag = (providerUserInfos.size() <= 1
                    && (provider == null || !provider.equals("custom")));
        }
        return anonymousFlag;
    }

    @Override
    public final List<String> getProviderIds() {
        return providerIds;
    }

    @Override
    public final FirebaseUser setUserInfos(List<? extends UserInfo> userInfoList) {
        Preconditions.checkNotNull(userInfoList);
        // Both lists are rebuilt from scratch at the input's size. Every entry is cast to
        // ProviderUserInfo, so any other UserInfo implementation throws ClassCastException.
        providerUserInfos = new ArrayList<>(userInfoList.size());
        providerIds = new ArrayList<>(userInfoList.size());

        for (int i = 0; i < userInfoList.size(); i++) {
            UserInfo userInfo = userInfoList.get(i);
            // For entries with IDs firebase, google.com and password, primaryProvider becomes the
            // firebase entry and providerIds becomes [google.com, password], while
            // providerUserInfos keeps all three in order.
            if (userInfo.getProviderId().equals("firebase")) {
                primaryProvider = (ProviderUserInfo) userInfo;
            } else {
                providerIds.add(userInfo.getProviderId());
            }
            providerUserInfos.add((ProviderUserInfo) userInfo);
        }

        // primaryProvider is not cleared at the start, so this fallback runs only while it is
        // still null; an empty list at that point throws IndexOutOfBoundsException.
        if (primaryProvider == null) {
            primaryProvider = providerUserInfos.get(0);
        }
        return this;
    }

    @Override
    public final FirebaseUser setNotAnonymous() {
        markNotAnonymous();
        return this;
    }

    @Override
    public final FirebaseApp getApp() {
        // Looks the app up by name on every call; FirebaseApp.getInstance throws
        // IllegalStateException if no app with that name is initialized.
        return FirebaseApp.getInstance(appName);
    }

    @Override
    public final pm getAccountInfo() {
        return accountInfo;
    }

    @Override
    public final void setAccountInfo(pm accountInfo) {
        // Null is rejected, so after this call accountInfo is non-null.
        this.accountInfo = Preconditions.checkNotNull(accountInfo);
    }

    @Override
    public final String getAccountInfoText() {
        // This method and getToken both dereference accountInfo directly, so they throw
        // NullPointerException until it is set.
        return accountInfo.d0();
    }

    @Override
    public final String getToken() {
        return accountInfo.Y();
    }

    /**
     * Keeps only the entries that can be stored; a null or empty list clears the data.
     */
    @Override
    public final void setProviderData(List<MultiFactorInfo> providerDataList) {
        this.providerData = null;
        if (providerDataList != null && !providerDataList.isEmpty()) {
            // Entries that are not PhoneMultiFactorInfo are dropped without notice, so a non-empty
            // list holding none of them still yields an empty ProviderDataList rather than null.
            List<PhoneMultiFactorInfo> inputList = new ArrayList<>();
            for (MultiFactorInfo item : providerDataList) {
                if (item instanceof PhoneMultiFactorInfo) {
                    inputList.add((PhoneMultiFactorInfo) item);
                }
            }
            this.providerData = new ProviderDataList(inputList);
        }
    }

    public final FirebaseUserMetadata getMetadata() {
        return metadata;
    }

    @Override
    public final String getProviderId() {
        return primaryProvider.getProviderId();
    }

    /**
     * Marks this user as not anonymous.
     *
     * @return This AuthUser instance for chaining
     */
    public final AuthUser markNotAnonymous() {
        // Setting false is permanent, because isAnonymous recomputes only while the flag is null
        // or true.
        anonymousFlag = Boolean.FALSE;
        return this;
    }

    /**
     * @return This AuthUser instance for chaining
     */
    public final AuthUser setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
        return this;
    }

    public final List<ProviderUserInfo> getProviderUserInfos() {
        return providerUserInfos;
    }

    public final void setMetadata(UserMetadata metadata) {
        this.metadata = metadata;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The numbers 1 to 12 are the field IDs a reader matches on, so each must stay bound to
        // the same field. The header is closed only after every field is written.
        int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 1, accountInfo, flags, false);
        SafeParcelWriter.writeParcelable(dest, 2, primaryProvider, flags, false);
        SafeParcelWriter.writeString(dest, 3, appName, false);
        SafeParcelWriter.writeString(dest, 4, userType, false);
        SafeParcelWriter.writeTypedList(dest, 5, providerUserInfos, false);
        SafeParcelWriter.writeStringList(dest, 6, providerIds, false);
        SafeParcelWriter.writeString(dest, 7, apiVersion, false);
        // Field 8 writes the result of isAnonymous rather than the raw cache, which can compute
        // and store the flag as a side effect.
        SafeParcelWriter.writeBooleanObject(dest, 8, isAnonymous(), false);
        SafeParcelWriter.writeParcelable(dest, 9, metadata, flags, false);
        SafeParcelWriter.writeBoolean(dest, 10, newUser);
        SafeParcelWriter.writeParcelable(dest, 11, tokenRecord, flags, false);
        SafeParcelWriter.writeParcelable(dest, 12, providerData, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
    }

    public final void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public final boolean isNewUser() {
        return newUser;
    }

    public final void setTokenRecord(TokenRecord tokenRecord) {
        this.tokenRecord = tokenRecord;
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field to rebuild instances
     * from a parcel.
     */
    public static final Parcelable.Creator<AuthUser> CREATOR = new AuthUserCreator();
}
