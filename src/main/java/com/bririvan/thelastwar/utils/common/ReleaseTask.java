/*
 * GL-thread task from CommonUtils.queueRelease that calls the native releaseJNI.
 */
package com.bririvan.thelastwar.utils.common;

final class ReleaseTask implements Runnable {

	@Override
	public void run() {
		CommonUtils.releaseJNI();
	}
}
