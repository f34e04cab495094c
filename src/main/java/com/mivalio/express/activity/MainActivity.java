package com.mivalio.express.activity;

public class MainActivity extends BaseActivity {
}
