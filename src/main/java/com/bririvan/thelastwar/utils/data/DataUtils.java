/*
 * Owns the game's SharedPreferences file and its folders on external storage. initData opens the
 * preferences and must run before any get or save call, since prefs and prefsEditor are null until
 * then and again after reset. The unzip tasks extract zip streams through unzip, which reports
 * percent progress to GameActivity.handler. Those tasks then record success flags and the version
 * code that needsUpdate last read. The class also formats byte counts and deletes the data,
 * Documents and OBB folders.
 */
package com.bririvan.thelastwar.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.os.Message;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.utils.common.LanguageUtils;
import com.bririvan.thelastwar.utils.system.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUtils {
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String appDataPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/bririvan/thelastwar/AppData";

	/**
	 * Set from the installed package by needsUpdate and stays 0 until that runs; the unzip tasks
	 * store it as the last unzipped version.
	 */
	static int appVersionCode = 0;

	/**
	 * Becomes true in initData when no game unzip version has been stored.
	 */
	private static boolean firstLaunch = false;

	public static SharedPreferences getPrefs() {
		return prefs;
	}

	public static String formatFileSize(final long size) {
		return formatFileSize(size, false);
	}

	/**
	 * Each step divides by 1024 only after the value passes 900. So 900 bytes stay "900B", while
	 * 1,000,000 bytes become 976.56 KB and then 0.95 MB, printed as "0.95MB".
	 */
	public static String formatFileSize(final long size, final boolean isPrecision) {
		float result = size;
		String suffix = "B";
		if (result > 900) {
			suffix = "KB";
			result = result / 1024;
		}
		if (result > 900) {
			suffix = "MB";
			result = result / 1024;
		}
		if (result > 900) {
			suffix = "GB";
			result = result / 1024;
		}
		if (result > 900) {
			suffix = "TB";
			result = result / 1024;
		}
		if (result > 900) {
			suffix = "PB";
			result = result / 1024;
		}
		String value;
		if (result < 1) {
			value = String.format("%.2f", result);
		} else if (result < 10) {
			// isPrecision trims decimals for values from 1 up to 100: 5000 bytes is 4.88 KB,
			// printed "4.9KB" with it and "4.88KB" without.
			if (isPrecision) {
				value = String.format("%.1f", result);
			} else {
				value = String.format("%.2f", result);
			}
		} else if (result < 100) {
			if (isPrecision) {
				value = String.format("%.0f", result);
			} else {
				value = String.format("%.2f", result);
			}
		} else {
			value = String.format("%.0f", result);
		}
		return value + suffix;
	}

	/**
	 * Extracts every entry under outpath. Existing files are overwritten only when isSaveData is
	 * true and are otherwise skipped. Progress goes to GameActivity.handler as what=progressWhat
	 * with arg1 as the percent of totalSize. The passed stream is closed here once all entries are
	 * read, or once an entry fails.
	 */
	public static void unzip(InputStream unzipFile, String outpath, boolean isSaveData,
			int progressWhat, long totalSize) throws IOException {
		File f = new File(outpath);
		if (!f.exists()) {
			f.mkdirs();
		}
		CheckedInputStream inChecksum = new CheckedInputStream(unzipFile, new Adler32());
		BufferedInputStream bis = new BufferedInputStream(inChecksum);
		ZipInputStream zis = new ZipInputStream(bis);
		ZipEntry ze;
		// One 20 KB buffer is reused for every entry.
		byte[] data = new byte[1024 * 20];
		// Counts only bytes actually written; entries skipped because they already exist add
		// nothing, so the last reported percent can stay below 100.
		float uncompressCount = 0.0f;
		int cur_percent = 0;

		try {
			while ((ze = zis.getNextEntry()) != null) {
				int count;
				if (ze.isDirectory()) {
					File file = entryFile(f, outpath, ze.getName());
					// mkdir creates only the last folder level, so its parent must already exist.
					if (isSaveData || !file.exists()) {
						file.mkdir();
					}
					continue;
				} else {
					File file = entryFile(f, outpath, ze.getName());
					if (isSaveData || !file.exists()) {
						// createNewFile throws if the parent folder is missing, so the archive
						// must list a directory entry before any file inside it, unless that
						// folder already exists.
						file.createNewFile();
						FileOutputStream fout = new FileOutputStream(file);
						CheckedOutputStream outChecksum = new CheckedOutputStream(fout, new Adler32());
						BufferedOutputStream dest = new BufferedOutputStream(outChecksum);
						try {
							// read returns end of data at the end of the current entry, not at the
							// end of the archive.
							while ((count = zis.read(data)) > 0) {
								dest.write(data, 0, count);
								uncompressCount += count;
								// Percent of totalSize: with a totalSize of 1000, 250 bytes
								// written gives 25. A message goes out only when this whole number
								// changes, and the value is not clamped at 100.
								int per = (int) ((uncompressCount * 100) / totalSize);
								if (cur_percent != per) {
									Message msg = GameActivity.handler.obtainMessage(progressWhat, per, 0);
									GameActivity.handler.sendMessage(msg);
									cur_percent = per;
								}
							}
						} finally {
							// Closing the buffered stream also closes the checked stream and the
							// file stream beneath it.
							dest.close();
						}
					}
				}
			}
		} finally {
			// This also closes the caller's stream, on failure as well as on success.
			zis.close();
		}
	}

	/**
	 * Resolves the entry against outpath and throws if its canonical path leaves base. With base
	 * /d, the name ../x resolves to /x and throws, while a/b resolves to /d/a/b and passes.
	 */
	private static File entryFile(File base, String outpath, String name) throws IOException {
		File file = new File(outpath + File.separator + name);
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// Comparing against base plus a separator stops a sibling such as /dx from passing as
		// inside /d.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target folder: " + name);
		}
		return file;
	}

	/**
	 * Null until initPrefs runs and again after reset; every getter and save method reads this
	 * field or its editor.
	 */
	private static SharedPreferences prefs;

	private static SharedPreferences.Editor prefsEditor;

	public static void initData() {
		// The preferences must be opened first, because the checks below read them.
		initPrefs();
		int lastUnzipGameVersionCode = getPrefs().getInt("KEY_LAST_UNZIP_GAME_VERSION_CODE",
				-1);
		if (lastUnzipGameVersionCode == -1) {
			firstLaunch = true;
		}
		// Until the game data is marked unzipped, each call replaces the stored user language with
		// the system one.
		if (!prefs.getBoolean("KEY_HAS_UNZIP_DATA", false)) {
			prefsEditor.putString("KEY_USER_SET_LANGUAGE", getSystemLanguage());
			prefsEditor.commit();
		}
	}

	public static void saveInt(String key, int value) {
		// commit writes synchronously, and all save methods share this one editor.
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}

	public static void saveString(String key, String value) {
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	public static void saveBoolean(String key, boolean value) {
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}

	// delete app data and documents(maybe) dir
	public static void clearAppData(boolean toCacheDir) {
		String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		try {
			deleteRecursive(sdcardPath + "/bririvan/thelastwar/AppData");
			if (toCacheDir) {
				deleteRecursive(sdcardPath + "/bririvan/thelastwar/Documents");
			}
		} catch (Exception e) {
			LogUtils.logError("DataUtils", e);
		}
	}

	/**
	 * Refreshes appVersionCode as a side effect. Returns true when the int stored under keyWord is
	 * missing (-1) or lower than the installed version code; for example, stored 5 with installed
	 * 6 gives true.
	 */
	public static boolean needsUpdate(String keyWord) {
		PackageManager m = GameActivity.instance.getPackageManager();
		try {
			PackageInfo p = m.getPackageInfo(GameActivity.instance.getPackageName(), 0);
			appVersionCode = p.versionCode;
		} catch (NameNotFoundException e) {
			LogUtils.logError("DataUtils", e);
		}
		return (getPrefs().getInt(keyWord, -1) < appVersionCode);
	}

	private static void initPrefs() {
		prefs = GameActivity.instance.getSharedPreferences("thelastwar_config",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	private static void deleteRecursive(String filePath) {
		File file = new File(filePath);
		if (file.exists()) {
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				// Children are deleted first because File.delete does not remove a non-empty
				// folder; a path that does not exist is only logged.
				if (files.length == 0) {
					file.delete();
				} else {
					for (int i = 0; i < files.length; i++) {
						deleteRecursive(files[i].getAbsolutePath());
					}
					file.delete();
				}
			} else {
				file.delete();
			}
		} else {
			LogUtils.logDebug("DataUtils", "delete file does not exist: " + filePath);
		}
	}

	public static boolean isSdCardMounted() {
		// compareTo returns zero only when the state string equals MEDIA_MOUNTED.
		return Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
	}

	public static void startDownloadDataUnzip() {
		// The done flag is cleared before the thread starts, so it stays false if extraction fails
		// or the process dies midway.
		saveBoolean("KEY_HAS_UNZIP_DOWNLOADDATA", false);
		new UnzipDownloadDataTask().start();
	}

	public static void startGameDataUnzip() {
		// Same ordering as above: the flag is set back to true only by a successful
		// UnzipGameDataTask.
		saveBoolean("KEY_HAS_UNZIP_DATA", false);
		new UnzipGameDataTask().start();
	}

	public static void deleteObbData() {
		try {
			String obbFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/obb/" + GameActivity.instance.getPackageName();
			deleteRecursive(obbFolderPath);
		} catch (Exception e) {
			LogUtils.logError("DataUtils", e);
		}
	}

	public static String getSystemLanguage() {
		// Takes the default locale's language code and maps it through
		// LanguageUtils.fromSystemLanguage.
		return LanguageUtils.fromSystemLanguage(Locale.getDefault().getLanguage());
	}

	public static String getUserLanguage() {
		// Falls back to the system language when nothing is stored.
		return prefs.getString("KEY_USER_SET_LANGUAGE", getSystemLanguage());
	}

	public static void reset() {
		// After this, calls that use the preferences fail until initData runs again.
		prefs = null;
		prefsEditor = null;
	}
}
