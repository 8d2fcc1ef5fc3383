/*
 * Callback that receives a clicked item View together with its integer position.
 */
package callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View item, int position);
}
