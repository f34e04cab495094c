/*
 * Shows another user's profile, looked up by the phone passed in the intent. onCreate reads the
 * token, the user's own chat name and head image from the "express" preferences and registers a
 * refresh receiver. init then binds the views and starts three independent requests:
 * getPersonalDetail fills the text fields, builds the call dialog and sets the follow state;
 * getFriendDetail stores the chat name and nickname the chat button needs; getDynamicPhoto fills
 * the photo grid. The chat button and the contacts row do nothing until their responses arrive.
 * The follow button toggles through getAttention.
 */
package com.mivalio.express.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.adapter.PersonalDetailGridViewAdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;
import com.mivalio.express.view.NoScrollGridView;
import com.mivalio.express.weight.DelDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料
 */
public class PersonalDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "PersonalDetailActivity";

    private TextView tv_name, tv_express_company, tv_express_level, tv_express_ranking, tv_express_area;
    private TextView tv_express_branch, tv_phone, tv_hometown, tv_age;
    private ImageView iv_head;
    private Button btn_attention, btn_chat;
    private LinearLayout contactsLayout;
    private DelDialog dlg;
    private NoScrollGridView gridView;
    private PersonalDetailGridViewAdapter gridViewAdapter;
    private List<String> imagesList;

    /**
     * phone and userId come from the intent; token, huanxinName and headImgUrl come from
     * preferences; the rest come from responses. attention is "1" when the user is followed, and
     * any other value is treated as not followed.
     */
    private String phone, userId, headUrl, token, huanxinName, nickName, taName, headImgUrl, attention;
    /**
     * Set only in getFriendDetail; the chat button checks friendHuanXinName before opening a chat.
     */
    private String friendHuanXinName, friendHuanXinPsd;

    private Context mContext;

    /**
     * A refresh broadcast must carry this value in its "author" extra; its action must be
     * CAST_NAME.
     */
    public static final String BROADCAST_ACTION_PERSONALDETAIL_REFRESH = "PersonalDetailActivity.refresh";
    public static final String BROADCAST_ACTION_REFRESH = "CenterFragment.refresh";
    private static final String CAST_NAME = "com.mivalio.express.action.broadcast";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail_info);
        mContext = this;

        // Missing keys yield null. A null huanxinName makes the chat button do nothing, and a null
        // token goes into every request map as is.
        SharedPreferences sp = getSharedPreferences("express", MODE_PRIVATE);
        token = sp.getString("token", null);
        huanxinName = sp.getString("username_hx", null);
        headImgUrl = sp.getString("headimgurl", null);

        IntentFilter filter = new IntentFilter();
        filter.addAction(CAST_NAME);
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mBroadcastReceiver, filter);

        init();
    }

    private void init() {

        // phone keys the profile, friend and follow requests; userId keys the photo request and is
        // passed on to PersonalDynamicActivity.
        phone = getIntent().getStringExtra("phone");
        userId = getIntent().getStringExtra("userId");

        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_express_company = (TextView) findViewById(R.id.tv_express_company);
        tv_express_level = (TextView) findViewById(R.id.tv_express_level);
        tv_express_ranking = (TextView) findViewById(R.id.tv_express_ranking);
        tv_express_area = (TextView) findViewById(R.id.tv_express_area);
        tv_express_branch = (TextView) findViewById(R.id.tv_express_branch);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_hometown = (TextView) findViewById(R.id.tv_hometown);
        tv_age = (TextView) findViewById(R.id.tv_age);
        contactsLayout = (LinearLayout) findViewById(R.id.contacts_layout);
        contactsLayout.setOnClickListener(this);
        gridView = (NoScrollGridView) findViewById(R.id.myGridView);
        gridView.setOnItemClickListener(this);
        btn_attention = (Button) findViewById(R.id.btn_attention);
        // The chat button has the id btn_withdrawal, so onClick handles it under that id.
        btn_chat = (Button) findViewById(R.id.btn_withdrawal);

        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_chat.setOnClickListener(this);
        findViewById(R.id.rl_personal_dynamic).setOnClickListener(this);
        btn_attention.setOnClickListener(this);

        // The three requests may finish in any order, and each response writes only its own
        // fields.
        getPersonalDetail();
        getDynamicPhoto(userId);
        getFriendDetail();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_withdrawal:
                // A chat opens only when both chat names are known and differ; equal names show a
                // toast, and if either name is empty the click does nothing.
                if (!TextUtils.isEmpty(friendHuanXinName) && !TextUtils.isEmpty(huanxinName)) {
                    if (!friendHuanXinName.equals(huanxinName)) {
                        Intent intent = new Intent(mContext, ChatList.class);
                        // nickName holds the viewed user's nickname from getPersonalDetail and is
                        // sent under both keys.
                        intent.putExtra("EXTRA_USER_NAME", nickName);
                        intent.putExtra("myNickname", nickName);
                        intent.putExtra("userId", friendHuanXinName);
                        intent.putExtra("woimg", headImgUrl);
                        intent.putExtra("taimg", headUrl);
                        intent.putExtra("taname", taName);
                        startActivity(intent);
                    } else {
                        ToastUtil.doToast(mContext, "不能自己@自己", false);
                    }
                }
                break;

            // btn_canncel and btn_ok belong to the DelDialog, which forwards its clicks here
            // through the listener set in getPersonalDetail.
            case R.id.btn_canncel:
                dlg.dismiss();
                break;

            case R.id.btn_ok: {
                // The number comes from the displayed text, so it is the phone from the last
                // detail response, not the intent extra.
                String phoneN = tv_phone.getText().toString();
                dlg.dismiss();
                if (!TextUtils.isEmpty(phoneN)) {
                    Intent intent = new Intent();
                    // ACTION_CALL places the call directly instead of opening the dialer, and
                    // Android requires the CALL_PHONE permission for it.
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phoneN));
                    mContext.startActivity(intent);
                }
                break;
            }

            case R.id.contacts_layout:
                // 详情加载完成前对话框尚未创建
                if (dlg != null) {
                    dlg.show();
                }
                break;

            case R.id.rl_personal_dynamic: {
                Intent intent = new Intent(mContext, PersonalDynamicActivity.class);
                intent.putExtra("nickName", nickName);
                intent.putExtra("headUrl", headUrl);
                intent.putExtra("userId", userId);
                intent.putExtra("phone", phone);
                intent.putExtra("attention", attention);
                startActivity(intent);
                break;
            }
            case R.id.btn_attention:
                // When attention is "1" this sends "0"; otherwise it sends "1", including when
                // attention is still null before the detail response.
                if (!StringUtils.isEmpty(attention) && "1".equals(attention)) {
                    getAttention(phone, "0");

                } else {
                    getAttention(phone, "1");
                }
                break;
        }

    }

    // 获取个人信息
    private void getPersonalDetail() {
        // Both callbacks dismiss this dialog, whether the request succeeds or fails.
        showCustomDialog("");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("cphone", phone);
        params.put("r", "contact/detail");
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
                    // Any code other than "1" leaves the screen unchanged with no message; a
                    // missing field throws JSONException and shows the failure toast below.
                    if (code != null && "1".equals(code)) {
                        JSONObject json = obj.getJSONObject("data");

                        // Both photo paths are prefixed with URLS.HEAD. The small one is kept in
                        // headUrl and also passed to the chat and dynamic screens.
                        headUrl = URLS.HEAD + json.getString("photo_small");

                        String hifiPhotoUrl = URLS.HEAD + json.getString("photo");
                        Log.i(TAG, "Small url = " + headUrl + ", hifi url " + hifiPhotoUrl);

                        BaseApplication.getApp().displayHeader(iv_head, headUrl);
                        nickName = json.getString("nickname");
                        tv_name.setText(nickName);
                        tv_express_company.setText(json.getString("pingpai"));
                        tv_express_level.setText(json.getString("dengji") + "级快递员");
                        tv_express_ranking.setText(json.getString("extra4"));
                        tv_express_area.setText(json.getString("extra3"));
                        tv_express_branch.setText(json.getString("wangdian"));
                        tv_phone.setText(json.getString("phone"));

                        // The dialog is rebuilt on every successful load, so after a refresh
                        // broadcast it shows the latest number; until the first success it stays
                        // null, which the contacts click checks.
                        dlg = new DelDialog(PersonalDetailActivity.this, tv_phone.getText().toString(), "取消", "呼叫");
                        dlg.setOnClickListener(PersonalDetailActivity.this);

                        tv_hometown.setText(json.getString("jiguan"));
                        tv_age.setText(json.getString("shenri_year"));

                        // attention sets this label and also decides which value the next follow
                        // click sends.
                        attention = json.getString("guanzhu");
                        if (!StringUtils.isEmpty(attention) && "1".equals(attention)) {
                            btn_attention.setText("取消关注");
                        } else {
                            btn_attention.setText("关注");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.doToast(mContext, "获取信息失败", false);
                }
            }
        });
    }

    /**
     * guanzhu is the requested new state, "1" to follow and "0" to unfollow. attention and the
     * label change only after the server returns code "1"; on any other code nothing changes and
     * no toast appears.
     */
    private void getAttention(String phone, final String guanzhu) {
        showCustomDialog("正在加载，请稍后...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("phone", phone);
        params.put("guanzhu", guanzhu);

        BDVolleyHttp.postString(URLS.ATTENTION, params, new BDListener<String>() {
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
                    if (code != null && "1".equals(code)) {
                        ToastUtil.doToast(mContext, "操作成功", false);
                        // The refresh is sent only on success, so other screens reload only after
                        // the follow state really changed.
                        BaseApplication.getApp().sendBroadCast(mContext, BROADCAST_ACTION_REFRESH); // 发刷新广播

                        if (!StringUtils.isEmpty(guanzhu) && "1".equals(guanzhu)) {
                            btn_attention.setText("取消关注");
                            attention = "1";
                        } else {
                            btn_attention.setText("关注");
                            attention = "0";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.doToast(mContext, "操作失败", false);
                }
            }
        });
    }

    // 最近的动态图片
    private void getDynamicPhoto(String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("r", "dongtai/dtrecentphoto2");
        params.put("token", token);
        params.put("user_id", userId);

        BDVolleyHttp.getString(URLS.FINDDYNAMICLIST, params, new BDListener<String>() {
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
                    // data is read before the code is checked, so a reply without a data array
                    // goes to the catch block and the grid keeps its previous content.
                    JSONArray jsonArray = obj.getJSONArray("data");
                    if (code != null && "1".equals(code)) {
                        if (jsonArray != null && jsonArray.length() > 0) {
                            imagesList = new ArrayList<String>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject imageJson = jsonArray.getJSONObject(i);
                                // Each path is prefixed with URLS.HEAD; for an empty array the
                                // grid gets no adapter at all.
                                imagesList.add(URLS.HEAD + imageJson.getString("image"));
                            }

                            if (imagesList != null && imagesList.size() > 0) {
                                gridViewAdapter = new PersonalDetailGridViewAdapter(mContext, imagesList);
                                // A transparent selector removes the default highlight when a cell
                                // is pressed.
                                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                                gridView.setAdapter(gridViewAdapter);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every cell opens the same dynamic screen with the same extras as the dynamic row; the
        // position is ignored.
        Intent intent = new Intent(mContext, PersonalDynamicActivity.class);
        intent.putExtra("nickName", nickName);
        intent.putExtra("headUrl", headUrl);
        intent.putExtra("userId", userId);
        intent.putExtra("phone", phone);
        intent.putExtra("attention", attention);
        startActivity(intent);
    }

    // 接受广播刷新页面
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the action and the "author" extra must match; other broadcasts on CAST_NAME are
            // ignored and cause no reload.
            if (intent.getAction().equals(CAST_NAME) && BROADCAST_ACTION_PERSONALDETAIL_REFRESH.equals(intent.getStringExtra("author"))) {
                getPersonalDetail();
            }
        }
    };

    /**
     * Sends the same route and phone as getPersonalDetail but keeps only the chat name, chat
     * password and nickname. Errors are ignored, so the chat button stays inactive when this
     * fails.
     */
    private void getFriendDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("r", "contact/detail");
        params.put("cphone", phone);
        BDVolleyHttp.getString(URLS.FINDNEWSCOMMENTLIST, params, new BDListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    // data is read before the code check, so a reply without a data object leaves
                    // the chat fields unset.
                    JSONObject json = obj.getJSONObject("data");
                    if (code != null && "1".equals(code)) {
                        // Later passed to ChatList as "userId" and compared with the user's own
                        // chat name to block chatting with oneself.
                        friendHuanXinName = json.getString("huanxin_uname");
                        friendHuanXinPsd = json.getString("huanxin_pwd");
                        taName = json.getString("nickname");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
