/*
 * CompletableObserver that is also its own Disposable, holding the upstream Disposable in itself
 * as an AtomicReference. Either terminal signal marks it disposed, and dispose cancels the stored
 * upstream.
 */
package subscriber;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.core.CompletableObserver;

public final class DisposableRef extends AtomicReference<Disposable> implements CompletableObserver, Disposable {

    @Override
    public void onComplete() {
        // After a terminal signal the upstream has finished, so storing the DISPOSED marker is
        // enough and nothing needs to be disposed.
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onError(Throwable e) {
        lazySet(DisposableHelper.DISPOSED);
        // With no downstream to receive it, the error is wrapped and routed to RxJavaPlugins.
        RxJavaPlugins.onError(new OnErrorNotImplementedException(e));
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce accepts only the first Disposable; any later one is disposed and reported.
        DisposableHelper.setOnce(this, d);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }
}
