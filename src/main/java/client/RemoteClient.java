package client;

/**
 * Client handle app.auth.ipc.AuthService is given; nothing calls a member of it.
 */
public interface RemoteClient {
}
