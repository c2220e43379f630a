/*
 * Hosts a web page in a WebView for the AdEntity passed in the launching intent: it appends the
 * current user's uid to the page's URL, restores saved cookies for that URL and loads it. The
 * WebViewClient catches navigation to share, user-info, WeChat and Alipay pay URLs and hands them
 * to native screens, pay apps or the Alipay SDK, and loads every other URL itself. Leaving for an
 * external pay app sets a flag, and onResume uses that flag to reload the entity URL. A wxpay
 * request stores a callback URL, which a later broadcast loads through updateWeb. File picks
 * requested by the page go out through startFilePicker and come back in onActivityResult.
 */
package com.welvivel.ksong.home;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.welvivel.ksong.BaseFragmentActivity;
import com.welvivel.ksong.CaoLiuApplication;
import com.welvivel.ksong.R;
import com.welvivel.ksong.home.entity.AdEntity;
import com.welvivel.ksong.home.user.UserSpaceActivity;
import com.welvivel.ksong.utilities.Utils;
import com.welvivel.ksong.wxapi.WXEntryActivity;
import com.welvivel.ksong.wxapi.pay.WXPayUtil;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.utilities.Trace;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class CommonWebActivity extends BaseFragmentActivity implements TitleNavView.TitleListener, UpdateWebReceiver.UpdateWebListener {

    /**
     * Callback URL taken from the last wxpay request. It stays null until such a request sets it,
     * and updateWeb loads it.
     */
    private String callBackUrl;
    private WebView mActivityAdWebView;
    private LinearLayout loadingLayout;
    private AdEntity entity;
    // 支付、分享及用户信息等需要拦截的地址
    private static final String ALIPAY_URL = "alipay://";
    private static final String ALIPAYS_URL = "alipays://";
    private static final String WEIXIN_NEW_URL = "weixin://wap/pay";
    private static final String WEIXIN_HEAD_URL = "https://wx.tenpay.com";
    /**
     * Prefixes that shouldOverrideUrlLoading tests with startsWith. The share prefix is also
     * matched against JS alert messages.
     */
    private static final String USER_SHARE = "http://web.example/share";
    private static final String WX_PAY_URL = "http://web.example/wxpay";
    private static final String USER_INFO_HEAD = "http://web.example/userinfo";
    /**
     * Appended to getFilesDir() to build the one path used for the WebView database and the app
     * cache. clearWebViewCache deletes this same directory.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";

    /**
     * Set when control leaves for a WeChat or Alipay page or app. onResume clears it and reloads
     * the entity URL once.
     */
    private boolean isWxPayAndAliPay;
    /**
     * Registered in setContentView and unregistered in onDestroy. Its listener is this activity,
     * so a matching broadcast reaches updateWeb.
     */
    private UpdateWebReceiver receiver;

    @Override
    protected void setContentView() {
        // findView must run after the layout is inflated, because it looks up the views and starts
        // the first load.
        setContentView(R.layout.activity_adview);
        findView();
        receiver = new UpdateWebReceiver();
        receiver.setListener(this);
        // Only broadcasts with this action reach updateWeb.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.welvivel.ksong.update.web.url");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initializeViews() {

    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an external pay app resumes the activity, which is why the check happens
        // here. The flag is cleared first so later resumes keep the current page, and the entity
        // URL already carries the uid from findView.
        if (isWxPayAndAliPay) {
            isWxPayAndAliPay = false;
            // 返回后回到原来的链接
            mActivityAdWebView.loadUrl(entity.getUrl());
        }
    }

    @Override
    public void updateWeb() {
        // Does nothing until a wxpay request has set callBackUrl. After that, each broadcast
        // reloads that same URL.
        if (callBackUrl != null) {
            mActivityAdWebView.loadUrl(callBackUrl);
        }
    }

    private void findView() {
        // The entity from the launching intent supplies the title, the start URL and the URL the
        // cookies are set for below.
        entity = (AdEntity) getIntent().getSerializableExtra("key_ad_entity");
        // This activity receives the title bar's back and right-button clicks through onBack and
        // onTopRightClick.
        TitleNavView titleView = new TitleNavView(findViewById(R.id.top), R.string.about_ksong, this, true);
        if (entity != null && entity.getTitle() != null) {
            titleView.setTitle(entity.getTitle());
        }
        titleView.setRightBtnText("关 闭");
        loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
        mActivityAdWebView = (WebView) findViewById(R.id.mActivityAdWebView);
        // The loading view stays visible until onPageFinished or onReceivedError hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        //接管Webview的下载功能来响应下载
        mActivityAdWebView.setDownloadListener(new MyWebViewDownLoadListener());

        // 设置缓存
        mActivityAdWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        WebSettings ws = mActivityAdWebView.getSettings();

        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        //开始为缩小比例为默认
        mActivityAdWebView.setInitialScale(39);
        ws.setDisplayZoomControls(false);

        // indexOf > 0 decides the separator. With uid 42, "…/act?id=3" becomes "…/act?id=3&uid=42"
        // and "…/act" becomes "…/act?uid=42". The result is stored back in entity, so the cookies,
        // the first load and onResume all use it.
        if (entity.getUrl().indexOf("?") > 0) {
            // 包含问号
            entity.setUrl(entity.getUrl() + "&uid=" + CaoLiuApplication.getUserInfo().getUid());
        } else {
            entity.setUrl(entity.getUrl() + "?uid=" + CaoLiuApplication.getUserInfo().getUid());
        }

        // Runs after the cache-mode line above and sets the mode again to LOAD_DEFAULT, so that
        // later value is the one in effect.
        initWebView();

        mActivityAdWebView.setWebViewClient(new WebViewClient() {

            // Sent as the Referer header when a tenpay page is loaded.
            private String referer = "http://web.example";

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, final String url) {
                Trace.d("commweb url:" + url);

                if (url.startsWith(USER_SHARE)) {
                    // The share URL itself is not loaded; its query parameters become the share
                    // intent.
                    sharePrompt(url);
                } else if (url.startsWith(USER_INFO_HEAD)) {
                    // Opens the user space for the uid query value. A URL without a query leaves
                    // the current page as it is.
                    HashMap<String, String> valueMap = parseUrlParams(url);
                    if (valueMap != null && !valueMap.isEmpty()) {
                        UserSpaceActivity.startUserSpaceActivity(CommonWebActivity.this, valueMap.get("uid"), false);
                    }
                } else if (url.startsWith(WEIXIN_NEW_URL)) {
                    Trace.d("weixin pay：" + url);
                    // The weixin scheme goes to the app registered for it, and the flag makes
                    // onResume reload the entity page on return.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    isWxPayAndAliPay = true;
                } else if (url.startsWith(WEIXIN_HEAD_URL)) {
                    isWxPayAndAliPay = true;
                    // Loads the tenpay page in this WebView with an explicit Referer header built
                    // from the field above.
                    HashMap<String, String> valueMap = new HashMap<String, String>();
                    valueMap.put("Referer", referer);
                    Trace.d("commwebextraHeaders======size:" + valueMap.size() + "value:" + valueMap.get("Referer"));
                    mActivityAdWebView.loadUrl(url, valueMap);
                } else if (url.startsWith("https://mclient.alipay.com")) {
                    // payInterceptorWithUrl returns true when the SDK takes over the payment. Its
                    // callback then supplies the return URL to load.
                    PayTask task = new PayTask(CommonWebActivity.this);
                    boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                        @Override
                        public void onPayResult(final H5PayResultModel result) {
                            final String url = result.getReturnUrl();
                            if (url != null && url.length() > 0) {
                                // loadUrl must run on the UI thread, so the return URL is posted
                                // there. A null or empty return URL loads nothing.
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        mActivityAdWebView.loadUrl(url);
                                    }
                                });
                            }
                        }
                    });

                    // If the SDK declines the URL, it is loaded as an ordinary page.
                    if (!isIntercepted) {
                        mActivityAdWebView.loadUrl(url);
                    }
                } else if (url.startsWith(ALIPAY_URL) || url.startsWith(ALIPAYS_URL)) {
                    // The flag is set before either launch attempt, so both paths reload the
                    // entity page on return.
                    isWxPayAndAliPay = true;
                    try { // 防止用户没有装相应的app
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // 此处为直接跳转的本地支付页面，如果不需要可以做相应的改变
                        final Uri alipayUrl = Uri.parse("https://d.alipay.com");
                        startActivity(new Intent(Intent.ACTION_VIEW, alipayUrl));
                    }
                } else if (url.startsWith(WX_PAY_URL)) {
                    Trace.d("wxpay_url:"+url);
                    // Expects billno, money, title and callback query values. The callback is
                    // stored before money is parsed, so it is kept even if parsing fails.
                    HashMap<String, String> valueMap = parseUrlParams(url);
                    if (valueMap != null && !valueMap.isEmpty()) {
                        WXPayUtil payUtil = new WXPayUtil(CommonWebActivity.this);
                        callBackUrl = valueMap.get("callback");
                        int money;
                        try {
                            // A missing or non-integer money value aborts the payment but still
                            // consumes the URL by returning true. parseInt(null) also ends up
                            // here.
                            money = Integer.parseInt(valueMap.get("money"));
                        } catch (NumberFormatException e) {
                            return true;
                        }
                        // money is scaled by 100 and passed as a string; for example money=5 gives
                        // "500".
                        payUtil.webPay(valueMap.get("billno"), money * 100 + "", valueMap.get("title"));
                    }

                } else {
                    Trace.d("request url"+url);
                    // Any other URL loads in the same WebView, which keeps it in the history that
                    // onBack and onBackPressed walk.
                    webview.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 页面开始加载
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The WebView's visibility follows the network state at the moment loading ends.
                // The loading view is hidden either way.
                if (!Utils.checkNetworkIsAvailable())
                    mActivityAdWebView.setVisibility(View.GONE);
                else
                    mActivityAdWebView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);// 最后页面加载完毕.
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                // 页面加载失败
                if (!Utils.checkNetworkIsAvailable())
                    mActivityAdWebView.setVisibility(View.GONE);
                // Only hides the WebView when offline and never shows it again; onPageFinished
                // does that.
                loadingLayout.setVisibility(View.GONE);
            }

        });


        mActivityAdWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // 網頁出现alert
                Trace.d("onJsAlert url:" + url + "message:" + message);
                // An alert whose message is a share URL starts the same share flow as navigating
                // to that URL.
                if (message.startsWith(USER_SHARE)) {
                    sharePrompt(message);
                }
                // Confirming releases the page's blocked alert call, and returning true stops the
                // default dialog from showing.
                result.confirm();
                return true;

            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // 网页出现confirm
                Trace.d("onJsConfirm url:" + url + "message:" + message);
                // Logged only; the default handling decides the result.
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Trace.d("onJsPrompt url:" + url + "message:" + message);
                // Logged only; the default prompt handling decides the result.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // 旧版WebView的文件选择回调
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                // These overloads are not in the public WebChromeClient API, so they carry no
                // @Override; older WebViews call them by name. Each one keeps the single-Uri
                // callback for onActivityResult.
                mFilePathCallback4 = uploadFile;
                startFilePicker();
            }

            public void openFileChooser(ValueCallback uploadFile, String acceptType) {
                mFilePathCallback4 = uploadFile;
                startFilePicker();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mFilePathCallback4 = uploadFile;
                startFilePicker();
            }

            @Override
            public boolean onShowFileChooser(WebView webview,
                                             ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
                // Returning true means this activity owns the callback and must answer it exactly
                // once, which onActivityResult does.
                mFilePathCallback5 = uploadFile;
                startFilePicker();
                return true;
            }
        });

        // The sync manager must exist before getInstance().sync() is called below.
        CookieSyncManager.createInstance(CommonWebActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);


        // 从本地读取保存的cookie写入WebView
        Trace.d("webcache cookie loaded");
        // 设置前先把之前的cookie删除
        cookieManager.removeAllCookie();
        // The saved cookies are one string under a fixed preference key, split on ';'. Each piece
        // is set for the entity URL after all older cookies have been removed.
        String[] cookie = SharedPreferenceTool.getInstance().getString("web.example", "").split(";");
        for (int i = 0; i < cookie.length; i++) {
            cookieManager.setCookie(entity.getUrl(), cookie[i]);
        }
        // Cookies are flushed before the first load so that the request carries them.
        CookieSyncManager.getInstance().sync();
        mActivityAdWebView.loadUrl(entity.getUrl());
        Trace.d("show web" + entity.getUrl());
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and closes the activity only when no history is
        // left.
        if (mActivityAdWebView.canGoBack()) {
            mActivityAdWebView.goBack();// 返回前一个页面
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onBack() {
        // The title bar's back button follows the same rule as the hardware back key.
        if (mActivityAdWebView.canGoBack()) {
            mActivityAdWebView.goBack();// 返回前一个页面
        } else {
            finish();
        }
    }

    @Override
    public void onTopRightClick() {
        finish();
    }

    /**
     * 监听下载
     */
    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Trace.d("onDownloadStart url:" + url);
            // Downloads are not handled inside the WebView; the URL is offered to an app that can
            // view it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * This request code ties onActivityResult to startFilePicker.
     */
    private static final int REQUEST_FILE_PICKER = 1;
    /**
     * Each file chooser callback stores one of these: openFileChooser sets the single-Uri callback
     * and onShowFileChooser sets the array callback.
     */
    private ValueCallback<Uri> mFilePathCallback4;
    private ValueCallback<Uri[]> mFilePathCallback5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_FILE_PICKER) {
            // 旧版openFileChooser的回调
            if (null != mFilePathCallback4) {
                // A cancelled pick or a missing intent gives null, which tells the page that no
                // file was chosen.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                if (null != result) {
                    mFilePathCallback4.onReceiveValue(result);
                } else {
                    mFilePathCallback4.onReceiveValue(null);
                }
            }
            // onShowFileChooser的回调
            if (null != mFilePathCallback5) {
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                if (result != null) {
                    // The array callback receives the one chosen Uri wrapped in an array.
                    mFilePathCallback5.onReceiveValue(new Uri[]{result});
                } else {
                    mFilePathCallback5.onReceiveValue(null);
                }
            }

            // Both callbacks are cleared after they are answered, so this method does not answer
            // the same callback twice.
            mFilePathCallback4 = null;
            mFilePathCallback5 = null;
        }
    }

    private void startFilePicker() {
        // GET_CONTENT with the openable category and any MIME type lets the user pick any readable
        // file through a chooser.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
    }

    private void initWebView() {
        WebView webView = this.mActivityAdWebView;

        WebSettings websetting = webView.getSettings();

        // 支持js
        websetting.setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Web存储
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // One directory under the app's files folder holds both the WebView database and the app
        // cache.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        webView.getSettings().setDatabasePath(cacheDirPath);

        // 设置是否允许应用缓存
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
    }

    public void clearWebViewCache() {

        try {
            // The database deletions are wrapped so that a failure there does not stop the
            // directory cleanup below.
            this.deleteDatabase("webview.db");
            this.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the same app cache path that initWebView sets.
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {

        // Recurses depth first, so each directory is emptied before it is deleted. A path that
        // does not exist is only logged.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Trace.d("delete file no exists " + file.getAbsolutePath());
        }
    }

    private HashMap<String, String> parseUrlParams(String url) {
        HashMap<String, String> valueMap = null;
        String args[] = null;
        // Only the text between the first '?' and any next '?' is used, split on '&'. For example,
        // "…/share?url=a%2Fb&title=Hi&x" gives {url=a/b, title=Hi} and drops "x". Returns null
        // when there is no query.
        String[] contentStrs = url.split("\\?");
        if (contentStrs.length > 1)
            args = contentStrs[1].split("&");
        if (args != null && args.length > 0) {
            valueMap = new HashMap<String, String>();
            for (int i = 0; i < args.length; i++) {
                String[] keyValueStr = args[i].split("=");
                // A pair that does not split into exactly two parts is skipped, such as "k", "k="
                // or "a=b=c".
                if (keyValueStr.length == 2) {
                    String value = null;
                    try {
                        // A malformed escape keeps the key with a null value instead of dropping
                        // it.
                        value = URLDecoder.decode(keyValueStr[1], "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        // 进入此处说明解码不正确
                    }
                    Trace.d("key:" + keyValueStr[0] + " value:" + value);
                    valueMap.put(keyValueStr[0], value);
                }
            }

        }
        return valueMap;
    }

    private void sharePrompt(String url) {
        // Reads url, title, cont and img from the query and passes them to WXEntryActivity under
        // its share keys, with INVITE_KEY set to false. A URL without parameters shares nothing.
        HashMap<String, String> valueMap = parseUrlParams(url);
        if (valueMap != null && !valueMap.isEmpty()) {
            String shareUrl = valueMap.get("url");
            String shareTitle = valueMap.get("title");
            String shareContent = valueMap.get("cont");
            String shareImg = valueMap.get("img");
            Intent shareIntent = new Intent(this, WXEntryActivity.class);
            shareIntent.putExtra("SHARE_IMG_KEY", shareImg);
            shareIntent.putExtra("SHARE_TITLE_KEY", shareTitle);
            shareIntent.putExtra("SHARE_MEMO_KEY", shareContent);
            shareIntent.putExtra("SHARE_URL_KEY", shareUrl);
            shareIntent.putExtra("INVITE_KEY", false);
            startActivity(shareIntent);


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setContentView so the receiver does not outlive the
        // activity.
        unregisterReceiver(receiver);
    }
}
