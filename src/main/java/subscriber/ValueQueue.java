/*
 * Delivers at most one value or one error to an Observer, tracking its lifecycle as bit flags in
 * the inherited AtomicInteger. Without fusion, offerValue emits the value and completes. After
 * requestFusion grants ASYNC, offerValue instead stores the value and emits onNext(null), and the
 * downstream takes the value through poll. Once a terminal, disposed or fused state is reached,
 * later offers and completions are ignored and errors go to RxJavaPlugins.
 */
package subscriber;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.core.Observer;

public class ValueQueue<T> extends BaseIntQueue<T> {

    protected final Observer<? super T> actual;

    protected T value;

    public ValueQueue(Observer<? super T> actual) {
        this.actual = actual;
    }

    public final void offerValue(T v) {
        int state = get();
        // Example: state 0 passes this mask, and so does READY_TO_FUSE (8) because 8 is not in the
        // mask, so a fused downstream still receives the value.
        if ((state & (TERMINATED | DISPOSED | FUSED_READY | FUSED_CONSUMED)) != 0) {
            return;
        }
        Observer<? super T> a = actual;
        if (state == READY_TO_FUSE) {
            this.value = v;
            lazySet(FUSED_READY);
            // In fused mode onNext carries null; the real value waits in the value field until
            // poll takes it.
            v = null;
        } else {
            lazySet(TERMINATED);
        }
        a.onNext(v);
        // A dispose during onNext sets the state to exactly DISPOSED, which stops onComplete from
        // being sent.
        if (get() != DISPOSED) {
            a.onComplete();
        }
    }

    public final void fail(Throwable t) {
        int state = get();
        // After a terminal or fused state, errors go to RxJavaPlugins instead of actual.
        if ((state & (TERMINATED | DISPOSED | FUSED_READY | FUSED_CONSUMED)) != 0) {
            RxJavaPlugins.onError(t);
            return;
        }
        lazySet(TERMINATED);
        actual.onError(t);
    }

    public final void tryComplete() {
        int state = get();
        if ((state & (TERMINATED | DISPOSED | FUSED_READY | FUSED_CONSUMED)) != 0) {
            return;
        }
        lazySet(TERMINATED);
        actual.onComplete();
    }

    @Override
    public void dispose() {
        set(DISPOSED);
        value = null;
    }

    @Override
    public final boolean isDisposed() {
        return get() == DISPOSED;
    }

    @Override
    public final boolean isEmpty() {
        // Only FUSED_READY holds a pending value, so every other state reads as empty.
        return get() != FUSED_READY;
    }

    @Override
    public final void clear() {
        lazySet(FUSED_CONSUMED);
        value = null;
    }

    @Override
    public final int requestFusion(int mode) {
        // Only ASYNC fusion is offered; any request that includes that bit switches the state to
        // READY_TO_FUSE.
        if ((mode & ASYNC) != 0) {
            lazySet(READY_TO_FUSE);
            return ASYNC;
        }
        return NONE;
    }

    @Override
    public final T poll() throws Exception {
        // Returns the stored value once and moves to FUSED_CONSUMED; later polls return null.
        if (get() == FUSED_READY) {
            T v = value;
            value = null;
            lazySet(FUSED_CONSUMED);
            return v;
        }
        return null;
    }

    private static final int TERMINATED = 2;
    private static final int DISPOSED = 4;
    private static final int READY_TO_FUSE = 8;
    private static final int FUSED_READY = 16;
    private static final int FUSED_CONSUMED = 32;

    // fusion modes
    private static final int NONE = 0;
    private static final int ASYNC = 2;
}
