/*
 * Each test starts a fresh stub server, points ApiClient's base URL property at it, writes PICTURE
 * to the cache folder and builds an ABaseActivity on the account page. The tests then act as both
 * page and system: an uploadAvatar command through the WebView's JS interface, a chooser click,
 * granted permissions, and activity results for the picker or camera and for the crop. Outcomes
 * are read from the last script the WebView evaluated and from the bytes the server stored. The
 * tests that need them set the static MediaStoreProvider.path and CacheCleaner.defaultUri.
 */
package app.jsbridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;


import io.ubt.alaeat.customer.TestHost;
import io.ubt.alaeat.customer.activity.ABaseActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.network.ApiClient;
import app.popup.CacheCleaner;
import stubserver.StubServer;

/** Plays the account page changing the avatar: album, crop, upload to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BridgeAvatarTest {
    /**
     * The content of the test picture; uploads are compared with it byte for byte.
     */
    private static final byte[] PICTURE = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};

    /** The device's media store, holding the one picture the user picks. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; each test sets it before
         * registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA});
            // Every query returns this one row whatever the uri or selection; the id 7 matches the
            // last segment of the picked uri.
            cursor.addRow(new Object[]{7, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private StubServer server;
    private ABaseActivity activity;
    private File picture;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        // Set before the activity is built and cleared in tearDown, so other test classes keep
        // their own base URL.
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_0007.jpg");
        Files.write(picture.toPath(), PICTURE);
        // Location already allowed: the screen's own location request is not pending.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Results pass BaseActivity's Facebook check, which needs the SDK started as the app starts it.
        TestHost.facebookSdk();
        // The url extra names the page the screen loads; setup takes the activity through create,
        // start and resume.
        activity = Robolectric.buildActivity(ABaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), ABaseActivity.class)
                .putExtra("url", "file:///android_asset/page/view/account.html")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /** The page asks for a new avatar and the user picks camera (0) or album (1) and allows it. */
    private ShadowActivity.IntentForResult choose(int which) {
        // The same JSON command the page sends: the method name, empty data, and the name of the
        // page function that gets the result.
        activity.webView.getSdkJsInterface().method("{\"method\":\"uploadAvatar\",\"data\":{},\"callBack\":\"onAvatar\"}");
        // clickOnItem picks by position in the latest dialog the screen showed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The screen asks for permissions under code which + 1: 1 for the camera, 2 for the album.
        assertEquals(which + 1, asked.requestCode);
        // Every entry is a grant, so the screen goes on to start the picker or camera for result.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndItsUrlReachesThePage() throws Exception {
        TestHost.signIn("SESSION-1001");
        MediaStoreProvider.path = picture.getPath();
        // Registers the provider under the media store authority so that the screen's query about
        // the picked uri reaches it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        ShadowActivity.IntentForResult album = choose(1);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        // The picker's answer carries the picked uri as data; the screen must answer with a crop
        // request.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        assertEquals(300, crop.intent.getIntExtra("outputY", 0));
        // The crop's result carries the picked uri; the upload then runs off the test thread,
        // hence the wait that follows.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(picked));

        TestHost.waitFor(() -> lastScript().startsWith("javascript:onAvatar("));
        // Strips the call wrapper: "javascript:onAvatar('U');" leaves U, the address of the
        // uploaded file.
        String url = lastScript().substring("javascript:onAvatar('".length(), lastScript().length() - "');".length());
        // The stored name carries the 1001 of the signed-in session.
        assertTrue(url, url.startsWith(server.url() + "files/avatar-1001-"));
        // The part after files/ is the name the server stored the upload under.
        assertArrayEquals(PICTURE, server.file(url.substring((server.url() + "files/").length())));
    }

    @Test
    public void cameraPhotoIsCroppedThroughTheFileProviderAndUploaded() throws Exception {
        TestHost.signIn("SESSION-1001");
        // The file provider keeps its roots for the process; each test has its own storage folder.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        ShadowActivity.IntentForResult camera = choose(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.alaeat.customer.android.spotmini.fileprovider", photo.getAuthority());
        // The camera writes its photo where the screen asked; the screen reads it back by its name.
        Files.write(new File(Environment.getExternalStorageDirectory(), "Pictures/nbinpic/avatar.jpg").toPath(), PICTURE);

        // A camera that writes to EXTRA_OUTPUT returns no data, so the screen must rely on the
        // location it chose.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // 11 is the crop's request code, the same one the remaining tests feed in directly.
        assertEquals(11, crop.requestCode);
        assertEquals(photo, crop.intent.getData());
        // The crop app writes into the provider uri, which needs the write grant.
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);

        // The crop writes over the photo and returns no data.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        TestHost.waitFor(() -> lastScript().startsWith("javascript:onAvatar("));
        String url = lastScript().substring("javascript:onAvatar('".length(), lastScript().length() - "');".length());
        assertArrayEquals(PICTURE, server.file(url.substring((server.url() + "files/").length())));
    }

    @Test
    public void aPickedFileTheMediaStoreDoesNotHoldOpensNoCrop() {
        // A path other than the picture file's, so the picked file has no match in the store.
        MediaStoreProvider.path = "/storage/emulated/0/DCIM/other.jpg";
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // Request code 9 is fed in directly, without the dialog and permission steps.
        activity.onActivityResult(9, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aCancelledCropUploadsNothing() {
        TestHost.signIn("SESSION-1001");
        // Points the crop's file at a real picture, so only the cancel stops an upload.
        CacheCleaner.defaultUri = Uri.fromFile(picture);

        activity.onActivityResult(11, Activity.RESULT_CANCELED, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no upload's loading dialog
    }

    @Test
    public void failedUploadShowsTheServersMessage() throws Exception {
        // A session the stub server rejects, so the upload fails with its error message.
        TestHost.signIn("SESSION-1001-OLD");
        // Registers onAvatar as the callback before the crop result arrives.
        activity.webView.getSdkJsInterface().method("{\"method\":\"uploadAvatar\",\"data\":{},\"callBack\":\"onAvatar\"}");
        // A crop result with the file as data goes straight to upload.
        activity.onActivityResult(11, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        TestHost.waitFor(() -> "session invalid or expired".equals(ShadowToast.getTextOfLatestToast()));
        // String.valueOf keeps the check working when no script has been evaluated at all.
        assertFalse(String.valueOf(lastScript()).startsWith("javascript:onAvatar("));
    }
}
