package subscriber;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.core.SingleObserver;

/**
 * An Observer wrapping another Observer and
 * associating itself with the upstream Disposable
 *
 * @param <T> the value type
 */
public final class AtomicSingleObserver<T> implements SingleObserver<T> {

    /**
     * Reference shared with the owner, who disposes the upstream through it.
     */
    final AtomicReference<Disposable> reference;

    final SingleObserver<? super T> downstream;

    /**
     * Constructor of this Observer.
     *
     * @param reference the reference to
     *                  the associated upstream Disposable
     * @param subscriber     the downstream Observer
     */
    public AtomicSingleObserver(AtomicReference<Disposable> reference,
                                SingleObserver<? super T> subscriber) {
        this.reference = reference;
        this.downstream = subscriber;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stores d in the shared reference so the owner can cancel this subscription.
        DisposableHelper.replace(reference, d);
    }

    @Override
    public void onSuccess(T t) {
        // Terminal signals pass straight to downstream with no added state check.
        downstream.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }
}
