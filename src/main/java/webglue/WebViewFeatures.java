/*
 * Names one feature, WEB_MESSAGE_LISTENER, and checks it against the current
 * ProviderFactoryHolder.factory on every call, so a replaced holder takes effect.
 */
package webglue;

import org.chromium.support_lib_boundary.util.Features;

public final class WebViewFeatures {
    public static final WebViewFeatures messageListener = new WebViewFeatures(Features.WEB_MESSAGE_LISTENER);

    private final String feature;

    private WebViewFeatures(String feature) {
        this.feature = feature;
    }

    public boolean isSupported() {
        return ProviderFactoryHolder.factory.isSupported(feature);
    }
}
