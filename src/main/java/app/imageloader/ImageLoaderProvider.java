package app.imageloader;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import callback.ResultCallback;

/**
 * PictureSelector's PictureSelectorEngine under the app's names.
 */
public interface ImageLoaderProvider extends PictureSelectorEngine {
    ImageLoader getImageLoader();

    ResultCallback<LocalMedia> getImageDataSource();

    @Override
    default ImageEngine createEngine() {
        return getImageLoader();
    }

    @Override
    default OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
        return getImageDataSource();
    }
}
