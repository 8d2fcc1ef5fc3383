/*
 * Supplies global picture-selector settings: the shared Glide-backed engine as the display loader
 * and a result callback that only logs how many items were picked, or that picking was cancelled.
 */
package picture.select;

import android.util.Log;

import java.util.List;

import app.imageloader.ImageLoader;

import app.imageloader.ImageLoaderProvider;

import com.luck.picture.lib.entity.LocalMedia;

import callback.ResultCallback;

/**
 * @description： 对PictureSelection进行全局配置
 */
public class PictureSelectorConfig implements ImageLoaderProvider {


    private static final String TAG = "i";

    /*
     * 显示用的图片加载器
     * */
    @Override
    public ImageLoader createEngine() {
        return GlideImageEngine.getInstance();
    }

    /**
     * 选择结果回调，仅打印日志
     *
     * @return
     */
    @Override
    public ResultCallback<LocalMedia> getResultCallbackListener() {

        // A new callback object on each call; onResult calls size() on the list, so it needs a
        // non-null list.
        return new ResultCallback<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                Log.i(TAG,"onResult:"+result.size());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "PictureSelector onCancel");
            }
        };

    }
}
