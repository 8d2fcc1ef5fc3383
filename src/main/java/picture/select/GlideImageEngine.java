/*
 * Loads images into Android views through Glide for the picture-selection screens, behind the
 * ImageLoader interface and as one lazily created shared instance. Each method starts a Glide
 * request bound to the given context and delivers the result to a target view. The preview variant
 * first decodes to a bitmap so it can measure the image and show it either in a plain ImageView or
 * in a subsampling view for long images, reporting loading state through an optional callback. The
 * folder and grid variants downscale and center-crop thumbnails, with a placeholder shown until
 * the image arrives.
 */
package picture.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alaeat.customer.android.spotmini.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.imageloader.ImageLoader;

public class GlideImageEngine implements ImageLoader {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static GlideImageEngine instance;

    private GlideImageEngine() {

    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .asDrawable()
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, final String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // Decodes to a Bitmap rather than a Drawable so that setResource can read the pixel width
        // and height before it picks a view.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        super.onLoadFailed(drawable);
                        // The callback is optional; on failure it only hides the loading
                        // indicator.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        super.onLoadStarted(drawable);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        // The indicator is hidden before the null check, so it is cleared even
                        // when no bitmap arrives; a null bitmap leaves both views' visibility
                        // unchanged.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // MediaUtils decides from the bitmap's width and height whether it
                            // counts as a long image.
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // Exactly one of the two views is left visible, so a view reused from
                            // an earlier image does not stay on screen.
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            // 显示长图,并设置配置
                            if (eqLongImage) {
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                // The double-tap zoom animation takes 100 ms.
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The bitmap is passed with an explicit starting state of scale 0,
                                // center (0,0) and orientation 0.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }


    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Glide applies the size multiplier to the override size, so the decoded thumbnail is
        // about 180 × 0.5 = 90 pixels square before center cropping.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(R.drawable.placeholder_social_picture))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The decoded bitmap is wrapped so its corners are rounded; the radius 8
                        // is in pixels, not dp.
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);

                    }
                });

    }

    @Override
    public void loadRoundImage(Context context, String url, ImageView imageView) {
        // Loads at the target view's own size with Glide's default decoding and no extra options.
        Glide.with(context)
                .load(url).
                into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Requests a 200 × 200 center-cropped thumbnail and shows the placeholder while it loads.
        Glide.with(context)
                .load(url).
                override(200, 200).
                centerCrop()
                .apply(new RequestOptions().placeholder(R.drawable.placeholder_social_picture))
                .into(imageView);
    }
}
