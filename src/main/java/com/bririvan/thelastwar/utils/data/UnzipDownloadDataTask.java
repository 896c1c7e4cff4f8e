/*
 * Background thread that wipes AppData, then extracts each expansion file from the app's OBB
 * folder into AppData/Data, overwriting existing files. It sends 1012 before starting and 1011
 * with progress, then 1013 on failure or 1014 on success. The done flag and version code are saved
 * only on success.
 */
package com.bririvan.thelastwar.utils.data;

import android.os.Environment;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.utils.common.CommonUtils;
import com.bririvan.thelastwar.utils.system.LogUtils;

import java.io.FileInputStream;

final class UnzipDownloadDataTask extends Thread {
	@Override
	public void run() {
		try {
			CommonUtils.AddFlurryEvent("unzipGameDownloadData", "");
			GameActivity.handler.sendEmptyMessage(1012);
			DataUtils.clearAppData(false);
			String[] zipNames = GameActivity.instance.getExpansionFileNames();
			String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			String apkFolderName = GameActivity.instance.getPackageName();
			// Each unzip call counts from zero against the same fixed total, so progress restarts
			// for every file.
			for (int i = 0; i < zipNames.length; i++) {
				DataUtils.unzip(new FileInputStream(sdcardPath + "/Android/obb/" + apkFolderName
						+ "/" + zipNames[i]), Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/bririvan/thelastwar/AppData/Data", true,
						1011,
						54746760L);
			}
		} catch (Exception e) {
			LogUtils.logError("DataUtils", e);
			GameActivity.handler.sendEmptyMessage(1013);
			CommonUtils.AddFlurryEvent("unzipGameDownloadDataException", "");
			// Returning here leaves KEY_HAS_UNZIP_DOWNLOADDATA false.
			return;
		}
		DataUtils.saveBoolean("KEY_HAS_UNZIP_DOWNLOADDATA", true);
		DataUtils.saveInt("KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE",
				DataUtils.appVersionCode);
		GameActivity.handler.sendEmptyMessage(1014);
	}

};
