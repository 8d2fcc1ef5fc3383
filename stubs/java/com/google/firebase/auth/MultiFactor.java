// Stand-in for Firebase Auth's MultiFactor (not served here): a user's second factors; no member is called.
package com.google.firebase.auth;

public abstract class MultiFactor {
}
