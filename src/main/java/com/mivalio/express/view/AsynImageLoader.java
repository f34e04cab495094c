package com.mivalio.express.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程下载网络图片并显示到 ImageView，下载过的图片缓存在内存中
 */
public class AsynImageLoader {
	private final Map<String, Bitmap> caches = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 先显示 resId，下载完成后若该 ImageView 仍对应此 url 则换成下载的图片
	 */
	public void showImageAsyn(final ImageView imageView, final String url, int resId) {
		imageView.setTag(url);
		Bitmap cached = caches.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(resId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						caches.put(url, bitmap);
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	private Bitmap loadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
