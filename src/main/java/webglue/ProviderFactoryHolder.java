/*
 * Reaches the installed WebView's support-library glue through WebView.getWebViewClassLoader().
 * Where no glue is found, the holder reports no features.
 */
package webglue;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class ProviderFactoryHolder {
    /**
     * Read by WindowController.isFeatureSupported and WebViewFeatures; tests swap it for a holder
     * built from test glue or from null.
     */
    public static ProviderFactoryHolder factory = new ProviderFactoryHolder(findGlue());

    /**
     * isSupported checks this for null before asking for features.
     */
    private final WebViewProviderFactoryBoundaryInterface glue;

    /**
     * Wraps the glue's factory handler, or no glue when it is null.
     */
    public ProviderFactoryHolder(InvocationHandler glueFactory) {
        glue = BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderFactoryBoundaryInterface.class,
            glueFactory);
    }

    private static InvocationHandler findGlue() {
        try {
            Class<?> util = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false,
                WebView.getWebViewClassLoader());
            // Loads the class from the WebView's class loader without initialising it, then calls
            // its static factory method.
            return (InvocationHandler) util.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
        } catch (ReflectiveOperationException | LinkageError noGlue) {
            // A missing class or method, a failing call or a link error all give null, so the
            // holder reports no features.
            return null;
        }
    }

    public boolean isSupported(String feature) {
        return glue != null && BoundaryInterfaceReflectionUtil.containsFeature(glue.getSupportedFeatures(), feature);
    }

    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        // Wraps the glue's provider handler for this WebView in the boundary interface.
        return BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebViewProviderBoundaryInterface.class,
            glue.createWebView(webView));
    }
}
