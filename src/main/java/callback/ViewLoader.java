/*
 * Callback that fills a RecyclerView ViewHolder at a position, using a Context.
 */
package callback;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public interface ViewLoader {
    void loadView(Context context, ViewHolder holder, int position);
}
