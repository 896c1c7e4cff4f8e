/*
 * Background thread that extracts the bundled bririvan.zip asset into the external storage root,
 * keeping any files that already exist. It sends 1000 before starting, 1002 with progress, 1001 on
 * failure and 1003 on success, when it also saves the done flag and version code.
 */
package com.bririvan.thelastwar.utils.data;

import android.os.Environment;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.utils.common.CommonUtils;
import com.bririvan.thelastwar.utils.system.LogUtils;

final class UnzipGameDataTask extends Thread {
	@Override
	public void run() {
		try {
			CommonUtils.AddFlurryEvent("unzipGameData", "");
			GameActivity.handler.sendEmptyMessage(1000);
			DataUtils.unzip(GameActivity.instance.getAssets().open("bririvan.zip"), Environment.getExternalStorageDirectory()
					.getAbsolutePath(), false, 1002,
					41322088L);
		} catch (Exception e) {
			LogUtils.logError("DataUtils", e);
			GameActivity.handler.sendEmptyMessage(1001);
			CommonUtils.AddFlurryEvent("unzipGameDataException", "");
			return;
		}
		DataUtils.saveBoolean("KEY_HAS_UNZIP_DATA", true);
		DataUtils.saveInt("KEY_LAST_UNZIP_GAME_VERSION_CODE", DataUtils.appVersionCode);
		GameActivity.handler.sendEmptyMessage(1003);
	}
};
