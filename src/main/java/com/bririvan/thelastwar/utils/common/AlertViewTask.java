/*
 * Must run on the UI thread, where AlertDialog has to be built. The tag is kept so the engine can
 * tell which alert closed, and the callback is queued to the GL thread, where the engine runs.
 */
package com.bririvan.thelastwar.utils.common;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.R;

/**
 * Shows the engine's alert on the UI thread. Dismissing or cancelling it tells Lua, on the GL
 * thread, with the alert's tag.
 */
final class AlertViewTask implements Runnable {
	final int tag;
	final String text;

	AlertViewTask(int tag, String text) {
		this.tag = tag;
		this.text = text;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(GameActivity.instance).setTitle(R.string.app_name).setMessage(text)
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// The dismiss listener fires for the OK button and for a cancel alike, and
						// glRenderer must exist by then.
						GameActivity.instance.glRenderer.runOnGlThread(new Runnable() {
							public void run() {
								CommonUtils.callLuaOnAlertViewCanceled(tag);
							}
						});
					}
				}).show();
	}
}
