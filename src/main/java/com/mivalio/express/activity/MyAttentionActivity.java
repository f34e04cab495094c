package com.mivalio.express.activity;

public class MyAttentionActivity extends BaseActivity {
}
