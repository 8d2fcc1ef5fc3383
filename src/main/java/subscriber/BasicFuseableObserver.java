/*
 * Base for an Observer that sits between an upstream source and a downstream Observer, and also
 * presents itself downstream as a MixedCollection. onSubscribe stores the upstream Disposable,
 * keeps it as a queue when it is one, and passes itself downstream between the beforeDownstream
 * and afterDownstream hooks. Terminal signals pass through once, guarded by done. dispose,
 * isDisposed, clear and isEmpty delegate upstream. Subclasses supply onNext, poll and
 * requestFusion.
 */
package subscriber;

import collection.bridge.MixedCollection;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.core.Observer;

public abstract class BasicFuseableObserver<T, R> implements Observer<T>, MixedCollection<R> {

    protected final Observer<? super R> actual;

    protected Disposable upstream;

    /**
     * Set only when the upstream Disposable is also a MixedCollection; clear and isEmpty use it
     * without a null check, so they require that case.
     */
    protected MixedCollection<T> queueDisposable;

    protected boolean done;

    /**
     * The fusion mode granted upstream in transitiveBoundaryFusion; it stays 0 when no mode was
     * granted.
     */
    protected int sourceMode;

    public BasicFuseableObserver(Observer<? super R> actual) {
        this.actual = actual;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // validate rejects a second onSubscribe and disposes the new Disposable, so these fields
        // are set only once.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            if (d instanceof MixedCollection) {
                @SuppressWarnings("unchecked")
                MixedCollection<T> qd = (MixedCollection<T>) d;
                this.queueDisposable = qd;
            }

            // When beforeDownstream returns false, neither actual.onSubscribe nor afterDownstream
            // is called.
            if (beforeDownstream()) {
                actual.onSubscribe(this);

                afterDownstream();
            }
        }
    }

    protected boolean beforeDownstream() {
        return true;
    }

    protected void afterDownstream() {
    }

    @Override
    public void onError(Throwable t) {
        // After a terminal event, errors go to RxJavaPlugins so actual sees at most one terminal
        // signal.
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        actual.onError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        actual.onComplete();
    }

    @Override
    public void clear() {
        queueDisposable.clear();
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    /**
     * Fatal errors are rethrown. Other errors dispose the upstream and go through onError, so the
     * done guard still applies.
     */
    protected final void fail(Throwable e) {
        Exceptions.throwIfFatal(e);
        upstream.dispose();
        onError(e);
    }

    /**
     * Example: mode 2 has no bit 4, so it is passed upstream; if upstream grants 2, that value is
     * stored in sourceMode and returned. Mode 6 has bit 4 set and returns 0.
     */
    protected final int transitiveBoundaryFusion(int mode) {
        MixedCollection<T> qd = queueDisposable;
        if (qd != null) {
            // fusion is only passed upstream when the boundary bit (4) is not set
            if ((mode & 4) == 0) {
                int m = qd.requestFusion(mode);
                if (m != 0) {
                    this.sourceMode = m;
                }
                return m;
            }
        }
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return queueDisposable.isEmpty();
    }

    @Override
    public final boolean offer(R value) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
