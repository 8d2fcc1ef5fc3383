/*
 * Callback for list updates: a refresh, one changed item at a position, or a whole new list.
 */
package callback;

import java.util.List;

public interface ListCallback<T> {
    void onRefresh();

    void onItemChanged(T item, int position);

    void onListChanged(List<T> items);
}
