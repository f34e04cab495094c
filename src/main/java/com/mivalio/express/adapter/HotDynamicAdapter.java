/*
 * Renders each feed entry of a list as a row showing the author's avatar, name, verification mark,
 * text, time, like and comment counts, and an image grid. Inflated rows are reused through a
 * ViewHolder stored as the view's tag. Taps on the avatar, the text and a grid image open the
 * profile, detail and image pager screens with ids or URLs taken from the row's item. Tapping the
 * like icon on an item whose zan flag is 0 posts a like request carrying the token given at
 * construction. On a response code of "1" it sends the two refresh broadcast actions declared
 * here; the item itself is not changed by this class.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mivalio.express.view.NoScrollGridView;
import com.mivalio.express.weight.NetLoadingDailog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotDynamicAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final Context mContext;
    private final List<DynamicItem> list;

    /**
     * Broadcast action sent after a successful like, together with the action below; the shown
     * code sends them only as a pair.
     */
    public static final String BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH = "HomeFragmentdynamic.refresh";

    public static final String BROADCAST_ACTION_FIND_DYNAMIC_REFRESH = "FindDynamicActivity.refresh";
    /**
     * Loading dialog shown while a like request is in flight and dismissed on both the success and
     * the error response.
     */
    protected NetLoadingDailog dlgLoad;

    private HashMap<Integer, View> viewMap;

    private List<DynamicCommentItem> commentItemlist;

    private List<String> hotImagesList;

    /**
     * Sent with every like request as the "token" parameter.
     */
    private String token;

    /**
     * The caller's list is kept by reference, so the count and the rows read its current contents.
     */
    public HotDynamicAdapter(Context context, List<DynamicItem> list, String token) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.mContext = context;
        this.list = list;
        this.token = token;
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
        // Item ids are row positions, so an id changes when entries are inserted or removed before
        // it.
        return position;
    }

    /**
     * Binds row i. Click listeners are reattached on every call because a recycled view still
     * holds listeners that captured the previous row's item.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // General ListView optimization code.
        final DynamicItem info = list.get(i);
        commentItemlist = info.getCommentItemList();

        ViewHolder mViewHolder;
        // A null view means nothing can be recycled, so the layout is inflated and its child views
        // are looked up once and cached in the holder; otherwise the cached holder is read back
        // from the tag.
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.activity_dynamic_list_item, null);
            mViewHolder.iv_head = (ImageView) view.findViewById(R.id.iv_head);
            mViewHolder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
            mViewHolder.iv_verify = (ImageView) view.findViewById(R.id.iv_verify);
            mViewHolder.name = (TextView) view.findViewById(R.id.tv_username);
            mViewHolder.tv_verify = (TextView) view.findViewById(R.id.tv_verify);
            mViewHolder.content = (TextView) view.findViewById(R.id.tv_content);
            mViewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            mViewHolder.plContent = (LinearLayout) view.findViewById(R.id.ll_pl_content);
            mViewHolder.moodinGridView = (NoScrollGridView) view.findViewById(R.id.myGridView);
            mViewHolder.plUserNameOne = (TextView) view.findViewById(R.id.tv_username_one);
            mViewHolder.plUserContentOne = (TextView) view.findViewById(R.id.tv_content_one);
            mViewHolder.plUserNameTwo = (TextView) view.findViewById(R.id.tv_username_two);
            mViewHolder.plUserContentTwo = (TextView) view.findViewById(R.id.tv_content_two);
            mViewHolder.likeNum = (TextView) view.findViewById(R.id.tv_likeNum);
            mViewHolder.msgNum = (TextView) view.findViewById(R.id.tv_msgNum);
            view.setTag(mViewHolder);
        } else {

            mViewHolder = (ViewHolder) view.getTag();
        }

        BaseApplication.getApp().displayHeader(mViewHolder.iv_head, info.getPhotoSmallUrl());
        mViewHolder.name.setText(info.getNickname());
        mViewHolder.content.setText(info.getContent());
        mViewHolder.time.setText(info.getCreateTime());
        String status = info.getStatus();
        // Only the exact status "1" shows the verified icon; null or any other value shows the
        // text label instead.
        if (status != null && "1".equals(status)) {
            mViewHolder.iv_verify.setVisibility(View.VISIBLE);
            mViewHolder.tv_verify.setVisibility(View.GONE);
        } else {
            mViewHolder.iv_verify.setVisibility(View.GONE);
            mViewHolder.tv_verify.setVisibility(View.VISIBLE);
        }
        int zan = info.getZan();//0是未赞 1是赞
        // A zan of 1 marks the item as already liked; any other value, including 0, shows the
        // plain like icon.
        if(1==zan){
            mViewHolder.iv_like.setImageResource(R.drawable.iv_like_yet);
        }else{
            mViewHolder.iv_like.setImageResource(R.drawable.iv_like);
        }
        mViewHolder.likeNum.setText(info.getZancount());
        mViewHolder.msgNum.setText(info.getPlcount());
        // 头像点击
        mViewHolder.iv_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, PersonalDetailActivity.class);// 你要跳转的页面
                intent.putExtra("userId", info.getUserId());
                intent.putExtra("phone", info.getPhone());
                mContext.startActivity(intent);
            }

        });

        // 内容点击
        mViewHolder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到详情
                Intent intent = new Intent(mContext, MyDynamicDetailActivity.class);// 你要跳转的页面
                intent.putExtra("dynamicId", info.getId());
                mContext.startActivity(intent);
            }
        });

        hotImagesList = info.getHotImagesList();
        mViewHolder.moodinGridView.setTag(hotImagesList);
        // Both branches set visibility, layout height and adapter explicitly, because a recycled
        // row would otherwise keep the grid state of whatever item it showed before.
        if (hotImagesList != null && hotImagesList.size() > 0) {
            mViewHolder.moodinGridView.setVisibility(View.VISIBLE);
            // 大于3张图，修改gridview的高度
            if (hotImagesList.size() > 3) {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mViewHolder.moodinGridView.getLayoutParams();
                linearParams.height = UnitTransformUtil.dip2px(mContext, 240);
                mViewHolder.moodinGridView.setLayoutParams(linearParams);
                mViewHolder.moodinGridView.setVerticalSpacing(1);
            } else {
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mViewHolder.moodinGridView.getLayoutParams();
                linearParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mViewHolder.moodinGridView.setLayoutParams(linearParams);
            }
            // A transparent selector hides the grid's default pressed highlight when an image is
            // tapped.
            mViewHolder.moodinGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            MainGridViewAdapter mainGridViewAdapter = new MainGridViewAdapter(mContext, hotImagesList);
            mViewHolder.moodinGridView.setAdapter(mainGridViewAdapter);
            mViewHolder.moodinGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The image list is read again from the item at position i when tapped, and
                    // the tapped grid position becomes the pager's starting index.
                    showImage(list.get(i).getHotImagesList(), position);
                }
            });
        } else {
            // Clearing the adapter drops the previous item's images from a recycled row.
            mViewHolder.moodinGridView.setVisibility(View.GONE);
            mViewHolder.moodinGridView.setAdapter(null);
        }
        // 点赞
        mViewHolder.iv_like.setOnClickListener(new View.OnClickListener() {
            // A request is sent only when the item's zan is exactly 0; any other value makes the
            // tap do nothing.
            @Override
            public void onClick(View v) {
                //点击过得就不能再点
                if(info.getZan()==0){
                    ZanDynamic(info.getId());
                }
            }
        });

        return view;
    }




    /**
     * Copies the URLs into a String array, which is passed as the string-array extra alongside the
     * index to open at. For example, a tap on the third of five images sends index 2 with all five
     * URLs.
     */
    private void showImage(List<String> hotImagesList, int position) {
        String[] imageUrls = new String[hotImagesList.size()];
        for (int i = 0; i < hotImagesList.size(); i++) {
            imageUrls[i] = hotImagesList.get(i);
        }
        Intent intentPic = new Intent(mContext, ImagePagerActivity.class);
        intentPic.putExtra("image_index", position);
        intentPic.putExtra("images", imageUrls);
        mContext.startActivity(intentPic);
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    public class ViewHolder {
        private ImageView iv_head, iv_like, iv_verify;
        private TextView tv_verify, name, content, time, likeNum, msgNum, plUserNameOne, plUserContentOne, plUserNameTwo, plUserContentTwo;
        private LinearLayout plContent;
        private NoScrollGridView moodinGridView;
    }


    /**
     * Posts a like for one item. The dialog is shown first, and both response paths dismiss it
     * before doing anything else.
     */
    private void ZanDynamic(final String dynamicId) {
        dlgLoad.isShow();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("dongtai_id", dynamicId);
        BDVolleyHttp.postString(URLS.ZANDONGTAI, params, new BDListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dlgLoad.dismissDialog();
            }

            @Override
            public void onResponse(String response) {
                dlgLoad.dismissDialog();
                try {
                    JSONObject resopneJsonObject = new JSONObject(response);
                    String code = resopneJsonObject.optString("code");
                    // Only a code of exactly "1" triggers the refresh broadcasts; any other or
                    // missing code ends the call with no message.
                    if (code != null && "1".equals(code)) {
                        BaseApplication.getApp().sendBroadCast(mContext, HotDynamicAdapter.BROADCAST_ACTION_HOMEFRAGMENT_DYNAMIC_REFRESH);
                        BaseApplication.getApp().sendBroadCast(mContext, HotDynamicAdapter.BROADCAST_ACTION_FIND_DYNAMIC_REFRESH);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is reported with a like-failed toast; a
                    // network error only closes the dialog.
                    e.printStackTrace();
                    ToastUtil.doToast(mContext, "点赞失败", false);
                }

            }
        });
    }

}
