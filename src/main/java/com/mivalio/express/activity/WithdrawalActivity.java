/*
 * Lets the user withdraw part of a balance, paid to an account, with the balance, name and account
 * all passed in through the launching Intent. init reads those extras, shows the account and name
 * masked, and loads the saved token from the "express" preferences. When the amount field loses
 * focus, its text is cut to at most two decimals and trailing zeros are dropped. The withdraw
 * button forces that step by clearing focus, then checks the amount against the balance and calls
 * payOrder. payOrder posts the request and, on code 1, opens TiXianSuccessActivity and finishes.
 */
package com.mivalio.express.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.boredream.volley.BDVolleyHttp;
import com.mivalio.express.R;
import com.mivalio.express.comm.ToastUtil;
import com.mivalio.express.net.URLS;
import com.mivalio.express.net.param.BaseParams;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {
    
	private  RelativeLayout titleLayout;
	private Button tixianBt;
	private BaseParams params;
	private String token;
	private String zhanghao;
	private String money;
	private String name;
	private EditText editText;
	private TextView nameText;
	private TextView zhanghaoText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_money_withdrawal);
		init();
	}
	/***
	 * 隐藏手机号中间四位
	 */
	public String getPhoneSecret(String phone){
		// Keeps the first three characters and everything from index 7, so "13812345678" becomes
		// "138****5678". The string needs at least seven characters or substring throws.
		return phone.substring(0, 3) + "****" + phone.substring(7,phone.length());
	}
	/**
	 * 是否是固话或者手机
	 * @param str
	 * @return
	 */
	public boolean isMobile(String str) {  
	    Pattern p = null;  
	    Matcher m = null;  
	    boolean b = false;   
	    // Accepts either an optional 3–4 digit area code plus hyphen followed by 7–8 digits, or a
	    // 1 followed by ten digits. matches() requires the whole string to fit one alternative.
	    p = Pattern.compile("(^(\\d{3,4}-)?\\d{7,8})$|(1[0-9]{10})"); // 验证手机号/固话
	      m = p.matcher(str);  
	      b = m.matches();   
	    return b;  
	} 
	private void init() {
		// 零钱余额
		money = getIntent().getStringExtra("money");
		name=getIntent().getStringExtra("name");
		zhanghao=getIntent().getStringExtra("zhanghao");
		// 输入框
		editText = (EditText) findViewById(R.id.et_code);
		// The balance appears only as a hint, so the field starts empty. The same money string is
		// parsed in onClick as the upper limit.
		editText.setHint("零钱余额:"+money);
		nameText=(TextView)findViewById(R.id.et_name);
		zhanghaoText=(TextView)findViewById(R.id.et_zhanghao);
		if(!TextUtils.isEmpty(zhanghao)){
			if(isMobile(zhanghao)){//固话或者手机
				zhanghaoText.setText(getPhoneSecret(zhanghao));
			}else{
				if(!TextUtils.isEmpty(zhanghao)){
					if(zhanghao.length()>=5){
						zhanghaoText.setText(zhanghao.substring(0, 2)+"***"+zhanghao.substring(4));
					}else{
						zhanghaoText.setText(zhanghao);
					}
				}
			}
		}
		
	
		if(!TextUtils.isEmpty(name)){
			String lastname=null;
			if(name.length()==1){
				lastname=name;
			}else{
				// Only the last character of the name is shown, after an asterisk; a one-character
				// name shows as an asterisk plus that character.
				lastname=name.substring(name.length()-1, name.length());
			}
			nameText.setText("*"+lastname);
		}
		
		findViewById(R.id.iv_close).setOnClickListener(this);
		titleLayout=(RelativeLayout) findViewById(R.id.title_layout);
		titleLayout.setOnClickListener(this);
		findViewById(R.id.changed).setOnClickListener(this);
        tixianBt=(Button)findViewById(R.id.btn_recharge);
        
        // Null when no token is saved; payOrder sends it as it is.
        this.token = this.getSharedPreferences("express", MODE_PRIVATE)
                .getString("token", null);
        tixianBt.setOnClickListener(this);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs whenever focus leaves the field, including the clearFocus in onClick, so
				// the amount is rewritten before it is parsed.
				if(!hasFocus){
					String money_o = editText.getText().toString();
					if(!TextUtils.isEmpty(money_o)){
						money_o = getTwoDecimalString(money_o);
						if(money_o.indexOf(".") > -1){
						    // Drops trailing zeros and then a bare dot, so "7.50" becomes "7.5"
						    // and "3.00" becomes "3". This only runs when a dot exists, so "100"
						    // keeps its zeros.
						    while(money_o.endsWith("0")){
							    money_o = money_o.substring(0,money_o.length()-1);
						    }
						    if(money_o.endsWith(".")){
						    	money_o = money_o.substring(0,money_o.length()-1);
						    }
						}
					    editText.setText(money_o);
					}
				}
			}
        	
        });
	}
	/**
	 * 保留两位小数
	 * @param money
	 * @return
	 */
	private String getTwoDecimalString(String money){
		//去掉末尾的点
		if(money.endsWith(".")){
			// Removing the trailing dot first turns "12." into plain "12".
			money = money.substring(0,money.length()-1);
		}
		// Strips every leading zero, so "007.5" becomes "7.5" and "0.5" becomes ".5". An all-zero
		// input such as "0" ends up as the empty string.
		while(money.startsWith("0")){
			money = money.substring(1); 
		}
		if(money.indexOf(".") == -1){
			return money;
		}else{
			// Gives ".5" back its leading zero so the result reads "0.5".
			if(money.startsWith(".")){
				money = "0"+money;
			}
			int index = money.indexOf(".");
			// Padding with three zeros guarantees two digits after the dot, and the cut truncates
			// rather than rounds. "7.5" becomes "7.5000" with the dot at index 1, giving "7.50",
			// while "1.239" gives "1.23".
			money += "000";
			return money.substring(0, index+3);
		}
	}
	private void hideSoftInput() {
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		inputmanger.hideSoftInputFromWindow(editText.getWindowToken(),0);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
	
		switch (v.getId()) {
		case R.id.btn_recharge:
			hideSoftInput();
			// Clearing focus fires the focus listener, which normalises the text before it is read
			// below.
			editText.clearFocus();
			if (TextUtils.isEmpty(editText.getText().toString())) {
				ToastUtil.doToast(WithdrawalActivity.this, "请输入金额");
				return ;
			}else{
				// Both strings are parsed as doubles. An amount equal to the balance passes; only
				// a larger one is refused.
				Double input = Double.parseDouble(editText.getText().toString());
				Double reming = Double.parseDouble(money);
				if(input>reming){
					ToastUtil.doToast(WithdrawalActivity.this, "提现金额超过余额");
					return ;
				}
			}
			payOrder();
			break;
		case R.id.title_layout:
			hideSoftInput();
			editText.clearFocus();
			break;
		case R.id.iv_close:
			this.finish();
			break;
		case R.id.changed:
			hideSoftInput();
			// Opens the account entry screen and finishes this one rather than leaving it
			// underneath.
			intent = new Intent(WithdrawalActivity.this,
					ZhifubaoShouquanActivity.class);
			startActivity(intent);
			this.finish();
			break;
		default:
			break;
		}
	}

	private void payOrder() {
		showCustomDialog("订单正在提交，请稍后...");
		// Sends the saved token, the account as alipayemail, the full unmasked name and the
		// normalised amount text.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", token);
		 params.put("alipayemail",zhanghao);
		 params.put("alipayname", name);
		 params.put("output", editText.getText().toString());
		 BDVolleyHttp.postString(URLS.TIXIAN,
				params, new BDListener<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.doToast(WithdrawalActivity.this, "提现失败", false);
						dismissCustomDialog();
					}

					@Override
					public void onResponse(String response) {
						dismissCustomDialog();
						try {
							JSONObject object = new JSONObject(response);
							// optDouble yields NaN when code is missing or not numeric, and NaN
							// never equals 1, so such replies take the failure branch.
							Double code=object.optDouble("code");
							//成功
					        if(code==1){
								Intent intent = new Intent(WithdrawalActivity.this,
										TiXianSuccessActivity.class);
								intent.putExtra("money",editText.getText().toString());
								startActivity(intent);
								// Marks the wallet screen for reload before this activity
								// finishes.
								MyWalletActivity.needRefresh=true;
								finish();
								
					        }else{//失败
					        	ToastUtil.doToast(WithdrawalActivity.this, "提现失败", false);
					        }
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.doToast(WithdrawalActivity.this, "提现失败", false);
						}
						
					}
				});
	}
	
}
