package callback;

import java.util.List;

/**
 * Delivers a loaded list, or reports through onEmpty that there was nothing.
 */
public interface ResultCallback<T> {
    void onLoaded(List<T> items);

    void onEmpty();
}
