package com.mivalio.express.activity;

public class LoginActivity extends BaseActivity {
}
