/*
 * Builds, signs and sends tracking requests for an app: session starts and actions go out as
 * signed GET URLs carrying a shared set of app, device, network and locale parameters.
 * createBaseParams assembles those parameters, RequestSigner appends the signature, and
 * queueRequest hands the URL to the Volley queue that a subclass supplies through getRequestQueue.
 * UrlErrorListener keeps URLs that failed in the com.ixlalio preferences under urls,
 * UrlSentListener prunes them on success, and the first startSession replays them. Analytics
 * receives session start and stop events and every action.
 */
package com.ixlalio.sdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixlalio.analytics.Analytics;
import com.ixlalio.analytics.AnalyticsV2Legacy;
import com.ixlalio.analytics.AnalyticsV3Legacy;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Method;
import java.util.Locale;

import org.OpenUDID.OpenUDID_manager;

import unnamed.Logger;
import unnamed.UrlComponent;

public abstract class Advertiser {

    private static final String DEV_SERVER = "workers2.qa.sdk-backend.example";
    private static final String LIVE_SERVER = "workers.sdk-backend.example";
    private static final String WORKERS_API_ACTION_PATH = "action";
    private static final String WORKERS_API_SESSION_PATH = "session";
    /**
     * Sent as the ixlalio_sdk parameter on every URL from createBaseParams.
     */
    private static final String API_VERSION = "2.4";

    private final String secret;
    private final String appId;
    protected Context context;
    private Analytics analytics;
    private String userId;
    /**
     * Net count of startSession minus stopSession calls. Only the 0-to-1 and 1-to-0 transitions
     * send anything.
     */
    private int sessionCount;
    private RequestQueue requestQueue;
    /**
     * Stays false until setSandboxEnabled is called, so the constructor always builds analytics in
     * non-sandbox mode.
     */
    private boolean sandboxEnabled;

    /**
     * A null context, empty appId or empty secret throws IllegalArgumentException. A missing
     * INTERNET permission throws SecurityException. Both checks run before any field is set.
     */
    public Advertiser(Context context, String appId, String secret, int googleVersion) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(secret)) {
            throw new IllegalArgumentException();
        }

        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        if (pm.checkPermission(Manifest.permission.INTERNET, packageName) == PackageManager.PERMISSION_DENIED ) {
            throw new SecurityException("Add <uses-permission android:name=\"android.permission.INTERNET\" /> to you AndroidManifest");
        }

        this.secret = secret;
        this.appId = appId;
        // Keeps the application context rather than the caller's, so this object does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        // Only 2 and 3 are accepted. Any other googleVersion throws IllegalArgumentException.
        switch (googleVersion) {
            case 2:
                analytics = new AnalyticsV2Legacy(this.context, sandboxEnabled);
                break;
            case 3:
                analytics = new AnalyticsV3Legacy(this.context, sandboxEnabled);
                break;
            default:
                throw new IllegalArgumentException("Only 2 or 3 versions of google analytics is supported!");
        }

        // Starts OpenUDID synchronisation. If OpenUDID_manager returns no id when createBaseParams
        // runs, the open_udid parameter is left out.
        OpenUDID_manager.sync(this.context, null);
    }

    /**
     * Reads versionName of the running app's own package. A NameNotFoundException is rethrown
     * unchecked.
     */
    private static String getAppVersion(Context context){
        String packageName = context.getPackageName();
        String appVersion;
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
        return appVersion;
    }

    /**
     * Sends an already-signed URL as an uncached low-priority GET with a 3000 ms initial timeout,
     * up to 10 retries and a backoff multiplier of 1. Success goes to UrlSentListener and final
     * failure to UrlErrorListener, which together maintain the persisted retry list. The tag lets
     * the queue cancel this Advertiser's requests as a group.
     */
    private void queueRequest(String sentUrl) {
        StringRequest request = new LowPriorityStringRequest(this, sentUrl,
                new UrlSentListener(this, sentUrl),
                new UrlErrorListener(this, sentUrl));
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 10, 1F));
        request.setTag(this);
        obtainRequestQueue().add(request);
    }

    /**
     * True when the app carries FLAG_SYSTEM. The result is sent as system_app.
     */
    private static boolean isSystemApp(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses Build.SERIAL from API 9 on. Older versions read ro.serialno through SystemProperties by
     * reflection. Any reflection failure leaves the result null, and device_serial is then
     * omitted.
     */
    private static String getDeviceSerial(){
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            serial = Build.SERIAL;
        } else {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception ignore) {
            }
        }
        return serial;
    }

    /**
     * A SecurityException is logged and yields null, and mac_addr is then omitted.
     */
    private static String getMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            mac = wm.getConnectionInfo().getMacAddress();
        } catch (SecurityException e){
            Logger.warn(e.getMessage());
        }
        return mac;
    }

    /**
     * Calls the abstract getRequestQueue on first use and caches a non-null result for all later
     * requests.
     */
    protected final RequestQueue obtainRequestQueue(){
        if(requestQueue==null){
            requestQueue = getRequestQueue();
        }
        return requestQueue;
    }

    /**
     * Returns the base URL shared by every request. The host depends on sandbox mode, and the app,
     * device, network and locale parameters follow. Identifier parameters are added only when
     * non-empty. The timestamp is in whole seconds, so 5999 ms becomes 5.
     */
    protected final UrlComponent createBaseParams(){
        UrlComponent launchUrl = (sandboxEnabled
                ? UrlComponent.https().host(DEV_SERVER).port()
                : UrlComponent.https().host(LIVE_SERVER))
                .paramBoolean("system_app", isSystemApp(context))
                .param("device_type", "Android")
                .param("app_id", getAppId())
                .param("app_version", getAppVersion(context))
                .param("timestamp", Long.toString(System.currentTimeMillis() / 1000));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        String internetType;
        // No active network gives none, and a type name of wifi in any letter case gives wifi.
        // Every other connected type gives 3G.
        if (activeNetworkInfo == null) {
            internetType = "none";
        } else {
            if (activeNetworkInfo.getTypeName().equalsIgnoreCase("wifi")) {
                internetType = "wifi";
            } else {
                internetType = "3G";
            }
        }

        launchUrl = launchUrl
                .param("internet", internetType)
                .param("ixlalio_sdk", API_VERSION)
                .param("sdk_type", "Android")
                .param("os_version", Build.VERSION.RELEASE ) ;

        Resources resources = context.getResources();
        Locale locale = resources.getConfiguration().locale;
        String country = locale.getCountry();
        // Combines language and country, so en and US give en-US. An empty country gives just en.
        launchUrl = launchUrl.param("locale", locale.getLanguage() + (TextUtils.isEmpty(country) ? "" : "-" + country));

        String openUId = OpenUDID_manager.getOpenUDID();
        if (!TextUtils.isEmpty(openUId)) {
            launchUrl = launchUrl.param("open_udid", openUId);
        }

        String mac_addr = getMacAddress(context);
        if (!TextUtils.isEmpty(mac_addr)) {
            launchUrl = launchUrl.param("mac_addr", mac_addr);
        }

        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(android_id)) {
            launchUrl = launchUrl.param("android_id", android_id);
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        // Reading the device id can throw SecurityException. The exception is logged and imei
        // stays null.
        try {
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Logger.warn(e.getMessage());
        }
        // The fifteen-zero value is treated like a missing id, so imei is omitted for both.
        if (imei == null || imei.equals("000000000000000")) imei = null;
        if (!TextUtils.isEmpty(imei)) {
            launchUrl = launchUrl.param("imei", imei);
        }

        String device_serial = getDeviceSerial();
        if (!TextUtils.isEmpty(device_serial)) {
            launchUrl = launchUrl.param("device_serial", device_serial);
        }

        String userId = getUserId();
        if (!TextUtils.isEmpty(userId)) {
            launchUrl = launchUrl.param("uid", userId);
        }

        // Merges any stored install referrer query as the last step, after uid.
        launchUrl = InstallReferrerBroadcastReceiver.attachReferrer(context, launchUrl);

        return launchUrl;
    }

    /**
     * Supplied by subclasses and reached only through obtainRequestQueue.
     */
    protected abstract RequestQueue getRequestQueue();

    public String getSecret() {
        return secret;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }


    public boolean isSandboxEnabled() {
        return sandboxEnabled;
    }

    /**
     * Sends an <code>Action</code> to the Workers API
     * @param actionId the id of the Action that performed
     */
    public void sendAction(String actionId){
        // The analytics event is sent before the request is queued, whether or not the request
        // later succeeds.
        UrlComponent actionUrlComponent = createBaseParams()
                .param("actionId", actionId)
                .path(WORKERS_API_ACTION_PATH);
        analytics.sendEvent(WORKERS_API_ACTION_PATH, actionId);

        // Signing comes last, so the signature covers every parameter already added. This signed
        // string is also what UrlErrorListener stores if the request fails.
        queueRequest(RequestSigner.sign(actionUrlComponent, secret).toString());
    }

    /**
     * Rebuilds analytics at the version it already uses, judged by whether the current instance is
     * AnalyticsV2Legacy. Later createBaseParams calls switch host to match.
     */
    public void setSandboxEnabled(boolean sandboxEnabled) {
        this.sandboxEnabled = sandboxEnabled;
        analytics = analytics instanceof AnalyticsV2Legacy
                ? new AnalyticsV2Legacy(context, sandboxEnabled) : new AnalyticsV3Legacy(context, sandboxEnabled);
    }

    /**
     * Sets the user id sent with every request
     * @param str the user id for tracking
     */
    public void setUserId(String str){
        userId = str;
    }

    /**
     * Only the call that moves the count from 0 to 1 sends the analytics start, queues a session
     * URL and replays stored failures. For example, start, start, stop, start sends only once.
     */
    public void startSession(){
        sessionCount++;
        if (sessionCount == 1) {
            analytics.sendStartSession();
            UrlComponent launchUrlComponent = createBaseParams().path(WORKERS_API_SESSION_PATH);
            queueRequest(RequestSigner.sign(launchUrlComponent, secret).toString());

            // Retrying previously failed URLs
            SharedPreferences sp = context.getSharedPreferences("com.ixlalio", Context.MODE_PRIVATE);
            String retryUrlsChain = sp.getString("urls", null);
            if (retryUrlsChain != null) {
                // The stored list is removed before replaying, so the replayed requests rebuild it
                // themselves. A URL that fails again is re-added by UrlErrorListener.
                sp.edit().remove("urls").commit();
            }
            String[] retryUrls = null;
            if (retryUrlsChain != null) {
                // Stored URLs are comma-joined, so u1,u2 replays u1 then u2. Each is queued
                // unchanged as an already-signed string.
                retryUrls = retryUrlsChain.split(",");
            }
            if (retryUrls != null) {
                for (String url : retryUrls) {
                    queueRequest(url);
                }
            }
        }
    }

    /**
     * Sends the analytics stop only when the count returns to 0, which balances the call that sent
     * the start.
     */
    public void stopSession(){
        sessionCount--;
        if (sessionCount == 0) {
            analytics.sendStopSession();
        }
    }


}
