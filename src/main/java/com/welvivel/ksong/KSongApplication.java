/*
 * Initializes process-wide services at startup and keeps the logged-in user's profile, detail data
 * and the shared image display options in static fields. onCreate sets the static context,
 * configures the image loader and its default display options, installs a global request filter
 * that adds a stored cookie header, and starts the crash handler. The user getters lazily restore
 * their cached objects from JSON saved through PrefsAccessor. The setters write both the static
 * field and the stored JSON, so values survive a process restart. removeAllCookie uses mContext,
 * so it needs onCreate to have run first.
 */
package com.welvivel.ksong;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.welvivel.ksong.home.entity.MyInfo;
import com.welvivel.ksong.home.entity.UserCenterInfo;
import com.welvivel.ksong.login.QQLoginInfo;
import com.welvivel.ksong.utilities.FileUtil;
import com.welvivel.ksong.utilities.PrefsAccessor;
import com.stay.lib.MyApplication;
import com.stay.lib.SharedPreferenceTool;
import com.stay.lib.net.GlobalRequestFilter;
import com.stay.lib.net.RequestInformation;
import com.stay.lib.utilities.JsonParser;
import com.stay.lib.utilities.TextUtil;
import com.stay.lib.utilities.Trace;

import java.io.File;
import java.util.HashMap;

/**
 * 应用入口
 */

public class KSongApplication extends MyApplication {

	/**
	 * Application context set in onCreate; static callers such as removeAllCookie read it, so it
	 * is null until onCreate has run.
	 */
	public static Context mContext;

	/**
	 * Built by initImageLoader, so getGlobalImgOptions returns null before onCreate.
	 */
	private static DisplayImageOptions options;
	private static MyInfo mCurrentUserInfo;
	private static QQLoginInfo qqLoginInfo;
	private static UserCenterInfo mCurrentUserDataInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();

		// The image loader must be initialized before any screen displays images, and this call
		// also fills the shared options field.
		initImageLoader(getApplicationContext());
		initGlobalConfig();

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	public static DisplayImageOptions getGlobalImgOptions() {

		return options;
	}

	/**
	 * Builds a new options object on each call, with memory and disk caching but with none of the
	 * stub, empty-URI or failure placeholder images the global options use.
	 */
	public static DisplayImageOptions getNoDefaultImgOptions() {

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory() // bitmap缓存到内存
				.cacheOnDisc().build();
		return options;
	}

	/**
	 * Keeps the user in memory and stores it as JSON under key_current_userinfo, together with the
	 * verified URL that checkVerifiedUrl later reads back.
	 */
	public static void setUserInfo(MyInfo userinfo, String verified_url) {
		mCurrentUserInfo = userinfo;
		PrefsAccessor.getInstance().saveString("key_current_userinfo", JsonParser.serializeToJson(userinfo));
		PrefsAccessor.getInstance().saveString("key_current_userinfo_url", verified_url);
	}

	public static MyInfo getUserInfo() {

		// Falls back to the stored JSON only when nothing is cached; if the stored string fails
		// TextUtil.isValidate, the method returns null.
		if (mCurrentUserInfo == null) {

			String userinfo = PrefsAccessor.getInstance().getString("key_current_userinfo");
			if (TextUtil.isValidate(userinfo)) {
				mCurrentUserInfo = JsonParser.deserializeByJson(userinfo, MyInfo.class);
			}
		}
		if (mCurrentUserInfo != null) {
			Trace.d("getUserInfo name:" + mCurrentUserInfo.getNickname() + " uid：" + mCurrentUserInfo.getUid());
		}
		return mCurrentUserInfo;
	}
	public static String checkVerifiedUrl(){
		
		return PrefsAccessor.getInstance().getString("key_current_userinfo_url");
	}

	public static UserCenterInfo getUserDetailInfo() {

		// Same lazy restore as getUserInfo, but from the detail key that setUserDetailInfo writes.
		if (mCurrentUserDataInfo == null) {
			String userinfo = PrefsAccessor.getInstance().getString("KEY_CURRENT_DETAIL_USERINFO");
			if (TextUtil.isValidate(userinfo)) {
				mCurrentUserDataInfo = JsonParser.deserializeByJson(userinfo, UserCenterInfo.class);
			}
		}
		return mCurrentUserDataInfo;
	}

	public static void setUserDetailInfo(UserCenterInfo userInfo) {

		mCurrentUserDataInfo = userInfo;

		PrefsAccessor.getInstance().saveString("KEY_CURRENT_DETAIL_USERINFO", JsonParser.serializeToJson(userInfo));
	}
	
	
	
	public static void removeAllCookie(){
		// CookieSyncManager must exist before the sync call below, and creating it needs mContext,
		// which is set in onCreate.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Unlike setUserInfo, this resets the stored verified URL to an empty string; a null argument
	 * is serialized and stored as well.
	 */
	public static void setmCurrentUserInfo(MyInfo myInfo) {
		mCurrentUserInfo = myInfo;
		if(mCurrentUserInfo!=null)
		Trace.d("setmCurrentUserInfo name:"+mCurrentUserInfo.getNickname()+" uid:"+mCurrentUserInfo.getUid());
		PrefsAccessor.getInstance().saveString("key_current_userinfo", JsonParser.serializeToJson(mCurrentUserInfo));
		PrefsAccessor.getInstance().saveString("key_current_userinfo_url", "");
	}

	public static QQLoginInfo getQQLoginInfo() {
		// Reads the stored JSON on every call and turns expires_in from a lifetime in seconds into
		// an absolute expiry in epoch milliseconds, e.g. 7776000 at now=1000000 ms becomes
		// 1000000+7776000*1000 = 7777000000; a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		qqLoginInfo = JsonParser.deserializeByJson(PrefsAccessor.getInstance().getString("QQ_LOGIN_INFO_KEY"),QQLoginInfo.class);
		if(qqLoginInfo !=null && qqLoginInfo.getExpires_in()!=null){

			String expreIn = String.valueOf(System.currentTimeMillis()+Long.parseLong(qqLoginInfo.getExpires_in())*1000);
			qqLoginInfo.setExpires_in(expreIn);
		}
		return qqLoginInfo;
	}

	/**
	 * Replaces the static filter on RequestInformation; filterHeader reads the stored cookie on
	 * each call, so a cookie saved after startup is still picked up.
	 */
	private void initGlobalConfig(){
		RequestInformation.mGlobalRequestFilter = new GlobalRequestFilter(){

			@Override
			public HashMap<String, String> filterHeader() {
				String mCookie = SharedPreferenceTool.getInstance().getString( "app-server.example", "");

				HashMap<String, String> map = null;
				if (mCookie != null) {
					map = new HashMap<String, String>();
					map.put("cookie", mCookie);
				}
				
				return map;
			}
			
		};
	}
	
	private static void initImageLoader(Context context) {
		File cacheDir = new File(FileUtil.getImageFolder());
		// Lower-priority threads, a weak memory cache, a disk cache capped at 5000 files in
		// FileUtil's image folder, and LIFO ordering so the most recently requested images load
		// first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.discCache(new FileCountLimitedDiscCache(cacheDir, 5000)).discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 70)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		// The loading, empty-URI and failure states all use the same avatar drawable.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_fragment_profile_avatar) // 加载图片过程中的一个默认载入图片
				.showImageForEmptyUri(R.drawable.ic_fragment_profile_avatar) // 空uri的时候显示的图片
				.showImageOnFail(R.drawable.ic_fragment_profile_avatar) // 加载失败时显示的图片
				.cacheInMemory() // bitmap缓存到内存
				.cacheOnDisc().build();

	}
}
