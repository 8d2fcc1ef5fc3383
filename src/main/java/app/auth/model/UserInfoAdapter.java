package app.auth.model;

import com.google.firebase.auth.MultiFactor;

/**
 * The MultiFactor view of one AuthUser.
 */
final class UserInfoAdapter extends MultiFactor {

    private final AuthUser user;

    /**
     * One adapter is made per AuthUser, and it keeps that user.
     */
    UserInfoAdapter(AuthUser user) {
        this.user = user;
    }
}
