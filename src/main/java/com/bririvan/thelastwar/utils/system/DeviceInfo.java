/*
 * Gathers device, display, memory, locale, package and storage-path facts once and exposes them
 * through static getters on one shared instance. init() builds that instance from
 * GameActivity.instance. The constructor stores the activity and connectivity services, then
 * initAll runs the init steps, and each step fills its fields and logs them. Most getters
 * dereference the instance without a check, so init() must run first, and release() ends access;
 * only the screen-size getters fall back to 0. getSummary re-reads available memory before packing
 * the fields into one comma-separated string.
 */
package com.bririvan.thelastwar.utils.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.view.Display;

import com.bririvan.thelastwar.GameActivity;
import com.bririvan.thelastwar.R;
import com.bririvan.thelastwar.utils.data.DataUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class DeviceInfo {
    private int screenWidth, screenHeight;
    private float density;
    private int densityDpi;
    private ActivityManager activityManager = null;
    private ConnectivityManager connectivityManager = null;
    /**
     * Design canvas that the screen is scaled against; initScreen replaces the 960x640 default
     * with one of three sizes chosen by aspect ratio.
     */
    private float designWidth = 960, designHeight = 640;
    private String osVersion = "", deviceName = "";
    private long cpuMaxFreq = 0;
    /**
     * udid holds the persisted guid from getOrCreateGuid, not the raw android id; all three stay
     * empty until initBuildInfo or initPackageInfo set them.
     */
    private String macAddress = "", androidId = "", udid = "";
    private long totalMemory = 0;
    private int heapSize = 0;
    private long availMemory = 0, memoryThreshold = 0;
    /**
     * Screen pixels divided by design size on each axis, left at 1.0 until initScreen runs.
     */
    private float heightScale = 1.0f, widthScale = 1.0f;
    private String language = null, country = null, timeZone = null;
    private String packageName = "", versionName = "", appName = "";
    private int versionCode = 0;
    /**
     * Absolute paths built by initPaths; null before it runs.
     */
    private String documentPath = null, appDataPath = null, homePath = null, tempPath = null;

    /**
     * Set only by init() and cleared by release(); every static getter reads through it.
     */
    private static DeviceInfo instance = null; 

    public DeviceInfo(Activity activity) {
    	// The services are stored before initAll because logMemoryInfo calls activityManager; the
    	// other steps read GameActivity.instance rather than this argument.
    	activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    	connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    	initAll();
    }
    
    /**
     * Returns the Wi-Fi MAC address, or an empty string when there is no connection info or no
     * address, and logs which of the two was null.
     */
    private String readMacAddress () {
		WifiManager wifiMgr = (WifiManager)GameActivity.instance.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
		String mac = "";
		if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
			mac = wifiInfo.getMacAddress();
		} else {
			LogUtils.logDebug("DeviceInfo", String.format("wifiInfo == null? %s, wifiInfo.getMacAddress() == null? %s", 
				wifiInfo == null, wifiInfo == null || wifiInfo.getMacAddress() == null));
		}
		return mac;
    }
    
    /**
     * Returns the guid stored under "guid" in private preferences, creating and committing one on
     * the first call so later calls and later launches reuse it.
     */
    private String getOrCreateGuid() {
        final String androidId = Secure.getString(GameActivity.instance.getContentResolver(), Secure.ANDROID_ID);
        String wifiAddress = null;
        try {
            WifiManager wm = (WifiManager) GameActivity.instance.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wm.getConnectionInfo();
            if (wifiInfo != null) {
                wifiAddress = wifiInfo.getMacAddress();
            }
        } catch (SecurityException e) {
        	e.printStackTrace();
        } 
        // The seed is the android id followed by the MAC when both exist, the android id alone
        // when the MAC is null, and null when the android id is null.
        String seed = null;
        if (androidId != null) {
            seed = androidId;
            if (wifiAddress != null) {
                seed += wifiAddress;
            }
        } 
        SharedPreferences sharedPref = GameActivity.instance.getSharedPreferences("account.funplus.com",
            Context.MODE_PRIVATE);
        String guid = null;
        // A non-string value under this key makes getString throw ClassCastException; guid then
        // stays null, and a new value overwrites it.
        try {
            guid = sharedPref.getString("guid", null);
        } catch (ClassCastException e) {
        	e.printStackTrace();
        } 
        if (guid == null) {
            if (seed != null) { // fall back to android id and wifi mac address
                // md5 turns the seed into 32 hex digits, so the same android id and MAC always
                // give the same guid, even after preferences are cleared.
                guid = md5(seed);
            } else { // fall back to uuid
                guid = UUID.randomUUID().toString();
            }
            Editor editor = sharedPref.edit();
            editor.putString("guid", guid);
            // commit writes synchronously, so the guid is stored before it is returned.
            editor.commit();
        }
        return guid;
    }
    
    private String getDeviceId () {
    	return getOrCreateGuid();
    }
    
	private void logMemoryInfo() {
		// totalMemory is the kB figure from /proc/meminfo times 1024, giving bytes (2048000 kB
		// becomes 2097152000); heapSize is the per-app memory class in MB.
		totalMemory = readTotalMemory() * 1024;
		heapSize = activityManager.getMemoryClass();
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		availMemory = memoryInfo.availMem;
		memoryThreshold = memoryInfo.threshold;
		LogUtils.logVerbose("DeviceInfo", String.format("Total memory: %s", DataUtils.formatFileSize(totalMemory)));
		LogUtils.logVerbose("DeviceInfo", String.format("Heapsize per app: %dMB", heapSize));
		LogUtils.logVerbose("DeviceInfo", String.format("Current available memory: %s", DataUtils.formatFileSize(availMemory)));
		LogUtils.logVerbose("DeviceInfo", String.format("Threshold of available memory: %s", DataUtils.formatFileSize(memoryThreshold)));
		LogUtils.logVerbose("DeviceInfo", "Is current state low memory: " + memoryInfo.lowMemory);
	}
	
	/**
	 * Picks a design canvas by the ratio of long side to short side, so orientation does not
	 * change the bucket, then sets each scale as screen size over design size. E.g. landscape
	 * 1280x720 has ratio 1.78, above 1.6388888, so the design is 1136x640, widthScale is 1280/1136
	 * ≈ 1.127 and heightScale is 720/640 = 1.125. 1024x768 (1.33) gets 1024x768 and scales of 1.0,
	 * and 960x640 (1.5) falls between the thresholds and gets 960x640.
	 */
	private void initScreen () {
        Display display = GameActivity.instance.getWindowManager().getDefaultDisplay();
        // A square screen counts as portrait, but its ratio is 1.0 either way, so it lands in the
        // smallest-ratio bucket.
        boolean isLandscape = (display.getWidth() > display.getHeight());
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        float aspectRatio;
        if (isLandscape) {
            aspectRatio = (float) screenWidth / (float) screenHeight;
        } else {
            aspectRatio = (float) screenHeight / (float) screenWidth;
        }
        // Note that iPhone 5 displays 1136*640 pixels instead of 960*640 where
        // the rest of iPhones do.
        if (aspectRatio > 1.6388888f) {
            // size for iPhone5
            designWidth = isLandscape ? 1136 : 640;
            designHeight = isLandscape ? 640 : 1136;
        } else if (aspectRatio < 1.4166667f) {
            // size for iPad
            designWidth = isLandscape ? 1024 : 768;
            designHeight = isLandscape ? 768 : 1024;
        } else {
            // size for iPhone
            designWidth = isLandscape ? 960 : 640;
            designHeight = isLandscape ? 640 : 960;
        }
        widthScale = screenWidth / designWidth;
        heightScale = screenHeight / designHeight;
        LogUtils.logVerbose("DeviceInfo", String.format("Screen size: %d x %d, widthScale: %f, heightScale: %f",
                screenWidth, screenHeight, widthScale, heightScale));
        // density and densityDpi come from the same display and are reported only through
        // getSummary.
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        density = metrics.density;
        densityDpi = metrics.densityDpi;
	}
	
	private void initLocale() {
	    language = DataUtils.getSystemLanguage();
	    country = Locale.getDefault().getCountry();
	    timeZone = TimeZone.getDefault().getID();
	    LogUtils.logVerbose("DeviceInfo", "Language: " + language);
	    LogUtils.logVerbose("DeviceInfo", "Country: " + country);
	    LogUtils.logVerbose("DeviceInfo", "TimeZone: " + timeZone);
	}
	
	private void initPackageInfo() {
	    appName = GameActivity.instance.getString(R.string.app_name);
	    // androidId is read here for getAndroidId, separately from the read inside
	    // getOrCreateGuid.
	    androidId = Secure.getString(GameActivity.instance.getContentResolver(), Secure.ANDROID_ID);
	    packageName = GameActivity.instance.getPackageName();
	    PackageManager pm = GameActivity.instance.getPackageManager();
	    try {
	    	PackageInfo pkgInfo = pm.getPackageInfo(packageName, 0);
	    	versionName = pkgInfo.versionName;
	    	versionCode = pkgInfo.versionCode;
	    } catch (NameNotFoundException e) {
	        LogUtils.logError("DeviceInfo", e);
	    }
	    LogUtils.logVerbose("DeviceInfo", String.format("VersionName: %s, versionCode: %d", versionName, versionCode));
	}
	
	private void initPaths() {
	    // Document and app-data paths sit under external storage; home and temp are the app's
	    // internal files and cache directories.
	    File extPath = Environment.getExternalStorageDirectory();
	    appDataPath = extPath.getAbsolutePath() + "/bririvan/thelastwar/AppData";
	    documentPath = extPath.getAbsolutePath() + "/bririvan/thelastwar/Documents";
	    homePath = GameActivity.instance.getFilesDir().getAbsolutePath();
	    tempPath = GameActivity.instance.getCacheDir().getAbsolutePath();
	    
	    createDir(documentPath);
	    createDir(homePath);
	    createDir(tempPath);
	    
	    LogUtils.logInfo("DeviceInfo", String.format("appPath: %s\ndocPath: %s\nhomePath: %s\ntempPath: %s", appDataPath, documentPath,
	        homePath, tempPath));
	}

    /**
     * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
     * characters, two per digest byte; s must not be null. Masking with 0xFF turns a negative byte
     * positive, so -1 becomes 255 and prints as ff. The padding loop turns a single digit into
     * two, so 0x0A prints as 0a. An empty string comes back only if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            final String MD5 = "MD5";
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        }
        return "";
    }
	/**
	 * Must run after GameActivity.instance is set, since the constructor and every init step read
	 * it; calling it again replaces the instance and repeats all steps.
	 */
	public static void init() {
		instance = new DeviceInfo(GameActivity.instance);
	}
	
	public static String getDocumentPath() {
		return instance.documentPath;
	}
	
	/**
	 * mkdirs creates missing parents and returns false without throwing when the directory already
	 * exists or cannot be made; the catch covers exceptions such as SecurityException.
	 */
	private void createDir(String path) {
		try {
			File file = new File(path);
			file.mkdirs();
		} catch (Exception e) {
			LogUtils.logError("DeviceInfo", e);
		}
	}
	
	public static String getAppDataPath() {
		return instance.appDataPath;
	}
	
	public static float getWidthScale () {
		return instance.widthScale;
	}
	
	public static float getHeightScale() {
		return instance.heightScale;
	}
	
	/**
	 * Unlike most getters here, returns 0 instead of throwing NullPointerException when no
	 * instance exists.
	 */
	public static int getScreenWidth() {
		if (instance != null) {
			return instance.screenWidth;
		} else {
			return 0;
		}
	}
	
	public static int getScreenHeight() {
		if (instance != null) {
			return instance.screenHeight;
		} else {
			return 0;
		}
	}
	
	public static String getLanguage() {
		return instance.language;
	}
	
	public static String getTimeZone() {
		return instance.timeZone;
	}
	
	public static String getOsVersion () {
		return instance.osVersion;
	}
	
	public static String getDeviceName() {
		return instance.deviceName;
	}
	
	public static String getMacAddress() {
		return instance.macAddress;
	}
	
	public static String getAndroidId() {
		return instance.androidId;
	}
	
	public static String getUdid() {
		return instance.udid;
	}
	
	public static String getAppName() {
		return instance.appName;
	}
	
	public static String getPackageName () {
		return instance.packageName;
	}
	
	public static String getVersionName() {
		return instance.versionName;
	}
	
	public static int getVersionCode () {
		return instance.versionCode;
	}
	
	public static ConnectivityManager getConnectivityManager() {
		return instance.connectivityManager;
	}
	
	/**
	 * After this, refreshAvailMemory does nothing and the unchecked getters throw until init()
	 * runs again.
	 */
	public static void release() {
		if (instance != null) {
			instance.activityManager = null;
			instance = null;
		}
	}
	
	/**
	 * Updates only availMemory; total memory, heap size and threshold keep their startup values.
	 */
	public static void refreshAvailMemory() {
		if (instance != null) {
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			instance.activityManager.getMemoryInfo(memoryInfo);
			instance.availMemory = memoryInfo.availMem;
		}
	}
	
	/**
	 * The output alternates keys and values with commas, e.g.
	 * Device,brand_model_product,OsVersion,...,availMem,<bytes>, and density prints with six
	 * decimals via %f. Unlike refreshAvailMemory, the format call dereferences instance, so it
	 * needs init() first.
	 */
	public static String getSummary () {
		refreshAvailMemory();
		return String.format("Device,%s,OsVersion,%s,androidId,%s,screenWidth,%d,screenHeight,%d,density,%f,densityDpi,%d,totalMem,%d,availMem,%d", 
			instance.deviceName, instance.osVersion, instance.androidId, instance.screenWidth, instance.screenHeight, instance.density, 
			instance.densityDpi, instance.totalMemory, instance.availMemory);
	}
	
	/**
	 * Each step fills its own fields and logs them, and none reads another step's results; only
	 * logMemoryInfo depends on the activityManager set by the constructor.
	 */
	private void initAll () {
		initBuildInfo();
        logMemoryInfo();
        initScreen();
        initLocale();
        initPackageInfo();
        initPaths();
	}
	
	private void initBuildInfo () {
		osVersion = Build.VERSION.RELEASE;
		// Joins brand, model and product with underscores; cpuMaxFreq below appears only in the
		// log.
		deviceName = String.format("%s_%s_%s", Build.BRAND, Build.MODEL, Build.PRODUCT);
		cpuMaxFreq = readCpuMaxFreq(); 
		macAddress = readMacAddress();
		udid = getDeviceId();
		LogUtils.logVerbose("DeviceInfo", String.format("osVersion: %s", osVersion));
		LogUtils.logVerbose("DeviceInfo", String.format("deviceVersion: %s", deviceName));
		LogUtils.logVerbose("DeviceInfo", String.format("CPU max frequence: %d", cpuMaxFreq));
		LogUtils.logVerbose("DeviceInfo", String.format("Mac Address: %s", macAddress));
		LogUtils.logVerbose("DeviceInfo", String.format("UDID: %s", udid));
		
		LogUtils.logVerbose("DeviceInfo", String.format("CPU_ABI: %s", Build.CPU_ABI));
		LogUtils.logVerbose("DeviceInfo", String.format("CPU_ABI2: %s", Build.CPU_ABI2));
	}
	
	/**
	 * Reads only the first line of /proc/meminfo, expected as "MemTotal:   2048000 kB". The text
	 * after the colon is trimmed and cut at " kB", leaving 2048000 kB; only IOException is caught,
	 * and it gives 0.
	 */
	private long readTotalMemory() {
		long totalMem = 0;
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String line;

		try {
			FileReader fr = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(fr, 2048);
			line = reader.readLine();
			int valueStart = line.indexOf(":") + 1;
			line = line.substring(valueStart).trim();
			totalMem = Long.valueOf(line.substring(0, line.indexOf(" kB")));
			reader.close();
		} catch (IOException e) {
		    LogUtils.logError("DeviceInfo", e);
		}

		return totalMem;
	}
	
	/**
	 * Runs cat on cpu0's cpuinfo_max_freq and parses the output as a long, giving 0 when the
	 * process fails or the text is not a number. For output shorter than the 24-byte buffer, e.g.
	 * "1800000\n", trim() removes the newline and the zero bytes after it, leaving 1800000.
	 */
	private long readCpuMaxFreq() {
		ProcessBuilder cmd;
		String result="";
		try{
			String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
			cmd = new ProcessBuilder(args);

			Process process = cmd.start();
			InputStream in = process.getInputStream();
			try {
				byte[] re = new byte[24];
				while(in.read(re) != -1){
					result = result + new String(re);
				}
				in.close();
			} finally {
				// destroy runs in finally, so the cat process is ended even when reading throws.
				process.destroy();
			}
		} catch(IOException ex){
			LogUtils.logError("DeviceInfo", ex);
			result = "";
		}
		
		long cpuMaxFreq = 0;
		if (result.equals("")) {
			cpuMaxFreq =  0L;
		} else {
			try {
				cpuMaxFreq = Long.valueOf(result.trim()); 
			} catch (Exception e) {
				LogUtils.logError("DeviceInfo", e);
				cpuMaxFreq = 0L;
			}
		}
		return cpuMaxFreq; 
    }
}
