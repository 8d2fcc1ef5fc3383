package callback;

import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.List;

/**
 * Delivers a loaded list, or reports through onCancel that there was nothing.
 */
public interface ResultCallback<T> extends OnResultCallbackListener<T> {
    void onResult(List<T> items);

    void onCancel();
}
