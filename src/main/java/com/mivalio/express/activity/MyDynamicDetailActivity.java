/*
 * Shows one post, fetched by the id passed in the launching intent: author avatar and name, text,
 * time, like and comment counts, an image grid and the comment list. getDynamicDetailList is the
 * only code that fills these views; it parses the detail reply and rebinds all of them. Liking and
 * commenting each post to the server and, when the reply code is "1", call getDynamicDetailList
 * again, so the counts and comments come back from the server and are never edited locally. The
 * zan field holds the liked flag from the last detail reply and decides whether the like area
 * sends anything. The session token read from shared preferences goes with every request.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.ShareUtils;
import com.mivalio.express.adapter.DynamicCommentAdapter;
import com.mivalio.express.adapter.MainGridViewAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.DynamicCommentItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;
import com.mivalio.express.utils.UnitTransformUtil;
import com.mivalio.express.view.NoScrollGridView;
import com.mivalio.express.view.ViewGroupListView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDynamicDetailActivity extends BaseActivity implements View.OnClickListener{

	protected static final String TAG = MyDynamicDetailActivity.class.getSimpleName();
	private ImageView share;
	private Context mContext;
	private ViewGroupListView mListView;
	private EditText editText;
	private RelativeLayout container;
	private Button send;
	private ImageView iv_head;
	private ImageView iv_like;
	private TextView tv_likeNum;
	private TextView tv_msgNum;
	private TextView tv_name;
	private TextView tv_content;
	private TextView tv_time;
	private RelativeLayout rl_like;
	private RelativeLayout rl_msg;
	private NoScrollGridView mNoScrollGridView;
	private String token;
	private String dynamicId;
	/**
	 * Liked flag copied from the "yizan" field of each detail reply. While it is 0 (also before
	 * the first reply), tapping the like area sends a like; at 1 the heart icon shows the liked
	 * image.
	 */
	private int zan;
	/**
	 * Image URLs, each prefixed with URLS.HEAD, replaced by a new list on every detail reply. The
	 * grid click handler reads this field, so it always opens the latest list.
	 */
	private List<String> hotImagesList;
	private List<DynamicCommentItem> mDynamicCommentItems;
	private DynamicCommentAdapter mAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dynamic_detail);
		mContext = this;
		// The token is null when none is stored, and it is sent to the server as it is.
		token = getSharedPreferences("express", Context.MODE_PRIVATE).getString("token", null);
		
		init();
		
	}

	private void init() {
		// All three requests in this class use this id.
		dynamicId = getIntent().getStringExtra("dynamicId");
		editText = (EditText) findViewById(R.id.edit_text);
		container = (RelativeLayout) findViewById(R.id.container);
		
		//edittext没有焦点
		editText.clearFocus();
		//隐藏软键盘
		hideSoftInput();
		
		send = (Button) findViewById(R.id.btn_send);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		tv_name = (TextView) findViewById(R.id.tv_username);
		tv_time = (TextView) findViewById(R.id.tv_time);
		share = (ImageView) findViewById(R.id.iv_share10);
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		
		tv_likeNum = (TextView) findViewById(R.id.tv_likeNum);
		tv_msgNum = (TextView) findViewById(R.id.tv_msgNum);
		
		rl_like = (RelativeLayout) findViewById(R.id.rl_like);
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		
		mNoScrollGridView = (NoScrollGridView) findViewById(R.id.myGridView);
		
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_like).setOnClickListener(this);
		findViewById(R.id.rl_msg).setOnClickListener(this);
		share.setOnClickListener(this);
		send.setOnClickListener(this);
		container.setOnClickListener(this);
		
		// The detail request starts before mListView is looked up below, and its reply handler
		// uses mListView, so that lookup has to finish before any reply is handled.
		getDynamicDetailList(dynamicId);
		
		mListView = (ViewGroupListView) findViewById(R.id.listView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send:
			// Trimmed, so a comment of only spaces counts as empty and is not sent.
			String contant = editText.getText().toString().trim();
			if (StringUtils.isEmpty(contant)) {
				ToastUtil.doToast(mContext,"评论内容不能为空",false);
			}else {
				dynamicComment(contant);
			}
			// The field is cleared and the keyboard hidden whether or not a comment was sent, so
			// typed text is not kept for another try.
			editText.setText("");
			editText.clearFocus();
			hideSoftInput();
			break;
		case R.id.container:
			//edittext没有焦点
			editText.clearFocus();
			//隐藏软键盘
			hideSoftInput();
			break;
		case R.id.iv_share10:
			String title = tv_name.getText().toString();
			String content = tv_content.getText().toString();
			// The name is only set once a detail reply has been applied, so sharing does nothing
			// until the post has loaded.
			if (!TextUtils.isEmpty(title)) {
				ShareUtils.getInstance().openBan(this,
						0, title, content + "\n" + "http://www.parcel-app.example"
						,"http://www.parcel-app.example");
			}
			break;
		case R.id.rl_like:
			// There is no unlike branch: once a reload reports yizan as 1, further taps send
			// nothing.
			if (zan == 0) {
				ZanDynamic();
			}
			break;
		default:
			break;
		}
	}

	private void hideSoftInput() {
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	private void getDynamicDetailList(String Id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "dongtai/dtdetail");
		params.put("token", token);
		params.put("dongtai_id", Id);
		BDVolleyHttp.getString(URLS.HOTDONGTAIDETAIL, params, new BDListener<String>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only closes the progress dialog; the screen keeps whatever it showed before.
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);

					String code = obj.optString("code");

					// getJSONObject throws when "data" is missing or is not an object, so such a
					// reply ends in the catch and shows the failure toast even when the code is
					// not "1"; the null test below therefore never fails.
					JSONObject Json = obj.getJSONObject("data");
					
					if (code != null && "1".equals(code) && Json != null && Json.length() > 0) {
						// These values are read and dropped, but getString throws when a key is
						// absent, so a reply without them fails as a whole.
						Json.getString("id");
						Json.getString("user_id");
						String create_on = Json.getString("create_on");
						String content = Json.getString("content");
						String zancount = Json.getString("zancount");
						String plcount = Json.getString("plcount");
						Json.getString("status");
						zan = Json.getInt("yizan");
						
						JSONArray imageUrlList = Json.getJSONArray("images");
						hotImagesList = new ArrayList<String>();
						if (imageUrlList != null && imageUrlList.length() > 0) {
							for (int j = 0; j < imageUrlList.length(); j++) {
								hotImagesList.add(URLS.HEAD
										+ imageUrlList.getString(j));
							}
						}
						//用户信息
						JSONObject userInfoJson = Json.getJSONObject("userinfo");
						String nickname = userInfoJson.getString("nickname");
						String photo_small = URLS.HEAD + userInfoJson.getString("photo_small");
						String photo = URLS.HEAD + userInfoJson.getString("photo");
						Log.i(TAG, "Small url = " + photo_small + ", hifi url " + photo);
						//评论
						JSONArray commentsJson = Json.getJSONArray("comments");
						
						//头像
						BaseApplication.getApp().displayHeader(iv_head, photo_small);
						//姓名
						tv_name.setText(nickname);
						
						tv_content.setText(content);
						tv_time.setText(create_on);
						
						//点赞个数
						tv_likeNum.setText(zancount);
						
						//评论个数
						tv_msgNum.setText(plcount);
						
						// Only switches to the liked image; no code here sets the icon back.
						if (1 == zan) {
							iv_like.setImageResource(R.drawable.iv_like_yet);
						}
						
						if (hotImagesList != null && hotImagesList.size() > 0) {
							// 给GridView设置数据
							MainGridViewAdapter mainGridViewAdapter = new MainGridViewAdapter(mContext, hotImagesList);
							
							// With more than three images the grid height is fixed, e.g. five
							// images give a 240 dp height converted to pixels by dip2px, with 1 px
							// vertical spacing. With one to three images the height from the
							// layout is kept.
							if (hotImagesList.size() > 3) {
								LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mNoScrollGridView.getLayoutParams();
								linearParams.height = UnitTransformUtil.dip2px(mContext, 240);
								mNoScrollGridView.setLayoutParams(linearParams);
								mNoScrollGridView.setVerticalSpacing(1);
							} 
							// 取消GridView的点击效果
							mNoScrollGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
							mNoScrollGridView.setAdapter(mainGridViewAdapter);
						}
						
						// 图片GridView的item点击事件
						mNoScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								showImage(hotImagesList, position);
							}
						});
						
						// A new list and adapter are built on every reply, so comments from an
						// earlier load are replaced, not appended to.
						mDynamicCommentItems = new ArrayList<DynamicCommentItem>();
						if (commentsJson != null && commentsJson.length() > 0) {
							for (int i = 0; i < commentsJson.length(); i++) {
								DynamicCommentItem mDynamicCommentItem = new DynamicCommentItem();
								JSONObject commentItemJson = commentsJson.getJSONObject(i);
								
								String pl_user_id = commentItemJson.getString("pl_user_id");
								String pl_user_nickname = commentItemJson.getString("pl_user_nickname");
								// The comment text comes under the key "contant", the same key
								// dynamicComment posts.
								String plUserContent = commentItemJson.getString("contant");
								String plUserPhoto = URLS.HEAD + commentItemJson.getString("pl_user_photo");
								
								mDynamicCommentItem.setPlUserPhoto(plUserPhoto);
								mDynamicCommentItem.setPlUserId(pl_user_id);
								mDynamicCommentItem.setPlUserNickname(pl_user_nickname);
								mDynamicCommentItem.setContent(plUserContent);
								mDynamicCommentItems.add(mDynamicCommentItem);
							}
							mAdapter = new DynamicCommentAdapter(mContext, mDynamicCommentItems);
							mListView.setAdapter(mAdapter);
							mListView.setVisibility(View.VISIBLE);
						} else {
							// With no comments the list is removed from the layout rather than
							// left empty.
							mListView.setVisibility(View.GONE);
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "获取数据失败",false);
				}
			}
		});
	}
	
	/**
	 * 点赞
	 */
	private void ZanDynamic() {
		// Both callbacks close this dialog. On success the detail is fetched again, which re-reads
		// yizan and zancount and so updates the icon and count.
		showCustomDialog("数据加载中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dongtai_id", dynamicId);
		BDVolleyHttp.postString(URLS.ZANDONGTAI, params, new BDListener<String>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);

					String code = obj.optString("code");
					// A code other than "1" is ignored with no toast; only a reply that fails to
					// parse shows the failure message.
					if (code != null && "1".equals(code)) {
						getDynamicDetailList(dynamicId);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "点赞失败",false);
				}
			}
		});
		
	}
	
	/**
	 * 评论
	 */
	private void dynamicComment(String content) {
		showCustomDialog("数据加载中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dongtai_id", dynamicId);
		params.put("contant", content);
		params.put("parent_id", "");
		BDVolleyHttp.postString(URLS.PINGLUNDONGTAI, params, new BDListener<String>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(mContext, "评论失败",false);
			}

			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);

					String code = obj.optString("code");
					if (code != null && "1".equals(code)) {
						ToastUtil.doToast(mContext, "评论成功",false);
						getDynamicDetailList(dynamicId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "评论失败",false);
				}
			}
		});
	}
	
	private void showImage(List<String> hotImagesList, int position) {
		// The URLs are copied into an array because the image pager receives them as a String[]
		// extra, together with the tapped index.
		String[] imageUrls = new String[hotImagesList.size()];
		for (int i = 0; i < hotImagesList.size(); i++) {
			imageUrls[i] = hotImagesList.get(i);
		}

		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		intent.putExtra("images", imageUrls);
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the share SDK so it can finish a share that returns here.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
