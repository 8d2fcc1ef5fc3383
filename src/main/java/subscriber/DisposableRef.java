package subscriber;

import java.util.concurrent.atomic.AtomicReference;

import disposable.Disposable;
import disposal.DisposableHelper;
import exceptions.WrappedException;
import plugins.ErrorHandler;
import reactive.CompletableObserver;

/**
 * Completable sink that holds its upstream Disposable and marks itself DISPOSED on either terminal
 * event.
 */
public final class DisposableRef extends AtomicReference<Disposable> implements CompletableObserver, Disposable {

    @Override
    public void onComplete() {
        lazySet(DisposableHelper.DISPOSED);
    }

    @Override
    public void onError(Throwable e) {
        lazySet(DisposableHelper.DISPOSED);
        // With no downstream to receive it, the error is wrapped and routed to ErrorHandler.
        ErrorHandler.onError(new WrappedException(e));
    }

    @Override
    public void onSubscribe(Disposable d) {
        // setOnce keeps only the first Disposable.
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
