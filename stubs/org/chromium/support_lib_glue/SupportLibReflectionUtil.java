/*
 * Stand-in for the support-library glue that an installed WebView ships, not a copy of it: its
 * factory reports WEB_MESSAGE_LISTENER and records, for each WebView, every addWebMessageListener
 * call (name, origin rules, handler). Other calls are refused.
 */
package org.chromium.support_lib_glue;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class SupportLibReflectionUtil {
    public static final Map<WebView, List<Object[]>> webMessageListeners = new WeakHashMap<>();

    public static InvocationHandler createWebViewProviderFactory() {
        return (factory, method, args) -> {
            switch (method.getName()) {
                case "getSupportedFeatures":
                    return new String[] {"WEB_MESSAGE_LISTENER"};
                case "createWebView":
                    List<Object[]> calls = webMessageListeners.computeIfAbsent((WebView) args[0], w -> new ArrayList<>());
                    return (InvocationHandler) (provider, call, callArgs) -> {
                        if (!call.getName().equals("addWebMessageListener")) {
                            throw new UnsupportedOperationException(call.getName());
                        }
                        calls.add(callArgs);
                        return null;
                    };
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        };
    }
}
