/*
 * Background service that downloads an APK through the system DownloadManager and, once that
 * download completes, opens the package installer for it. onStartCommand reads the URL from its
 * intent, registers a completion receiver, and then queues the download. startDownload saves the
 * download id in the downloadplato preferences under plato, so the receiver can ignore other
 * downloads. Before installing, the receiver looks up the file that DownloadManager wrote, and
 * isSameSignedPackage checks that the file carries this app's package name and signatures; if any
 * step fails, the service just stops. The receiver stays registered until onDestroy.
 */
package com.dorvinor.health.android.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.dorvinor.health.android.utils.MsgUtil;

import java.io.File;
import java.util.Arrays;

/**
 * 软件的后台升级下载
 */
public class DownloadService extends Service{
	
	/**
	 * Set from the start intent's downloadurl extra and then passed to startDownload.
	 */
	private String downloadurl;
	/**
	 * Holds the id returned by enqueue, which is also saved to preferences. The receiver compares
	 * broadcasts against the stored copy, not against this field.
	 */
	private long downloadid;
	/**
	 * Created on each onStartCommand call and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver;
	private DownloadManager downloadManager;
	private String version;
	
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// This is a started-only service, so binding returns null.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart brings a null intent. The download queued before goes on in
		// DownloadManager, so only its receiver is registered again.
		if (intent != null) {
			downloadurl=intent.getStringExtra("downloadurl");
			version=intent.getStringExtra("updateversion");
		}
		
		// Reacts to DownloadManager completion broadcasts, filtered by the id stored in
		// preferences.
		receiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // Falls back to -1 when the broadcast has no id extra.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    SharedPreferences sPreferences=context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
                    // Defaults to 0 when nothing is stored. For example, a broadcast for id 42
                    // with nothing saved gives 42 != 0, so it is ignored.
                    long refernece=sPreferences.getLong("plato", 0);
                    // 只处理本应用发起的升级下载
                    if (id != refernece) {
                        return;
                    }
					MsgUtil.ToastShort("下载完成");
				}
				// The file DownloadManager wrote for this download. It names the file itself and
				// adds a number when an earlier APK holds the name passed to
				// setDestinationInExternalPublicDir already.
				Cursor cursor = ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).query(
						new DownloadManager.Query().setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)));
				// Null when no row matches the download id.
				String localUri = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)) : null;
				cursor.close();
				// Turns the local URI string that DownloadManager stored into a file path.
				File apkFile = localUri == null ? null : new File(Uri.parse(localUri).getPath());
				// A missing file, or one whose package name or signatures differ from the
				// installed app, never reaches the installer.
				if (apkFile == null || !isSameSignedPackage(apkFile)) {
					stopSelf();
					return;
				}
				Intent install = new Intent(Intent.ACTION_VIEW);
                // Required because startActivity is called from a Service, which has no activity
                // task of its own.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The APK MIME type routes this intent to the package installer.
                install.setDataAndType(Uri.fromFile(apkFile),
                        "application/vnd.android.package-archive");
                startActivity(install);
                // Stopping the service triggers onDestroy, which unregisters this receiver.
                stopSelf();
			}
		};
		
		// Registered before the download is queued, so a fast completion is still caught.
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		if (intent != null) {
			startDownload(downloadurl);
		}
		// START_STICKY lets the system restart the service after it is killed. The restart
		// delivers the null intent handled above.
		return START_STICKY;
	}
	
	
	
	private void startDownload(String downloadurl2) {
		downloadManager=(DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		 DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadurl2));
         // 允许漫游时下载
         request.setAllowedOverRoaming(true);
         // 下载过程中显示通知
         request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
         request.setTitle("事亲健康");
         request.setDescription("事亲健康正在下载..");
         request.setMimeType("application/vnd.android.package-archive");
         // 设置下载文件保存的路径和文件名
         request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "事亲健康.apk");
         downloadid = downloadManager.enqueue(request);
         SharedPreferences sPreferences=getSharedPreferences("downloadplato", MODE_PRIVATE);
         // commit writes synchronously, so the id is stored before the receiver can read it.
         sPreferences.edit().putLong("plato",downloadid).commit();
	}


	private boolean isSameSignedPackage(File apk) {
		PackageManager pm = getPackageManager();
		// Parses the package name and signatures from the APK file itself. The result is null if
		// the file is not a readable package.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// An archive with no signatures, or one with another package name, fails straight away.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so both the number and the order of
			// signatures must match.
			return Arrays.equals(self.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}


	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onStartCommand.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

}
