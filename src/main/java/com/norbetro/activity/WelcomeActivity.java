/*
 * Splash screen that waits a fixed 4 seconds and then routes the user. It opens the guide pages
 * when the saved "guide" marker differs from the current app version name, or the main screen
 * otherwise, and then closes. onCreate starts the push SDK and a background thread that sleeps and
 * then posts a message to mhandler, which runs the routing check on the main thread.
 */
package com.norbetro.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norbetro.R;
import com.norbetro.uitls.SPUtils;

/**
 *  欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		PushManager.getInstance().initialize(this.getApplicationContext());
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// If the sleep is interrupted, the message is still sent, so routing happens
					// early rather than never.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message m=new Message();
				mhandler.sendMessage(m);
			}
		}).start();
		
		PushManager.getInstance().initialize(this.getApplicationContext());
		
	}

	/**
	 * Created as the activity is built on the main thread, so handleMessage runs there and may
	 * start activities.
	 */
	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PackageInfo pi = null;
			PackageManager pm = getPackageManager();
			try {
				pi = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A failed package lookup leaves "", which matches an unset preference (default "")
			// and so opens the main screen.
			String verisonName = "";
			if(pi!=null){
				verisonName = pi.versionName;
			}

			if(SPUtils.getStringPreference(WelcomeActivity.this,"sp","guide","").equals(verisonName)){
				Intent i = new Intent(WelcomeActivity.this,MainActivity.class);
				i.putExtra("needNewMainPage", true);
				startActivity(i);
			}else{
				Intent i = new Intent(WelcomeActivity.this,GuidActivity.class);
				startActivity(i);
			}
			finish();
			finish();
		}
	};
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void setupViewLayout() {
	}

	@Override
	public void initView() {
	}
	
	/**
	 * Caches images in memory and on disk, honours EXIF orientation and decodes as RGB_565, which
	 * uses two bytes per pixel.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.considerExifParams(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();

	@Override
	public void listener() {
	}

	@Override
	public void logicDispose() {
	}
}
