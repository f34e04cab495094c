package com.mivalio.express.activity;

public class FindDynamicActivityTwo extends BaseActivity {
}
