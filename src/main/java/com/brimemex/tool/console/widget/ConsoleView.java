/*
 * Builds a debug console overlay. A right-aligned toggle button opens a panel that holds three tab
 * labels, a ViewPager with a tab indicator, and clear and hide buttons. The layout, strings,
 * drawables, colours and ids are all looked up by name through RUtil. Choosing a tab does not
 * change pages: it recolours the labels and tells the single adapter which log type ("sdk", "log"
 * or "apk") to show. setTabs creates that adapter, so it must run before initData, and addLog is
 * ignored until it has run. Clear actions and visibility changes are reported to an optional
 * OnConsoleClickListener.
 */
package com.brimemex.tool.console.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brimemex.tool.console.adapter.ConsoleAdapter;
import com.brimemex.tool.console.log.PLog;
import com.brimemex.tool.console.manager.ScreenManager;
import com.brimemex.tool.console.model.ConsoleLog;
import com.brimemex.tool.console.utils.ColorUtil;
import com.brimemex.tool.console.utils.RUtil;

import java.util.List;

public class ConsoleView extends RelativeLayout {
    /**
     * These index constants match the three labels; switchTab and changeTabBg compare against
     * them.
     */
    private static final int TAB_SDK = 0;
    private static final int TAB_JS = 1;
    private static final int TAB_APK = 2;

    private Context mContext;

    private TextView mSDKTv;
    private TextView mJSTv;
    private TextView mAPKTv;

    /**
     * Starts at -1 so the first switchTab(TAB_SDK) passes the equality check, and changeTabBg
     * finds no previous label to gray out.
     */
    private int mCurrentTab = -1;

    private ViewPager mViewPager;
    private ConsoleTabPagerIndicator mTabPagerIndicator;
    private ConsoleAdapter mConsoleAdapter;

    private Button mClearBtn;
    private Button mHideBtn;

    private RelativeLayout mConsoleLayout;
    private Button mConsoleBtn;

    private OnConsoleClickListener onConsoleClickListener;

    public ConsoleView(Context context) {
        this(context, null);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The two-argument constructor passes -1 as defStyleAttr; any exception from init is logged
     * through PLog and not rethrown.
     */
    public ConsoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            init(context);

        } catch (Exception e) {
            PLog.e(e.toString());
        }

    }

    private void init(Context context) {
        this.mContext = context;
        int resourceId = RUtil.getResLayoutId(context, "console");
        PLog.d("resourceId = " + resourceId);
        // Inflated with no parent, so the root's XML layout_ attributes are not applied; the panel
        // starts GONE, so only the toggle button shows at first.
        mConsoleLayout = (RelativeLayout) LayoutInflater.from(context).inflate(resourceId, null, false);
        mConsoleLayout.setVisibility(View.GONE);
        initUI(context, mConsoleLayout);
        addView(mConsoleLayout);


        mConsoleBtn = new Button(context);
        LayoutParams consoleBtnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both margins are 10 dp converted to pixels through ScreenManager.
        consoleBtnParams.bottomMargin = consoleBtnParams.rightMargin =
                ScreenManager.getInstance().
                        dip2px(context, 10);
        consoleBtnParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        mConsoleBtn.setLayoutParams(consoleBtnParams);
        mConsoleBtn.setText(RUtil.getResString(context, "console_name"));
        mConsoleBtn.setTextColor(Color.WHITE);
        mConsoleBtn.setBackgroundResource(RUtil.getResDrawableId(context, "console_bg"));
        addView(mConsoleBtn);

        // Opening the panel also hides this button, through showConsole(true).
        mConsoleBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(true);
            }
        });

    }

    private void initUI(Context context, View view) {
        mSDKTv = view.findViewById(RUtil.getResViewId(context,
                "console_log_sdk"));
        mJSTv = view.findViewById(RUtil.getResViewId(context,
                "console_log_js"));
        mAPKTv = view.findViewById(RUtil.getResViewId(context,
                "console_log_apk"));

        mViewPager = view.findViewById(RUtil.getResViewId(context,
                "console_viewpager"));

        mTabPagerIndicator = view.findViewById(RUtil.getResViewId(context,
                "console_tab_indicator"));

        mClearBtn = view.findViewById(RUtil.getResViewId(context,
                "console_clear"));
        mHideBtn = view.findViewById(RUtil.getResViewId(context,
                "console_hide"));

        // The clear button does something only when a listener is set: its onClear runs first,
        // then the adapter's logs are cleared. With no listener, tapping it does nothing.
        mClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onConsoleClickListener) {
                    onConsoleClickListener.onClear();
                    ConsoleAdapter consoleAdapter = (ConsoleAdapter) mViewPager.getAdapter();
                    if (null != consoleAdapter) {
                        consoleAdapter.clearLog();
                    }
                }
            }
        });

        mHideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showConsole(false);
            }
        });

        mSDKTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_SDK);
            }
        });
        mJSTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_JS);
            }
        });
        mAPKTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(TAB_APK);
            }
        });

        // No adapter exists yet at this point, so this first selection only colours the labels,
        // and setType is not called for the initial SDK tab.
        switchTab(TAB_SDK);
    }

    private void switchTab(int tabIndex) {
        // Re-selecting the current tab does nothing; otherwise the index maps to a type: APK gives
        // "apk", JS gives "log", and any other index gives "sdk".
        if (mCurrentTab == tabIndex) return;
        changeTabBg(mCurrentTab, tabIndex);

        mCurrentTab = tabIndex;
        if (mViewPager != null) {
            String type = "sdk";
            if (mCurrentTab == TAB_APK) {
                type = "apk";
            } else if (mCurrentTab == TAB_JS) {
                type = "log";
            }

            ConsoleAdapter consoleAdapter = (ConsoleAdapter) mViewPager.getAdapter();
            if (null != consoleAdapter) {
                consoleAdapter.setType(type);
            }
        }

    }

    /**
     * The previous label turns gray and the new one white; an index outside 0..2, such as the
     * initial -1, matches no label and is skipped.
     */
    private void changeTabBg(int fromTabIndex, int toTabIndex) {
        TextView fromTv = null;
        TextView toTv = null;

        if (fromTabIndex == TAB_SDK) {
            fromTv = mSDKTv;
        } else if (fromTabIndex == TAB_JS) {
            fromTv = mJSTv;
        } else if (fromTabIndex == TAB_APK) {
            fromTv = mAPKTv;
        }

        if (toTabIndex == TAB_SDK) {
            toTv = mSDKTv;
        } else if (toTabIndex == TAB_JS) {
            toTv = mJSTv;
        } else if (toTabIndex == TAB_APK) {
            toTv = mAPKTv;
        }

        if (null != fromTv) {
            fromTv.setBackgroundColor(
                    ColorUtil.getColor(
                            mContext, "log_console_gray"));
        }
        if (null != toTv) {
            toTv.setBackgroundColor(
                    ColorUtil.getColor(
                            mContext, "log_console_white"));
        }
    }

    /**
     * Only the first call creates the adapter with this tab array and binds the pager and
     * indicator; later calls update just the indicator labels, and the adapter keeps its original
     * array.
     */
    public void setTabs(String[] tab) {
        if (mConsoleAdapter == null) {
            mConsoleAdapter = new ConsoleAdapter(mContext, tab);
            mViewPager.setAdapter(mConsoleAdapter);
            mTabPagerIndicator.setViewPager(mViewPager);
        }
        mTabPagerIndicator.setTabs(tab);
    }

    /**
     * Needs setTabs to have run first, since it uses mConsoleAdapter directly; the whole list goes
     * to the adapter in one call.
     */
    public void initData(List<ConsoleLog> m) {
        mConsoleAdapter.addLog(m);
    }

    /**
     * The toggle button and the panel always take opposite visibility; the view's own background
     * is gray while the panel is open and transparent otherwise, and the listener is told last.
     */
    private void showConsole(boolean show) {
        mConsoleBtn.setVisibility(show ? GONE : VISIBLE);
        mConsoleLayout.setVisibility(show ? VISIBLE : GONE);
        this.setBackgroundColor(show ? Color.GRAY : Color.TRANSPARENT);
        if (null != onConsoleClickListener) {
            onConsoleClickListener.onConsole(show);
        }
    }

    public interface OnConsoleClickListener {
        void onClear();

        void onConsole(boolean show);
    }

    /**
     * Logs that arrive before setTabs are dropped without notice.
     */
    public void addLog(ConsoleLog m) {
        if (mConsoleAdapter != null) {
            mConsoleAdapter.addLog(m);
        }
    }

    public void setOnConsoleClickListener(OnConsoleClickListener onConsoleClickListener) {
        this.onConsoleClickListener = onConsoleClickListener;
    }
}
