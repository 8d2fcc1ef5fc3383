package collection.bridge;

/**
 * The queue view a fused source offers downstream: values are offered and polled one at a time.
 */
public interface ElementQueue<T> {
    boolean offer(T value);

    /**
     * poll may throw, so callers have to be ready for a failing source here.
     */
    T poll() throws Exception;

    boolean isEmpty();

    void clear();
}
