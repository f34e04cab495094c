/*
 * Shows the comments on a news item and lets the user like one. Each row binds the avatar,
 * nickname, time, text and a "赞 n" like label. Tapping the label posts that comment's id with the
 * stored token. The adapter never changes the count itself; an updated value only appears once the
 * list is reloaded.
 */
package com.mivalio.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.activity.FindNewsCommentActivity;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.NewsCommentItem;
import com.mivalio.express.net.URLS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯评论列表adapter。持有调用者的列表，点赞成功后广播让评论页重新加载。
 */
public class NewsCommentAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<NewsCommentItem> list;
	private final Context mContext;
	/**
	 * Login token sent with every like request.
	 */
	private String token;

	public NewsCommentAdapter(Context context, List<NewsCommentItem> list, String token) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.list = list;
		this.token = token;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_news_comment, null);
			mViewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
			mViewHolder.zan = (TextView) convertView.findViewById(R.id.tv_zan);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// info is final so the click listener captures this row's item.
		final NewsCommentItem info = list.get(position);
		BaseApplication.getApp().displayHeader(mViewHolder.iv_head, info.getPlUserPhoto());
		mViewHolder.name.setText(info.getPlUserNickname());
		mViewHolder.time.setText(info.getCreatTime());
		mViewHolder.content.setText(info.getContent());
		// For a count of 3 the label reads "赞 3".
		mViewHolder.zan.setText("赞 " + info.getZancount());
		// The listener is replaced on every bind, so a recycled row always likes the comment it
		// currently shows, not the one it was first created for.
		mViewHolder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zanComment(info.getId());
			}
		});
		return convertView;
	}

	/** 评论点赞 */
	private void zanComment(String commentId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("pl_id", commentId);
		// Each tap sends its own request, so tapping twice sends two.
		BDVolleyHttp.postString(URLS.FINDNEWSCOMMENTZAN, params, new BDListener<String>() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(String response) {
				// A code other than "1" does nothing; only unparsable JSON shows the failure
				// toast.
				try {
					String code = new JSONObject(response).optString("code");
					if (code != null && "1".equals(code)) {
						ToastUtil.doToast(mContext, "成功点赞", false);
						BaseApplication.getApp().sendBroadCast(mContext, FindNewsCommentActivity.BROADCAST_ACTION_COMMENT_ZAN);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.doToast(mContext, "点赞失败", false);
				}
			}
		});
	}

	private class ViewHolder {
		private ImageView iv_head;
		private TextView name;
		private TextView time;
		private TextView content;
		private TextView zan;
	}
}
