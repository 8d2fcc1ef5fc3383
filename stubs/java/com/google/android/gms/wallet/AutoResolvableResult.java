// Stand-in for Google Pay's AutoResolvableResult (not served here): a result that AutoResolveHelper puts into the activity result.
package com.google.android.gms.wallet;

import android.content.Intent;

public interface AutoResolvableResult {

    void putIntoIntent(Intent data);
}
