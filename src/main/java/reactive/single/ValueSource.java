package reactive.single;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.core.Observer;

import java.util.concurrent.CountDownLatch;

/**
 * An observable that can also be read synchronously through {@link #await()}.
 */
public abstract  class ValueSource<T> extends Observable<T> {
   /**
    * Subscribes a fresh observer and returns the value it holds once the source has emitted,
    * completed or failed.
    */
   public final Value await() {
      // A source emitting on another thread after subscribeTo returns is waited for; one that
      // emits during subscription has already released the latch.
      CountDownLatch done = new CountDownLatch(1);
      ValueObserver observer = new ValueObserver() {
         @Override
         public void onNext(Value v) {
            super.onNext(v);
            done.countDown();
         }

         @Override
         public void onError(Throwable e) {
            done.countDown();
            super.onError(e);
         }

         @Override
         public void onComplete() {
            done.countDown();
         }
      };
      this.subscribeTo(observer);
      try {
         done.await();
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }
      return observer.value;
   }

   public abstract void subscribeTo(Observer<? super Value> observer);
}
