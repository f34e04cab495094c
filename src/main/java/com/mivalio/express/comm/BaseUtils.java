/*
 * Static, stateless helpers: phone-number checking, filtering a cookie string, downsampling a
 * bitmap and saving it as a JPEG, cropping bitmaps to rounded or circular squares, reshaping
 * compact timestamps, and PNG encoding. Only compressImageWrite depends on another method here: it
 * passes the image through comp before writing it to a path built from Constant.FILE_PATH.
 */
package com.mivalio.express.comm;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseUtils {

	/**
	 * Input layouts: DATE_1 is 14 digits with seconds for formatDate, and DATE_2 is 12 digits
	 * without seconds for formatDate1.
	 */
	private final static String DATE_1 = "yyyyMMddHHmmss";
	private final static String DATE_2 = "yyyyMMddHHmm";

	/**
	 * 手机号的合法性
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: 13, 14, 17, 18 or 19 then any digit, or 15 then any digit
		// except 4, then eight more digits. So "13000000000" matches and "15400000000" does not; a
		// null argument throws.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Keeps only the segments that start with userToken, HttpOnlyuserToken, userType or uid, in
	 * input order, so "userToken=a; Path=/; uid=7" gives "userToken=a;uid=7". Null or empty input
	 * returns null, and no matching segment returns "".
	 */
	public static String findToken(String cookies) {
		if (!TextUtils.isEmpty(cookies)) {
			String[] strs = cookies.split(";");
			StringBuffer sb = new StringBuffer();
			for (String str : strs) {
				// Removing "Path=/" anywhere in the segment means a name glued after it, as in
				// "Path=/userType=1", still passes the prefix tests.
				String temp = str.trim().replace("Path=/", "");
				if (temp.startsWith("userToken")) {
					sb.append(temp).append(";");
				} else if (temp.startsWith("HttpOnlyuserToken")) {
					sb.append(temp.replace("HttpOnlyuserToken", "userToken"))
							.append(";");
				} else if (temp.startsWith("userType")) {
					sb.append(temp).append(";");
				} else if (temp.startsWith("uid")) {
					sb.append(temp);
				}
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * 压缩图片并写入文件
	 * 
	 * @param image
	 *            需要压缩的图片
	 * @param id
	 *            文件名
	 * @return 压缩后的文件路径
	 */
	public static String compressImageWrite(Bitmap image, String id)
			throws IOException {
		String s = null;
		// FILE_PATH's single %s takes id, so the target is APP_PATH plus "/" plus id.
		File file = new File(String.format(Constant.FILE_PATH, id));

		// A null image returns "" and never touches the file.
		if (image != null) {

			// The old file is replaced. createNewFile throws IOException when it cannot create the
			// file, for example when the parent folder is missing.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			Bitmap bitmap = comp(image);

			FileOutputStream fos = new FileOutputStream(file);
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.writeTo(fos);
			} finally {
				// The stream closes even when compress or writeTo throws, and the exception still
				// reaches the caller.
				fos.close();
			}

			s = file.getPath();

		} else {
			s = "";
		}

		return s;
	}

	/**
	 * Encodes to JPEG at quality 80, then decodes those bytes twice: first to read the size only,
	 * then with a sample size that brings the longer side near 300 pixels.
	 */
	private static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 300f;
		float ww = 300f;
		int be = 1;
		// The sample size is the longer side divided by 300, truncated, so 1200x800 gives 4 and
		// 2000x1500 gives 6. When width equals height, neither branch runs and be stays 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		// A new stream is needed because the bounds-only pass consumed the first one.
		isBm = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		return bitmap;
	}

	/**
	 * 圆角
	 * 
	 * @param img
	 *            the image need to render
	 * @return rounded bitmap
	 */
	public static Bitmap bitmapRound(Bitmap img) {
		if (img == null)
			return null;

		int w = img.getWidth();
		int h = img.getHeight();
		// The output is a square whose side is the shorter edge, so 200x100 gives 100x100. The
		// image is drawn at the origin, so only its top-left square is kept.
		int d = w > h ? h : w;

		// Output image
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(false);
		Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		RectF bound = new RectF(0, 0, d, d);

		// Draw ROUND_RECT background; with SRC_IN the image drawn on top is
		// clipped to it
		canvas.drawRoundRect(bound, 10, 10, p);

		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(img, 0, 0, p);
		p.setXfermode(null);
		p.setStrokeWidth(10);
		p.setStyle(Paint.Style.STROKE);

		return output;
	}

	/**
	 * 圆形
	 * 
	 * @param img
	 *            the image need to render
	 * @return rounded bitmap
	 */
	public static Bitmap bitmapCircle(Bitmap img) {
		if (img == null)
			return null;

		int w = img.getWidth();
		int h = img.getHeight();
		// Uses the same square crop as bitmapRound. The circle uses integer halves, so for side
		// 101 the centre and radius are both 50.
		int d = w > h ? h : w;

		// Output image
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setAntiAlias(false);
		Bitmap output = Bitmap.createBitmap(d, d, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// Draw circle background; with SRC_IN the image drawn on top is
		// clipped to it
		canvas.drawCircle(d / 2, d / 2, d / 2, p);

		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(img, 0, 0, p);
		p.setXfermode(null);
		p.setStrokeWidth(10);
		p.setStyle(Paint.Style.STROKE);
		return output;
	}

	/**
	 * 格式化时间
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(String date) {
		// Turns yyyyMMddHHmmss text into MM-dd HH:mm, dropping the year and seconds. Null, empty
		// or unparsable input returns null; a parse failure also prints its stack trace.
		String time = null;
		if (!TextUtils.isEmpty(date)) {
			try {
				// A fresh SimpleDateFormat is made on each call, so no formatter instance is
				// shared between callers.
				Date a = new SimpleDateFormat(DATE_1).parse(date);
				time = DateFormat.format("MM-dd HH:mm", a).toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}


	/**
	 * 格式化时间1
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate1(String date) {
		// Does the same as formatDate, but for 12-digit input without seconds.
		String time = null;
		if (!TextUtils.isEmpty(date)) {
			try {
				Date a = new SimpleDateFormat(DATE_2).parse(date);
				time = DateFormat.format("MM-dd HH:mm", a).toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	/**
	 * PNG is lossless, so the quality value of 100 has no effect. A null bitmap returns null.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap) {
		byte[] bs = null;
		if (bitmap == null) {

		} else {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			bs = os.toByteArray();
		}
		return bs;
	}
}
