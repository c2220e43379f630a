package com.welvivel.ksong;

/**
 * 普通界面基类，与 BaseFragmentActivity 的生命周期约定相同
 */
public abstract class BaseActivity extends BaseFragmentActivity {
}
