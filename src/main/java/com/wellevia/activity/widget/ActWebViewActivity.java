/*
 * Opens a web page full screen inside its own activity. The static starter logs the url and passes
 * it in the intent. onCreate reads the url's query parameters, and they decide the screen
 * orientation, display-cutout handling and the settings of an ActivityDialog2. That dialog does
 * the actual display. The activity and dialog share a lifetime: dismissing the dialog finishes the
 * activity, and a missing or empty url finishes it at once.
 */
package com.wellevia.activity.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.config.ActivityParams;
import com.wellevia.activity.tracking.DfgaManager;
import com.wellevia.activity.dialog.ActivityDialog2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.CutoutUtils;
import com.wellevia.activity.utils.ResourceUtils;
import com.wellevia.activity.utils.UrlParamUtils;

import java.util.Map;

public class ActWebViewActivity extends Activity {

  /**
   * Created in onCreate for each launch; its dismiss listener is what ends this activity.
   */
  private ActivityDialog2 activityDialog;

  /**
   * The url travels under the extra key "url", which is the key onCreate reads back.
   */
  public static void start(Activity activity, String url) {
    DfgaManager.getInstance().reportActWebShowUrl(url,"sdkweb");
    Intent intent = new Intent(activity, ActWebViewActivity.class);
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    intent.putExtras(bundle);
          activity.startActivity(intent, bundle);
  }

  //设置全屏，隐藏状态栏
  private void applyImmersiveMode(boolean cutOutAdapt) {
    // Hides the navigation bar and lays content out behind the system bars, using a sticky option
    // set that the listener below re-applies.
    final View decorView = getWindow().getDecorView();
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    final int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    decorView.setSystemUiVisibility(uiOptions);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


    if (getWindow() != null) {
      decorView.setSystemUiVisibility(uiOptions);
      // Whenever the system reports visibility flags without SYSTEM_UI_FLAG_FULLSCREEN, the same
      // option set is applied again, so the bars hide again after the system reveals them.
      decorView.setOnSystemUiVisibilityChangeListener(
          new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
              // Note that system bars will only be "visible" if none of the
              // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
              if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                //未全屏的时候
                decorView.setSystemUiVisibility(uiOptions);
              }
            }
          }
      );
    }
    // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exist only from LOLLIPOP; color 0
    // makes the status bar fully transparent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(0);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

      Logger.d("ActWebViewActivity Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + ", cutOutAdapter = " + cutOutAdapt);

      //添加刘海屏适配代码
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P && cutOutAdapt) {
          // Runs only on P or later and only when the url asked for cutout adaptation; short-edges
          // mode lets content extend into the notch area.
          WindowManager.LayoutParams lp = getWindow().getAttributes();
          lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
          getWindow().setAttributes(lp);
      }

  }


  /**
   * Back closes the whole activity at once instead of going to the dialog first.
   */
  @Override
  public void onBackPressed() {
    finish();
  }


  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }


    @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must come before setContentView, because a window feature cannot be requested after content
    // is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);

    // The layout is looked up by name at runtime, not through a generated R constant.
    setContentView(ResourceUtils.getLayoutId(this, "wp_act_webview_layout"));
    Bundle bundle = getIntent().getExtras();
      Logger.d("ActWebViewActivity onCreate bundle = " + bundle);

    if (bundle != null) {
      String url = bundle.getString("url");
        Logger.d("ActWebViewActivity onCreate url = " + url);
      // Without a url there is nothing to show, so the activity closes before any window or dialog
      // setup.
      if (TextUtils.isEmpty(url)) {
        finish();
        return;
      }
      // Every later decision comes from this query map: orientation, cutout, offline cache and
      // timeout, and closing notice.
      Map<String, String> params = UrlParamUtils.getUrlParams(url);

      // Only "portrait", "sensorLandScape" and "sensor" are recognised. Any other value, or none,
      // leaves the requested orientation unchanged.
      String direction = ActivityParams.getSetOrientation(params);
      if (!TextUtils.isEmpty(direction)) {
        if (TextUtils.equals("portrait", direction)) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (TextUtils.equals("sensorLandScape", direction)) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (TextUtils.equals("sensor", direction)) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
      }

      boolean cutOutAdapt = ActivityParams.isCutOutAdapt(params);

      // The same flag goes to the window here and to the dialog below, so both treat the cutout
      // the same way.
      applyImmersiveMode(cutOutAdapt);


        Logger.d("ActWebViewActivity onCreate isCutoutModeEdges = " + CutoutUtils.isCutoutModeEdges(this));

        activityDialog = ActivityDialog2.newInstance(bundle.getString("url"));

      activityDialog.setConfig(ActivitySDK.getInstance().getActivityConfig());
      activityDialog.setOffScreenLoad(ActivityParams.isOfflineCache(params), ActivityParams.getTimeout(params));
      activityDialog.setCutOutAdapt(cutOutAdapt);
      activityDialog.setNewActivity(true);
      activityDialog.setOrientationActive(false);
        activityDialog.setClosingSoon(ActivityParams.isClosingNotice(params));
      // Closing the dialog finishes the activity, so the dialog is never left without its host.
      activityDialog.setDismissListener(new ActivityDialog2.OnDismissListener() {
        @Override
        public void onDismissed() {
          finish();
        }
      });
      // Uses the platform fragment manager, because this class extends Activity and not a support
      // activity.
      activityDialog.show(getFragmentManager(), "activityDialog");


    } else {
      // No extras at all is handled the same as an empty url.
      finish();
    }
  }
}
