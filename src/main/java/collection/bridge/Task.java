/*
 * Narrows Callable.call to throw no checked exceptions, so callers skip try-catch.
 */
package collection.bridge;

import java.util.concurrent.Callable;

public interface Task<T> extends Callable<T> {
    @Override
    T call();
}
