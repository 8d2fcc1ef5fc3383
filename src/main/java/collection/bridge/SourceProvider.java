/*
 * Supplies an RxJava Flowable of T through its one getSource method.
 */
package collection.bridge;

import io.reactivex.rxjava3.core.Flowable;

public interface SourceProvider<T> {
    Flowable<T> getSource();
}
