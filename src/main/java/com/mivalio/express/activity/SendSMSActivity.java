/*
 * Composes one SMS for a list of recipients and posts it to the send endpoint. contactsNameList
 * and contactsPhoneList are parallel lists that both recipient sources fill. A number typed and
 * confirmed with ok_bt, or a batch returned by SelectContactsToSendActivity, is added only if that
 * phone is not already listed. Both sources refresh the grid adapter, which is created on first
 * use, and tapping a grid item removes that index from both lists. Template text arrives through
 * the static SendSMSTemplateActivity.smsContent, which onResume reads and clears. Sending joins
 * the phones with commas and posts them with the token and content.
 */
package com.mivalio.express.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.adapter.SmsNewdapter;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.utils.StringUtils;
import com.mivalio.express.view.MyViewGroup;
import com.mivalio.express.view.SMSClickableSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信界面class
 */
public class SendSMSActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request code for the template screen; onActivityResult does not act on it, since the chosen
     * text arrives through smsContent in onResume.
     */
    private static final int REQUEST_CONTENT = 20000;
    private EditText smsEditText;// 短信输入框
    private EditText etMess;
    private ImageView okBt;
    private MyViewGroup mvg;
    private EditText editText;
    private GridView gridView;
    private SmsNewdapter adpter;
    private TextView text;
    private Context mContext;
    private TextView tv_num;
    private String token;

    private int extiTextId = 100001;
    private String[] chars = {" ", ","};
    /**
     * Request code for the contact picker; its result carries the "namelist" and "phonelist"
     * extras.
     */
    private static final int REQUEST_CONTACT = 1000;
    /**
     * Parallel lists: index i of the name list belongs to index i of the phone list, and a typed
     * number gets an empty name.
     */
    private ArrayList<String> contactsNameList = new ArrayList<String>();
    private ArrayList<String> contactsPhoneList = new ArrayList<String>();
    /**
     * Rebuilt from scratch on each send tap.
     */
    private String numberList = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms);
        mContext = this;

        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("express", Context.MODE_PRIVATE);
        token = mSharedPreferences.getString("token", null);

        init();
    }

    private void init() {
        smsEditText = (EditText) findViewById(R.id.et_content);
        tv_num = (TextView) findViewById(R.id.tv_num);
        text = (TextView) findViewById(R.id.text1);

        gridView = (GridView) findViewById(R.id.gride);
        gridView.setOnItemClickListener(this);
        editText = (EditText) findViewById(R.id.edit_text);
        editText.clearFocus();
        hideSoftInput(editText); // 也是在show之前hide一下 保证不出现键盘

        okBt = (ImageView) findViewById(R.id.ok_bt);
        mvg = new MyViewGroup(this);

        okBt.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
        findViewById(R.id.tv_sms_template).setOnClickListener(this);

        smsEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            // Maximum message length; the check in afterTextChanged compares against it.
            private int num = 100;//设定限定的字数，改变此处可以设计可输入字数

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length of the text as it stands before any over-limit
                // trim.
                int number = s.length();
                tv_num.setText(number + "");

                // 超出字数限制时删除刚输入的字符
                selectionStart = smsEditText.getSelectionStart();
                selectionEnd = smsEditText.getSelectionEnd();
                // temp is the text captured in onTextChanged. Past 100 characters, the range from
                // one before the cursor to the selection end is removed; e.g. a 101st character
                // typed at the end deletes index 100. Resetting the text fires this watcher again.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    smsEditText.setText(s);
                    smsEditText.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Fills the content box with a prompt ending in a clickable "短信模板" span handled by
     * SMSClickableSpan. LinkMovementMethod is what lets the span react to taps inside the
     * EditText.
     */
    private void smsClickableSpan() {
        String template = "短信模板";
        SpannableString templateSpan = new SpannableString(template);
        ClickableSpan templateClick = new SMSClickableSpan(template, this);
        templateSpan.setSpan(templateClick, 0, template.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        smsEditText.setText("请输入要发送的短信内容，或选择 ");
        smsEditText.append(templateSpan);
        smsEditText.append(" ");
        smsEditText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_send:// 发送
                if (contactsPhoneList != null && contactsPhoneList.size() > 0) {
                    // Reset first so repeated sends do not pile up numbers; each phone is followed
                    // by a comma, so phones "A" and "B" give "A,B,".
                    numberList = "";
                    for (int i = 0; i < contactsPhoneList.size(); i++) {
                        numberList += contactsPhoneList.get(i) + ",";
                    }
                    String content = smsEditText.getText().toString();
                    if (!StringUtils.isEmpty(content)) {

                        SendMsg(content, numberList);
                    } else {
                        ToastUtil.doToast(mContext, "发送短信内容不能为空", false);
                    }
                } else {
                    ToastUtil.doToast(mContext, "请添加联系人", false);
                }
                // The keyboard is hidden on every send tap, whether or not the request was made.
                hideSoftInput(editText);
                hideSoftInput(smsEditText);
                break;
            case R.id.add_btn:
                Intent intent = new Intent(SendSMSActivity.this, SelectContactsToSendActivity.class);
                startActivityForResult(intent, REQUEST_CONTACT);
                break;
            case R.id.ok_bt:
                String phone = editText.getText().toString();
                // Accepts only 11-character strings starting with "1"; other characters are not
                // checked here.
                if (!TextUtils.isEmpty(phone) && phone.length() == 11 && phone.startsWith("1")) {
                    if (contactsPhoneList.contains(phone)) {
                        ToastUtil.doToast(mContext, "该号码已经添加", false);
                    } else {
                        // The empty name keeps both lists the same length so their indexes stay
                        // aligned.
                        contactsNameList.add("");
                        contactsPhoneList.add(phone);

                        // The adapter is created and the text1 view shown with the first added
                        // number; later additions push the updated lists through setDatas.
                        if (adpter == null) {
                            text.setVisibility(View.VISIBLE);
                            adpter = new SmsNewdapter(this, contactsNameList, contactsPhoneList);
                            gridView.setAdapter(adpter);
                        } else {
                            adpter.setDatas(contactsNameList, contactsPhoneList);
                        }
                        editText.setText("");
                    }
                } else {
                    ToastUtil.doToast(mContext, "请输入正确的手机号", false);
                }
                break;
            case R.id.tv_sms_template:
                Intent intent2 = new Intent(mContext, SendSMSTemplateActivity.class);
                startActivityForResult(intent2,REQUEST_CONTENT);
                break;
        }
    }

    /**
     * 发送短信
     */
    private void SendMsg(String content, String numbers) {
        // Posts token, to_number (the comma-joined list) and content. A code of "1" closes this
        // screen, other codes only dismiss the dialog, and a network error or malformed JSON shows
        // the failure toast.
        showCustomDialog("短信发送中，请稍后...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("to_number", numbers);
        params.put("content", content);
        BDVolleyHttp.postString(URLS.SENDSMS, params, new BDListener<String>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissCustomDialog();
                ToastUtil.doToast(mContext, "发送失败", false);
            }

            @Override
            public void onResponse(String response) {
                dismissCustomDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");

                    if (code != null && "1".equals(code)) {
                        ToastUtil.doToast(mContext, "发送成功", false);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.doToast(mContext, "发送失败", false);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A name and phone list pair is applied only when the
        // names are non-empty and both lists have the same size.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CONTACT)// 从联系人里选择后返回
            {
                List<String> names = data.getStringArrayListExtra("namelist");
                List<String> phones = data.getStringArrayListExtra("phonelist");
                if (names != null && names.size() > 0 && names.size() == phones.size()) {
                    for (int i = 0; i < phones.size(); i++) {
                        // Spaces are stripped before the duplicate check, so a contact number
                        // stored with spaces matches the same number typed without them.
                        String phoneItem = phones.get(i).replace(" ", "");
                        if (!contactsPhoneList.contains(phoneItem)) {
                            contactsPhoneList.add(phoneItem);
                            // The name is added only together with its phone, which keeps the two
                            // lists aligned.
                            contactsNameList.add(names.get(i));
                        }
                    }
                    if (adpter == null) {
                        text.setVisibility(View.VISIBLE);
                        adpter = new SmsNewdapter(this, contactsNameList, contactsPhoneList);
                        gridView.setAdapter(adpter);
                    } else {
                        adpter.setDatas(contactsNameList, contactsPhoneList);
                    }
                }

            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position equals the list index because the adapter is built from these same
        // lists; removing from both keeps them aligned before the adapter is refreshed.
        contactsNameList.remove(position);
        contactsPhoneList.remove(position);
        adpter.setDatas(contactsNameList, contactsPhoneList);
    }

    /**
     * 隐藏键盘
     * @param editText 要隐藏键盘的输入框
     */
    private void hideSoftInput(EditText editText) {
        // Flag 0 hides the keyboard with no extra conditions.
        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // smsContent is a static field set by SendSMSTemplateActivity. A non-empty value replaces
        // the whole message, then it is cleared so returning from other screens does not apply it
        // again.
        if (!TextUtils.isEmpty(SendSMSTemplateActivity.smsContent))
            smsEditText.setText(SendSMSTemplateActivity.smsContent);
        SendSMSTemplateActivity.smsContent="";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also cleared on destroy, so a leftover template is not picked up by a later instance of
        // this screen.
        SendSMSTemplateActivity.smsContent="";
    }
}
