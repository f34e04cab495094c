/*
 * Application singleton holding app-wide services. getApp exposes the instance stored in onCreate,
 * and the image loader is initialised there before any displayHeader call. A lazily opened MyDb is
 * shared by all callers. The selected company and com pair lives only in memory, so it is lost
 * when the process ends. The avatar dialog does not pick an image itself: it broadcasts the chosen
 * source on CAST_NAME for a registered receiver to handle.
 */
package com.mivalio.express;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.db.MyDb;
import com.mivalio.express.comm.BaseUtils;
import com.mivalio.express.net.URLS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * <p>功能描述</p>
 * <p>应用对象：共享配置、广播、头像显示、本地数据库、所选快递公司</p>
 */
public class BaseApplication extends Application {
	public static final String CAST_NAME = "com.mivalio.express.action.broadcast";

	private static BaseApplication app;
	private MyDb myDb;
	private String company;
	private String com;

	public static BaseApplication getApp() {
		// Null until onCreate has run.
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public SharedPreferences getShared() {
		return getSharedPreferences("express", MODE_PRIVATE);
	}

	public void displayHeader(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	/** 选择头像来源：相册或拍照，结果以广播交给头像所在页面 */
	public void selectUploadImageDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("上传头像")
				.setItems(new String[] { "相册", "拍照" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is the album and any other index is the camera; the choice
						// travels in the author extra.
						sendBroadCast(context, which == 0 ? "CAST_UPLOAD_IMAGE_FROM_ALBUM" : "CAST_UPLOAD_IMAGE_FROM_TAKE_PHOTO");
					}
				}).show();
	}

	public void sendBroadCast(Context context, String author) {
		Intent intent = new Intent(CAST_NAME);
		intent.putExtra("author", author);
		context.sendBroadcast(intent);
	}

	public boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public Bitmap toRoundBitmap(Bitmap bitmap) {
		return BaseUtils.bitmapCircle(bitmap);
	}

	public MyDb getMyDb() {
		if (myDb == null) {
			// Created on first use, with debug logging off.
			myDb = MyDb.create(this, URLS.DB_NAME, false);
		}
		return myDb;
	}

	public String getCompany() {
		return company;
	}

	public String getCom() {
		return com;
	}

	/**
	 * Both values are set together, so company and com always describe the same selection.
	 */
	public void setCompany(String company, String com) {
		this.company = company;
		this.com = com;
	}
}
