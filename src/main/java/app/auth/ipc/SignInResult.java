package app.auth.ipc;

/**
 * Sign-in result app.auth.ipc.AuthService returns; nothing calls a member of it.
 */
public interface SignInResult {
}
