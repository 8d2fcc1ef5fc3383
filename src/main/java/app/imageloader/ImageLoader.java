package app.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import callback.ApiClient;

public interface ImageLoader {
    void loadImage(Context context, String url, ImageView imageView);

    void loadLongImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, ApiClient src);

    void loadGifImage(Context context, String url, ImageView imageView);

    void loadRoundImage(Context context, String url, ImageView imageView);

    void loadCircleImage(Context context, String url, ImageView imageView);
}
