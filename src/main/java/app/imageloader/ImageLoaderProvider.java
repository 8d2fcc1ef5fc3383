package app.imageloader;

import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;

import callback.ResultCallback;

/**
 * PictureSelector's PictureSelectorEngine, answering the app's ImageLoader and ResultCallback.
 */
public interface ImageLoaderProvider extends PictureSelectorEngine {
    /**
     * Narrows the engine's return type to ImageLoader, which still satisfies
     * PictureSelectorEngine.
     */
    ImageLoader createEngine();

    ResultCallback<LocalMedia> getResultCallbackListener();
}
