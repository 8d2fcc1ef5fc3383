package app.auth.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface notified about the outcome of an authentication attempt.
 */
public interface AuthEventListener extends IInterface {
    /**
     * Called when an attempt succeeds.
     */
    void notifySuccess() throws RemoteException;

    /**
     * Called when an attempt fails; it may throw RemoteException if the remote process is gone.
     */
    void notifyFailure() throws RemoteException;
}
