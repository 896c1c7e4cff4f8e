/*
 * GL-thread task from CommonUtils.queueOnPause that notifies native code and then pauses all
 * audio.
 */
package com.bririvan.thelastwar.utils.common;

import com.bririvan.thelastwar.utils.audio.AudioEngine;

final class PauseTask implements Runnable {
    @Override
	public void run() {
		CommonUtils.callLuaOnPause();
        AudioEngine.pauseAll();
	}
}
