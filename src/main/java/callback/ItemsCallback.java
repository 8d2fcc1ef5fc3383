/*
 * Callback that delivers one page of LocalMedia items, with page counters, a has-next flag and a
 * result string.
 */
package callback;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface ItemsCallback {
    void onItemsLoaded(int currentPage, boolean hasNextPage, long totalPage, String result, List<LocalMedia> sortedItems);
}
