// Stand-in for the Google Play licensing service (licence check with expansion-file info): it always refuses the licence.
package licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenceServer {

    /** Answer code for an app that holds no licence. */
    public static final int NOT_LICENSED = 561;

    public interface Callback {
        /** Licensed: the expansion files the store lists for this app. */
        void onAllowed(String[] fileNames, long[] fileSizes);

        void onRefused(int reason);
    }

    public static int checks;

    public static void check(Context context, String base64PublicKey, final Callback callback) {
        checks++;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRefused(NOT_LICENSED);
            }
        });
    }
}
