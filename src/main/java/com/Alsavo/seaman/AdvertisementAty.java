/*
 * Shows an ad image from a local file named in the intent, then either moves on to MainActivity
 * after a delay or first offers an update. The stored version is compared with the one in the
 * intent. On a match, a 5000 ms Timer task opens MainActivity; otherwise a dialog lets the user go
 * on to the ad or download the package at the intent's url. The download runs on a worker thread
 * and hands the file to installApk, which opens the installer only for a package with this app's
 * name and signatures. The skip button and the back key cancel the timer, and onDestroy deletes
 * the image file.
 */
package com.Alsavo.seaman;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alsavo.com.Tools.DownLoadManager;
import com.Alsavo.seaman.config.Config;
import com.Alsavo.seaman.dialog.Mydialog;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.toocms.frame.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告页面
 */
public class AdvertisementAty extends BaseAty {
	/** 老版本号 */
	private String version;
	private Timer timer;
	private SharedPreferences sp;
	/** 获取网络图片 */
	private ImageLoader imageLoader;
	private String lan;
	/** 服务器获取的版本号 */
	private String server_app_version;
	/** 自定义升级对话框 */
	private Mydialog mydialog;
	private TextView tv_content;
	private Button btn_ok, btn_quxiao;
	/** 下载地址 */
	private String url;
	/** 广告地址 */
	private String path;
	/**广告页面*/
	@ViewInject(R.id.adver_iv) private ImageView adver_iv;

	@Override
	protected int getLayoutResId() {
		return R.layout.aty_advertisement;
	}

	@Override
	protected void initialized() {
		// version falls back to "1.0" when nothing is stored under android_version. onCreate reads
		// version, and the other handlers use timer, so these fields must be set before those run.
		sp = getSharedPreferences("test", Context.MODE_APPEND);
		timer = new Timer();
		imageLoader = new ImageLoader(AdvertisementAty.this);
		version = sp.getString("android_version", "1.0");
		lan = Config.getLanguage(AdvertisementAty.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry extras with "bitmap", "url" and "version", since a null from
		// getExtras would throw here. path is kept so that onDestroy deletes the same file.
		path=getIntent().getExtras().getString("bitmap");
		adver_iv.setImageBitmap(getLocalBitmap(getIntent().getExtras().getString("bitmap")));
		url = getIntent().getExtras().getString("url");
		System.out.println("================================="+url);
		server_app_version = getIntent().getExtras().getString("version");
		// 判断服务器上的版本号，和老版本号，看是否要更新！
		if (version.equals(server_app_version)) { // 版本号一致 不需要更新，直接跳转
			showAdvertisement();
		} else {
			// 如果服务器上的版本号和老版本号，不一致的话，得到服务器上的版本号的找到apk地址然后进行更新
				mydialog = new Mydialog(this, R.style.mydialog11,
						new Mydialog.LeaveMyDialogListener() {
							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.btn_quxiao:
									// Declining the update falls back to the normal delayed jump
									// to MainActivity.
									showAdvertisement();
									mydialog.dismiss();
									break;
								case R.id.btn_ok:
									// Accepting never schedules the timer, so leaving this screen
									// is left to the skip button, the back key or the installer.
									downLoadApk(url);
									mydialog.dismiss();
									break;
								}
							}
						});
				mydialog.show();
				// The dialog's views are looked up only after show(), and their texts are set here
				// from string resources.
				tv_content = (TextView) mydialog.findViewById(R.id.tv_content);
				btn_ok = (Button) mydialog.findViewById(R.id.btn_ok);

				btn_quxiao = (Button) mydialog.findViewById(R.id.btn_quxiao);
				btn_quxiao.setText(R.string.no);
				btn_ok.setText(R.string.updata);
				tv_content.setText(R.string.updata_title);
		}
		
		
	}

	/**
	 * 显示广告
	 */
	private void showAdvertisement() {
	     TimerTask task= new TimerTask() {
				public void run() {
					Intent mainIntent = new Intent(AdvertisementAty.this,
							MainActivity.class);
					startActivity(mainIntent);
					finish();
				}
			};
			// The task runs once, on the Timer's own thread, after 5000 ms. The cancel calls in
			// the skip and back handlers keep it from opening MainActivity after the user has
			// already left.
			timer.schedule(task, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//删除广告
		File f = new File(path);
		if (f != null && f.exists()) {
			f.delete();
		}
	}
	
	@Override
	protected void requestData() {

	}

	@OnClick({R.id.adver_skip_tv})
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.adver_skip_tv:
			timer.cancel();
			startActivity(MainActivity.class, null);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			timer.cancel();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 下载新版包
	 */
	protected void downLoadApk(final String urls) {
		// 进度条
		final ProgressDialog pd;
		// 进度条
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Any language value other than "cn" gets the English message.
		if ("cn".equals(lan)) {
			pd.setMessage("正在下载更新");
		} else {
			pd.setMessage("Downloading");
		}
		pd.show();
		// The download and the 3000 ms pause run off the UI thread. On an exception installApk is
		// skipped and the dialog closes as after an install, leaving the ad with its skip button.
		new Thread() {
			@Override
			public void run() {
				try {
					File file = DownLoadManager.getFileFromServer(urls, pd);
					sleep(3000);
					// 安装APK
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} catch (Exception e) {
				
					Message msg = new Message();
					e.printStackTrace();
					pd.dismiss();
				}
			}
		}.start();

	}

	/**
	 * 安装新版本
	 */
	protected void installApk(File file) {
		// A package that fails the check is dropped silently: no installer opens and no message is
		// shown.
		if (!isSignedLikeThisApp(file)) {
			return;
		}
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 安装包须与当前应用包名相同且签名一致
	 */
	private boolean isSignedLikeThisApp(File file) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// The archive is rejected when it cannot be parsed, carries no signatures, or declares
			// a package name other than this app's.
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element, so their count
			// and order must match as well as each signature.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLocalBitmap(String url) {
		// Returns null when the file cannot be opened, and onCreate passes that result straight to
		// the ImageView.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
