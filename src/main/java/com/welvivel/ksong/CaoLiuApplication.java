/*
 * Sets up process-wide state when the application starts: it stores the application context in a
 * static field, configures the image loader and its default display options, installs a request
 * filter that adds a stored cookie to request headers, and initializes crash logging. Static
 * accessors keep the current user profile, the user detail record and the QQ login data. The
 * profile and detail record are held in memory and mirrored to preferences as JSON, then loaded
 * lazily from preferences on the first read after a restart. The static context and image options
 * are filled by onCreate, so callers that read them rely on it having run.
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
 * 方便获取Context，不用每次都传Context
 */
public class CaoLiuApplication extends MyApplication {
	/**
	 * Set in onCreate and read by removeAllCookie and by the push receiver's upload URL, so it is
	 * null until the application has been created.
	 */
	public static Context mContext;
	/**
	 * Memory cache of the JSON copy kept in preferences; null means not loaded yet, and
	 * getUserDetailInfo then tries preferences.
	 */
	private static UserCenterInfo mCurrentUserDataInfo;
	/**
	 * Memory cache of the stored profile JSON; null makes getUserInfo try preferences again.
	 */
	private static MyInfo mCurrentUserInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		initImageLoader(getApplicationContext());
		initGlobalConfig();
		// 崩溃日志
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}

	/**
	 * Built at the end of initImageLoader, so getGlobalImgOptions returns null before onCreate has
	 * run.
	 */
	private static DisplayImageOptions options;

	public static DisplayImageOptions getGlobalImgOptions() {
		return options;
	}

	/**
	 * Returns a new options object on each call that caches in memory and on disk but sets no
	 * placeholder images, unlike the global options.
	 */
	public static DisplayImageOptions getNoDefaultImgOptions() {
		DisplayImageOptions ss = new DisplayImageOptions.Builder()
				.cacheInMemory()	
				.cacheOnDisc().build();
		return ss;
	}

	/**
	 * 格式化要存储的 userinfo 格式为json
	 * 
	 * @param userinfo
	 * 
	 * @param url
	 */
	public static void setUserInfo(MyInfo userinfo, String url) {
		// Memory is updated first so getUserInfo returns this object without reparsing; the JSON
		// copy lets a later process restore it.
		mCurrentUserInfo = userinfo;
		PrefsAccessor.getInstance().saveString("key_current_userinfo",
				JsonParser.serializeToJson(userinfo));
		PrefsAccessor.getInstance().saveString("key_current_userinfo_url", url);
	}

	public static MyInfo getUserInfo() {
		// Lazy load: stored JSON is parsed only when the memory copy is null, and if the stored
		// string fails TextUtil.isValidate the result stays null.
		if (mCurrentUserInfo == null) {
			String userinfo = PrefsAccessor.getInstance().getString(
					"key_current_userinfo");
			if (TextUtil.isValidate(userinfo)) {
				mCurrentUserInfo = JsonParser.deserializeByJson(userinfo,
						MyInfo.class);
			}
		}
		if (mCurrentUserInfo != null)
			Trace.d("getUserInfo name:" + mCurrentUserInfo.getNickname()
					+ " uid：" + mCurrentUserInfo.getUid());
		return mCurrentUserInfo;
	}

	/**
	 * Returns the URL saved by setUserInfo, or the empty string written by setmCurrentUserInfo.
	 */
	public static String checkVerifiedUrl() {
		return PrefsAccessor.getInstance().getString("key_current_userinfo_url");
	}

	public static UserCenterInfo getUserDetailInfo() {
		// Same lazy pattern as getUserInfo, under its own preference key.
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
		PrefsAccessor.getInstance().saveString("KEY_CURRENT_DETAIL_USERINFO",
				JsonParser.serializeToJson(userInfo));

	}

	public static void removeAllCookie() {
		// CookieSyncManager.getInstance throws unless createInstance has been called, so the
		// manager is created first; sync then pushes the removal to storage.
		CookieSyncManager.createInstance(mContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Unlike setUserInfo, this also overwrites the stored URL with an empty string, which
	 * checkVerifiedUrl then returns.
	 */
	public static void setmCurrentUserInfo(MyInfo myInfo) {
		mCurrentUserInfo = myInfo;
		if (mCurrentUserInfo != null)
			Trace.d("setmCurrentUserInfo name:" + mCurrentUserInfo.getNickname() 
					+ " uid:" + mCurrentUserInfo.getUid());
		PrefsAccessor.getInstance().saveString("key_current_userinfo",
				JsonParser.serializeToJson(mCurrentUserInfo));
		PrefsAccessor.getInstance().saveString("key_current_userinfo_url", "");
	}

	private static QQLoginInfo qqLoginInfo;

	public static QQLoginInfo getQQLoginInfo() {
		// Rereads preferences on every call, so the conversion below starts from the raw stored
		// value each time instead of compounding on the cached object.
		qqLoginInfo = JsonParser.deserializeByJson(
				PrefsAccessor.getInstance().getString("QQ_LOGIN_INFO_KEY"),
				QQLoginInfo.class);
		// 处理第三方登录逻辑
		if (qqLoginInfo != null && qqLoginInfo.getExpires_in() != null) {
			// 将有效期（秒）换算为毫秒并加上当前时间
			String expreIn = String.valueOf(System.currentTimeMillis()
					+ Long.parseLong(qqLoginInfo.getExpires_in()) * 1000L);
			// Replaces relative seconds with an absolute time: a stored "3600" becomes the current
			// time in milliseconds plus 3,600,000. A non-numeric value makes Long.parseLong throw
			// NumberFormatException.
			qqLoginInfo.setExpires_in(expreIn);
		}
		return qqLoginInfo;
	}

	/**
	 * 请求时候的全局配置
	 */
	private void initGlobalConfig() {
		// Stored in a static field of RequestInformation, so installing it once in onCreate serves
		// the whole process.
		RequestInformation.mGlobalRequestFilter = new GlobalRequestFilter() {

			@Override
			public HashMap<String, String> filterHeader() {
				// Read on every call, so a cookie saved later is picked up without reinstalling
				// the filter; a null lookup leaves the map null, and any other value is put under
				// the key cookie.
				String mCookie = SharedPreferenceTool.getInstance()
						.getString("api.karaoke.example", "");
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
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		File cacheDir = new File(FileUtil.getImageFolder());
		// Decoding runs two steps below normal thread priority, the weak memory cache lets the
		// garbage collector reclaim bitmaps, the disk cache keeps at most 5000 files named by hash
		// code, and LIFO order serves the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 不允许多种尺寸的图片缓存到内存中
				.denyCacheImageMultipleSizesInMemory()
				// 设置内存缓存为弱引用缓存
				.memoryCache(new WeakMemoryCache())
				// 磁盘缓存最多保存5000个文件
				.discCache(new FileCountLimitedDiscCache(cacheDir, 5000))
				// 磁盘图片缓存大小
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 70)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		// The profile avatar drawable is shown while loading, for an empty URI and on failure;
		// these are the options getGlobalImgOptions hands out.
		options = new DisplayImageOptions.Builder()
		      .showStubImage(R.drawable.ic_fragment_profile_avatar)
				.showImageForEmptyUri(R.drawable.ic_fragment_profile_avatar)
				.showImageOnFail(R.drawable.ic_fragment_profile_avatar)
				.cacheInMemory().cacheOnDisc().build();
	}

}
