/*
 * Lets the user pick up to nine pictures for a post from two grids and hands the picks on to
 * PicShareActivity. One grid holds pictures chosen from the device gallery; the other shows sample
 * images whose URLs arrive asynchronously from the post-settings request. Both grid adapters are
 * built around the same selectedList, so it collects the picks from both grids, and
 * refreshSelectionCounts splits the nine-item limit between them after each change. Gallery
 * results, preview deletions and the share step all act on the local adapter or that shared list.
 */
package io.ubt.alaeat.customer.activity.social;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alaeat.customer.android.spotmini.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.animators.AnimationType;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.broadcast.BroadcastAction;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.language.LanguageConfig;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.ScreenUtils;
import com.luck.picture.lib.tools.ToastUtils;

import io.ubt.alaeat.customer.App;
import io.ubt.alaeat.customer.Constants;
import io.ubt.alaeat.customer.component.picselect.FullyGridLayoutManager;
import io.ubt.alaeat.customer.platform.param.PostImageEmbeddable;
import io.ubt.alaeat.customer.platform.vo.PostSettingVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import picture.select.GlideImageEngine;
import picture.select.GridImageAdapter;
import picture.select.PictureSelectorConfig;
import picture.select.SelectedMedia;

import app.imageloader.ImageLoaderProvider;

import app.network.CustomerApi;

import app.util.AppState;
import app.util.ClickWrapper;
import app.util.NavigationStack;
import app.util.ThemeResolver;

import dialog.LoadingDialogUtils;

public class PicSelectActivity extends AppCompatActivity implements
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    public static final Integer STORAGE_PERMISSION_REQUEST = 1;

    private static final String TAG = PicSelectActivity.class.getSimpleName();

    /**
     * Combined cap across both grids; each grid's own limit is derived from it minus what the
     * other grid has selected.
     */
    private final int maxSelectNum = 9;

    /**
     * Restricts the gallery to image media only.
     */
    private final int mediaType = PictureMimeType.ofImage();

    GridImageAdapter localAdapter;
    RecyclerView localRecycler;
    GridImageAdapter sampleAdapter;
    RecyclerView sampleRecycler;

    View rootView;

    ArrayList<SelectedMedia> selectedList = new ArrayList<>();

    private final PictureWindowAnimationStyle windowAnimationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();

    private PictureParameterStyle pictureStyle;

    private final List<String> samplePicUrls = new ArrayList<>();

    private String facebookQuote;

    /**
     * Opens the gallery for the local grid's add button, allowing only the slots still free: with
     * 3 pictures already in selectedList the gallery accepts 6 more. Chosen items are cropped to a
     * 1:1 ratio and compressed at quality 80, and the current local results are passed in as the
     * preselection. The callback appends the returned media to localAdapter.
     */
    private final GridImageAdapter.OnAddClickListener cameraClickListener = new GridImageAdapter.OnAddClickListener() {
        @Override
        public void onAddClick() {
            // This sets the label on the shared PictureParameterStyle instance, so the change applies to
            // every screen that uses that instance.
            pictureStyle.pictureCompleteText = "Next";
            // 进入相册
            PictureSelector.create(PicSelectActivity.this)
                    .openGallery(mediaType)
                    .imageEngine(GlideImageEngine.getInstance())
                    .setPictureStyle(pictureStyle)
                    .setPictureWindowAnimationStyle(windowAnimationStyle)
                    .isWeChatStyle(false)
                    .isUseCustomCamera(false)
                    .setLanguage(LanguageConfig.ENGLISH)
                    .isPageStrategy(true)
                    .setRecyclerAnimationMode(AnimationType.DEFAULT_ANIMATION)
                    .isWithVideoImage(true)
                    .isMaxSelectEnabledMask(true)
                    .maxSelectNum(maxSelectNum - selectedList.size())// 最大图片选择数量
                    .minSelectNum(0)// 最小选择数量
                    .minVideoSelectNum(0)
                    .imageSpanCount(3)// 每行显示个数
                    .isReturnEmpty(false)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isOriginalImageControl(false)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isSingleDirectReturn(true)
                    .isPreviewImage(false)
                    .isPreviewVideo(false)
                    .isEnablePreviewAudio(false)
                    .isCamera(true)
                    .isAndroidQTransform(false)
                    .isZoomAnim(true)
                    .isEnableCrop(true)
                    .isCompress(true)
                    .compressQuality(80)
                    .synOrAsy(false)
                    .withAspectRatio(1, 1)
                    .hideBottomControls(false)
                    .isGif(true)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .selectionData(localAdapter.getResult())
                    .isOpenClickSound(false)
                    .cutOutQuality(80)
                    .minimumCompressSize(100)
                    .forResult(PictureConfig.CHOOSE_REQUEST, new SelectResultCallback(localAdapter));
        }
    };

    /**
     * Keeps the local grid in step when a picture is deleted from the library's preview screen.
     * Intents with an empty or different action, or without extras, are ignored. Bundle.getInt
     * returns 0 when "position" is absent, so such an intent removes the first item.
     */
    private final BroadcastReceiver deletePreviewReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;

            if ("com.luck.picture.lib.action.delete_preview_position".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (null != bundle) {
                    int position = bundle.getInt("position");
                    ToastUtils.s(getActivityContext(), "delete image index:" + position);
                    localAdapter.removeMedia(position);
                    localAdapter.notifyItemRemoved(position);
                }
            }
        }
    };

    /**
     * Runs from onDestroy. With write-storage permission it wipes the library's cache directories
     * at once; otherwise it asks for the permission and onRequestPermissionsResult does the
     * cleanup.
     */
    private void requestStoragePermission() {
        if (PermissionChecker.checkSelfPermission(getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PictureFileUtils.deleteAllCacheDirFile(getActivityContext());
        } else if (!isDestroyed()) {
            // A screen being torn down asks for nothing; its cache stays until it can be cleared.
            PermissionChecker.requestPermissions(
                    this
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , STORAGE_PERMISSION_REQUEST
            );
        }
    }

    /**
     * Gate for goToShare; it reads the list shared by both grid adapters, so picks from either
     * grid count.
     */
    private boolean hasSelectedPictures() {
        return selectedList.size() > 0;
    }

    /**
     * Installs a process-wide app provider in the PictureAppMaster singleton, supplying the
     * picture-selector engine and the application context rather than this activity.
     */
    private void initImageEngine() {
        PictureAppMaster.getInstance().setApp(
                new IApp() {
                    @Override
                    public ImageLoaderProvider getPictureSelectorEngine() {
                        return new PictureSelectorConfig();
                    }

                    @Override
                    public Context getAppContext() {
                        return App.getAppContext();
                    }
                }
        );
    }

    private void initViews() {
        // Only the flavor whose id is 23 gets the alternate Next button background; every other
        // flavor keeps the layout's own.
        if (Constants.getCurrentFlavor().getFlavorId() == 23) {
            Drawable selector = getResources().getDrawable(R.drawable.store_choose_btn_selector_two);
            findViewById(R.id.nextButton).setBackground(selector);
        }
        findViewById(R.id.left_back).setOnClickListener(ClickWrapper.wrap(this::onBackClick));
        findViewById(R.id.nextButton).setOnClickListener(ClickWrapper.wrap(this::onNextClick));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onNextClick(View view) {
        goToShare();
    }


    /**
     * Returns the activity itself, used wherever the picture library or the adapters need a
     * Context.
     */
    public Context getActivityContext() {
        return this;
    }

    /**
     * Builds the editable local grid: three columns with 8 dp spacing converted to pixels. The
     * adapter gets the add-button listener and the shared selectedList, and starts with the full
     * limit of 9 because no sample picks exist yet.
     */
    protected void initLocalRecycler() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        localRecycler = findViewById(R.id.localPicturesRecycler);
        localRecycler.setLayoutManager(manager);
        localRecycler.addItemDecoration(
                new GridSpacingItemDecoration(
                        3, ScreenUtils.dip2px(this, 8.0F), false
                )
        );//每行显示个数
        localAdapter = new GridImageAdapter(getActivityContext(), true, cameraClickListener, this::onLocalSelectionChanged, selectedList);
        localAdapter.setMaxSelectNum(maxSelectNum);
        localRecycler.setAdapter(localAdapter);

        localAdapter.setOnItemClickListener(this::previewLocalPicture);
    }

    /**
     * The list passed in is ignored; any change only triggers a recount of both grid limits.
     */
    private void onLocalSelectionChanged(List medias) {
        refreshSelectionCounts();
    }

    /**
     * Opens a full-screen preview at the tapped position over the local results; nothing opens
     * when the grid is empty.
     */
    private void previewLocalPicture(View v, int position) {
        List<LocalMedia> list = localAdapter.getResult();
        if (list.size() > 0)
            PictureSelector.create(PicSelectActivity.this)
                    .themeStyle(R.style.picture_default_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isNotPreviewDownload(true)
                    .imageEngine(GlideImageEngine.getInstance())
                    .openExternalPreview(position, list);
    }

    /**
     * Builds the sample grid from samplePicUrls, wrapping each URL as a LocalMedia whose path is
     * that URL; an empty URL list yields an empty grid. It passes false where the local grid
     * passes true, with a no-op add listener. Its limit starts at what the local grid left: 4
     * local picks give 5.
     */
    protected void initSampleRecycler() {
        sampleRecycler = findViewById(R.id.samplePictureRecycler);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        sampleRecycler.setLayoutManager(manager);
        sampleRecycler.addItemDecoration(
                new GridSpacingItemDecoration(
                        3, ScreenUtils.dip2px(this, 8.0F), false
                )
        );//每行显示个数
        sampleAdapter = new GridImageAdapter(getActivityContext(), false, PicSelectActivity::doNothing, this::onSampleSelectionChanged, selectedList);

        List<LocalMedia> res = new ArrayList<>();
        for (String samplePic : samplePicUrls) {
            LocalMedia media = new LocalMedia();
            media.setPath(samplePic);
            res.add(media);
        }
        sampleAdapter.appendData(res);
        sampleAdapter.setMaxSelectNum(maxSelectNum - localAdapter.getSelectedCount());
        sampleRecycler.setAdapter(sampleAdapter);

        sampleAdapter.setOnItemClickListener(this::previewSamplePicture);
    }

    /**
     * No-op add-click listener for the sample grid, which the adapter still requires.
     */
    private static void doNothing() {

    }

    private void onSampleSelectionChanged(List medias) {
        refreshSelectionCounts();
    }

    /**
     * Same preview as for the local grid, but over the sample adapter's results.
     */
    private void previewSamplePicture(View v, int position) {
        List<LocalMedia> list = sampleAdapter.getResult();
        if (list.size() > 0)
            PictureSelector.create(PicSelectActivity.this)
                    .themeStyle(R.style.picture_default_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isNotPreviewDownload(true)
                    .imageEngine(GlideImageEngine.getInstance())
                    .openExternalPreview(position, list);
    }

    public void refreshSelectionCounts() {
        // Both grids share one limit of maxSelectNum (9): each grid may take only what the other
        // has not used. With 4 picked locally, the sample grid allows 5; with 2 samples picked,
        // the local grid allows 7. Until the sample grid is built the local one keeps all 9.
        if (sampleAdapter == null) {
            return;
        }
        // The sample limit is recomputed first from the local count, then the local limit from the
        // sample count; each refresh redraws that grid with its new cap.
        sampleAdapter.setMaxSelectNum(maxSelectNum - localAdapter.getSelectedCount());
        sampleAdapter.refresh();

        localAdapter.setMaxSelectNum(maxSelectNum - sampleAdapter.getSelectedCount());
        localAdapter.refresh();
    }

    /**
     * Forwards the shared selection and the Facebook quote to the share screen. The quote is null
     * if the settings reply has not arrived. Extras of the intent that started this screen are
     * copied last, so any key of the same name there replaces the values set above. With nothing
     * selected it only shows a toast.
     */
    public void goToShare() {
        if (hasSelectedPictures()) {
            LoadingDialogUtils.show(this, (ViewGroup) rootView);
            Intent intent = new Intent(this, PicShareActivity.class);
            intent.putParcelableArrayListExtra("selectedPis", selectedList);
            intent.putExtra("facebookQuote", facebookQuote);
            intent.putExtras(getIntent());
            startActivity(intent);
            // startActivity returns at once, so the loading dialog shown above is dismissed
            // straight away.
            LoadingDialogUtils.dismiss(this);
        } else {
            ToastUtils.s(this, getResources().getString(R.string.toast_select_picture));
        }
    }


    /**
     * Both listener callbacks come from the interfaces this activity implements; neither changes
     * any state.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.getId();
    }

    /**
     * For a successful CHOOSE_REQUEST, logs each returned item's compression, crop and path
     * details, then appends the items to the local grid. Other request codes and cancelled results
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);for (LocalMedia localMedia : result) {Log.i(TAG,"是否压缩:" + localMedia.isCompressed());Log.i(TAG,"压缩:" + localMedia.getCompressPath());Log.i(TAG,"原图:" + localMedia.getPath());Log.i(TAG,"绝对路径:" + localMedia.getRealPath());Log.i(TAG,"是否裁剪:" + localMedia.isCut());Log.i(TAG,"裁剪:" + localMedia.getCutPath());Log.i(TAG,"是否开启原图:" + localMedia.isOriginal());Log.i(TAG,"原图路径:" + localMedia.getOriginalPath());Log.i(TAG,"Android Q 特有Path:" + localMedia.getAndroidQToPath());Log.i(TAG,"宽高: " + localMedia.getWidth() + "x" + localMedia.getHeight());Log.i(TAG,"Size: " + localMedia.getSize());}localAdapter.appendData(result);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the shared navigation stack's top index is reset to -1.
        super.onBackPressed();
        NavigationStack.getInstance().setTopIndex(-1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in a field because the loading dialog attaches to it here and
        // again in goToShare.
        rootView = getLayoutInflater().inflate(R.layout.activity_pic_select, null);
        setContentView(rootView);
        LoadingDialogUtils.show(this, (ViewGroup) rootView);
        overridePendingTransition(
                ThemeResolver.getInstance().getAnimRes(3),
                ThemeResolver.getInstance().getAnimRes(2)
        );

        initViews();

        // The image engine is registered before any grid or gallery call can need it.
        initImageEngine();
        // pictureStyle must be set before the add-picture click can happen, because the click
        // listener writes to it.
        pictureStyle = PictureParameterStyle.ofDefaultStyle();
        // The Handler is created without a Looper, so it uses the current thread's Looper. The
        // reply builds the sample grid, and initSampleRecycler reads localAdapter, so it relies on
        // initLocalRecycler having run by the time the reply is handled.
        CustomerApi.getInstance().getPostSettings(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Messages with any other what value are ignored, and the sample grid is then
                // never built.
                if (msg.what == 13) {
                    PostSettingVo pvo = (PostSettingVo) msg.obj;
                    facebookQuote = pvo.getFacebookQuote();
                    List<PostImageEmbeddable> samplePics = pvo.getImages();
                    // A null or empty image list leaves samplePicUrls empty, and the sample grid
                    // is still built with no items.
                    if (samplePics != null) {
                        if (samplePics.size() > 0) {
                            for (PostImageEmbeddable sp : samplePics) {
                                samplePicUrls.add(sp.getImageUrl());
                            }
                        }
                    }
                    // The sample grid is built only when the post settings reply with what == 13.
                    // Until then sampleAdapter is null, and refreshSelectionCounts leaves the
                    // limits alone; the grid then takes what the local picks left.
                    initSampleRecycler();
                }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        }));

        initLocalRecycler();
        // Registration pairs with the unregister in onDestroy; without it, deletions in the
        // preview would not reach the local grid.
        BroadcastManager.getInstance(this).registerReceiver(deletePreviewReceiver, BroadcastAction.ACTION_DELETE_PREVIEW_POSITION);

        // Registers this screen on the shared navigation stack; onBackPressed later resets that
        // stack's top index.
        NavigationStack.getInstance().push(this);
        LoadingDialogUtils.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the cache cleanup in requestStoragePermission runs.
        super.onDestroy();

        if (deletePreviewReceiver != null) {
            BroadcastManager.getInstance(getActivityContext()).unregisterReceiver(deletePreviewReceiver, "com.luck.picture.lib.action.delete_preview_position");
        }
        requestStoragePermission();
    }

    /**
     * Each grant result is handled on its own: a granted one clears the image cache directory, and
     * each denied one shows the permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    PictureFileUtils.deleteCacheDirFile(getActivityContext(), PictureMimeType.ofImage());
                } else {
                    ToastUtils.s(this, getString(R.string.picture_jurisdiction));
                }
            }
        }
    }

    /**
     * Closes this screen when the shared reload-post flag is 1. A null flag or any other value
     * leaves it open; onResume runs the same check.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppState.getInstance().getReloadPost() != null) {
            if (1 == AppState.getInstance().getReloadPost().intValue()) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.getInstance().getReloadPost() != null) {
            if (1 == AppState.getInstance().getReloadPost().intValue()) {
                finish();
            }
        }
    }

    /**
     * Stores the local grid's picks under "selectorList" as a Parcelable ArrayList, and only when
     * there is at least one. Sample picks are not saved here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (localAdapter != null) {
            List<LocalMedia> selectList = localAdapter.getResult();
            if (selectList != null && selectList.size() > 0) {
                outState.putParcelableArrayList("selectorList", (ArrayList<? extends Parcelable>) selectList);
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity. It reaches the local adapter only through
     * a WeakReference, so a pending gallery result does not keep that adapter alive.
     */
    private static class SelectResultCallback implements OnResultCallbackListener<LocalMedia> {
        private final WeakReference<GridImageAdapter> adapterRef;

        public SelectResultCallback(GridImageAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Logs the same per-item details as onActivityResult before anything is added.
            for (LocalMedia localMedia : result) {
                Log.i(TAG, "是否压缩:" + localMedia.isCompressed());
                Log.i(TAG, "压缩:" + localMedia.getCompressPath());
                Log.i(TAG, "原图:" + localMedia.getPath());
                Log.i(TAG, "绝对路径:" + localMedia.getRealPath());
                Log.i(TAG, "是否裁剪:" + localMedia.isCut());
                Log.i(TAG, "裁剪:" + localMedia.getCutPath());
                Log.i(TAG, "是否开启原图:" + localMedia.isOriginal());
                Log.i(TAG, "原图路径:" + localMedia.getOriginalPath());
                Log.i(TAG, "Android Q 特有Path:" + localMedia.getAndroidQToPath());
                Log.i(TAG, "宽高: " + localMedia.getWidth() + "x" + localMedia.getHeight());
                Log.i(TAG, "Size: " + localMedia.getSize());
            }
            // If the adapter has already been collected, the result is dropped silently.
            if (adapterRef.get() != null) {
                adapterRef.get().appendData(result);
            }
        }

        /**
         * Cancelling the gallery only logs; the selection and both limits stay as they were.
         */
        @Override
        public void onCancel() {
            Log.i(TAG, "PictureSelector Cancel");
        }
    }

}
