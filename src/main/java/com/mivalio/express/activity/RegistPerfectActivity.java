/*
 * Lets a user complete their profile (name, company, area, branch) and posts the name, company and
 * branch to the user-edit endpoint. onCreate reads the saved token from the "express" preferences
 * and prefills fields from Intent extras. The company comes back from ShowCompanyListActivity
 * through the application object and is read in onResume, while the area picker returns province,
 * city and district IDs through onActivityResult. Those IDs are then passed as extras to the
 * branch picker. A response code of "1" opens MainActivity and sends a refresh broadcast.
 */
package com.mivalio.express.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.BaseApplication;
import com.mivalio.express.R;
import com.mivalio.express.comm.BaseUtils;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料
 */
public class RegistPerfectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the area and branch pickers; onActivityResult acts on these codes only.
     */
    public static final int REQUEST_CODE_PROVINCE = 10086;
    public static final int REQUEST_CODE_BRANCH = 10088;

    private Context mContext;

    private EditText et_username;// 姓名
    private EditText et_company;//公司
    private EditText et_area;// 地区
    private EditText et_branch;// 网点
    private String area;
    private String name;
    /**
     * Session token read from preferences in onCreate; it is null when none was saved and is sent
     * as-is with the save request.
     */
    private String token;

    /**
     * These IDs are set only by the area picker result and forwarded to the branch picker; they
     * stay null when the area text came prefilled from the Intent.
     */
    private String cityId;
    private String provinceId;
    private String areaId;
    private String branchId;
    private String branch;
    private String company;
    /**
     * Company type taken from the application object in onResume and forwarded to the branch
     * picker as KEY_COMPANY_TYPE.
     */
    private String companyType;
    /**
     * Action sent as a broadcast after a successful save so a listener can refresh itself.
     */
    public static final String BROADCAST_ACTION_REFRESH = "CenterFragment.refresh";// 刷新Fragment
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_perfect);
        mContext = this;
        SharedPreferences mSharedPreferences = getSharedPreferences("express", Context.MODE_PRIVATE);
        token = mSharedPreferences.getString("token", null);

        init();
    }

    private void init() {
        // Any of these extras may be absent; TextView.setText treats null as empty text, so the
        // field simply shows nothing.
        name = getIntent().getStringExtra("userName");
        area = getIntent().getStringExtra("area");
        branch = getIntent().getStringExtra("branchName");

        et_username = (EditText) findViewById(R.id.et_username);
        et_company = (EditText) findViewById(R.id.et_company);
        et_area = (EditText) findViewById(R.id.et_area);
        et_branch = (EditText) findViewById(R.id.et_branch);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        et_company.setOnClickListener(this);
        et_area.setOnClickListener(this);
        et_branch.setOnClickListener(this);

        et_username.setText(name);
        et_branch.setText(branch);
        et_area.setText(area);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a company picked in ShowCompanyListActivity,
        // which is started without a result, appears here; an empty value leaves the current text
        // untouched.
        company = BaseApplication.getApp().getCompany();
        companyType = BaseApplication.getApp().getCom();
        if (!StringUtils.isEmpty(company)) {
            et_company.setText(company);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                // Only the name is required here; company and branch are sent as typed, even when
                // empty.
                name = et_username.getText().toString();
                company = et_company.getText().toString();
                branch = et_branch.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    ToastUtil.doToast(mContext, "姓名不能为空", false);
                    return;
                }
                getSaveInfo();
                break;
            case R.id.et_company:
                startActivity(new Intent(this, ShowCompanyListActivity.class));
                break;
            case R.id.et_branch:
                // Both checks read the visible text, so an area prefilled from the Intent passes
                // even though the ID fields may still be null.
                String areaText = et_area.getText().toString();
                String userName = et_username.getText().toString();
                company = et_company.getText().toString().trim();
                if (StringUtils.isEmpty(company)) {
                    ToastUtil.doToast(mContext, "请选择公司", false);
                    return;
                }
                if (StringUtils.isEmpty(areaText)) {
                    ToastUtil.doToast(mContext, "请选择地区", false);
                    return;
                }

                Intent intent1 = new Intent(this, BranchActivity.class);
                intent1.putExtra("KEY_PROVINCE_ID", provinceId);
                intent1.putExtra("KEY_CITY_ID", cityId);
                intent1.putExtra("KEY_DISTRICT_ID", areaId);
                intent1.putExtra("KEY_COMPANY_TYPE", companyType);
                intent1.putExtra("KEY_DISTRICT", areaText);
                intent1.putExtra("KEY_USER_NAME", userName);
                // The chosen branch name comes back under REQUEST_CODE_BRANCH in onActivityResult.
                startActivityForResult(intent1, REQUEST_CODE_BRANCH);

                break;
            case R.id.et_area:
                Intent intent = new Intent(this, ProvinceActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PROVINCE);
        }
    }

    /**
     * 检查注册提交的数据
     */
    private void checkRegistSubmit() {
        String phone = et_company.getText().toString();
        String code = et_area.getText().toString();
        String pwd = et_branch.getText().toString();

        if (StringUtils.isEmpty(phone)) {
            ToastUtil.doToast(mContext, "号码不能为空", false);
            return;
        }
        if (!BaseUtils.isMobileNO(phone)) {
            ToastUtil.doToast(mContext, "号码格式不正确", false);
            return;
        }

        if (StringUtils.isEmpty(code)) {
            ToastUtil.doToast(mContext, "验证码不能为空", false);
            return;
        }

        if (StringUtils.isEmpty(pwd)) {
            ToastUtil.doToast(mContext, "密码不能为空", false);
            return;
        }
        if (pwd.length() < 6) {
            ToastUtil.doToast(mContext, "密码不能少于6位", false);
        }
    }

    /**
     * Shows a progress dialog and posts token, nickname, company as pingpai and branch as
     * wangdian; both callbacks dismiss the dialog.
     */
    private void getSaveInfo() {
        showCustomDialog("正在保存，请稍后...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("nickname", name);
        params.put("pingpai", company);
        params.put("wangdian", branch);

        BDVolleyHttp.postString(URLS.USEREDIT, params, new BDListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissCustomDialog();
            }

            @Override
            public void onResponse(String response) {
                // Only a code of "1" shows success; any other code just closes the dialog, and a
                // malformed response shows the failure toast.
                dismissCustomDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if (code != null && "1".equals(code)) {
                        ToastUtil.doToast(mContext, "提交成功", false);
                        // The refresh broadcast is sent right after MainActivity is started.
                        startActivity(new Intent(mContext, MainActivity.class));
                        // 发广播刷新界面
                        BaseApplication.getApp().sendBroadCast(mContext, BROADCAST_ACTION_REFRESH);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.doToast(mContext, "提交失败", false);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning an Intent gives null data, so neither case is applied.
        if (data == null)
            return;
        switch (requestCode) {
            case REQUEST_CODE_PROVINCE:
                if (resultCode == Activity.RESULT_OK) {
                    cityId = data.getStringExtra("cityid");
                    String city = data.getStringExtra("city");
                    provinceId = data.getStringExtra("KEY_PROVINCE_ID");
                    String province = data.getStringExtra("KEY_PROVINCE");
                    String area = data.getStringExtra("area");
                    areaId = data.getStringExtra("areaid");
                    // Province, city and district names are joined with no separator, e.g. "A",
                    // "B" and "C" give "ABC"; a missing part appears as the text "null".
                    et_area.setText(province + city + area);
                }
                break;
            case REQUEST_CODE_BRANCH:
                // The branch name is applied whatever the resultCode, as long as data is present.
                et_branch.setText(data.getStringExtra("KEY_BOOTH_NAME"));
                break;

            default:
                break;
        }
    }
}
