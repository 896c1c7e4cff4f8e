/*
 * Drives the game's start-up and forwards Android lifecycle, input and dialogs to the native
 * engine. onCreate sets the static instance and handler that other classes reach, sets up the
 * helpers, receivers, billing and push, and then calls prepareGameData. That method starts
 * whichever preparation step is missing and returns false; handler messages call it again until it
 * returns true and startGame adds the GL view. Downloader callbacks become handler messages that
 * drive the progress dialog helpers. Once glRenderer exists, lifecycle and back presses go to the
 * engine through CommonUtils instead of being handled here.
 */
package com.bririvan.thelastwar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Messenger;
import android.os.PowerManager;
import android.view.inputmethod.InputMethodManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.bririvan.thelastwar.google.billing.BillingHelper;
import com.bririvan.thelastwar.google.gcm.GcmManager;
import com.bririvan.thelastwar.utils.common.CommonUtils;
import com.bririvan.thelastwar.utils.data.DataUtils;
import com.bririvan.thelastwar.utils.gl.GL2JNIView;
import com.bririvan.thelastwar.utils.keyboard.TextObject;
import com.bririvan.thelastwar.utils.store.StoreUtils;
import com.bririvan.thelastwar.utils.system.DeviceInfo;
import com.bririvan.thelastwar.utils.system.LogUtils;
import com.bririvan.thelastwar.utils.view.ImeBackKeyListener;
import com.bririvan.thelastwar.utils.view.MyRelativeLayout;
import com.chartboost.sdk.Chartboost;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.mobileapptracker.MobileAppTracker;

/**
 * The launcher activity. It prepares the game data (expansion file, then its unpacking, then the
 * bundled data) and then starts the engine's GL view. DownloadMessageHandler carries the
 * preparation on from message to message.
 */
public class GameActivity extends SplashScreen implements IDownloaderClient, ImeBackKeyListener {
	static {
		// Loads libgame.so before any native method of the engine classes can be called.
		System.loadLibrary("game");
	}

	/**
	 * Set in onCreate and read by the GCM service, the alert and back-press tasks and others to
	 * reach the running activity; it is null before that.
	 */
	public static GameActivity instance = null;
	/**
	 * Created in onCreate before prepareGameData posts to it, so it is never null when preparation
	 * messages are sent.
	 */
	public static Handler handler = null;
	public static boolean pushReady = true;
	/**
	 * Holds the param until takeInitPushParam consumes it.
	 */
	private static String initPushParam = "";

	public GL2JNIView glRenderer = null;
	public MobileAppTracker mobileAppTracker = null;
	public BillingHelper licenseChecker = null;
	/**
	 * Proxy to the expansion download service, set in onServiceConnected; onDownloadStateChanged
	 * uses it to allow cellular downloads.
	 */
	IDownloaderService downloaderService = null;

	private MyRelativeLayout gameLayout;
	private IStub downloaderStub = null;
	private ProgressDialog progressDialog = null;
	private PowerManager.WakeLock wakeLock = null;
	private HomeKeyReceiver homeKeyReceiver;
	private ResumeReceiver resumeReceiver;
	private SensorManager sensorManager;
	private AccelerometerListener accelerometerListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// instance and handler are set first, because prepareGameData posts to handler and the
		// tasks created below reach the activity through instance.
		instance = this;
		handler = new DownloadMessageHandler();
		// A push tap that cold-starts the game delivers its param in the launch intent.
		keepPushParam(getIntent());
		DeviceInfo.init();
		DataUtils.initData();
		CommonUtils.initialize();
		StoreUtils.initialize();
		setContentView(R.layout.game);
		gameLayout = (MyRelativeLayout) findViewById(R.id.game_layout);
		gameLayout.setImeBackKeyListener(this);
		mobileAppTracker = MobileAppTracker.init(getApplicationContext(), "YOUR_ADVERTISER_ID", "YOUR_CONVERSION_KEY");
		// The advertising id is looked up on a separate thread, so onCreate does not wait for it.
		new Thread(new AdvertisingIdTask(this)).start();
		homeKeyReceiver = new HomeKeyReceiver(this);
		// This system broadcast carries a reason extra; HomeKeyReceiver turns home and recent-apps
		// presses into analytics events.
		registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		resumeReceiver = new ResumeReceiver(this);
		registerReceiver(resumeReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometerListener = new AccelerometerListener(this);
		// onActivityResult and onDestroy call licenseChecker without a null check, so it must be
		// created here.
		licenseChecker = new BillingHelper(this);
		StoreUtils.initBilling();
		GcmManager.register(this);
		// A false result means a preparation step was started; startGame follows only after a
		// later call returns true.
		if (prepareGameData()) {
			startGame();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Covers a push tap while the activity already exists; only a non-null param replaces the
		// kept one.
		keepPushParam(intent);
	}

	/**
	 * An intent without a param is ignored, so a plain relaunch does not wipe a param that has not
	 * been taken yet.
	 */
	private static void keepPushParam(Intent intent) {
		String param = intent.getStringExtra("param");
		if (param != null) {
			initPushParam = param;
		}
	}

	/**
	 * The param of the push message the game was opened with, once; "" after that.
	 */
	public static String takeInitPushParam() {
		String param = initPushParam;
		initPushParam = "";
		return param;
	}

	/**
	 * Returns true when all game data is in place; otherwise it has started the step that is
	 * missing, whose handler messages call it again.
	 */
	boolean prepareGameData() {
		try {
			// The downloader library uses this intent to reopen the game from its download
			// notification.
			PendingIntent launchIntent = PendingIntent.getActivity(this, 0, new Intent(this, GameActivity.class),
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Any answer other than NO_DOWNLOAD_REQUIRED means the download service was started.
			// The client stub then connects to it, and message 1007 goes to the handler.
			if (DownloaderClientMarshaller.startDownloadServiceIfRequired(this, launchIntent,
					GameDownloaderService.class) != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				downloaderStub = DownloaderClientMarshaller.CreateStub(this, GameDownloaderService.class);
				downloaderStub.connect(this);
				handler.sendEmptyMessage(1007);
				return false;
			}
		} catch (NameNotFoundException e) {
			LogUtils.logError("GameActivity", e);
		}
		// Each unzip step runs when its stored version code is out of date or its done flag is
		// unset. Only one step starts per call, and the download data always comes before the game
		// data.
		if (DataUtils.needsUpdate("KEY_LAST_UNZIP_DOWNLOAD_VERSION_CODE")
				|| !DataUtils.getPrefs().getBoolean("KEY_HAS_UNZIP_DOWNLOADDATA", false)) {
			DataUtils.startDownloadDataUnzip();
			return false;
		}
		if (DataUtils.needsUpdate("KEY_LAST_UNZIP_GAME_VERSION_CODE")
				|| !DataUtils.getPrefs().getBoolean("KEY_HAS_UNZIP_DATA", false)) {
			DataUtils.startGameDataUnzip();
			return false;
		}
		return true;
	}

	void startGame() {
		// The guard stops a repeated call from adding a second GL view; the view becomes the
		// layout's first child.
		if (glRenderer == null) {
			glRenderer = new GL2JNIView(this);
			gameLayout.addView(glRenderer);
		}
	}

	public MyRelativeLayout getGameLayout() {
		return gameLayout;
	}

	public String[] getExpansionFileNames() {
		// Names only the main expansion file (true) for the current version code.
		return new String[] { Helpers.getExpansionAPKFileName(this, true, DeviceInfo.getVersionCode()) };
	}

	void releaseDownloaderStub() {
		// Does nothing when no stub is connected, so onDestroy can call it unconditionally.
		if (downloaderStub != null) {
			downloaderStub.disconnect(this);
			downloaderStub = null;
		}
	}

	@Override
	public void onServiceConnected(Messenger m) {
		// downloaderStub is set before connect, so it is non-null here; the service is told to
		// send its progress to the stub's messenger.
		downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
		downloaderService.onClientUpdated(downloaderStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState) {
		// Every state change reaches the handler as message 1008, with the state in arg1.
		handler.sendMessage(handler.obtainMessage(1008, newState, 0));
		// The downloader library numbers its failure states from STATE_FAILED_UNLICENSED upward;
		// these also post message 1009.
		if (newState >= STATE_FAILED_UNLICENSED) {
			handler.sendEmptyMessage(1009);
		}
		// A download paused only for lack of cellular permission gets the cellular flag set, and
		// ContinueDownloadThread resumes it.
		if (newState == STATE_PAUSED_NEED_CELLULAR_PERMISSION
				|| newState == STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION) {
			downloaderService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
			new ContinueDownloadThread(this).start();
		}
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Both counts are long, so multiplying by 100 before dividing neither overflows nor
		// truncates to 0. For example, 26,214,400 of 104,857,600 bytes sends 25 as arg1 of message
		// 1006.
		handler.sendMessage(handler.obtainMessage(1006,
				(int) (progress.mOverallProgress * 100 / progress.mOverallTotal), 0));
	}

	void showProgressDialog(int titleRes, int msgRes) {
		// Any dialog already showing is dismissed first, so at most one progress dialog exists.
		dismissProgressDialog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(titleRes);
		progressDialog.setMessage(getString(msgRes));
		// The scale runs from 0 to 100 to match the percent carried by message 1006.
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	void updateProgressMessage(int msgRes, int percent) {
		if (progressDialog != null) {
			progressDialog.setMessage(getString(msgRes));
			progressDialog.setProgress(percent);
		}
	}

	void setProgressIndeterminate(boolean indeterminate) {
		if (progressDialog != null) {
			progressDialog.setIndeterminate(indeterminate);
		}
	}

	void showDownloadStateMessage(int state) {
		if (progressDialog != null) {
			// state is used directly as an index, so download_states needs an entry for every
			// state number the downloader reports.
			progressDialog.setMessage(getResources().getStringArray(R.array.download_states)[state]);
		}
	}

	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	void acquireWakeLock() {
		// The guard stops a second call from acquiring another lock that releaseWakeLock would
		// never release.
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while it is held.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "thelastwar:game");
			wakeLock.acquire();
		}
	}

	void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds a dialog by id for showDialog: each case sets the message and buttons, and
		// unknown ids go to the base class.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.app_name);
		switch (id) {
			// The unzip failure dialogs offer only Quit, because the game cannot run without its
			// data.
			case 4:
				builder.setMessage(R.string.dialog_msg_unzip_failed)
						.setPositiveButton(R.string.button_quit, new FinishClickListener(this));
				break;
			case 13:
				builder.setMessage(R.string.dialog_msg_unzip_download_failed)
						.setPositiveButton(R.string.button_quit, new FinishClickListener(this));
				break;
			case 12:
				// A failed download offers the game's store page, through a market URI built from
				// the package name, or Quit.
				builder.setMessage(R.string.dialog_msg_download_failed)
						.setPositiveButton(R.string.button_google_play,
								new ViewUrlClickListener(this, Uri.parse("market://details?id=" + getPackageName())))
						.setNegativeButton(R.string.button_quit, new FinishClickListener(this));
				break;
			// Store errors only inform the player; a null listener just closes the dialog.
			case 5:
				builder.setMessage(R.string.dialog_msg_consume_failed).setPositiveButton(android.R.string.ok, null);
				break;
			case 6:
				builder.setMessage(R.string.dialog_msg_store_unavailable).setPositiveButton(android.R.string.ok, null);
				break;
			case 7:
				builder.setMessage(R.string.dialog_msg_store_busy).setPositiveButton(android.R.string.ok, null);
				break;
			case 9:
				// The positive button opens settings for the missing account or the failed sync;
				// Not now sets the flag that stops both dialogs from returning.
				builder.setMessage(R.string.dialog_msg_push_account)
						.setPositiveButton(R.string.button_add_account, new SettingsIntentClickListener(this, 9))
						.setNegativeButton(R.string.button_not_now, new GcmEnableClickListener(this));
				break;
			case 10:
				builder.setMessage(R.string.dialog_msg_push_sync)
						.setPositiveButton(R.string.button_settings, new SettingsIntentClickListener(this, 10))
						.setNegativeButton(R.string.button_not_now, new GcmEnableClickListener(this));
				break;
			default:
				return super.onCreateDialog(id);
		}
		return builder.create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Engine calls are made only once the GL view exists; during preparation there is no
		// engine to notify.
		if (glRenderer != null) {
			glRenderer.onResume();
			// The order mirrors onPause: the view resumes before the engine is told, and on pause
			// the engine is told before the view pauses.
			CommonUtils.queueOnResume();
		}
		// The accelerometer listener is registered only while the activity is resumed; onPause
		// removes it.
		sensorManager.registerListener(accelerometerListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (glRenderer != null) {
			CommonUtils.queueOnPause();
			glRenderer.onPause();
		}
		sensorManager.unregisterListener(accelerometerListener);
	}

	@Override
	public void onBackPressed() {
		// While the engine runs, back goes to it; BackPressedUiTask closes the game if the engine
		// does not take the press.
		if (glRenderer != null) {
			CommonUtils.queueOnBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The engine and store are released only if the GL view was created.
		if (glRenderer != null) {
			CommonUtils.queueRelease();
			StoreUtils.release();
		}
		licenseChecker.dispose();
		// Both receivers registered in onCreate are unregistered here, so none outlives the
		// activity.
		unregisterReceiver(homeKeyReceiver);
		unregisterReceiver(resumeReceiver);
		releaseWakeLock();
		releaseDownloaderStub();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Purchase results go to BillingHelper first; it returns false for any request it did not
		// start.
		if (!licenseChecker.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onImeBack() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard and clearing TextObject.e tells the engine its text input is closed.
		imm.hideSoftInputFromWindow(gameLayout.getWindowToken(), 0);
		TextObject.e = false;
	}

	/**
	 * Cancels the game's push notifications.
	 */
	void suspendNotifications() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/**
	 * Not called from onCreate; Chartboost and Adjust are started only when another class calls
	 * these methods.
	 */
	public void initChartboost() {
		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
	}

	public void initAdjust() {
		Adjust.onCreate(new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION));
	}
}
