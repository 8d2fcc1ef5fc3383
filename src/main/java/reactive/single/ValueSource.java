package reactive.single;

import cf.ValueObserver;

import io.reactivex.rxjava3.core.Observable;

import le.Value;

import io.reactivex.rxjava3.core.Observer;

/**
 * An observable that can also be read synchronously through {@link #await()}.
 */
public abstract  class ValueSource<T> extends Observable<T> {
   /**
    * Subscribes a fresh observer and returns the value it holds once subscription returns.
    */
   public final Value await() {
      // The value is read right after subscribeTo returns, so it is only filled if the source
      // emits synchronously during subscription.
      ValueObserver observer = new ValueObserver();
      this.subscribeTo(observer);
      return observer.value;
   }

   public abstract void subscribeTo(Observer<? super Value> observer);
}
