/*
 * Callback that binds a list of items at a given position, using a Context.
 */
package callback;

import android.content.Context;

import java.util.List;

public interface ItemBinder<T> {
    void bindItems(Context context, List<T> items, int position);
}
