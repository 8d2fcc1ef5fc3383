/*
 * Lists the image-loading calls that the picture selector needs from the app. They cover plain,
 * folder, grid and round thumbnails, plus one overload that also takes a SubsamplingScaleImageView
 * and a completion callback for large images.
 */
package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's ImageEngine as the app implements it, with loadRoundImage beside its calls.
 */
public interface ImageLoader extends ImageEngine {
    void loadImage(Context context, String url, ImageView imageView);

    /**
     * Takes both an ordinary ImageView and a subsampling view, and reports through the callback.
     */
    void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback);

    void loadFolderImage(Context context, String url, ImageView imageView);

    void loadRoundImage(Context context, String url, ImageView imageView);

    void loadGridImage(Context context, String url, ImageView imageView);
}
