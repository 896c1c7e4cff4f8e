/*
 * Finishing the activity leads to onDestroy, which releases the engine and store.
 */
package com.bririvan.thelastwar.utils.common;

import com.bririvan.thelastwar.GameActivity;

/**
 * Runs on the UI thread when Lua did not take the back press, and closes the game.
 */
final class BackPressedUiTask implements Runnable {
	final BackPressedTask task;

	BackPressedUiTask(BackPressedTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		GameActivity.instance.finish();
	}
}
