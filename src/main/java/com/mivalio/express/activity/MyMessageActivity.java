package com.mivalio.express.activity;

public class MyMessageActivity extends BaseActivity {
}
