// Stand-in for the UniWebView Unity plugin's static interface (host side): hide() hides the named web view.
package com.onevcat.uniwebview;

import android.view.View;

public class UniWebViewInterface {

    /**
     * Fade, edge, duration and identifier are ignored, so the view hides instantly.
     */
    public static void hide(String name, boolean fade, int edge, float duration, String identifier) {
        UniWebViewContainer container = ContainerManager.Companion.getInstance().getUniWebViewContainer(name);
        if (container != null) {
            container.getWebView().setVisibility(View.GONE);
        }
    }
}
