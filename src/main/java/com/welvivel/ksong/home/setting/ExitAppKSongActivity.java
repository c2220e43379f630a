package com.welvivel.ksong.home.setting;

/**
 * 旧版设置页的退出登录，与 ExitAppCaoLiuActivity 相同
 */
public class ExitAppKSongActivity extends ExitAppCaoLiuActivity {
}
