/*
 * Shows one news item from the extras sent by the list screen: the content address is loaded into
 * a WebView with JavaScript on, the time and comment count are set as text, and the comments are
 * fetched into an embedded list. Sending posts the typed comment for newsId, the comment count
 * opens FindNewsCommentActivity for the same item, and the share icon hands a link built from
 * newsId to ShareUtils.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.ShareUtils;
import com.mivalio.express.adapter.NewsCommentAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.NewsCommentItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;
import com.mivalio.express.view.ViewGroupListView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity - 资讯详情
 */
public class FindNewsDetailActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private String token;
	/**新闻id**/
	private String newsId;
	/**控件**/
	private ViewGroupListView listView;
	private TextView tv_title,tv_plcount,tv_content_time;
	private ImageView share;
	private EditText et_content;
	/**标题**/
	private String title;
	/**发布时间**/
	private String creatTime;
	/**内容链接**/
	private String contentUrl;
	/**评论数**/
	private String plcount;
	private WebView webViewDetail;

    @Override
    protected void onCreate(Bundle arg0) {
    	super.onCreate(arg0);
		setContentView(R.layout.activity_find_news_detail);
		mContext=this;
		SharedPreferences sharedPreferences = getSharedPreferences("express", MODE_PRIVATE);
		token = sharedPreferences.getString("token", null);
		init();
	}

    private void init(){
		newsId=getIntent().getStringExtra("newsId");
		title=getIntent().getStringExtra("title");
		creatTime=getIntent().getStringExtra("creatTime");
		// The content extra already carries the URLS.HEAD prefix added by the list screen, so it
		// is loaded as a full address.
		contentUrl=getIntent().getStringExtra("content");
		plcount=getIntent().getStringExtra("plcount");
		listView=(ViewGroupListView)findViewById(R.id.xListView);
    	findViewById(R.id.iv_back).setOnClickListener(this);
    	findViewById(R.id.btn_send).setOnClickListener(this);
    	tv_title=(TextView)findViewById(R.id.tv_title);
    	et_content=(EditText)findViewById(R.id.et_content);
    	tv_plcount=(TextView)findViewById(R.id.tv_contents_count);
    	tv_content_time=(TextView)findViewById(R.id.tv_content_time);
		share=(ImageView)findViewById(R.id.iv_share11);
		share.setOnClickListener(this);
		tv_plcount.setOnClickListener(this);
    	// plcount is the count passed in with the extras; it is not updated after a comment is
    	// sent here.
    	tv_plcount.setText(plcount);
		tv_content_time.setText(creatTime);
		webViewDetail=(WebView)findViewById(R.id.webViewDetail);
		webViewDetail.getSettings().setJavaScriptEnabled(true);
		webViewDetail.loadUrl(contentUrl);
		// The page load and the comment request are both started here without waiting on each
		// other.
		getNewsCommentList();
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_send:
			// Trimmed text is sent, so input of only spaces counts as empty and is rejected with a
			// toast before any request.
			String content=et_content.getText().toString().trim();
			if(StringUtils.isEmpty(content)){
				ToastUtil.doToast(mContext, "评论内容不能为空", false);
					return;
			}
			getAddComment(newsId,content);
			break;
		case R.id.tv_contents_count:// 全部评论
			Intent intent = new Intent(mContext, FindNewsCommentActivity.class);
			intent.putExtra("newsId", newsId);
			startActivity(intent);
			break;
		case R.id.iv_share11:
			// The shared address is built from newsId alone, not from the content address the page
			// displays.
			String url = "http://news.example/index.php?r=zixun/detail"
					+ "&id=" + newsId ;
			String title = "示例最新资讯";
			//分享内容集合
			String contents="示例最新资讯"+"\n"+url;
			// title here is a non-empty local literal that shadows the field, so this check always
			// passes.
			if ( !TextUtils.isEmpty(title) ) {
				ShareUtils.getInstance().openBan(this, 0, title, contents, url);
			}

			break;
		}
	}

	/**
	 * 评论
	 */
	private void getAddComment(String newsid,String content){
		showCustomDialog("正在添加，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("zx_id", newsid);
		params.put("content", content);
		BDVolleyHttp.postString(URLS.FINDNEWSCOMMENT, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissCustomDialog();
				ToastUtil.doToast(mContext, "评论失败", false);
			}
			@Override
			public void onResponse(String response) {
				dismissCustomDialog();
				try {
					JSONObject obj = new JSONObject(response);
					String code = obj.optString("code");
					// Only code "1" clears the input and confirms; any other code dismisses the
					// dialog silently and keeps the text. The comment list below is not reloaded.
					if (code != null && "1".equals(code)) {
						ToastUtil.doToast(mContext, "评论成功", false);
						et_content.setText("");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "评论失败", false);
				}
			}
		});

	}
	
	/**
	 * 获取评论列表
	 */
	private void getNewsCommentList(){
		showCustomDialog("数据加载中，请稍后...");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("r", "zixun/zxpllist");
		params.put("token", token);
		params.put("zxid", newsId);
		BDVolleyHttp.getString(URLS.FINDNEWSCOMMENTLIST, params, new BDListener<String>() {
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
					// The data array is read before the code is checked, so a reply without it
					// goes to the catch and shows the load-failure toast.
					JSONArray jsonArray = obj.getJSONArray("data");
					if (code != null && "1".equals(code)) {
						if (jsonArray != null && jsonArray.length() > 0) {
							List<NewsCommentItem> SourceDateList = new ArrayList<NewsCommentItem>();
							// Same reversed walk as the full comment screen: the last array entry
							// becomes the first row.
							for(int i = jsonArray.length()-1 ;i > -1; i-- ){
								NewsCommentItem info = new NewsCommentItem();
								JSONObject Json = jsonArray.getJSONObject(i);
								info.setId(Json.getString("id"));
								info.setNewId(Json.getString("zixun_id"));
								info.setUserId(Json.getString("user_id"));
								info.setContent(Json.getString("content"));
								info.setCreatTime(Json.getString("create_on"));
								info.setParentId(Json.getString("parent_id"));
								info.setZancount(Json.getString("zancount"));
								info.setPlUserNickname(Json.getString("pl_user_nickname"));
								info.setPlUserPhoto(URLS.HEAD+Json.getString("pl_user_photo"));
								info.setPlUserId(Json.getString("pl_user_id"));
								SourceDateList.add(info);
							}
							// A new list and adapter are built per call; an empty result leaves
							// the list with no adapter or with whatever it showed before.
							NewsCommentAdapter mAdapter = new NewsCommentAdapter(mContext,SourceDateList,token);
							listView.setAdapter(mAdapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "获取数据失败", false);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes each activity result on to the Umeng share API, which uses them for share screens
		// opened from this activity.
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
	}
}
