/*
 * Hosts one WebView that fills the screen and loads the bundled web UI from the asset origin,
 * picking a TV path or the default path by device type. onCreate builds the views in a fixed
 * order: a root FrameLayout with an insets listener, then the configured WebView with its clients,
 * download listener and script bridge, then (on TV only) an animated splash overlay above the
 * page, and last the system bar appearance. hideCustomView undoes full-screen video and restores
 * bars and orientation. startDownload passes URLs to the system DownloadManager, and
 * onRequestPermissionsResult replays a download held in the pending fields once permission is
 * granted.
 */
package com.dralalin.foxystream;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.UiModeManager;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralalin.foxystream.tv.R;

import assetloader.HostConfig;

import insets.Api26WindowController;
import insets.Api35WindowController;
import insets.AppearanceHelper;
import insets.DecorFitHelper;
import insets.InsetsUtils;
import insets.WindowController;
import insets.WindowHost;
import insets.WindowInsetsListenerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import webbridge.HostAdapter;

import webglue.BridgeMessageListener;
import webglue.ProviderFactoryHolder;
import webglue.WebViewFeatures;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

import boundary.MessageListenerAdapter;

import browser.AndroidBridge;
import browser.BrowserClient;
import browser.ChromeClient;
import browser.DownloadStartListener;
import browser.RootInsetsListener;
import browser.SplashAnimator;

public final class MainActivity extends Activity {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * Bound to the main looper; onDestroy drops every queued callback and message on it, so
     * nothing posted here runs after the WebView is destroyed.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WindowHost webRequestHandlers;
    public WebView webView;
    public FrameLayout rootLayout;
    /**
     * Non-null only while a full-screen custom view covers the WebView; onBackPressed and
     * hideCustomView treat it as the full-screen flag.
     */
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public FrameLayout splashOverlay;
    /**
     * Taken from uptimeMillis when the TV splash is built, so it measures time since boot and is
     * not moved by wall-clock changes.
     */
    public long splashStartTime;
    public boolean fullscreen;
    /**
     * Reapplied by hideCustomView when full screen ends.
     */
    public int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
    /**
     * These four hold one download's arguments while a permission request is pending;
     * onRequestPermissionsResult replays them and then clears all four.
     */
    public String pendingDownloadUrl;
    public String pendingUserAgent;
    public String pendingContentDisposition;
    public String pendingMimeType;

    /**
     * Runs before onCreate, so only the activity reference is captured here, not any window or
     * view: one HostConfig wraps a WindowHost whose target wraps this activity, and each config's
     * handler is then wrapped in a HostAdapter for webRequestHandlers.
     */
    public MainActivity() {
        ArrayList<HostConfig> configs = new ArrayList<>();
        WindowHost pathHandler = new WindowHost();
        pathHandler.target = new WindowHost(this);
        configs.add(new HostConfig(pathHandler));
        ArrayList<HostAdapter> adapters = new ArrayList<>();
        for (HostConfig config : configs) {
            adapters.add(new HostAdapter(config.handler));
        }
        webRequestHandlers = new WindowHost(adapters);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        int sdk = Build.VERSION.SDK_INT;
        // Only SDKs below 35 enter this block: 30–34 use applyApi30, and older releases clear the
        // layout flags from the decor's system UI visibility.
        if (sdk < 35) {
            if (sdk >= 35) {
                DecorFitHelper.applyApi35(window);
            } else if (sdk >= 30) {
                DecorFitHelper.applyApi30(window);
            } else {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
            }
        }
        // The same dark colour is used for the bars, root, WebView and splash, so a change to one
        // should be made to all to avoid visible seams.
        window.setStatusBarColor(Color.rgb(7, 8, 13));
        window.setNavigationBarColor(Color.rgb(7, 8, 13));

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.rgb(7, 8, 13));
        // Registered on the root before any child is added; below API 30 setInsetsListener also
        // stores it in a view tag.
        RootInsetsListener insetsListener = new RootInsetsListener(this);
        WindowInsetsListenerHelper.setInsetsListener(rootLayout, insetsListener);

        webView = new WebView(this);
        webView.setBackgroundColor(Color.rgb(7, 8, 13));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // With file and content access off, pages cannot load file: or content: URLs, and popups
        // and window.open get no new window.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // The page's viewport meta tag sets the layout width instead of the page being zoomed out
        // to fit; pinch zoom works, but no zoom buttons are drawn.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Lets media start without a tap, which a remote-driven TV page would otherwise never get.
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Appends a marker to the default user agent so the web UI can detect it is running inside
        // this app; page or server checks may match this exact suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " FoxyStreamAndroidApp/1");
        // Focus in both modes lets D-pad and keyboard input reach the page.
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setWebViewClient(new BrowserClient(this));
        webView.setWebChromeClient(new ChromeClient(this));
        webView.setDownloadListener(new DownloadStartListener(this));
        // The modern listener exposes the object only to pages from the asset origin; the fallback
        // below uses the same object name, so page script looks it up the same way in both cases.
        if (WindowController.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
            Set<String> allowedOrigins = Collections.singleton("https://appassets.androidplatform.net");
            // A second check against the library's own feature table; if it disagrees with the
            // first check, onCreate fails with UnsupportedOperationException.
            if (!WebViewFeatures.messageListener.isSupported()) {
                throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
            }
            WebViewProviderBoundaryInterface provider = ProviderFactoryHolder.factory.createWebView(webView);
            String[] originRules = allowedOrigins.toArray(new String[0]);
            BridgeMessageListener listener = new BridgeMessageListener();
            provider.addWebMessageListener("FoxyStreamAndroid", originRules, new MessageListenerAdapter(listener));
        } else {
            // WebViews without WEB_MESSAGE_LISTENER support get the injected JavaScript bridge instead.
            webView.addJavascriptInterface(new AndroidBridge(), "FoxyStreamAndroid");
        }
        // Added first so that the splash overlay, added later, draws above it, since a FrameLayout
        // stacks children in the order they are added.
        rootLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        if (isTelevision()) {
            splashStartTime = SystemClock.uptimeMillis();
            splashOverlay = new FrameLayout(this);
            splashOverlay.setBackgroundColor(Color.rgb(7, 8, 13));
            // Being clickable and focusable lets the overlay catch taps and D-pad focus, so they
            // do not reach the page underneath while it is shown.
            splashOverlay.setClickable(true);
            splashOverlay.setFocusable(true);
            LinearLayout splashContent = new LinearLayout(this);
            splashContent.setOrientation(LinearLayout.VERTICAL);
            splashContent.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView logo = new ImageView(this);
            logo.setImageResource(R.mipmap.ic_launcher_round);
            logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Sizes are given in dp and scaled by density: at density 2.0 the logo is 248 px, the
            // title margin below is 36 px and the title's start offset is 20 px.
            int logoSize = Math.round(124.0F * getResources().getDisplayMetrics().density);
            splashContent.addView(logo, new LinearLayout.LayoutParams(logoSize, logoSize));
            TextView title = new TextView(this);
            title.setText("FoxyStream");
            title.setTextColor(Color.WHITE);
            title.setTextSize(26.0F);
            title.setLetterSpacing(0.035F);
            title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = Math.round(18.0F * getResources().getDisplayMetrics().density);
            splashContent.addView(title, titleParams);
            splashOverlay.addView(splashContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            rootLayout.addView(splashOverlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
            // The start state for SplashAnimator is a transparent logo at 78% scale and a
            // transparent title shifted down; posting the animator makes it run after the overlay
            // is attached, and onDestroy cancels any running animation.
            logo.setAlpha(0.0F);
            logo.setScaleX(0.78F);
            logo.setScaleY(0.78F);
            title.setAlpha(0.0F);
            title.setTranslationY(Math.round(10.0F * getResources().getDisplayMetrics().density));
            splashOverlay.post(new SplashAnimator(logo, title, 0));
        }

        WindowHost appearanceHost = new WindowHost(rootLayout);
        WindowController appearanceController;
        // 35+ gets Api35WindowController, 30–34 the base controller, and both use mode 1; 26–29
        // get Api26WindowController and older releases the base controller, both in mode 0, which
        // goes through the legacy system UI flags.
        if (sdk >= 35) {
            appearanceController = new Api35WindowController(window, appearanceHost, 1);
        } else if (sdk >= 30) {
            appearanceController = new WindowController(window, appearanceHost, 1);
        } else if (sdk >= 26) {
            appearanceController = new Api26WindowController(window, appearanceHost, 0);
        } else {
            appearanceController = new WindowController(window, appearanceHost, 0);
        }
        // Status bar icons stay light on the dark background.
        switch (appearanceController.mode) {
            case 0:
                appearanceController.clearSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
            default:
                // The insets-controller path also clears the legacy flag when a window is present,
                // so both mechanisms agree.
                if (appearanceController.window != null) {
                    appearanceController.clearSystemUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
                AppearanceHelper.clearLightStatusBars((WindowInsetsController) appearanceController.insetsController);
                break;
        }
        // A new controller is chosen by the same SDK rules and apply() is called on it, rather
        // than reusing the appearance controller.
        WindowHost barsHost = new WindowHost(rootLayout);
        (sdk >= 35 ? new Api35WindowController(window, barsHost, 1)
            : sdk >= 30 ? new WindowController(window, barsHost, 1)
            : sdk >= 26 ? new Api26WindowController(window, barsHost, 0)
            : new WindowController(window, barsHost, 0)).apply();
        // Requested after the listener and all children are attached, so RootInsetsListener
        // receives the current insets.
        InsetsUtils.requestApplyInsets(rootLayout);
        // On a TV the path is "/tv/", and otherwise it is "/".
        webView.loadUrl("https://appassets.androidplatform.net".concat(isTelevision() ? "/tv/" : "/"));
    }

    /**
     * Does nothing when no custom view is shown; otherwise it restores the WebView, shows the
     * system bars, restores orientation and insets, and notifies the callback last.
     */
    public final void hideCustomView() {
        if (customView == null) return;
        rootLayout.removeView(customView);
        customView = null;
        webView.setVisibility(View.VISIBLE);
        Window window = getWindow();
        WindowHost host = new WindowHost(rootLayout);
        int sdk = Build.VERSION.SDK_INT;
        WindowController controller;
        if (sdk >= 35) {
            controller = new Api35WindowController(window, host, 1);
        } else if (sdk >= 30) {
            controller = new WindowController(window, host, 1);
        } else {
            controller = sdk >= 26 ? new Api26WindowController(window, host, 0) : new WindowController(window, host, 0);
        }
        Object barsTarget = controller.insetsController;
        switch (controller.mode) {
            case 0:
                // Legacy flags: show each system bar type contained in the mask 7.
                for (int type = 1; type <= 256; type <<= 1) {
                    if ((7 & type) != 0) {
                        // Only 1, 2 and 4 pass the mask: type 1 clears both the fullscreen UI flag
                        // and the window's FLAG_FULLSCREEN, type 2 clears hide-navigation, and
                        // type 4 matches no branch.
                        if (type != 1) {
                            if (type != 2) {
                                if (type == 8) {
                                    ((WindowHost) ((WindowHost) barsTarget).target).show();
                                }
                            } else {
                                controller.clearSystemUiFlag(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            }
                        } else {
                            controller.clearSystemUiFlag(View.SYSTEM_UI_FLAG_FULLSCREEN);
                            controller.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    }
                }
                break;
            default:
                ((WindowInsetsController) barsTarget).show(WindowInsets.Type.systemBars());
                break;
        }
        setRequestedOrientation(requestedOrientation);
        InsetsUtils.requestApplyInsets(rootLayout);
        // The callback is cleared before it is invoked; because customView is already null, a call
        // back into hideCustomView returns at once instead of notifying twice.
        WebChromeClient.CustomViewCallback callback = customViewCallback;
        customViewCallback = null;
        if (callback != null) callback.onCustomViewHidden();
    }

    public final void startDownload(String url, String userAgent, String contentDisposition, String mimeType) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // getSystemService can return null; the user sees a toast and nothing is queued.
        if (downloadManager == null) {
            Toast.makeText(this, "Android downloads are unavailable", Toast.LENGTH_LONG).show();
            return;
        }

        // DownloadManager.Request throws IllegalArgumentException for URIs that are not http or
        // https, and any RuntimeException in this block ends in a toast rather than a crash, with
        // nothing queued.
        try {
            Uri source = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(source);
            if (mimeType != null && !mimeType.isEmpty()) request.setMimeType(mimeType);
            if (userAgent != null && !userAgent.isEmpty()) request.addRequestHeader("User-Agent", userAgent);
            // Forwards the WebView's cookies for this URL, so downloads that need the page's
            // session work outside the WebView.
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null && !cookie.isEmpty()) request.addRequestHeader("Cookie", cookie);

            // Path separators, reserved characters and control characters become underscores
            // before trimming, so " clip:1?.mp4 " becomes "clip_1_.mp4".
            String filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
                .replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_")
                .trim();
            // A name left empty or as "." by sanitising falls back to a fixed default.
            if (filename.isEmpty() || filename.equals(".")) filename = "FoxyStream-download";
            // Keeps the first 180 characters, so a very long name can lose its extension.
            if (filename.length() > 180) filename = filename.substring(0, 180);
            request.setTitle(filename);
            request.setDescription("FoxyStream download");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Metered networks are allowed but roaming is not, so a download waits while the
            // device is roaming.
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(false);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            downloadManager.enqueue(request);
            Toast.makeText(this, "Download started \u2014 check Downloads or the notification", Toast.LENGTH_LONG).show();
        } catch (RuntimeException exception) {
            Toast.makeText(this, "Could not start the download", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onBackPressed() {
        // Back first leaves full screen, then walks WebView history, and only then falls through
        // to the default, which finishes the activity.
        if (customView != null) hideCustomView();
        else if (webView != null && webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // A null token removes every pending callback and message.
        mainHandler.removeCallbacksAndMessages(null);
        // Splash animations are cancelled and the overlay removed before the WebView is torn down.
        if (splashOverlay != null) {
            splashOverlay.animate().cancel();
            rootLayout.removeView(splashOverlay);
            splashOverlay = null;
        }
        if (webView != null) {
            // The page is stopped, then destroyed; webView keeps its reference afterwards, so
            // onBackPressed's null check does not guard against a destroyed instance.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    public final boolean isTelevision() {
        // A package name ending in ".tv" short-circuits the check; otherwise the UI mode or the
        // leanback feature decides.
        if (getPackageName().endsWith(".tv")) return true;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // && binds tighter than ||, so the leanback feature alone returns true even when
        // UiModeManager is null.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
            || getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code returns after the super call.
        if (requestCode != 4172) return;
        // An empty result array, as with a cancelled request, takes the toast path, just like a
        // denial or a missing pending URL.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
            && pendingDownloadUrl != null) {
            startDownload(pendingDownloadUrl, pendingUserAgent, pendingContentDisposition, pendingMimeType);
        } else {
            Toast.makeText(this, "Storage permission is needed to save this download", Toast.LENGTH_LONG).show();
        }
        // Cleared on every outcome, so a later grant cannot replay an old download.
        pendingDownloadUrl = null;
        pendingUserAgent = null;
        pendingContentDisposition = null;
        pendingMimeType = null;
    }

}
