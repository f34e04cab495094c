/*
 * Binds a list of DynamicItem posts to list rows. Each row shows avatar, nickname, level, text,
 * time, like state and counts, plus an image grid when the post has pictures. Rows are recycled
 * through a ViewHolder stored as the view tag, and every bind attaches fresh listeners that
 * capture that row's item. Tapping the row or comment icon opens MyDynamicDetailActivity, the
 * avatar opens PersonalDetailActivity and an image opens ImagePagerActivity at that index. The
 * like icon posts a like with the constructor's token, and a successful like sends both refresh
 * broadcasts declared here.
 */
package com.mivalio.express.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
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
import com.mivalio.express.activity.PersonalDetailActivity;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.model.DynamicCommentItem;
import com.mivalio.express.model.DynamicItem;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.UnitTransformUtil;
import com.mivalio.express.weight.NetLoadingDailog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicAdapter extends BaseAdapter {
	/**
	 * Held by reference: getCount, getItem and getView all read this same list, so the caller's
	 * changes to it show up on the next bind.
	 */
	private final List<DynamicItem> list;// 需要显示的数据
	private List<String> hotImagesList;
	/** 用LayoutInflater来引用布局 **/
	private final LayoutInflater inflater;
	private List<DynamicCommentItem> commentItemlist;

	/** 上下文 **/
	private final Context mContext;
	private String token;
	/**
	 * One dialog shared by all rows; a like request closes it when it finishes, whether it
	 * succeeds or fails.
	 */
	protected NetLoadingDailog dlgLoad;
	// 界面有刷新的时候需要发送的广播
	public static final String BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH = "HomeFragmentdynamic.refresh";
	public static final String BROADCAST_ACTION_FINDDYNAMIC_REFRESH = "FindDynamicActivity.refresh";

	public DynamicAdapter(Context context, List<DynamicItem> list,String token) {
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.list = list;
		this.token=token;
		dlgLoad = new NetLoadingDailog(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions rather than items.
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		final DynamicItem info = list.get(pos);
		// commentItemlist is shared by all rows. The reference moves to this item's list and
		// the previously bound item keeps its own comments.
		commentItemlist = info.getCommentItemList();
		// 列表项的初始化
		if (convertView == null) {
			// View lookups happen only when a new row is inflated; recycled views reuse the holder
			// from their tag.
			mViewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_dynamic_list_item,
					null);

			mViewHolder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			mViewHolder.iv_pinglun = (ImageView) convertView
					.findViewById(R.id.iv_msg);
			mViewHolder.iv_like = (ImageView) convertView
					.findViewById(R.id.iv_like);
			mViewHolder.rl_msg = (RelativeLayout) convertView
					.findViewById(R.id.rl_msg);
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.tv_username);
			mViewHolder.level = (TextView) convertView
					.findViewById(R.id.tv_level);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
            //评论
			mViewHolder.plContent = (LinearLayout) convertView.findViewById(R.id.ll_pl_content);
			//动态图片
			mViewHolder.moodinGridView=(GridView) convertView.findViewById(R.id.dynamicGrid);
			mViewHolder.plUserNameOne = (TextView) convertView.findViewById(R.id.tv_username_one);
			mViewHolder.plUserContentOne = (TextView) convertView.findViewById(R.id.tv_content_one);

			mViewHolder.plUserNameTwo = (TextView) convertView.findViewById(R.id.tv_username_two);
			mViewHolder.plUserContentTwo = (TextView) convertView.findViewById(R.id.tv_content_two);
			//点赞数
			mViewHolder.likeNum=(TextView)convertView.findViewById(R.id.tv_likeNum);
			//评论数
			mViewHolder.msgNum=(TextView)convertView.findViewById(R.id.tv_msgNum);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// 显示头像
		BaseApplication.getApp().displayHeader(mViewHolder.iv_head,info.getHifiUrl());

		mViewHolder.name.setText(info.getNickname());
		mViewHolder.level.setText("LV"+info.getLevel());
		mViewHolder.content.setText(info.getContent());
		//发布时间显示
		mViewHolder.time.setText(info.getCreateTime());

		/**点击listview item*/
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,MyDynamicDetailActivity.class);
				intent.putExtra("dynamicId", info.getId());
				mContext.startActivity(intent);
			}
		});


		mViewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonalDetailActivity.class);
				intent.putExtra("userId", info.getUserId());
				intent.putExtra("phone", info.getPhone());
				mContext.startActivity(intent);
			}
		});


		//点赞
	   int zan = info.getZan();
       // Only a zan value of 1 shows the liked icon. Setting the icon in both branches keeps a
       // recycled row from keeping the previous item's icon.
       if(1==zan){
       	mViewHolder.iv_like.setImageResource(R.drawable.iv_like_yet);
       }else{
		   mViewHolder.iv_like.setImageResource(R.drawable.iv_like);
	   }

      mViewHolder.likeNum.setText(info.getZancount());
	  mViewHolder.msgNum.setText(info.getPlcount());
	  hotImagesList=info.getHotImagesList();
	  // A null or empty image list hides the grid with GONE, so it takes no space in the row.
	  if((hotImagesList!=null)&&(hotImagesList.size()>0)){
		   mViewHolder.moodinGridView.setVisibility(View.VISIBLE);
		   // A new grid adapter is built on every bind from this item's image list.
		   MainGridViewAdapter mainGridViewAdapter=new MainGridViewAdapter(mContext,hotImagesList);
		   // More than three images get 240dp of height, and one to three get 120dp; four images,
		   // for example, use 240dp. The height is set on every bind because a recycled grid keeps
		   // whatever the last item set.
		   if(hotImagesList.size()>3){
              //查找View所在的布局  
             LinearLayout.LayoutParams linearParams =   
                          (LinearLayout.LayoutParams) mViewHolder.moodinGridView.getLayoutParams();   
              linearParams.height = UnitTransformUtil.dip2px(mContext, 240);
             //控件使用修改后的布局参数·  
             mViewHolder.moodinGridView.setLayoutParams(linearParams);         
		   }else{
               //查找View所在的布局  
               LinearLayout.LayoutParams linearParams =   
            		   (LinearLayout.LayoutParams) mViewHolder.moodinGridView.getLayoutParams();   
              linearParams.height = UnitTransformUtil.dip2px(mContext, 120);
               //控件使用修改后的布局参数·  
               mViewHolder.moodinGridView.setLayoutParams(linearParams);     
		   }
		   // A transparent selector, so tapping a thumbnail shows no highlight.
		   mViewHolder.moodinGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		   mViewHolder.moodinGridView.setAdapter(mainGridViewAdapter);
	   }else{
		   mViewHolder.moodinGridView.setVisibility(View.GONE);
	   }


	  // Set even when the grid is hidden. On a tap it reads the image list of the item at pos, and
	  // position is the index of the tapped image.
	  mViewHolder.moodinGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		  @Override
		  public void onItemClick(AdapterView<?> parent, View view,
								  int position, long id) {
			  showImage(list.get(pos).getHotImagesList(), position);
		  }
	  });

		// Only an item whose zan is 0 sends a request; tapping an already liked item does nothing.
		mViewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(info.getZan()==0){
					ZanDynamic(info.getId());
				}
			}
		});
		mViewHolder.iv_pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,MyDynamicDetailActivity.class);
				intent.putExtra("dynamicId", info.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_head;
		private ImageView iv_pinglun;
		private ImageView iv_like;
		private TextView name;
		private TextView level;
		private TextView content;
		private TextView time;
		private LinearLayout plContent;
		private TextView plUserNameOne;
		private TextView plUserContentOne;
		private TextView plUserNameTwo;
		private TextView plUserContentTwo;
		private RelativeLayout rl_msg;
		private TextView likeNum;
		private TextView msgNum;
		private GridView moodinGridView;
	}

	private void showImage(List<String> hotImagesList, final int position) {
		// Copies the URLs into an array so they travel as a String[] extra; image_index picks the
		// one to open first.
		String[] images = new String[hotImagesList.size()];
		for (int i = 0; i < hotImagesList.size(); i++) {
			images[i] = hotImagesList.get(i);
		}
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		intent.putExtra("images", images);
		mContext.startActivity(intent);
	}

	/**点赞*/
	private void ZanDynamic(String dynamicId) {
		// Posts the token and the post id as dongtai_id to the like endpoint.
		dlgLoad.isShow();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("token", token);
			params.put("dongtai_id", dynamicId);
			BDVolleyHttp.postString(URLS.ZANDONGTAI, params, new BDListener<String>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error only closes the dialog, with no message shown.
					dlgLoad.dismissDialog();
				}

				@Override
				public void onResponse(String response) {
					dlgLoad.dismissDialog();
					try {
						JSONObject object = new JSONObject(response);
						String code=object.optString("code");
						// optString gives an empty string for a missing code, so only an explicit
						// "1", whether string or number, counts as success. Other codes show no
						// message.
						if(code!=null&&"1".equals(code)){//成功
							ToastUtil.doToast(mContext, "成功点赞", false);
							// info's zan is not changed here, so the row shows the liked icon only
							// once it is rebound with refreshed data. These two broadcasts are the
							// only notice sent.
							BaseApplication.getApp().sendBroadCast(mContext,DynamicAdapter.BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH);
							BaseApplication.getApp().sendBroadCast(mContext, DynamicAdapter.BROADCAST_ACTION_FINDDYNAMIC_REFRESH);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.doToast(mContext, "点赞失败", false);
					}
				}
			});

	}
}
