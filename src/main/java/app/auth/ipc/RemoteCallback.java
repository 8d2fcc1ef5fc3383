package app.auth.ipc;

/**
 * Callback app.auth.ipc.AuthService returns; nothing calls a member of it.
 */
public interface RemoteCallback {
}
