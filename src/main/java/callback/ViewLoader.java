package callback;

import android.content.Context;

import holder.ViewHolder;

/**
 * Binds the view in the given holder for one adapter position.
 */
public interface ViewLoader {
    void loadView(Context context, ViewHolder holder, int position);
}
