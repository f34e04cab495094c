package com.mivalio.express.activity;

public class SelectContactsToSendActivity extends BaseActivity {
}
