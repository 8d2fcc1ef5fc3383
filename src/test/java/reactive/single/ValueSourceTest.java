/*
 * Checks that ValueSource.await returns the emitted value both when the source emits at once
 * inside subscribe and when it emits 200 ms later from another thread. await must therefore wait
 * for a late value instead of reading whatever is there when subscribe returns.
 */
package reactive.single;

import static org.junit.Assert.assertSame;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.junit.Test;

public class ValueSourceTest {

    /** Emits the value and completes, after the delay on another thread or at once without one. */
    private static ValueSource<Value> emitting(Value value, long delayMs) {
        return new ValueSource<Value>() {
            @Override
            public void subscribeTo(Observer<? super Value> observer) {
                // onSubscribe is called before any onNext, as the Observer contract requires.
                observer.onSubscribe(Disposable.empty());
                Runnable emit = () -> {
                    observer.onNext(value);
                    observer.onComplete();
                };
                // With no delay, the value and completion arrive on the subscribing thread before
                // subscribeTo returns.
                if (delayMs == 0) {
                    emit.run();
                    return;
                }
                new Thread(() -> {
                    try {
                        Thread.sleep(delayMs);
                    } catch (InterruptedException e) {
                        // An interrupted sleep drops the emission, so the observer would get
                        // neither the value nor completion.
                        return;
                    }
                    emit.run();
                }).start();
            }

            @Override
            protected void subscribeActual(Observer<? super Value> observer) {
                // Both entry points run the same emission, so either path gives the same signals.
                subscribeTo(observer);
            }
        };
    }

    @Test
    public void awaitReturnsTheValueWhetherEmittedAtOnceOrLater() {
        Value value = new Value();
        assertSame(value, emitting(value, 0).await());
        assertSame(value, emitting(value, 200).await());
    }
}
