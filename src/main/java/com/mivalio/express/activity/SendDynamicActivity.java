package com.mivalio.express.activity;

public class SendDynamicActivity extends BaseActivity {
}
