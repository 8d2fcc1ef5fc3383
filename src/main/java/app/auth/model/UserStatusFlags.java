package app.auth.model;

public final class UserStatusFlags extends auth.UserStatus {
    /**
     * Both flags start false.
     */
    private boolean pendingSignOut = false;

    private boolean pendingReload = false;
}
