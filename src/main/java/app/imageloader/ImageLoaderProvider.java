package app.imageloader;

import callback.ResultCallback;
import media.LocalMedia;

public interface ImageLoaderProvider {
    ImageLoader getImageLoader();

    ResultCallback<LocalMedia> getImageDataSource();
}
