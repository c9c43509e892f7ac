/*
 * Locates the live UniWebView inside the UniWebView plugin by reflection and hands it, with its
 * internal web client, to the ActivitySDK bridge; it can also hide such a view on request.
 * bindUniWebViewToBridge posts to the main thread. There getUniWebView reads the plugin's
 * container registry, and getUniWebViewClient reads the view's private client field. Each method
 * that uses reflection catches and prints its failures, so a missing class or field leaves the
 * bridge unbound instead of throwing to the caller.
 */
package com.wellevia.activity.uniwebview;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.onevcat.uniwebview.ContainerManager;
import com.onevcat.uniwebview.UniWebView;
import com.onevcat.uniwebview.UniWebViewClient;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UniWebViewManager {
    /**
     * Holder idiom: the single instance is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder{
        private static final UniWebViewManager instance = new UniWebViewManager();
    }

    public static UniWebViewManager getInstance() {
        return InstanceHolder.instance;
    }

    private UniWebView getUniWebView(){
        UniWebView uniWebView = null;
        try {
            Class uniWebViewContainerClz = ReflectUtils.forName("com.onevcat.uniwebview.ContainerManager");
            Logger.d("wp_log_console_wellevia", "getUniWebView clz" + uniWebViewContainerClz);
            ContainerManager containerManager = (ContainerManager) uniWebViewContainerClz.getConstructor().newInstance();

            Field instaceField = uniWebViewContainerClz.getDeclaredField("instance");
            instaceField.setAccessible(true);

            containerManager = (ContainerManager) instaceField.get(containerManager);

            //containers
            Field containersField = uniWebViewContainerClz.getDeclaredField("containers");
            containersField.setAccessible(true);
            Logger.d("wp_log_console_wellevia", "getUniWebView f: " + containersField.getName());

            HashMap<String, ?> hashMap = (HashMap<String, ?>) (containersField.get(containerManager));
            Logger.d("wp_log_console_wellevia", "getUniWebView hashMap: " + hashMap.size());

            Set<String> keySet = hashMap.keySet();
            Iterator<String> iterator = keySet.iterator();
            String name = null;
            // Only the first key is taken. HashMap iteration order is not insertion order, so with
            // several containers the one picked is arbitrary; with an empty map, name stays null.
            while (iterator.hasNext()){
                name = iterator.next();
                Logger.d("wp_log_console_wellevia", "getUniWebView name: " + name);
                break;
            }


            // The lookup goes through the Companion accessor rather than the reflected object. Any
            // exception on the way, such as no container for the name, is caught and null is
            // returned.
            uniWebView = ContainerManager.Companion.getInstance().getUniWebViewContainer(name).getWebView();
            Logger.d("wp_log_console_wellevia", "getUniWebView uniWebView: " + uniWebView.getName());

        }catch (Exception e){
            e.printStackTrace();
        }

        return uniWebView;
    }

    private UniWebViewClient getUniWebViewClient(UniWebView uniWebView){
        if(uniWebView == null){
            return null;
        }

        UniWebViewClient uniWebViewClient = null;

        try {
            Class uniWebViewClz = ReflectUtils.forName("com.onevcat.uniwebview.UniWebView");
            Logger.d("wp_log_console_wellevia", "getUniWebViewClient clz " + uniWebViewClz);

            Field f_webClient = uniWebViewClz.getDeclaredField("_webClient");
            f_webClient.setAccessible(true);
            // Reads the private _webClient field. If it holds null, the toString call below throws
            // and is caught, and null is still returned.
            uniWebViewClient = (UniWebViewClient) f_webClient.get(uniWebView);
            Logger.d("wp_log_console_wellevia", "getUniWebViewClient uniWebViewClient " + uniWebViewClient.toString());

        }catch (Exception e){
            e.printStackTrace();
        }

        return uniWebViewClient;
    }

    public void bindUniWebViewToBridge(){
        Handler uiHandler = new Handler(Looper.getMainLooper());
        // The lookup runs later on the main thread, so this method returns before the bridge is
        // bound, and callers cannot rely on it being set yet.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UniWebView uniWebView = getUniWebView();
                    UniWebViewClient uniWebViewClient = getUniWebViewClient(uniWebView);

                    if(uniWebView != null){
                        // Casting through Object lets the compiler accept the conversion. If
                        // either plugin type does not extend the Android class, a
                        // ClassCastException is thrown here and caught below. The client may be
                        // null and is passed on as is.
                        ActivitySDK.getInstance().setUniWebView((WebView) (Object) uniWebView, (WebViewClient) (Object) uniWebViewClient);
                    }else {
                        Logger.d("wp_log_console_wellevia", "bindUniWebViewToBridge uniWebView is null!");
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public void closeUniWebView(android.webkit.WebView webView){
        Logger.d("closeUniWebView  webView: " + webView);
        try {
            Class uniWebViewClz = ReflectUtils.forName("com.onevcat.uniwebview.UniWebView");
            Logger.d("closeUniWebView uniWebViewClz: " + uniWebViewClz);

            if(uniWebViewClz == null){
                return;
            }

            String name = null;

            Field f_name = uniWebViewClz.getDeclaredField("name");
            if(f_name != null) {
                f_name.setAccessible(true);

                // Field.get throws if webView is not a UniWebView instance, which ends the call in
                // the catch block without hiding anything.
                name = (String) f_name.get(webView);

                Logger.d("closeUniWebView UniWebView name: " + name);

                if (TextUtils.isEmpty(name)) {
                    return;
                }
            }

            Class uniInterfaceClz = ReflectUtils.forName("com.onevcat.uniwebview.UniWebViewInterface");
            Logger.d("closeUniWebView uniInterfaceClz: " + uniInterfaceClz);

            if(uniInterfaceClz != null){
                Method method = uniInterfaceClz.getMethod("hide",String.class,boolean.class,int.class,float.class,String.class);

                // A null receiver works only because hide is looked up as a static method; apart
                // from the name found above, every argument is a fixed value.
                method.invoke(null,name,false,0,200f,"name");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
