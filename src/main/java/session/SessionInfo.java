package session;

/**
 * Session description app.auth.ipc.AuthService returns; nothing calls a member of it.
 */
public interface SessionInfo {
}
