/*
 * Lists a user's posts (DynamicItem) in an AdapterView, keeping its own list of items that
 * addDatas appends to and removeById shrinks. getView fills each recycled row through a
 * ViewHolder. Taps on the comment, like and content areas open the detail screen, and taps on grid
 * images open the image pager. When the adapter is built with type 1, the more button opens a
 * PayHelpDialog whose PopuOnItemClickListener either calls deleteDynamic, which posts to the
 * server and removes the row on success, or passes title, text and URL to the registered ShareI.
 * The session token is read once from the "express" preferences at construction.
 */
package com.mivalio.express.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.activity.ImagePagerActivity;
import com.mivalio.express.activity.MyDynamicDetailActivity;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.UnitTransformUtil;
import com.mivalio.express.view.NoScrollGridView;
import com.mivalio.express.view.PayHelpDialog;
import com.mivalio.express.weight.NetLoadingDailog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的动态adapter
 * 
 */
public class MyDynamicAdapter extends BaseAdapter {

	private static final String TAG = "MyDynamicAdapter";

	private final LayoutInflater inflater;
	private final List<DynamicItem> list = new ArrayList<DynamicItem>();
	private final Context mContext;
	/**
	 * Read once in the constructor and sent with every delete request; it is null when no token
	 * was saved.
	 */
	private String token;
	/**
	 * 0 makes the more button open the detail screen; 1 makes it open the delete/share/cancel
	 * menu.
	 */
	private int type = 0;
	/**
	 * Optional; while it is null, the share menu entry only closes the dialog.
	 */
	private ShareI shareI;

	protected NetLoadingDailog dlgLoad;

	/**
	 * Behaves like the three-argument constructor with type 0. The items are added to the
	 * adapter's own list, so later additions to or removals from the caller's list are not seen. A
	 * null list starts the adapter empty.
	 */
	public MyDynamicAdapter(Context context, List<DynamicItem> dynamicItems) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		type = 0;

		if (dynamicItems != null) {
			this.list.addAll(dynamicItems);
		}

		dlgLoad = new NetLoadingDailog(mContext);

		token = mContext.getSharedPreferences("express", Context.MODE_PRIVATE)
				.getString("token", null);
	}

	public MyDynamicAdapter(Context context, List<DynamicItem> dynamicItems,
			int type) {
		inflater = LayoutInflater.from(context);
		mContext = context;
		this.type = type;
		if (dynamicItems != null) {
			this.list.addAll(dynamicItems);
		}

		dlgLoad = new NetLoadingDailog(mContext);

		token = mContext.getSharedPreferences("express", Context.MODE_PRIVATE)
				.getString("token", null);
	}

	public void setShareI(ShareI shareI) {
		this.shareI = shareI;
	}

	/**
	 * A null or empty list returns early, without calling notifyDataSetChanged.
	 */
	public void addDatas(List<DynamicItem> items) {
		if (null == items || items.size() == 0) {
			return;
		}
		list.addAll(items);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id shifts when an earlier item is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Drops only the first item whose id matches, then refreshes. When nothing matches, the list
	 * and view stay unchanged.
	 */
	private void removeById(String id) {
		DynamicItem itemT = null;
		for (DynamicItem info : list) {
			if (info.getId().equals(id)) {
				itemT = info;
				break;
			}
		}

		if (itemT != null) {
			list.remove(itemT);
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches the row's child views; it is stored as the row's tag so recycled rows skip the
	 * findViewById lookups.
	 */
	public class ViewHolder {

		// 动态布局
		private ImageView iv_head;
		private TextView name;
		private TextView level;
		private ImageView more;
		private TextView time;

		private RelativeLayout rl_msg;
		private RelativeLayout rl_likes;
		private LinearLayout plContent;
		private NoScrollGridView moodinGridView;

		private ImageView iv_like;
		private TextView content;
		// 评论
		private TextView plUserNameOne;
		private TextView plUserContentOne;
		private TextView plUserNameTwo;
		private TextView plUserContentTwo;
		private TextView likeNum;// 赞数量
		private TextView msgNum;

	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		final DynamicItem info = list.get(pos);
		// A row is inflated only when no recycled view is offered. Otherwise the holder is taken
		// from the tag, so every text, image and listener below must be set on each call, or a
		// reused row would keep the previous item's state.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_dynamic_list_item,
					null);

			// layout
			// head
			mViewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			// bottom
			mViewHolder.iv_like = (ImageView) convertView
					.findViewById(R.id.iv_like);
			mViewHolder.more = (ImageView) convertView
					.findViewById(R.id.iv_comment_more1);
			mViewHolder.rl_msg = (RelativeLayout) convertView
					.findViewById(R.id.rl_msg);
			mViewHolder.rl_likes = (RelativeLayout) convertView
					.findViewById(R.id.rl_like);

			// 动态布局
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_username);
			mViewHolder.level = (TextView) convertView
					.findViewById(R.id.tv_level);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);

			mViewHolder.plContent = (LinearLayout) convertView
					.findViewById(R.id.ll_pl_content);
			mViewHolder.moodinGridView = (NoScrollGridView) convertView
					.findViewById(R.id.dynamicGrid);
			mViewHolder.plUserNameOne = (TextView) convertView
					.findViewById(R.id.tv_username_one);
			mViewHolder.plUserContentOne = (TextView) convertView
					.findViewById(R.id.tv_content_one);
			mViewHolder.plUserNameTwo = (TextView) convertView
					.findViewById(R.id.tv_username_two);
			mViewHolder.plUserContentTwo = (TextView) convertView
					.findViewById(R.id.tv_content_two);

			mViewHolder.likeNum = (TextView) convertView
					.findViewById(R.id.tv_likeNum);
			mViewHolder.msgNum = (TextView) convertView
					.findViewById(R.id.tv_msgNum);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		BaseApplication.getApp().displayHeader(mViewHolder.iv_head,
				info.getPhotoSmallUrl());

		mViewHolder.name.setText(info.getNickname());
		mViewHolder.level.setText("LV" + info.getLevel());
		mViewHolder.content.setText(info.getContent());
		mViewHolder.time.setText(info.getCreateTime());

		// Listeners are replaced on every bind so a recycled row always acts on the item it now
		// shows.
		mViewHolder.rl_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MyDynamicDetailActivity.class);
				intent.putExtra("dynamicId", info.getId());
				mContext.startActivity(intent);
			}
		});

		if (type == 1) {
			mViewHolder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PayHelpDialog dialog = new PayHelpDialog(mContext);
					PopuOnItemClickListener listener = new PopuOnItemClickListener(
							dialog, info.getId(), type);
					// The share text is the post content with the app's site link on a new line;
					// the nickname becomes the title.
					listener.setText(info.getContent() + "\nhttp://www.parcel-app.example");
					listener.setTitle(info.getNickname());
					dialog.setOnItemClickLitener(listener);
					// Menu order matters: the listener maps position 0 to delete and 1 to share,
					// and position 2 (cancel) only dismisses.
					if (type == 1) {
						ArrayList<String> data = new ArrayList<String>();
						data.add("删除");
						data.add("分享");
						data.add("取消");
						dialog.setData(data);
						dialog.show();
					}
				}
			});
		} else {
			mViewHolder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							MyDynamicDetailActivity.class);
					intent.putExtra("dynamicId", info.getId());
					mContext.startActivity(intent);
				}
			});
		}

		mViewHolder.rl_likes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MyDynamicDetailActivity.class);
				intent.putExtra("dynamicId", info.getId());
				mContext.startActivity(intent);
			}
		});

		// Judge the like status
		int likes = -1;
		// A null or empty like count counts as 0. Any count above zero shows the filled icon, so
		// "3" gives the filled icon and the text 3, while "" gives the empty icon and 0.
		if (TextUtils.isEmpty(info.getZancount())) {
			likes = 0;
		} else {
			likes = Integer.parseInt(info.getZancount());
		}
		Log.i(TAG, "likes count : " + likes);
		if (likes > 0) {
			mViewHolder.iv_like.setImageResource(R.drawable.iv_like_yet);
		} else {
			mViewHolder.iv_like.setImageResource(R.drawable.iv_like);
		}

		// like number
		mViewHolder.likeNum.setText(likes + "");
		// comment number
		mViewHolder.msgNum.setText(info.getPlcount());

		mViewHolder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MyDynamicDetailActivity.class);
				intent.putExtra("dynamicId", info.getId());
				mContext.startActivity(intent);
			}
		});

		List<String> hotImagesList = info.getHotImagesList();
		// The grid is shown only when there is at least one image; each bind gets a new
		// MainGridViewAdapter over this item's URLs.
		if (hotImagesList != null && hotImagesList.size() > 0) {
			mViewHolder.moodinGridView.setVisibility(View.VISIBLE);
			// 九宫格图片单元
			MainGridViewAdapter mainGridViewAdapter = new MainGridViewAdapter(
					mContext, hotImagesList);
			// 图片数小于三（包括三）的动态，设置九宫格图片高度为120dp
			if (hotImagesList.size() > 3) {
				// Height is set in dp and converted to pixels. For example, 5 images give 240dp
				// and 2 images give 120dp.
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mViewHolder.moodinGridView
						.getLayoutParams(); // 取九宫格当前的布局参数

				linearParams.height = UnitTransformUtil.dip2px(mContext, 240);

				mViewHolder.moodinGridView.setLayoutParams(linearParams);

				mViewHolder.moodinGridView.setVerticalSpacing(1);
			} else {
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mViewHolder.moodinGridView
						.getLayoutParams(); // 取九宫格当前的布局参数

				linearParams.height = UnitTransformUtil.dip2px(mContext, 120);

				mViewHolder.moodinGridView.setLayoutParams(linearParams);
			}
			// A transparent selector hides the pressed highlight on grid cells.
			mViewHolder.moodinGridView.setSelector(new ColorDrawable(
					Color.TRANSPARENT));
			mViewHolder.moodinGridView.setAdapter(mainGridViewAdapter);
		} else {
			// Posts without images hide the grid entirely, so it takes no space in the row.
			mViewHolder.moodinGridView.setVisibility(View.GONE);
		}

		// The click reads the images from the list at tap time through pos rather than from the
		// captured info.
		mViewHolder.moodinGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showImage(list.get(pos).getHotImagesList(), position);
					}
				});

		return convertView;
	}

	/**
	 * Copies the URLs into an array and opens ImagePagerActivity at the tapped index. For example,
	 * tapping the third of four images passes image_index 2 with a 4-element array.
	 */
	private void showImage(List<String> hotImagesList, int position) {
		String[] images = new String[hotImagesList.size()];
		for (int i = 0; i < hotImagesList.size(); i++) {
			images[i] = hotImagesList.get(i);
		}
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		intent.putExtra("images", images);
		mContext.startActivity(intent);
	}

	/**
	 * Posts a delete request for the given item with the saved token. Only a response code of "1"
	 * removes the item locally. Other codes, unparsable JSON and network errors show a failure
	 * toast.
	 */
	private void deleteDynamic(final String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		params.put("dongtai_id", id);
		BDVolleyHttp.postString(URLS.DELET_DOTAI, params,
				new BDListener<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.doToast(mContext, "删除动态失败", false);
					}

					@Override
					public void onResponse(String json) {
						try {
							String code = new JSONObject(json)
									.optString("code");
							if (code != null && "1".equals(code)) {
								removeById(id);
							} else {
								ToastUtil.doToast(mContext, "删除动态失败", false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.doToast(mContext, "删除动态失败", false);
						}
					}
				});
	}

	/**
	 * Handles taps on the more menu. It carries the post id, the adapter type and the share title
	 * and text, which getView sets before the dialog is shown. The URL defaults to the site link
	 * unless setUrl replaces it.
	 */
	private class PopuOnItemClickListener implements AdapterView.OnItemClickListener {
		private PayHelpDialog dialog;
		private String id_dotai;
		private int type;
		private String title;
		private String text;
		private String url;

		public PopuOnItemClickListener(PayHelpDialog dialog, String id_dotai,
				int type) {
			this.dialog = dialog;
			this.id_dotai = id_dotai;
			this.type = type;
			this.url = "http://www.parcel-app.example";
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Actions run only for type 1, and every tap, cancel included, ends by dismissing the
			// dialog.
			if (type == 1) {
				if (position == 0) {
					deleteDynamic(id_dotai);
				} else if (position == 1) {
					if (shareI != null) {
						shareI.share(title, text, url);
					}
				}
			}
			dialog.dismiss();
		}
	}

	/**
	 * Implemented by the host screen to carry out sharing; the adapter only forwards the title,
	 * text and url.
	 */
	public interface ShareI {
		public void share(String title, String text, String url);
	}

}
