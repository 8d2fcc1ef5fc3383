/*
 * Tests picking pictures for a social post. The add tile opens the gallery, and the test feeds its
 * result back, removes a picture through the preview's delete broadcast, moves on to
 * PicShareActivity and posts to a stub server. setUp starts the server, points ApiClient at it,
 * signs in member 1001 and clears the reload-post marker on AppState; tearDown stops the server
 * and removes the property. The two pick helpers differ only in whether they first wait for the
 * sample pictures, so the test with a stopped server calls the second one directly. The posted
 * content, images and share record are then read back from the server.
 */
package io.ubt.alaeat.customer.activity.social;

import static io.ubt.alaeat.customer.TestHost.signIn;
import static io.ubt.alaeat.customer.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alaeat.customer.android.spotmini.R;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.broadcast.BroadcastAction;
import com.luck.picture.lib.broadcast.BroadcastManager;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;


import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.network.ApiClient;
import app.util.AppState;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PicSelectActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0).start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.url());
        signIn("SESSION-1001");
        // The marker starts as null, so finding 1 after a post shows that the post set it.
        AppState.getInstance().setReloadPost(null);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /** Opens the gallery from the add tile and hands its picks back as the activity result. */
    private PicSelectActivity pick(String... names) throws Exception {
        PicSelectActivity select = Robolectric.buildActivity(PicSelectActivity.class).setup().get();
        RecyclerView samples = select.findViewById(R.id.samplePictureRecycler);
        // Waiting for the sample pictures' adapter lets the screen's load from the server finish
        // before the add tile is used.
        waitFor(() -> samples.getAdapter() != null);
        return pick(select, names);
    }

    private PicSelectActivity pick(PicSelectActivity select, String... names) throws Exception {
        RecyclerView local = select.findViewById(R.id.localPicturesRecycler);
        // The gallery ignores a tap within 800 ms of its last one; the host's clock restarts with each test.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
        // Position 0 of the local grid is the add tile; its view holder exists because setup() has
        // laid the grid out.
        local.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addButton).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
        // The gallery must be started with request code 188, and the result below is returned
        // against that same start.
        assertEquals(188, gallery.requestCode);
        List<LocalMedia> picks = new ArrayList<>();
        for (String name : names) {
            File file = new File(context.getCacheDir(), name);
            // Each pick is a real three-byte file in the cache directory, so its path exists when
            // the screen reads or uploads it.
            Files.write(file.toPath(), new byte[]{1, 2, 3});
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            media.setMimeType("image/png");
            picks.add(media);
        }
        // The result goes back for the gallery's own intent, with the picks packed by
        // PictureSelector the way the gallery returns them.
        shadowOf(select).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picks));
        return select;
    }

    @Test
    public void twoPicturesArePostedWithTheQuoteAndTheShareIsRecorded() throws Exception {
        PicSelectActivity select = pick("a.png", "b.png");
        select.findViewById(R.id.nextButton).performClick();
        Intent share = shadowOf(select).getNextStartedActivity();
        // Both picks reach the share screen under "selectedPis", together with the default quote.
        assertEquals(2, share.getParcelableArrayListExtra("selectedPis").size());
        assertEquals("Dinner at AlaEat #alaeat", share.getStringExtra("facebookQuote"));

        PicShareActivity post = Robolectric.buildActivity(PicShareActivity.class, share).setup().get();
        post.findViewById(R.id.postButton).performClick();
        // Posting is asynchronous, and the share screen finishing marks the end of the upload, the
        // post and the share.
        waitFor(() -> post.isFinishing());
        JSONObject saved = server.posts().get(0);
        assertEquals("Dinner at AlaEat #alaeat", saved.getString("content"));
        assertEquals(2, saved.getJSONArray("images").size());
        // Images keep pick order, so index 1 holds b.png.
        assertTrue(saved.getJSONArray("images").getJSONObject(1).getString("imageUrl").endsWith("b.png"));
        // The recorded share points at the saved post's id.
        assertEquals(saved.getString("id"), server.shares().get(0).getString("postId"));
        assertEquals(Integer.valueOf(1), AppState.getInstance().getReloadPost());
    }

    @Test
    public void aPictureDeletedInThePreviewLeavesTheGridAndThePost() throws Exception {
        PicSelectActivity select = pick("c.png", "d.png");
        RecyclerView local = select.findViewById(R.id.localPicturesRecycler);
        // Three items: the add tile plus the two picks.
        assertEquals(3, local.getAdapter().getItemCount());

        Bundle position = new Bundle();
        position.putInt("position", 0);
        // The preview's delete broadcast for position 0 removes c.png, the first pick, and idle()
        // delivers it on the main looper.
        BroadcastManager.getInstance(select).action(BroadcastAction.ACTION_DELETE_PREVIEW_POSITION).extras(position).broadcast();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, local.getAdapter().getItemCount());

        select.findViewById(R.id.nextButton).performClick();
        List<LocalMedia> posted = shadowOf(select).getNextStartedActivity().getParcelableArrayListExtra("selectedPis");
        // Only d.png is left to post, so the deleted picture leaves the post as well as the grid.
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).getPath().endsWith("d.png"));
    }

    @Test
    public void picturesPickedWithoutThePostSettingsArePosted() throws Exception {
        server.stop(); // the post settings never answer
        // This overload skips the wait for sample pictures, which would never load with the server
        // stopped.
        PicSelectActivity select = pick(Robolectric.buildActivity(PicSelectActivity.class).setup().get(), "e.png");
        select.findViewById(R.id.nextButton).performClick();
        assertEquals(1, shadowOf(select).getNextStartedActivity().getParcelableArrayListExtra("selectedPis").size());
    }

    @Test
    public void leavingTheScreenAsksForNoPermission() {
        ActivityController<PicSelectActivity> controller = Robolectric.buildActivity(PicSelectActivity.class).setup();
        // Taking the screen through pause, stop and destroy must not trigger any permission
        // request.
        controller.pause().stop().destroy();
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void nextWithNoPictureAsksForOne() {
        PicSelectActivity select = Robolectric.buildActivity(PicSelectActivity.class).setup().get();
        select.findViewById(R.id.nextButton).performClick();
        assertEquals(select.getString(R.string.toast_select_picture), ShadowToast.getTextOfLatestToast());
        // With no picture chosen, the screen only shows a toast and starts no activity.
        assertEquals(null, shadowOf(select).getNextStartedActivity());
    }
}
