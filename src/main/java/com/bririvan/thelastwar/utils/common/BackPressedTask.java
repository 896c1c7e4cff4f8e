/*
 * Queued on the GL thread; only when the native callLuaOnBackPressed returns 0 does
 * BackPressedUiTask run on the UI thread.
 */
package com.bririvan.thelastwar.utils.common;

import com.bririvan.thelastwar.GameActivity;

final class BackPressedTask implements Runnable {
    @Override
	public void run() {
        if (CommonUtils.callLuaOnBackPressed() == 0) {
            GameActivity.instance.runOnUiThread(new BackPressedUiTask(this));
        }
    }
}
