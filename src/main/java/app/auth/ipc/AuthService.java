/*
 * Declares the Binder calls a client makes on the remote auth service: connecting and
 * disconnecting a client, fetching its sign-in result, and reading the service's version code,
 * session info and callback.
 */
package app.auth.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the remote auth service.
 */
public interface AuthService extends IInterface {
    void connectClient(client.RemoteClient client, int callerScopes) throws RemoteException;

    void disconnectClient(client.RemoteClient client, int sessionId) throws RemoteException;

    SignInResult getSessionResult(client.RemoteClient client) throws RemoteException;

    int getVersionCode() throws RemoteException;

    session.SessionInfo getSessionInfo() throws RemoteException;

    RemoteCallback getCallback() throws RemoteException;
}
