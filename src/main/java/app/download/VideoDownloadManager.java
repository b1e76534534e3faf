/*
 * Runs one video download at a time and tracks its retry, resume and completion state.
 * startDownloadVideo records the item and URL, removes any earlier stored entry for it and calls
 * startDownload. startDownload builds an RxJava chain: the request runs on the io scheduler, the
 * body is encrypted to a file in the public Downloads folder on the computation scheduler, and
 * results arrive on the main thread. Failures from either the request or the file write count
 * toward one shared errorCount and lead to resume or, after three retries, to an error
 * notification and reset. Registered listeners hear each event, and a partial wake lock is held
 * while work runs.
 */
package app.download;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;

import app.model.DownloadState;
import app.model.Item;
import app.network.ApiClient;
import app.util.SessionUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import tv.galvetia.android.common.app.MCNCApp;
import tv.galvetia.android.telemuslim.R;

public final class VideoDownloadManager {
	/**
	 * Computed once at class load from the lower-cased app name; for an app named "Demo" it is
	 * "demo_video_".
	 */
	public static final String filePrefix = MCNCApp.instance.getString(R.string.app_name).toLowerCase() + "_video_";

	public long totalBytes;
	/**
	 * A non-zero value adds an HTTP Range header so the server sends from that byte on.
	 */
	public long startBytes;
	/**
	 * Counts starts made through resume; any value above zero makes the next write append to the
	 * existing file.
	 */
	public int resumeCount;
	public final List<DownloadListener> listeners = new ArrayList<>();
	public Application application;
	public boolean downloading;
	public boolean paused;
	/**
	 * Shared by request errors and stream errors; the fourth error ends the download.
	 */
	public int errorCount;
	public boolean active;
	public String videoPath;
	public Item currentVideo;
	public boolean autoRetry;
	public Item pending;
	public String pendingPath;
	public PowerManager.WakeLock wakeLock;
	public static VideoDownloadManager instance;
	public Subscriber subscriber;
	public Snackbar snackbar;
	/**
	 * Set to FIRST_DOWNLOAD on start and reset; changeState stores PAUSE or RESUME.
	 */
	public DownloadState state;

	// to prevent multiple call error issue
	public boolean errorNotified;

	public List<Long> pausedAt = new ArrayList<>();

	/**
	 * Starts idle, with no current video and nothing pending.
	 */
	public VideoDownloadManager(Application application) {
		this.application = application;
		active = false;
		errorNotified = false;
		currentVideo = null;
		autoRetry = false;
		pending = null;
		pendingPath = null;
	}

	/**
	 * Callbacks for download events, invoked on whichever thread raised the event.
	 */
	public interface DownloadListener {
		void onProgress(DownloadInfo info, boolean state);

		void onErrorRetry(Item item, int numberOfRetries, boolean autoRetry);

		void onDownloadCompleted(Item item, boolean autoRetry);

		void onResumed(Item item, Throwable e, boolean autoRetry);

		void onPaused(Item item, Throwable e, boolean autoRetry);

		void onFinished();

		void onDownloadError(Item item, Throwable e, boolean autoRetry);
	}

	/**
	 * Each listener is called in its own try block, so one throwing listener does not stop the
	 * rest.
	 */
	public static void notifyErrorRetry(VideoDownloadManager downloader, Item item, int numberOfRetries) {
		for (DownloadListener listener : downloader.listeners) {
			try {
				listener.onErrorRetry(item, numberOfRetries, downloader.autoRetry);
			} catch (Exception e) {
				Log.d("f", "Listener notifyErrorRetryAction threw exception!", e);
			}
		}
	}

	/**
	 * Returns the manager to idle after completion or final failure and drops the wake lock.
	 */
	public void reset() {
		// Set to true so the next onCompleted that arrives after a reset returns early and clears
		// the flag.
		errorNotified = true;
		active = false;
		autoRetry = false;
		currentVideo = null;
		totalBytes = 0;
		startBytes = 0;
		videoPath = null;
		resumeCount = 0;
		errorCount = 0;
		downloading = false;
		pendingPath = null;
		pausedAt.clear();
		state = DownloadState.FIRST_DOWNLOAD;
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public final void notifyDownloadError(Item video, Throwable e) {
		for (DownloadListener listener : listeners) {
			try {
				listener.onDownloadError(video, e, autoRetry);
			} catch (Exception ex) {
				Log.d("f", "Listener notifyDownloadError threw exception!", ex);
			}
		}
	}

	/**
	 * Posts a high-priority notification with sound, lights and vibration, carrying the given text
	 * under the app name.
	 */
	public static void showNotification(VideoDownloadManager videoDownloadManager, String s) {
		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		String channelId = "my_channel_id_01";
		NotificationManager notificationManager = (NotificationManager) videoDownloadManager.application
						.getSystemService(android.content.Context.NOTIFICATION_SERVICE);

		// Notification channels exist only from Android 8.0 (API 26); older versions take the
		// builder settings directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(channelId, "custom_notifications", NotificationManager.IMPORTANCE_HIGH);

			// Configure the notification channel.
			mChannel.setDescription("Channel description");

			mChannel.enableLights(true);

			mChannel.setLightColor(Color.RED);

			mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});

			mChannel.enableVibration(true);

			if (notificationManager != null) {
				notificationManager.createNotificationChannel(mChannel);
			}
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(videoDownloadManager.application, channelId);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);

		builder.setWhen(System.currentTimeMillis());

		builder.setSmallIcon(R.drawable.logo_launcher_noti);
		Resources resources = videoDownloadManager.application.getResources();
		int resId = R.color.app_gradient_green;
		Resources.Theme theme = null;
		int color = ResourcesCompat.getColor(resources, resId, theme);

		builder.setColor(color);
		builder.setTicker(videoDownloadManager.application.getString(R.string.app_name));
		builder.setPriority(Notification.PRIORITY_MAX);
		builder.setContentTitle(videoDownloadManager.application.getString(R.string.app_name));
		builder.setContentText(s);
		builder.setSound(defaultSoundUri);
		builder.setAutoCancel(true);
		if (notificationManager != null) {
			// Every call uses id 0, so each new notification replaces the previous one.
			notificationManager.notify(0, builder.build());
		}
	}

	/**
	 * Pauses by unsubscribing the running chain, or resumes by starting a new one, and tells
	 * listeners either way.
	 */
	public void changeState(DownloadState state) {
		this.state = state;
		if (state.getStringValue().equals(DownloadState.PAUSE.getStringValue())) {
			Log.d("f", "CustomDownloadManager pause!!!");
			// With no subscriber the method returns before any listener hears of the pause.
			if (subscriber == null) {
				Log.d("f", "CustomDownloadManager subscriber is null");
				return;
			}
			Log.d("f", "CustomDownloadManager subscriber isUnsubscribed = " + subscriber.isUnsubscribed());
			// Setting paused before unsubscribing lets the stream error caused by the interrupted
			// read be treated as the pause, not counted as a failure.
			if (!subscriber.isUnsubscribed()) {
				paused = true;
				subscriber.unsubscribe();
				if (wakeLock != null && wakeLock.isHeld()) {
					wakeLock.release();
				}
			}

			// Listeners are told of the pause even when the chain had already ended.
			for (DownloadListener listener : listeners) {
				try {
					listener.onPaused(currentVideo, null, autoRetry);
				} catch (Exception e) {
					Log.d("f", "Listener reportPausedAction threw exception!", e);
				}
			}

		} else if (state.getStringValue().equals(DownloadState.RESUME.getStringValue())) {
			Log.d("f", "CustomDownloadManager resume!!!");
			for (DownloadListener listener : listeners) {
				try {
					listener.onResumed(currentVideo, null, autoRetry);
				} catch (Exception e) {
					Log.d("f", "Listener reportResumedAction threw exception!", e);
				}
			}
			// Listeners hear onResumed before the new request is issued.
			resume();
		}
	}

	/**
	 * Builds and subscribes one request chain for currentVideo, replacing the stored subscriber;
	 * it needs currentVideo and videoPath set first.
	 */
	public final void startDownload() {
		ProgressListener progressListener = new ProgressListener() {
		};
		StreamErrorListener inputStreamErrorListener = new StreamErrorListener() {

			// Runs on the computation thread that writes the file.
			public void onStreamError(final IOException e) {
				Log.d("f", "CustomDownloadManager inputStreamErrorListener notifyError");

				// when dealing with paused case
				if (paused) {
					// The flag is cleared so that the next real stream error is handled normally.
					paused = false;
					return;
				}

				if (e.getMessage() != null) {
					Log.e("f", "CustomDownloadManager inputStreamErrorListener notifyError: " + e.getMessage());
				}

				e.printStackTrace();

				int numberOfErrorsRetries = 3;
				// errorCount is incremented before the check, so errors 1, 2 and 3 retry and the
				// 4th gives up.
				if (++errorCount > numberOfErrorsRetries) {
					Log.d("f", "CustomDownloadManager error numberOfErrorsRetries > " + numberOfErrorsRetries);
					// show error notification
					showNotification(VideoDownloadManager.this, application.getString(R.string.downloads_generic_error_title));
					notifyDownloadError(currentVideo, e);
					reset();
				} else {
					Log.d("f", "CustomDownloadManager error numberOfErrorsRetries = " + errorCount);
					notifyErrorRetry(VideoDownloadManager.this, currentVideo, errorCount);
					resume();
				}
			}
		};
		// For id 42 and prefix "demo_video_" the file is Downloads/demo_video_42.mp4.
		String downloadPath = filePrefix + currentVideo.id + ".mp4";
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File downloadedFile = new File(path, downloadPath);
		// The first start has resumeCount 0 and overwrites; resume() increments it before calling
		// here, so resumed parts append.
		boolean append = resumeCount > 0;
		// Its callbacks arrive on the main thread through observeOn.
		subscriber = new Subscriber() {
			@Override
			public void onCompleted() {
				Log.d("f", "CustomDownloadManager downloadCompleted");
				// Skips the completion that follows a reset, so that completion is not recorded as
				// a finished download.
				if (VideoDownloadManager.this.errorNotified) {
					Log.d("f", "CustomDownloadManager isNotifiedInputStreamError");
					VideoDownloadManager.this.errorNotified = false;
					return;
				}

				Item video = currentVideo;
				Gson gson = new Gson();
				Type downloadedListType = new DownloadListTypeToken(VideoDownloadManager.this).getType();
				List<Item> downloadedList = new ArrayList<>();
				String downloadedListString = SessionUtils.getDownloadedList(application);
				if (downloadedListString.length() > 0) {
					downloadedList = (List<Item>) gson.fromJson(downloadedListString, downloadedListType);
				}

				// drop older entries of the same video
				List<Item> clonedList = new ArrayList<>(downloadedList);
				// Removal happens on the original list while the copy is walked, which avoids a
				// ConcurrentModificationException.
				for (Item item : clonedList) {
					if (item.id.equals(video.id)) {
						downloadedList.remove(item);
					}
				}

				// The stored entry is marked downloaded and stamped with the completion time in
				// milliseconds.
				video.isDownloaded = true;
				video.downloadedMillis = Calendar.getInstance().getTimeInMillis();

				downloadedList.add(video);

				String json = gson.toJson(downloadedList, downloadedListType);
				SharedPreferences sharedPreferences = application.getSharedPreferences("settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("downloaded_list", json);
				// commit writes synchronously here on the main thread.
				editor.commit();

				// show success notification
				showNotification(VideoDownloadManager.this, application.getString(R.string.downloads_noti_success_message_title));

				Item completedVideo = currentVideo;
				for (DownloadListener listener : listeners) {
					try {
						listener.onDownloadCompleted(completedVideo, autoRetry);
					} catch (Exception e) {
						Log.d("f", "Listener notifyDownloadCompleted threw exception!", e);
					}
				}
				// Reset comes last, after listeners have read currentVideo and autoRetry.
				reset();
			}

			@Override
			public void onError(Throwable e) {
				// Gets failures of the request or mapping stages; IOExceptions in the write stage
				// go to onStreamError instead, because StreamToFileAction does not rethrow them.
				if (e.getMessage() != null) {
					Log.e("f", "CustomDownloadManager onError: " + e.getMessage());
				}
				e.printStackTrace();

				int numberOfErrorsRetries = 3;
				// Same three-retry rule and shared counter as the stream error path.
				if (++errorCount > numberOfErrorsRetries) {
					Log.d("f", "CustomDownloadManager error numberOfErrorsRetries > " + numberOfErrorsRetries);
					// show error notification
					showNotification(VideoDownloadManager.this, application.getString(R.string.downloads_generic_error_title));
					notifyDownloadError(currentVideo, e);
					reset();
				} else {
					Log.d("f", "CustomDownloadManager error numberOfErrorsRetries = " + errorCount);
					notifyErrorRetry(VideoDownloadManager.this, currentVideo, errorCount);
					resume();
				}
			}

			@Override
			public void onNext(Object o) {
				Log.d("f", "CustomDownloadManager onNext");
			}
		};

		// A new client is built on each start, so each attempt has its own error listener.
		RetrofitClient videoDownloader = new RetrofitClient(ApiClient.getBaseUrl(), progressListener, inputStreamErrorListener);
		String url = videoPath;
		long startBytes = this.startBytes;
		Subscriber downloadSubscriber = this.subscriber;
		Log.d("v.a.a.a.i.m", "CustomDownloadManager downloadVideo: " + url + " startBytes: " + startBytes);

		HashMap<String, String> headers = new HashMap<>();
		// For startBytes 5000 the header is "Range: bytes=5000-".
		if (startBytes > 0) {
			headers.put("Range", "bytes=" + startBytes + "-");
		}

		// The HTTP call runs on the io scheduler, and unsubscribing (as pause does) is also
		// carried out there.
		Observable request = videoDownloader.retrofit.create(DownloadService.class).download(headers, url).subscribeOn(Schedulers.io());
		Observable observedRequest = request.unsubscribeOn(Schedulers.io());
		ResponseBodyMapper mapper = new ResponseBodyMapper(videoDownloader);
		// After mapping to an InputStream, the file write moves to the computation scheduler.
		Observable mappedRequest = observedRequest.map(mapper).observeOn(Schedulers.computation());
		StreamToFileAction downloadAction = new StreamToFileAction(videoDownloader, downloadedFile, append);
		Observable actionRequest = mappedRequest.doOnNext(downloadAction);
		// Terminal events are delivered to the subscriber on the Android main thread.
		Observable observable = actionRequest.observeOn(AndroidSchedulers.mainThread());

		// subscribe wraps the subscriber in a safe subscriber and runs the registered hooks
		if (downloadSubscriber == null) {
			throw new IllegalArgumentException("subscriber can not be null");
		}
		// Subscribing starts the request; the returned subscription is not kept, and pause works
		// through the stored subscriber.
		observable.subscribe(downloadSubscriber);
	}

	/**
	 * Starts a new attempt that appends to the partial file, after a retry or an explicit resume.
	 */
	public final void resume() {
		Log.d("f", "CustomDownloadManager doResumeDownloadVideo");
		downloading = true;
		resumeCount++;
		acquireWakeLock();
		startDownload();
	}

	/**
	 * Starts a fresh download of video from videoUrl; counters from an earlier run are not cleared
	 * here, so reset is expected to have run before.
	 */
	public void startDownloadVideo(final Item video, String videoUrl, boolean autoRetry) {
		
		Log.d("f", "CustomDownloadManager doStartDownloadVideo");
		downloading = true;

		state = DownloadState.FIRST_DOWNLOAD;
		this.autoRetry = autoRetry;
		active = true;
		currentVideo = video;
		videoPath = videoUrl;

		errorNotified = false;
		acquireWakeLock();

		// clear previous video in downloaded list
		Gson gson = new Gson();
		// Removes any stored entry with the same id so the item is not listed as downloaded while
		// it is being fetched again.
		Type downloadedListType = new DownloadListTypeToken(this).getType();
		List<Item> downloadedList = new ArrayList<>();
		String downloadedListString = SessionUtils.getDownloadedList(application);
		if (downloadedListString.length() > 0) {
			downloadedList = (List<Item>) gson.fromJson(downloadedListString, downloadedListType);
		}
		List<Item> clonedList = new ArrayList<>(downloadedList);
		for (Item item : clonedList) {
			if (item.id.equals(video.id)) {
				downloadedList.remove(item);
			}
		}
		String json = gson.toJson(downloadedList, downloadedListType);
		SharedPreferences sharedPreferences = application.getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("downloaded_list", json);
		// The cleaned list is saved before the request begins.
		editor.commit();

		startDownload();
	}

	/**
	 * Replaces any held wake lock with a new partial one, which keeps the CPU running with the
	 * screen off; without a PowerManager the download is reported as failed and reset.
	 */
	public final void acquireWakeLock() {
		PowerManager pm = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
		if (pm == null) {
			Log.d("f", "CustomDownloadManager power manager is null!!!!");
			Throwable throwable = new Throwable(application.getString(R.string.downloads_generic_error_title));
			notifyDownloadError(currentVideo, throwable);
			reset();
			return;
		}

		int PARTIAL_WAKE_LOCK = PowerManager.PARTIAL_WAKE_LOCK;
		String tag = "VideoApp::CustomWakelockTag";
		// Releasing first avoids leaving the older lock held once its reference is overwritten.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = pm.newWakeLock(PARTIAL_WAKE_LOCK, tag);
		wakeLock.acquire();
	}

	/**
	 * Lists files in the public Downloads folder whose names start with filePrefix and end with
	 * ".mp4"; it returns an empty list when the folder or its listing is unavailable.
	 */
	public ArrayList<File> getAllDownloadedFiles() {
		ArrayList<File> fileList = new ArrayList<>();
		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		Log.d("f", "CustomDownloadManager getAllDownloadedFiles dir = " + path);
		if (path == null) {
			return fileList;
		}
		// Get all files in Downloads directory
		File[] files = path.listFiles();
		if (files == null) {
			return fileList;
		}
		for (File file : files) {

			Log.d("f", "CustomDownloadManager getAllDownloadedFiles file = " + file);

			if (file.getName().startsWith(filePrefix) && file.getName().endsWith(".mp4")) {
				fileList.add(file);
			}
		}
		return fileList;
	}

	/**
	 * Strips the prefix and ".mp4" to get the id; with prefix "demo_video_", "demo_video_42.mp4"
	 * gives "42".
	 */
	public final String toVideoId(String filename) {
		if (filename.contains(filePrefix)) {
			// replace removes every occurrence, not only a leading one.
			filename = filename.replace(filePrefix, "");
		}
		if (filename.contains(".mp4")) {
			filename = filename.replace(".mp4", "");
		}
		return filename;
	}

	/**
	 * Deletes every matching file whose name yields this id; whether each delete succeeded is not
	 * checked.
	 */
	public void deleteDownload(String id) {
		ArrayList<File> downloads = getAllDownloadedFiles();
		for (File item : downloads) {
			String foundId = toVideoId(item.getName());
			if (foundId.equals(id)) {
				item.delete();
			}
		}

	}
}
