/*
 * Hosts the Unity player as the activity's content view and forwards Android lifecycle, input,
 * configuration and memory callbacks to it. It also exposes a large set of public methods that
 * Unity script code calls to reach native features; most of them delegate to NativeBridge,
 * AnalyticsBridge, StatsHelper or PrefStore. onCreate fixes the startup order: launch statistics,
 * permission request, push-intent reading, receiver registration, player creation, restoring the
 * saved UID, a splash overlay with a 10 second fallback dismissal, device statistics, then
 * analytics setup. Methods that touch views or SDK screens post their work with runOnUiThread, so
 * it runs on the main thread whichever thread calls them. The static directorInitSuccess flag
 * gates the static UnitySendMessage helper.
 */
package com.evvitra.sccard;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;
import java.util.Map;

import ads.offerwall.OfferwallHub;

import ads2.AnalyticsBridge;

import app.helper.AnalyticsKeys;
import app.helper.AppUtils;
import app.helper.PrefStore;
import app.helper.StatsHelper;
import helper.VibrationHelper;

import permission.Permissions;
import listener.PermissionCallback;
import billing.ProductQuery;

import x.StringDecoder;

import crypto.CipherManager;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents {
	/**
	 * Created in onCreate; every lifecycle, input and memory override dereferences it, so those
	 * callbacks rely on onCreate having run first.
	 */
	protected  UnityPlayer mUnityPlayer;
	/**
	 * Static, so it outlives this instance and is shared by all instances; it is set true at the
	 * end of onCreate or by sccard_directorInitSuccess, and nothing in this class sets it back to
	 * false.
	 */
	public static boolean directorInitSuccess = false;
	public NetworkChangedReceiver networkChangedReceiver;
	/**
	 * Created lazily by applyUid when the first UID arrives; the three offerwall open methods do
	 * nothing while it is still null.
	 */
	private OfferwallHub mOfferWall;
	private String TAG = StringDecoder.decode(new byte[]{}, "");

	/**
	 * Drops the message silently until directorInitSuccess is true, so messages sent before
	 * startup finishes are not queued or retried.
	 */
	public static  void  UnitySendMessage(String command,String arg){
		if(directorInitSuccess)UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""),command,arg);
	}

	/**
	 * Publishes the UID to the global App.UID, reports the login to the analytics bridge and
	 * persists it so onCreate can restore it on the next launch. Runs on the UI thread via
	 * sccard_sendUID, so the null check cannot race, and later UIDs reuse the first offerwall
	 * instead of creating and initializing another.
	 */
	private void applyUid(String uid) {
		App.UID = uid;
		AnalyticsBridge.getInstance().onLoginSuccess(uid);
		PrefStore.putString(this,StringDecoder.decode(new byte[]{}, ""), uid);

		if (mOfferWall == null) {
			mOfferWall = new OfferwallHub(this);
			mOfferWall.init();
		}
	}
	
	private void initAccountCheck(){
		StringDecoder.decode(new byte[]{}, "");
	}

	/**
	 * The permission callback relays each result string to Unity with the direct UnityPlayer call,
	 * not the gated static helper, so it is not held back by directorInitSuccess.
	 */
	private void initNetWork() {
		networkChangedReceiver = new NetworkChangedReceiver(this);
		registerReceiver(networkChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		Permissions.setCallback(new PermissionCallback() {
			@java.lang.Override
			public void onResult(String result) {
				UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), result);
			}
		});
	}

	/**
	 * Hook for subclasses to rewrite the command-line string passed to Unity; the default returns
	 * its input unchanged, including null when the intent carries no such extra.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}
	
	private void initFBEvent(){
	}
	
	/**
	 * 停止震动
	 */
	private void cancelVibration(){
		VibrationHelper.cancel(this);
	}
	
	
	/**
	 * Called with the launch intent from onCreate and with each later intent from onNewIntent; a
	 * missing extra gives null and the block is skipped.
	 */
	private void receiverPushMessage(Intent intent) {

	   	String data = intent.getStringExtra(StringDecoder.decode(new byte[]{}, ""));
	   	if(data != null) {
	   		String message = StringDecoder.decode(new byte[]{}, "") + data;
	   	}

    }
	
	/**
	 * 统计OsArch
	 */
	private void statisticsOsArch(){
		// Chooses a base label by ABI support, appends the device model, and reports the result as
		// one labeled stats event.
		String supplier = StringDecoder.decode(new byte[]{}, "");
		try{
			// SUPPORTED_64_BIT_ABIS only exists from API 21, so older devices keep the initial
			// value; a non-empty array on newer devices selects the second value.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				if(Build.SUPPORTED_64_BIT_ABIS.length>0){
					supplier = StringDecoder.decode(new byte[]{}, "");
				}
			}
		}
		catch (Exception e){
			// Any exception while reading the ABI list falls back to a third base value instead of
			// aborting the statistic.
			supplier = StringDecoder.decode(new byte[]{}, "");
		}
		String model = Build.MODEL;
		// An empty or null model leaves the label as the base value alone.
		if(!TextUtils.isEmpty(model)){
			supplier = supplier+""+model;
		}
		StatsHelper.onEventWithLabel(this, StringDecoder.decode(new byte[]{}, ""), supplier);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before any content is added, which is why this
		// precedes super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Launch events are recorded and timed events begun before the Unity player exists.
		calculateLauncherPage();

		Permissions.request(this);
		receiverPushMessage(getIntent());

		initNetWork();

		// The command-line extra is read, passed through the hook, and written back onto the
		// intent before UnityPlayer is constructed, so the player is created with the rewritten
		// value in its intent.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra(StringDecoder.decode(new byte[]{}, "")));
		getIntent().putExtra(StringDecoder.decode(new byte[]{}, ""),cmdLine);
		mUnityPlayer = new UnityPlayer(this,this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

        // Restores the UID saved by applyUid, with an empty default when none was stored; unlike
        // applyUid, this path does not create the offerwall.
        App.UID = PrefStore.getString(this, StringDecoder.decode(new byte[]{}, ""), "");

        // The overlay is dismissed by whichever comes first, sccard_hideSplashPage or this 10000
        // ms fallback; both paths call dismiss, so it can run twice.
        SplashOverlay.getInstance().show(this, mUnityPlayer);

        mUnityPlayer.postDelayed(new Runnable() {
            @Override
            public void run() {
                SplashOverlay.getInstance().dismiss();
            }
        }, 10000);

		statisticsOsArch();
		
		// Set only once the player exists, so the static UnitySendMessage forwards from this point
		// on.
		directorInitSuccess = true;
		PrefStore.putInt(App.instance, StringDecoder.decode(new byte[]{}, ""), 0);

		{
			// The bridge is initialized with the player and then enabled, as the last startup
			// step.
			AnalyticsBridge.getInstance().init(this, mUnityPlayer);
			AnalyticsBridge.getInstance().enable();
		}

	}

	protected void onDestroy() {

		// Unity is notified before its player is destroyed, and the receiver is unregistered only
		// after super.onDestroy. All steps share one try, so an exception in any step skips the
		// ones after it.
		try {
			unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
			mUnityPlayer.destroy();
			super.onDestroy();
			if (networkChangedReceiver != null) unregisterReceiver(networkChangedReceiver);
			AnalyticsBridge.getInstance().onDestroy(this);

		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// setIntent makes later getIntent calls return this newest intent before the push extra is
		// read from it.
		setIntent(intent);
		receiverPushMessage(intent);
	}
	
	@java.lang.Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The bridge sees the result before the superclass handles it.
		AnalyticsBridge.getInstance().onActivityResult( requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override protected void onPause()
	{
		super.onPause();
		// Unity is notified of the pause even in multi-window mode, before the early return.
		unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
		// When resizable windows are allowed, the player is paused in onStop instead, so it keeps
		// running while visible but unfocused; the return also skips the analytics onPause.
		if (MultiWindowSupport.getAllowResizableWindow(this))
			return;
		mUnityPlayer.pause();
		AnalyticsBridge.getInstance().onPause(this);
	}
	@Override protected void onResume()
	{
		super.onResume();

		// In multi-window mode onStart resumes the player; this return also skips the resume
		// statistics, the share check and the analytics onResume.
		if (MultiWindowSupport.getAllowResizableWindow(this))
			return;

		mUnityPlayer.resume();
		unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
		
		// 统计
		calculateOnResume();
		
		// The value sent is always the string "true", because the message is only sent inside this
		// check; the pending reset is cancelled right after.
		if(ShareHelper.isReady()){
			UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), String.valueOf(ShareHelper.isReady()));
			ShareHelper.cancelPendingReset();
		}
		AnalyticsBridge.getInstance().onResume(this);
	}
	@Override protected void onStart()
	{
		super.onStart();
		// The inverse of the onResume check, so exactly one of onStart and onResume resumes the
		// player for any setting.
		if (!MultiWindowSupport.getAllowResizableWindow(this))
			return;

		mUnityPlayer.resume();
		unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
	}
	@Override protected void onStop()
	{
		super.onStop();
		// The inverse of the onPause check, so exactly one of onPause and onStop pauses the
		// player.
		if (!MultiWindowSupport.getAllowResizableWindow(this))
			return;

		mUnityPlayer.pause();
		unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
	}
	
	// When Unity player unloaded move task to background
	@Override public void onUnityPlayerUnloaded() {
		moveTaskToBack(true);
	}
	
	@Override public void onUnityPlayerQuitted() {
	}
	
	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean dispatchKeyEvent(KeyEvent event) { 
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		else
			return super.dispatchKeyEvent(event); 
	}
	/**
	 * Every key and motion event reaching the activity is injected into Unity, whose return value
	 * decides whether it counts as handled.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)        { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }
	
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override public void onTrimMemory(int level) {
		super.onTrimMemory(level);

		// Only the critical running level triggers lowMemory; lower trim levels go to the
		// superclass only.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
			mUnityPlayer.lowMemory();
	}
	
	@Override public void onLowMemory() {
		super.onLowMemory();

		mUnityPlayer.lowMemory();
	}
	
	// 获取广告标示
	public String sccard_idfa() {
		// Returns the stored value, or "" when nothing was saved.
		return PrefStore.getString(this,StringDecoder.decode(new byte[]{}, ""),"");
	}
	
	public int sccard_buildType() {
		// Checked first, so 3 wins even when test mode is also on; otherwise test mode gives 1 and
		// everything else 2.
		if(NativeBridge.isCheckEnabled()){
			return 3;
		}
		if(NativeBridge.isTestMode()){
			return 1;
		}
		else{
			return 2;
		}
	}
	
	public String sccard_lang() {
		return NativeBridge.getLocale();
	}
	
	public String sccard_aid() {
		return NativeBridge.getAndroidId();
	}
	
	public String sccard_ver() {
		Log.e(TAG,NativeBridge.getVersionName());
		return NativeBridge.getVersionName();
	}
	
	public int sccard_ver_code() {
		return NativeBridge.getVersionCode();
	}
	
	public String sccard_cfc() {
		return NativeBridge.getConfigValue();
	}
	
	public String sccard_umid() {
		return NativeBridge.getUtdid();
	}
	
	public String sccard_imsi() {
		// Always returns an empty string; no device identity is read here.
		return "";
	}

	public String sccard_channel() {
		return NativeBridge.getChannel();
	}
	
	public String sccard_ids() {
		return NativeBridge.getDeviceInfoJson();
	}
	
	public void sccard_clearAdWords() {
		PrefStore.putString(this, StringDecoder.decode(new byte[]{}, ""), "");
	}
	
	public String sccard_getAdWords() {
		return PrefStore.getString(this, StringDecoder.decode(new byte[]{}, ""), "");
	}
	
	public String sccard_hash() {
		String hash = "";
		// Stays "" unless NativeBridge.isCheckEnabled() is true.
		if(NativeBridge.isCheckEnabled()){
			hash = NativeBridge.getCachedDeviceHash();
		}
		return hash;
	}

	public String sccard_os_ver() {
		return NativeBridge.getOsVer();
	}

	public boolean sccard_debug(){
		return NativeBridge.checkDeviceFlag();
	}
	
	public void sccard_share(String message){
		// Passes the message to NativeBridge.runPermissionAction on the calling thread, without
		// posting to the UI thread.
		NativeBridge.runPermissionAction(message);
	}
	
	// 返回网络是否存在
	public boolean sccard_isNetworkAvailable(){
		return AppUtils.isNetworkOnline(this);
	}
	
	public void sccard_openApp(String appId){
		runOnUiThread(()-> NativeBridge.launchAppOrUrl(appId));
	}
	
	// 获取国家
	// ex. us
	public String sccard_getCountry() {
		// Locale.getCountry returns "" when the default locale has no region.
		return Locale.getDefault().getCountry();
	}	
	
	public void sccard_rateStar() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Opens the deep link for this app's own package, exactly as
				// sccard_openAppInGooglePlay does.
				NativeBridge.openDeepLink(getPackageName());
			}
		});
	}
	
	public void sccard_sendUID(String uid) {
	    String message = StringDecoder.decode(new byte[]{}, "")+uid;
		// The UID is captured by the lambda and applyUid runs on the UI thread, where its
		// offerwall creation happens.
		runOnUiThread(() -> applyUid(uid));
	}
	
	public void sccard_setTrackEventTokenMap(String json){
		NativeBridge.setTrackingParams(json);
	}
	
	public void sccard_toast(String message){
		NativeBridge.showToast(message);
	}
	
	public void sccard_setAdConfig(String ad_config){
		String message = StringDecoder.decode(new byte[]{}, "")+ad_config;
	}

	public void sccard_setAdLimitConfig(String ad_config){
		String message = StringDecoder.decode(new byte[]{}, "")+ad_config;
	}

	// 插屏广告最小间隔
	public void sccard_setIntstitlAdInterval(int interval){
		String message = StringDecoder.decode(new byte[]{}, "")+interval;
	}
	
	// updateUrl - 将要打开的更新url
	public void sccard_updateApp(String updateUrl){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				NativeBridge.openUrl(updateUrl);
			}
		});
	}
	
	// 打开一个网页
	public void sccard_openWebPage(String url) {
		runOnUiThread(() -> NativeBridge.openUrl(url));
	}
	
	public void sccard_openAppInGooglePlay(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				NativeBridge.openDeepLink(getPackageName());
			}
		});
	}
	
	public void sccard_openAppInGooglePlayByPg(String pg){
		runOnUiThread(()-> NativeBridge.openDeepLink(pg));
	}

	//拷贝字符串到剪贴板
    // name - 名称
    // value - 内容
	public void sccard_copy(String name, String value) {
		// Both strings go straight to NativeBridge.saveKeyValue on the calling thread.
		NativeBridge.saveKeyValue(name, value);
	}
	
	//说明：取得app名
	public String sccard_getAppName() {
		try{
			PackageManager manager = this.getPackageManager();
		    PackageInfo info = manager.getPackageInfo(
		            this.getPackageName(), 0);
		    
		    // A label given as a literal string has labelRes 0, and getString(0) throws; that case
		    // and any package lookup failure return "".
		    return this.getResources().getString(info.applicationInfo.labelRes);
		}catch(Exception e){
		    e.printStackTrace();
		    return "";
		}
	}
	
	public String sccard_getFirebaseToken() {

		String token ="";
		if(NativeBridge.isCheckEnabled()){
			// The stored token is used only when checks are enabled; otherwise a fixed value is
			// returned.
			token = PrefStore.getString(this, StringDecoder.decode(new byte[]{}, ""), "");
		}
		else {
			token = StringDecoder.decode(new byte[]{}, "");
		}
		return token;
	}
	
	/**
	 * Returns "" early when iv is empty or the API level is below 23, before the cipher is
	 * touched. The decrypted input is iv; value appears only in the error log and report.
	 */
	public String sccard_decryptedString(String value,String iv,String tag){
		String result = "";
		if(TextUtils.isEmpty(iv)){
			return result;
		}
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			return result;
		}
		try{
			CipherManager cipherManager = CipherManager.getInstance(App.instance);
			result = cipherManager.decrypt(iv, null);
			// When tag and result are both non-empty, the result must end with a suffix built from
			// a fixed string P and the tag: with tag "t1", "abcPt1" becomes "abc" and "abc"
			// becomes "". The suffix is cut at its last occurrence.
			if(!TextUtils.isEmpty(tag)&&!TextUtils.isEmpty(result)){
				String key = StringDecoder.decode(new byte[]{}, "")+tag;
				if(result.endsWith(key)){
					result = result.substring(0,result.lastIndexOf(key));
				}
				else{
					result = "";
				}
			}
		}
		catch (Exception e){
		    Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")+value);
            MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{}, "")+value+StringDecoder.decode(new byte[]{}, "")+e.toString());
            e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * Only the API 23 check applies here; an empty iv is still encrypted.
	 */
	public String sccard_encryptedString(String value,String iv,String tag){
		String result = "";
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
			return result;
		}
		try{
			CipherManager cipherManager = CipherManager.getInstance(App.instance);
			// Appends the same fixed-string-plus-tag suffix that sccard_decryptedString checks for
			// and strips, so both methods must be called with the same tag.
			if(!TextUtils.isEmpty(tag)){
				iv += (StringDecoder.decode(new byte[]{}, "")+tag);
			}
			result = cipherManager.encrypt(iv,null);
		}
		catch (Exception e){
            Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")+value);
            MobclickAgent.reportError(App.instance, StringDecoder.decode(new byte[]{}, "")+value+StringDecoder.decode(new byte[]{}, "")+e.toString());
            e.printStackTrace();
            result = "";
		}

		return result;
	}

	public void sccard_trackEventByEventKey(String key){
		AnalyticsBridge.getInstance().trackEventByKey(key);
	}

	public void sccard_accountKitTokenCheck(String token){

	}
	
	public double sccard_getBillingPriceAmount(String productId){
		return AnalyticsBridge.getInstance().getBillingPriceAmount(productId);
	}
	
	public void sccard_launchBillingFlow(String productId){
		runOnUiThread(() -> AnalyticsBridge.getInstance().launchBillingFlow(productId));
	}
	
	public String sccard_getBillingPriceCurrencyCode(String productId){
		return AnalyticsBridge.getInstance().getBillingPriceCurrencyCode(productId);
	}
	
	public String sccard_getBillingProductPrice(String productId){
		return AnalyticsBridge.getInstance().getProductPrice(productId);
	}	
	
	public String sccard_getBillingProductOriginalPrice(String productId){
		return AnalyticsBridge.getInstance().getProductOriginalPrice(productId);
	}	
	
	public void sccard_queryBillingProductDetails(String productsJson){
		runOnUiThread(()->{
			// Parsing runs inside the posted runnable, so JSON errors surface on the UI thread
			// rather than in the caller.
			ProductQuery products = App.getGson().fromJson(productsJson,ProductQuery.class);
			AnalyticsBridge.getInstance().queryProductDetails(products.productIds, products.productTypes);
		});
	}
	
	public void sccard_queryBillingPurchaseHistory(){
		runOnUiThread(()->{
			// Same call as sccard_queryPurchaseHistory; both names reach the same bridge method.
			AnalyticsBridge.getInstance().queryPurchaseHistory();
		});
	}

	public void sccard_queryPurchaseHistory(){
		runOnUiThread(()->{
			AnalyticsBridge.getInstance().queryPurchaseHistory();
		});
	}
	
	public boolean sccard_isBillingInitSuccess(){
		return AnalyticsBridge.getInstance().isBillingInitSuccess();
	}
	
	public void sccard_setPlayerLevel(int level){
	}
	
	public void sccard_facebookLogin(){
		// Only clears the bridge callback by passing null; no login flow is started here.
		AnalyticsBridge.getInstance().setCallback(null);
	}
	public void sccard_googleLogin(){
	}

	public  void sccard_firebaseSignOut(){

	}

	public boolean sccard_firebaseIsLogin() {
		// Login state is the bridge's isReady result.
		return AnalyticsBridge.getInstance().isReady();
	}
	
	public void sccard_logNormal(String type, String value) {
        AnalyticsBridge.getInstance().logNormal(type, value);
	}

	public void sccard_logNormalForJson(String type, String json) {
        AnalyticsBridge.getInstance().logJsonEvent(type, json);
	}

	public void sccard_logUserEvent(String event, int value) {
        AnalyticsBridge.getInstance().logUserEvent(event, value);
	}

	public void sccard_logUserStatus(String key, String value) {
        AnalyticsBridge.getInstance().logUserStatus(key, value);
	}
	
	public void sccard_clickSubscribeBtn(String value){
	}
	
	public void sccard_clickInAppBtn(String value){
	}
	
	public void sccard_finishLevel(String levelName){
	}
	
	public void sccard_failLevel(String levelName){
	}
	
	public void sccard_firetLevel(String levelName){
	}
	
	public void sccard_logAd(String msg1, String msg2,String msg3,String msg4,String msg5,double msg6){
	  
	}
	
	public boolean sccard_checkAppInstalled(String packetName){
		return NativeBridge.isAppInstalled(packetName);
	}
	
	public void sccard_showVideoAd(String adName){
		String message = StringDecoder.decode(new byte[]{}, "")+adName;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnalyticsBridge.getInstance().showRewardedVideo(adName);
			}
		});
	}
	
	public void sccard_preLoadVideoAd(String adName){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Issues the readiness query on the UI thread; sccard_isPreLoadVideoAdSuccess runs
				// the same query and returns its answer synchronously.
				AnalyticsBridge.getInstance().isRewardedVideoReady(adName);
			}
		});
	}
	
	public boolean sccard_isPreLoadVideoAdSuccess(String adName){
		return AnalyticsBridge.getInstance().isRewardedVideoReady(adName);
	}
	
	public void sccard_preLoadInterstitialAd(final String adName){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}
	
	public boolean sccard_isPreLoadIntersititialAd(String adName){
		String message = StringDecoder.decode(new byte[]{}, "")+adName;
		return AnalyticsBridge.getInstance().isInterstitialReady(adName);
	}
	
	public void sccard_showBannerAdView() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnalyticsBridge.getInstance().showBanner();
			}
		});
	}
	
	public void sccard_hideBannerAdView() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				AnalyticsBridge.getInstance().hideBanner();
			}
		});
	}
	
	public void sccard_showInterstitialAd(String adName){
		String message = StringDecoder.decode(new byte[]{}, "")+adName;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AnalyticsBridge.getInstance().showInterstitial(adName);
			}
		});
	}
	
	public void sccard_hideSplashPage(){
		runOnUiThread(()->{

			// Ends a timed stats event and dismisses the splash on the UI thread; the 10 second
			// fallback from onCreate may already have dismissed it.
			StatsHelper.endEvent(this, StringDecoder.decode(new byte[]{}, ""));
			SplashOverlay.getInstance().dismiss();
		});
	}
	
	public boolean sccard_isProxy() {
		return NativeBridge.isProxy();
	}
	
	public boolean sccard_isRoot() {
		return NativeBridge.checkEnvironment();
	}
	
	public boolean sccard_isVPN() {
		return NativeBridge.isVpn();
	}
	
	public void sccard_onEvent(String value) {
		StatsHelper.onEvent(this, value);
	}
	
	// 以哈希的方式传递数据
	public void sccard_onEvent(String key, Map<String, String> map) {
		StatsHelper.onEventWithParams(this, key, map);
	}
	
	public void sccard_onEventParam(String key, String value) {
		StatsHelper.onEventWithLabel(this, key, value);
	}

	public void sccard_onEventValue(String key, int value) {
		// The null argument means the value is recorded without a label.
		StatsHelper.onEventValue(this, key, null, value);
	}
	
	public void sccard_onFBEvent(String value) {

	}

	public void sccard_onFBEvent(String key, double value) {
	}
	
	public void sccard_onFBEvent(String key, String value){

	}
	
	public void sccard_onFBEvent(String key, double valueToSum, String currency) {

	}
	
	public void sccard_onLoginSuccess(String openType, String uid) {
		AnalyticsBridge.getInstance().onLoginSuccessWithId(openType, uid);
	}
	
	// 统计登录页面
	public void calculateLauncherPage(){
		StatsHelper.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
		StatsHelper.beginEvent(this, StringDecoder.decode(new byte[]{}, ""));
		// On a first launch a second pair of events is recorded and begun in addition to the
		// regular pair.
		if(NativeBridge.isFirstLaunch()){
			StatsHelper.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
			StatsHelper.beginEvent(this, StringDecoder.decode(new byte[]{}, ""));
		}
	}
	
	// 统计onResume
	public void calculateOnResume(){
		// Recorded on every non-multi-window resume; the new-user event is added for as long as
		// NativeBridge.isFirstLaunch() reports true.
		StatsHelper.onEvent(this, AnalyticsKeys.primaryExtraKey);
		if(NativeBridge.isFirstLaunch()){
			StatsHelper.onEvent(this, AnalyticsKeys.newUserOnResume);
		}
	}

	public void sccard_onProfileSignIn(String inviteCode){
		// Held globally so sccard_feedback can put it into the feedback email.
		App.INVITE_CODE = inviteCode;
	}
	
	public void sccard_feedback(String deviceId){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the UI thread with the activity as context, the subject resource id and
				// the already resolved feedback text.
				NativeBridge.sendFeedbackEmail(UnityPlayerActivity.this, ShareConstants.KEY_C, R.string.feedback_subject, getString(R.string.feedback_text), App.INVITE_CODE, "");
			}
			});
	}

	public void unityOnLifecycle(String value){
		// Sends without the directorInitSuccess check, so lifecycle strings always reach the Unity
		// call.
		UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), value);
	}
	
	public void sccard_vibrate(long milliseconds,int intensity){
		// Each call starts a new thread, so the caller never blocks; a cancel from
		// sccard_virateCancel can run before this thread starts vibrating.
		new Thread(new Runnable() {
			@Override
			public void run() {
				VibrationHelper.vibrate(UnityPlayerActivity.this, milliseconds, intensity);
			}
		}).start();
	}
	
	public void sccard_virateCancel(){
		runOnUiThread(()->{
			cancelVibration();
		});
	}
	
	public void sccard_openFyber(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Until a UID has reached applyUid there is no offerwall, and the call does
				// nothing.
				if (mOfferWall != null) {
					StringDecoder.decode(new byte[]{}, "");
					mOfferWall.resume();
				}
			}
		});
	}

	public void sccard_openIronsource(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mOfferWall != null) {
					StringDecoder.decode(new byte[]{}, "");
					mOfferWall.showIronSourceOffers();
				}
			}
		});
	}

	public void sccard_openTayjor(){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mOfferWall != null) {
					StringDecoder.decode(new byte[]{}, "");
					mOfferWall.showTapjoyOffers();
				}
			}
		});
	}

	// 上传, 统计错误
	public void sccard_reportError(String message){
		StringDecoder.decode(new byte[]{}, "");
		// Suppresses repeats of the last message: version 12 with "boom" hashes "12boom"; if that
		// equals the stored int nothing is sent, otherwise the error is reported and the hash
		// stored. Only one hash is kept, so A, B, A reports all three, and a hash equal to the
		// default 0 is skipped.
		int result = (sccard_ver_code()+message).hashCode();
		int token =PrefStore.getInt(App.instance, StringDecoder.decode(new byte[]{}, ""), 0);
		if(result!=token){
			MobclickAgent.reportError(App.instance, message);
			PrefStore.putInt(App.instance, StringDecoder.decode(new byte[]{}, ""), result);
		}
	}
	
	public String sccard_dev_fac(){
		return NativeBridge.getManufacturer();
	}
	
	public String sccard_network(){
		return NativeBridge.getNetwork();
	}
	
	public String sccard_dev_model(){
		return NativeBridge.getModel();
	}
	
	public int sccard_sdk_int(){
		return NativeBridge.getSdkVersion();
	}
	
	public void sccard_directorInitSuccess(){
		// Lets Unity enable the static UnitySendMessage helper itself.
		directorInitSuccess = true;
	}
	
	public String sccard_pg(){
		String result = StringDecoder.decode(new byte[]{}, "");
		// A fixed suffix is appended only when the bridge reports a billing test package name.
		if(AnalyticsBridge.getInstance().isBillingTestPackName( this)){
			result+=StringDecoder.decode(new byte[]{}, "");
		}
		return result;
	}
}
