// Stand-in for the Naver game-community (lounge) SDK, a host that shows its own screens: records the calls and reports the lounge as loaded and closed.
package community;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CommunityHost {

    public interface Listener {
        void onLoaded();

        void onUnloaded();

        void onMenuCode(String code);
    }

    public static String loungeId;
    public static String clientId;
    public static final List<String> opened = new ArrayList<>();
    private static Listener listener;

    public static void init(Activity activity, String lounge, String client, String secret) {
        loungeId = lounge;
        clientId = client;
    }

    public static void setListener(Listener l) {
        listener = l;
    }

    public static void open(Activity activity, String page) {
        opened.add(page);
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public static void terminate() {
        if (listener != null) {
            listener.onUnloaded();
        }
    }
}
