/*
 * Extends UserStatus with two boolean flags, pendingSignOut and pendingReload, both starting
 * false.
 */
package app.auth.model;

import com.google.firebase.auth.internal.UserStatus;

public final class UserStatusFlags extends UserStatus {
    private boolean pendingSignOut = false;

    private boolean pendingReload = false;
}
