package app.popup;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.alaeat.customer.android.spotmini.R;

import java.io.File;
import java.io.IOException;

/**
 * The avatar's camera-or-album steps: askCameraOrAlbum asks which one and requests its permissions (code 1
 * camera, 2 album); the screen's permission result opens it, and the picture comes back as result 9.
 */
public class CacheCleaner {

    /** Where the camera writes its picture; the screen falls back to it when a result has no data. */
    public static Uri defaultUri;

    /**
     * context must be an Activity; anything else fails the cast.
     */
    public void askCameraOrAlbum(Context context) {
        Activity activity = (Activity) context;
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setItems(new String[]{activity.getString(R.string.avatar_take_photo), activity.getString(R.string.avatar_choose_album)},
                        (dialog, which) -> ActivityCompat.requestPermissions(activity, which == 0
                                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, which + 1))
                .show());
    }

    public static void openCamera(Activity activity) throws IOException {
        // A fixed file, so each photo overwrites the one before.
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/nbinpic/avatar.jpg");
        file.getParentFile().mkdirs();
        // Returns false when the file already exists; throws IOException when it cannot be
        // created.
        file.createNewFile();
        // The authority must match the app's FileProvider in the manifest. getUriForFile throws
        // IllegalArgumentException for a file outside its configured paths.
        defaultUri = FileProvider.getUriForFile(activity, "com.alaeat.customer.android.spotmini.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, defaultUri);
        // Lets the camera app write to the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 9);
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Same result code as the camera, 9, so one result handler serves both.
        activity.startActivityForResult(intent, 9);
    }
}
