package reactive.single;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * Keeps the last value it receives in {@link #value}; an error goes to RxJavaPlugins.
 */
public class ValueObserver implements Observer<Value> {

    /**
     * Null until the first onNext; each later value overwrites the one before.
     */
    public Value value;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Value v) {
        value = v;
    }

    @Override
    public void onError(Throwable e) {
        // Goes to the global RxJava error handler; value keeps the last value received before the
        // error.
        RxJavaPlugins.onError(e);
    }

    @Override
    public void onComplete() {
    }
}
