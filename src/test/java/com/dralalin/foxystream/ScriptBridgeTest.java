/*
 * Tests how the page's FoxyStreamAndroid object is provided. With no support-library glue, the
 * WebView gets an AndroidBridge JavaScript interface. With the test glue installed, the WebView
 * instead gets exactly one web message listener, limited to the asset origin. That listener
 * ignores messages and asks for no features.
 */
package com.dralalin.foxystream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import browser.AndroidBridge;

import java.lang.reflect.InvocationHandler;
import java.util.List;

import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;
import org.chromium.support_lib_glue.SupportLibReflectionUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import webglue.ProviderFactoryHolder;

@RunWith(RobolectricTestRunner.class)
public class ScriptBridgeTest {
    @After
    public void removeGlue() {
        // The factory is static, so each test restores a glue-less holder to keep later tests in
        // the same JVM unaffected.
        ProviderFactoryHolder.factory = new ProviderFactoryHolder(null);
    }

    @Test
    public void aWebViewWithoutTheListenerFeatureGetsTheInjectedBridge() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(activity.webView).getJavascriptInterface("FoxyStreamAndroid") instanceof AndroidBridge);
    }

    @Test
    public void aWebViewWithTheListenerFeatureGetsAListenerForTheAssetOrigin() {
        // The holder must be replaced before the activity is built, because setup decides between
        // the bridge and the listener.
        ProviderFactoryHolder.factory = new ProviderFactoryHolder(SupportLibReflectionUtil.createWebViewProviderFactory());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity.webView).getJavascriptInterface("FoxyStreamAndroid"));
        // Each recorded call holds the name, the allowed origin list and the listener's handler,
        // in that order.
        List<Object[]> calls = SupportLibReflectionUtil.webMessageListeners.get(activity.webView);
        assertEquals(1, calls.size());
        assertEquals("FoxyStreamAndroid", calls.get(0)[0]);
        assertArrayEquals(new String[] {"https://appassets.androidplatform.net"}, (String[]) calls.get(0)[1]);
        WebMessageListenerBoundaryInterface listener = BoundaryInterfaceReflectionUtil.castToSuppLibClass(
            WebMessageListenerBoundaryInterface.class, (InvocationHandler) calls.get(0)[2]);
        // Posting a message must not throw, and the listener lists no optional features.
        listener.onPostMessage(activity.webView, null, Uri.parse("https://appassets.androidplatform.net"), true, null);
        assertEquals(0, listener.getSupportedFeatures().length);
    }
}
