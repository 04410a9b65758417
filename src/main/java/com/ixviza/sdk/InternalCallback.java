/*
 * Answer to an IxvizaSdk request: the code plus the reply's data fields as strings.
 */
package com.ixviza.sdk;

import android.os.Bundle;

public interface InternalCallback {
	void onResult(int errorCode, Bundle data);
}
