/*
 * Lets the logged-in user edit profile fields and replace their avatar. onCreate reads the token
 * and username from the "express" preferences, then init registers the broadcast receiver and
 * reads the current values from Intent extras, and intData fills the views with them. Saving posts
 * the trimmed field values with the token to URLS.USEREDIT and, on code "1", broadcasts a refresh.
 * For the avatar, a tap opens an application dialog whose choice comes back as a broadcast, which
 * starts the camera or the gallery. That result goes through the system crop, and the cropped
 * bitmap is saved to a file and uploaded as multipart in an AsyncTask.
 */
package com.mivalio.express.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.comm.StreamTools;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.FileUtil;
import com.mivalio.express.weight.NetLoadingDailog;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人信息
 */
public class EditPersonMsgActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_head;
	private Context mContext;
	private String token; // 用户登录标志
	private String phone;
	private EditText et_username;
	private EditText et_number;
	private EditText et_company;
	private EditText et_branch;
	private EditText et_contact_way;
	private EditText et_age;
	private EditText et_hometown;
	/**
	 * These seven strings start as the Intent extras passed in, and onClick overwrites them with
	 * the trimmed edit text before saving.
	 */
	private String headImgUrl;
	private String nickName;
	private String company;
	private String branch;
	private String phoneNumber;
	private String age;
	private String hometwon;
	/**
	 * Used only by the avatar upload; the profile save uses the base class's showCustomDialog
	 * instead.
	 */
	private NetLoadingDailog dlgLoad;

	// 头像功能
	/* 请求识别码 */
	private static final int REQUESTCODE_PICK = 2;
	/**
	 * The three request codes tell onActivityResult which step of the pick/take, crop and upload
	 * chain a result belongs to.
	 */
	private static final int REQUESTCODE_TAKE = 1;

	// 裁剪请求码
	private static final int PHOTO_REQUEST_CUT = 3;
	// 临时文件
	private File tempFile;

	/**
	 * The camera writes here in the external storage root, and onActivityResult rebuilds the same
	 * path to crop it.
	 */
	private static final String PHOTO_FILE_NAME = "headImage.jpg";
	/**
	 * The only action mDataBroadcastReceiver is registered for; the avatar dialog's choice must
	 * arrive under this action.
	 */
	private final static String CAST_NAME = "com.mivalio.express.action.broadcast";
	/**
	 * Sent only after a successful save.
	 */
	private final static String BROADCAST_ACTION_REFRESH = "CenterFragment.refresh"; // 通知刷新数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_personal);
		mContext = this;
		SharedPreferences sharedPreferences = getSharedPreferences("express",
				Context.MODE_PRIVATE);
		// Either value is null when the key is absent; the token is then sent as null.
		token = sharedPreferences.getString("token", null);
		phone = sharedPreferences.getString("username", null);
		init();
		intData();
	}

	private void init() {
		dlgLoad = new NetLoadingDailog(mContext);
		// 广播接受
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CAST_NAME);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mDataBroadcastReceiver, intentFilter);

		// Missing extras come back null; a TextView shows null text as empty.
		headImgUrl = getIntent().getStringExtra("headImgUrl");
		nickName = getIntent().getStringExtra("nickName");
		company = getIntent().getStringExtra("company");
		branch = getIntent().getStringExtra("branch");
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		age = getIntent().getStringExtra("age");
		hometwon = getIntent().getStringExtra("hometwon");
		iv_head = (ImageView) findViewById(R.id.iv_head);
		et_username = (EditText) findViewById(R.id.et_username);
		et_number = (EditText) findViewById(R.id.et_number);
		et_company = (EditText) findViewById(R.id.et_company);
		et_branch = (EditText) findViewById(R.id.et_branch);
		et_contact_way = (EditText) findViewById(R.id.et_contact_way);
		et_age = (EditText) findViewById(R.id.et_age);
		et_hometown = (EditText) findViewById(R.id.et_hometown);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_save).setOnClickListener(this);
		findViewById(R.id.iv_head).setOnClickListener(this);
	}

	private void intData() {
		BaseApplication.getApp().displayHeader(iv_head, headImgUrl);
		et_username.setText(nickName);
		// Only shows the login name with a "cannot change" note; onClick never reads et_number
		// back.
		et_number.setText(phone + "(不可更改)");
		et_company.setText(company);
		et_branch.setText(branch);
		et_contact_way.setText(phoneNumber);
		et_age.setText(age);
		et_hometown.setText(hometwon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_head:
			// Nothing is started here; the user's choice returns through mDataBroadcastReceiver.
			BaseApplication.getApp().selectUploadImageDialog(mContext);
			break;
		case R.id.tv_save:
			// Fields are trimmed and sent without validation, so blank fields go to the server as
			// empty strings.
			nickName = et_username.getText().toString().trim();
			company = et_company.getText().toString().trim();
			branch = et_branch.getText().toString().trim();
			phoneNumber = et_contact_way.getText().toString().trim();
			age = et_age.getText().toString().trim();
			hometwon = et_hometown.getText().toString().trim();
			getSaveInfo();
			break;

		default:
			break;
		}
	}

	private void getSaveInfo() {
		// Dismissed in both callbacks, so every outcome closes the dialog.
		showCustomDialog("正在保存，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("nickname", nickName);
		params.put("pingpai", company);
		params.put("wangdian", branch);
		params.put("phone", phoneNumber);
		params.put("shenri_year", age);
		params.put("jiguan", hometwon);

		BDVolleyHttp.postString(URLS.USEREDIT, params,
				new BDListener<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissCustomDialog();
						ToastUtil.doToast(mContext, "保存失败", false);
					}

					@Override
					public void onResponse(String response) {
						dismissCustomDialog();

						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.optString("code");
							// optString gives "" when "code" is missing, so a response without it
							// takes the failure branch.
							if (code != null && "1".equals(code)) {
								ToastUtil.doToast(mContext, "保存成功", false);
								// The activity stays open after a save; only the broadcast tells
								// other screens to reload.
								BaseApplication.getApp().sendBroadCast(mContext,
										BROADCAST_ACTION_REFRESH);
							} else {
								ToastUtil.doToast(mContext, "保存失败", false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.doToast(mContext, "保存失败", false);
						}
					}
				});
	}

	/* 修改当前用户的头像 */

	BroadcastReceiver mDataBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The "author" extra picks the source: album maps to 0 and taking a photo maps to 1;
			// any other value does nothing.
			if (intent.getAction().equals(CAST_NAME)) {
				String author = intent.getStringExtra("author");
				if ("CAST_UPLOAD_IMAGE_FROM_ALBUM".equals(author)) {
					selectUploadImageMethod(0);
				} else if ("CAST_UPLOAD_IMAGE_FROM_TAKE_PHOTO"
						.equals(author)) {
					selectUploadImageMethod(1);
				}
			}
		}
	};

	private void selectUploadImageMethod(int tag) {
		// Only 1 (camera) and 0 (gallery) start an activity; any other tag is ignored.
		if (tag == 1) {
			// 设置打开摄像头的意图
			Intent takeIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定位置保存
			takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME)));

			// With EXTRA_OUTPUT set, the photo goes to the file, not the result Intent, which is
			// why onActivityResult rebuilds the file path instead of reading data.
			startActivityForResult(takeIntent, REQUESTCODE_TAKE);

		} else if (tag == 0) {
			// 意图 为打开本地资源（图片，视频，音频...）
			Intent pickPhoto = new Intent(Intent.ACTION_PICK, null);
			// 设置意图，打开类型为image
			pickPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");

			startActivityForResult(pickPhoto, REQUESTCODE_PICK);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The gallery returns the picked image's content Uri in data, which is handed straight to
		// the crop step.
		if (requestCode == REQUESTCODE_PICK) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == REQUESTCODE_TAKE && resultCode == RESULT_OK) {
			// Storage is checked only on the camera path, because only that path reads the file it
			// wrote.
			if (BaseApplication.getApp().hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				Uri uri = Uri.fromFile(tempFile);
				crop(uri);
			} else {
				ToastUtil.doToast(mContext, "未找到存储卡，无法存储照片", false);
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// Because crop sets return-data, the cropped bitmap comes back inside this Intent's
			// extras.
			if (data != null) {
				setPicToView(data);
			}
		}
		// resultCode is checked only for the camera, which gives no data Intent. Otherwise only a
		// null data Intent stops the pick and crop steps.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			// This is the bitmap crop was asked to return, requested at 250 by 250.
			Bitmap head = bundle.getParcelable("data");

			// The round copy is only for display after a successful upload; the file saved and
			// sent is the unrounded crop.
			Bitmap headBitmap = BaseApplication.getApp().toRoundBitmap(
					head);// 转换成圆形

			// The saved path goes to upload, which deletes that file after an HTTP 200.
			String urlpath = FileUtil.saveFile(mContext, "head.jpg", head);
			upload(headBitmap, urlpath);
		}
	}

	private void crop(Uri uri) {
		// A 1:1 aspect with a 250 by 250 output keeps the returned bitmap small enough to pass
		// back inside the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void upload(final Bitmap bitmap, final String path) {
		// Runs the HTTP post off the main thread; the final bitmap and path captured here are used
		// in doInBackground and onPostExecute.
		new AsyncTask<Bitmap, Void, String>() {
			@Override
			protected void onPreExecute() {
				dlgLoad.loading();
			}

			@Override
			protected String doInBackground(Bitmap... params) {
				try {
					File file = new File(path);
					String targetURL = URLS.USERHEADIMGEDIT;
					FileBody bin = new FileBody(file);
					HttpClient client = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(targetURL);
					MultipartEntity entity = new MultipartEntity();
					// The form has two parts: "token" as text and "photo" as the saved file.
					entity.addPart("token", new StringBody(token));
					entity.addPart("photo", bin);
					httpPost.setEntity(entity);
					HttpResponse response = client.execute(httpPost);
					HttpEntity httpEntity = response
							.getEntity();
					// The body is buffered before the connection manager shuts down, so it can
					// still be read after the connection is released.
					BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
							httpEntity);
					client.getConnectionManager().shutdown();
					String json = null;
					// Any other status, or any exception, returns null, and onPostExecute turns
					// that into a failure toast.
					if (response.getStatusLine().getStatusCode() == 200) {
						if (bufferedHttpEntity != null) {
							InputStream in = bufferedHttpEntity.getContent();
							// Deleting the file before reading is possible because the response is
							// already buffered in memory.
							file.delete();
							json = StreamTools.streamToString(in);
						}
						return json;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				dlgLoad.dismissDialog();
				// Shows the new avatar only when the server's JSON has code "1"; an empty result,
				// unparsable JSON or another code gives the failure toast.
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject != null
								&& "1"
										.equals(jsonObject.getString("code"))) {
							iv_head.setImageBitmap(bitmap);
							ToastUtil.doToast(mContext, "图片上传成功", false);
						} else {
							ToastUtil.doToast(mContext, "图片上传失败", false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.doToast(mContext, "图片上传失败", false);
					}
				} else {
					ToastUtil.doToast(mContext, "图片上传失败", false);
				}
			}
		}.execute(bitmap);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(mDataBroadcastReceiver);
		super.onDestroy();
	}
}
