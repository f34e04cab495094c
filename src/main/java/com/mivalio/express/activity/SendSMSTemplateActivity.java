package com.mivalio.express.activity;

public class SendSMSTemplateActivity extends BaseActivity {
	public static String smsContent = "";
}
