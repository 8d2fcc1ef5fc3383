/*
 * Callback that receives a list of items along with a position and a boolean move flag.
 */
package callback;

import java.util.List;

public interface DataCallback<T> {
    void onDataChanged(List<T> items, int position, boolean move);
}
