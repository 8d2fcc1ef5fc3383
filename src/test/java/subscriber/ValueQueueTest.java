/*
 * Exercises ValueQueue, a one-value queue that is also the Disposable passed to onSubscribe. In
 * the pipeline, just() emits one value through a ValueQueue, Doubler sits in the middle as a
 * BasicFuseableObserver, and Recorder at the end requests a fusion mode in onSubscribe and logs
 * every signal it gets. As the test names show, mode 2 asks for async fusion, 1 asks for sync
 * fusion and 4 is the boundary bit. A granted mode of 0 means values are pushed through onNext.
 */
package subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import collection.bridge.MixedCollection;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class ValueQueueTest {

    /** Emits one value through a ValueQueue, the way a fused scalar source does. */
    static Observable<Integer> just(int v) {
        return new Observable<Integer>() {
            @Override
            protected void subscribeActual(Observer<? super Integer> observer) {
                // The same ValueQueue serves as the subscriber's Disposable and fusion queue, and
                // also as the sender of the value.
                ValueQueue<Integer> q = new ValueQueue<>(observer);
                observer.onSubscribe(q);
                q.offerValue(v);
            }
        };
    }

    /** Doubles values, fused or pushed. */
    static final class Doubler extends BasicFuseableObserver<Integer, Integer> {
        Doubler(Observer<? super Integer> actual) {
            super(actual);
        }

        @Override
        public void onNext(Integer t) {
            // When fused (sourceMode not 0), onNext only relays the null ready signal and the
            // doubling happens in poll, so a value is never doubled twice.
            actual.onNext(sourceMode != 0 ? null : t * 2);
        }

        @Override
        public int requestFusion(int mode) {
            // Delegates the request upstream; with the boundary bit set, the tests show the grant
            // comes back as 0.
            return transitiveBoundaryFusion(mode);
        }

        @Override
        public Integer poll() throws Exception {
            // queueDisposable is the upstream queue; its null means empty and is passed on without
            // doubling.
            Integer v = queueDisposable.poll();
            return v == null ? null : v * 2;
        }
    }

    /** Asks its upstream for the given fusion mode and records what arrives. */
    static final class Recorder implements Observer<Integer> {
        final int requested;
        /**
         * -1 means requestFusion has not been called yet.
         */
        int granted = -1;
        MixedCollection<Integer> queue;
        final List<Object> events = new ArrayList<>();

        Recorder(int requested) {
            this.requested = requested;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onSubscribe(Disposable d) {
            // The Disposable received is used as the fusion queue; in the piped tests it is the
            // Doubler.
            queue = (MixedCollection<Integer>) d;
            granted = queue.requestFusion(requested);
        }

        @Override
        public void onNext(Integer t) {
            events.add(t);
            // A null onNext is the async ready signal. The value is pulled with poll at once, and
            // isEmpty is logged to show the queue has drained.
            if (t == null) {
                try {
                    events.add(queue.poll());
                    events.add(queue.isEmpty());
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            events.add(e);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    @After
    public void resetPlugins() {
        RxJavaPlugins.reset();
    }

    @Test
    public void asyncFusionParksTheValueForPollAndSignalsReadyWithNull() {
        Recorder r = new Recorder(2);
        // 21 goes in, and 42 comes out through Doubler.poll.
        just(21).subscribe(new Doubler(r));

        assertEquals(2, r.granted);
        // null ready hint, then the polled value, then the queue is empty again
        assertEquals(Arrays.asList(null, 42, true, "complete"), r.events);
    }

    @Test
    public void theBoundaryBitOrSyncRequestFallsBackToPlainOnNext() {
        // 2|4 is an async request carrying the boundary bit, and 1 is a sync request. Both are
        // granted 0, so Doubler doubles inside onNext instead.
        for (int mode : new int[] {2 | 4, 1}) {
            Recorder r = new Recorder(mode);
            just(21).subscribe(new Doubler(r));

            assertEquals(0, r.granted);
            assertEquals(List.of(42, "complete"), r.events);
        }
    }

    @Test
    public void afterTheValueAnErrorGoesToThePluginsAndDisposeDropsLaterValues() {
        List<Throwable> routed = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(routed::add);
        Recorder r = new Recorder(0);
        // Recorder is attached directly with no onSubscribe, so only the signals ValueQueue itself
        // sends are logged.
        ValueQueue<Integer> q = new ValueQueue<>(r);
        q.offerValue(1);
        IllegalStateException late = new IllegalStateException();
        q.fail(late);
        // offerValue delivers the value and completes in one step. The later fail cannot be
        // signalled, so it reaches the plugin handler unchanged rather than wrapped.
        assertEquals(List.of(1, "complete"), r.events);
        assertSame(late, routed.get(0));

        Recorder r2 = new Recorder(0);
        ValueQueue<Integer> q2 = new ValueQueue<>(r2);
        q2.dispose();
        q2.offerValue(1);
        q2.tryComplete();
        assertTrue(q2.isDisposed());
        // After dispose, neither offerValue nor tryComplete reaches the observer.
        assertTrue(r2.events.isEmpty());
    }
}
