/*
 * Drives the bridge exposed by the main screen's web view with the same JSON the index page passes
 * to sdk.method, then checks the activity started, the popup or dialog shown and the script
 * answered. Present pages are tracked on the static PopupManager.pageStack, so tests that open one
 * also close it. One test posts calls from a separate HandlerThread, as the web view does on a
 * device, and checks that the dialogs, answers and badge still work and that no exception escapes
 * that thread. The last test checks that an unrecognized method starts nothing and opens no popup.
 */
package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.alaeat.customer.android.spotmini.R;

import io.ubt.alaeat.customer.TestHost;
import io.ubt.alaeat.customer.activity.ABaseActivity;
import io.ubt.alaeat.customer.activity.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.popup.PopupManager;

/**
 * Plays the index page: each call is what the page hands to sdk.method.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewJsBridgeTest {
    private MainActivity activity;
    private WebViewJsBridge bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = activity.webView.getSdkJsInterface();
    }

    private String lastScript() {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void openPageStartsTheHybridScreenOnTheAssetPage() {
        bridge.method("{\"method\":\"openPage\",\"data\":{\"url\":\"/view/promotion-list.html\",\"title\":\"Promotions\",\"leftBtnType\":1,\"rightBtnType\":0}}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ABaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///android_asset/page/view/promotion-list.html", started.getStringExtra("url"));
        assertEquals("Promotions", started.getStringExtra("title"));
    }

    @Test
    public void presentPageOpensAPopupThatClosePresentPageCloses() {
        bridge.method("{\"method\":\"openPresentPage\",\"data\":{\"url\":\"/view/promotion-list.html\"}}");
        // Each present page is pushed onto the static stack, which later tests also see.
        assertEquals(1, PopupManager.pageStack.size());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The open popup lays itself out, then lets the screen go idle: no task is left queued.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // getNextScheduledTaskTime is zero once nothing is queued; the loop runs up to 1000 tasks,
        // so a popup that kept rescheduling work would fail the assertion below.
        for (int i = 0; i < 1000 && !looper.getNextScheduledTaskTime().isZero(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.getNextScheduledTaskTime().isZero());

        bridge.method("{\"method\":\"closePresentPage\",\"data\":{}}");
        // Closing pops the stack and dismisses the dialog.
        assertTrue(PopupManager.pageStack.isEmpty());
        assertFalse(popup.isShowing());
    }

    @Test
    public void aPresentPageClosedWithBackOpensAgainAsALivePage() {
        String open = "{\"method\":\"openPresentPage\",\"data\":{\"url\":\"/view/promotion-list.html\"}}";
        bridge.method(open);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel(); // the back key
        shadowOf(Looper.getMainLooper()).idle();

        ReflectionHelpers.setStaticField(WebViewJsBridge.class, "lastClickTime", 0L); // a later tap
        bridge.method(open);
        // Reopening leaves one page on the stack rather than two, and the value it holds was not
        // destroyed when the first popup was cancelled.
        assertEquals(1, PopupManager.pageStack.size());
        assertFalse(shadowOf(PopupManager.pageStack.peek().getValue()).wasDestroyCalled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closes the page so the static stack is empty for the next test.
        bridge.method("{\"method\":\"closePresentPage\",\"data\":{}}");
    }

    @Test
    public void confirmIsShownAndAnswersThePage() {
        bridge.method("{\"method\":\"confirm\",\"data\":{\"msg\":\"Leave the cart?\",\"okTitle\":\"Yes\"},\"callBack\":\"onLeave\"}");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());

        // The positive button both dismisses the dialog and answers the page with 1.
        confirm.findViewById(R.id.dialogPositiveBtn).performClick();
        assertFalse(confirm.isShowing());
        assertEquals("javascript:onLeave(1);", lastScript());
    }

    @Test
    public void callsOnTheBridgeThreadTouchTheScreenOnItsOwnThread() throws Exception {
        // On a device the page's calls come on the web view's own bridge thread.
        HandlerThread bridgeThread = new HandlerThread("JavaBridge");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        // Collects any exception thrown on the bridge thread; the final assertNull fails if one
        // was seen.
        bridgeThread.setUncaughtExceptionHandler((thread, e) -> failure.set(e));
        bridgeThread.start();
        Handler onBridge = new Handler(bridgeThread.getLooper());
        onBridge.post(() -> bridge.method("{\"method\":\"confirm\",\"data\":{\"msg\":\"Leave the cart?\"},\"callBack\":\"onLeave\"}"));
        // The call is posted to the other thread, so the test polls until the dialog is up.
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveBtn).performClick();
        TestHost.waitFor(() -> "javascript:onLeave(1);".equals(lastScript()));

        // Unlike the other requests, showSheet takes its callBack inside data; the answer is the
        // chosen list entry, quoted.
        onBridge.post(() -> bridge.method("{\"method\":\"showSheet\",\"data\":{\"list\":[\"Camera\",\"Album\"],\"callBack\":\"onPick\"}}"));
        TestHost.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.container) != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.container)).getChildAt(0).performClick();
        // Tapping the first row answers 'Camera' and dismisses the sheet.
        TestHost.waitFor(() -> "javascript:onPick('Camera');".equals(lastScript()) && !sheet.isShowing());

        onBridge.post(() -> bridge.method("{\"method\":\"refreshBadgeValue\",\"data\":{\"value\":3}}"));
        // A badge value of 3 is expected to make the tab bar's indicator visible.
        TestHost.waitFor(() -> activity.tabBar.indicator.getVisibility() == View.VISIBLE);
        bridgeThread.quitSafely();
        // quitSafely lets queued messages finish, and join waits for the thread to end before the
        // failure check.
        bridgeThread.join();
        assertNull(failure.get());
    }

    @Test
    public void birthdayPickerAnswersMonthDayYear() {
        bridge.method("{\"method\":\"birthdaySelect\",\"data\":{\"date\":\"03/05/1990\"},\"callBack\":\"onBirthday\"}");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker datePicker = picker.findViewById(R.id.date_picker);
        // DatePicker months start at 0, so 10 is November: the chosen date is 7 November 1991.
        datePicker.updateDate(1991, 10, 7);

        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is month, day and year run together as MMddyyyy: 11, 07 and 1991 give
        // '11071991'.
        assertEquals("javascript:onBirthday('11071991');", lastScript());
    }

    @Test
    public void unknownMethodDoesNothing() {
        bridge.method("{\"method\":\"openSpaceship\",\"data\":{},\"callBack\":\"onSpaceship\"}");
        // An unknown method starts no activity and adds no popup; no answer to the page is
        // asserted.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PopupManager.pageStack.isEmpty());
    }
}
