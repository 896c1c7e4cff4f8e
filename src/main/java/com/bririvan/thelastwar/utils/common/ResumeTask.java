/*
 * GL-thread task from CommonUtils.queueOnResume that notifies native code and then resumes all
 * audio.
 */
package com.bririvan.thelastwar.utils.common;

import com.bririvan.thelastwar.utils.audio.AudioEngine;

final class ResumeTask implements Runnable {
    public void run() {
        CommonUtils.callLuaOnResume();
        AudioEngine.resumeAll();
    }
}
