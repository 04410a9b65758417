/*
 * Answer of a pay screen, receiving the extras of its activity result.
 */
package com.ixviza.sdk;

import android.os.Bundle;

/**
 * A third-party pay screen's answer, handed the extras of its activity result.
 */
public interface IPayObject {
	void onResult(Bundle data);
}
