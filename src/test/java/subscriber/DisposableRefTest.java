/*
 * Checks DisposableRef used as a Completable observer. Disposing it twice disposes the upstream
 * only once, and a Disposable handed to it after disposal is disposed at once. An error with no
 * handler reaches RxJavaPlugins wrapped in OnErrorNotImplementedException. Plugins are reset after
 * each test so the handler set here does not leak into other tests.
 */
package subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;

public class DisposableRefTest {

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    @Test
    public void disposesItsUpstreamOnceAndEveryLaterOneAtOnce() {
        AtomicInteger disposals = new AtomicInteger();
        DisposableRef ref = new DisposableRef();
        // never() keeps the upstream open, so the only disposal that can be counted comes from
        // ref.dispose().
        Completable.never().doOnDispose(disposals::incrementAndGet).subscribe(ref);

        ref.dispose();
        ref.dispose();
        assertEquals(1, disposals.get());
        assertTrue(ref.isDisposed());

        Disposable late = Disposable.empty();
        // A late onSubscribe after dispose must not leave the new Disposable live.
        ref.onSubscribe(late);
        assertTrue(late.isDisposed());
    }

    @Test
    public void anErrorIsWrappedForThePlugins() {
        List<Throwable> routed = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(routed::add);
        DisposableRef ref = new DisposableRef();
        IllegalStateException boom = new IllegalStateException();
        // error() signals during subscribe, so the assertions can follow without waiting.
        Completable.error(boom).subscribe(ref);

        assertTrue(ref.isDisposed());
        assertTrue(routed.get(0) instanceof OnErrorNotImplementedException);
        // The original exception stays reachable as the wrapper's cause.
        assertSame(boom, routed.get(0).getCause());
    }
}
