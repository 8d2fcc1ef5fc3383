// Stand-in for Firebase Auth's FirebaseUser (not served here): the members app.auth.model.AuthUser fills in.
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.pm;
import com.google.firebase.FirebaseApp;

import java.util.List;

public abstract class FirebaseUser extends AbstractSafeParcelable implements UserInfo {

    public abstract MultiFactor getUserAdapter();

    public abstract List<? extends UserInfo> getUserInfos();

    public abstract String getTenantId();

    public abstract boolean isAnonymous();

    public abstract List<String> getProviderIds();

    public abstract FirebaseUser setUserInfos(List<? extends UserInfo> userInfos);

    public abstract FirebaseUser setNotAnonymous();

    public abstract FirebaseApp getApp();

    public abstract pm getAccountInfo();

    public abstract void setAccountInfo(pm accountInfo);

    public abstract String getAccountInfoText();

    public abstract String getToken();

    public abstract void setProviderData(List<MultiFactorInfo> providerData);
}
