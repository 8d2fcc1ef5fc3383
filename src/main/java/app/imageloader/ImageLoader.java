package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's ImageEngine under the app's names; the defaults hand PictureSelector's own
 * calls to them.
 */
public interface ImageLoader extends ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    void loadLongImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback src);

    void loadGifImage(Context context, String url, ImageView imageView);

    void loadRoundImage(Context context, String url, ImageView imageView);

    void loadCircleImage(Context context, String url, ImageView imageView);

    @Override
    default void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        loadLongImage(context, url, imageView, longImageView, callback);
    }

    @Override
    default void loadFolderImage(Context context, String url, ImageView imageView) {
        loadGifImage(context, url, imageView);
    }

    @Override
    default void loadGridImage(Context context, String url, ImageView imageView) {
        loadCircleImage(context, url, imageView);
    }
}
