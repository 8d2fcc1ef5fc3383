// Stand-in for the base of Firebase Auth's per-user status flags (not served here; its real class name is obfuscated): no member is called.
package com.google.firebase.auth.internal;

public abstract class UserStatus {
}
