// Stand-in for Google Pay's AutoResolveHelper (not served here): hands a payments task's outcome to the activity's onActivityResult (OK with the data, CANCELED, or RESULT_ERROR with a Status).
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

public final class AutoResolveHelper {

    public static final int RESULT_ERROR = 1;

    private static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static <T extends AutoResolvableResult> void resolveTask(Task<T> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(activity, done -> {
            if (done.isCanceled()) {
                deliver(activity, requestCode, Activity.RESULT_CANCELED, null);
            } else if (done.isSuccessful()) {
                Intent data = new Intent();
                done.getResult().putIntoIntent(data);
                deliver(activity, requestCode, Activity.RESULT_OK, data);
            } else {
                Exception e = done.getException();
                Status status = e instanceof ApiException ? ((ApiException) e).getStatus()
                        : new Status(CommonStatusCodes.INTERNAL_ERROR, String.valueOf(e));
                deliver(activity, requestCode, RESULT_ERROR, new Intent().putExtra(EXTRA_STATUS, status));
            }
        });
    }

    public static Status getStatusFromIntent(Intent data) {
        return data == null ? null : (Status) data.getParcelableExtra(EXTRA_STATUS);
    }

    private static void deliver(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // This stub calls the activity's onActivityResult directly by reflection. The library
            // can instead first launch a resolution screen for a resolvable failure.
            Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(activity, requestCode, resultCode, data);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
