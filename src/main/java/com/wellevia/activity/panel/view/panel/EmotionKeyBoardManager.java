/*
 * Runs the emoji keyboard in a chat input dialog. bindViews looks up the views by resource name,
 * wires the send button and restores the saved draft. attachPanel registers panel and keyboard
 * callbacks that build the category tabs and, on the first emotion-panel size change, the emoji
 * pager. Emoji packs added through initEmotions or attachEmotions are kept in one shared list that
 * the tabs and pages index by position. Packs loaded in the background come back through the
 * loader callback, which redraws the visible category on the main thread.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.panel.view.panel.emotion.EmotionItem;
import com.wellevia.activity.panel.view.panel.emotion.EmotionPagerView;
import com.wellevia.activity.panel.view.panel.emotion.EmotionRegistry;
import com.wellevia.activity.panel.view.panel.emotion.EmotionSpanBuilder;
import com.wellevia.activity.panel.view.panel.emotion.EmojiZipItem;
import com.wellevia.activity.panel.view.panel.interfaces.ClickListener;
import com.wellevia.activity.panel.view.panel.interfaces.FocusChangeListener;
import com.wellevia.activity.panel.view.panel.interfaces.KeyboardVisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.PanelStateListener;
import com.wellevia.activity.panel.view.panel.util.DensityUtils;
import com.wellevia.activity.panel.view.panel.util.ImageUtils;
import com.wellevia.activity.panel.view.panel.util.KeyboardUtils;
import com.wellevia.activity.panel.view.panel.util.ResourceNameUtils;
import com.wellevia.activity.panel.view.panel.view.Indicator;
import com.wellevia.activity.panel.view.panel.view.XEditText;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * bindViews must run before initEmotions, attachEmotions or attachPanel, because those methods
 * dereference the views and activity that it sets.
 */
public class EmotionKeyBoardManager {
    private Activity activity;
    private LinearLayout chatContainer;
    private View emotionButton;
    private LinearLayout emotionContainers;
    private XEditText editText;
    private View rootView;
    private OnClearListener clearListener;
    private OnSendListener sendListener;
    private EmotionPagerView emotionPagerView;
    /**
     * 内容高度
     */
    private int emotionViewHeight;
    /**
     * 键盘区域宽度
     */
    private int panelWidth;

    /**
     * Grows by appending on every initEmotions or attachEmotions call and is never cleared, so
     * passing the same packs twice lists them twice; tab index i maps to element i.
     */
    private List<EmojiZipItem> emotionGroups = new ArrayList<>();
    /**
     * The tab that currently shows the rounded highlight; createCategoryTab sets it to the first
     * tab, and tab clicks move it.
     */
    private View selectedTab;

    /**
     * Index into emotionGroups of the category on screen, used to skip clicks on the current tab
     * and to redraw after a load.
     */
    private int currentPage;

    /**
     * Set from outside through setAttached; while false, finished resource loads are ignored.
     */
    private boolean attached = false;
    private boolean loadEnabled = true;
    private View navigationView;
    /**
     * Name of the group last shown, compared against loaded resource names in onResourceLoaded.
     */
    private String currentCategoryName;

    /**
     * 资源加载器
     */
    private EmotionResourceLoader resourceLoader;
    private Indicator indicator;
    /**
     * Built once on the first attachPanel call and reused afterwards, so the listeners stay bound
     * to the first dialog.
     */
    private KeyboardPanelHelper keyboardHelper;

    public interface OnClearListener {
        void onClear();
    }

    public interface OnSendListener {
        void onSend(String content);
    }

    public EmotionKeyBoardManager() {
        // The loader reports finished packs through this listener; nothing is redrawn unless the
        // manager is attached and the pager exists.
        resourceLoader = new EmotionResourceLoader(new EmotionResourceLoader.ResourceLoadListener() {
            @Override
            public void onLoadResourceSuccess(final String resourceName) {
                Logger.d("EmotionKeyBoardManager", "onLoadResourceSuccess," +
                        "isAttach=" + attached + "pageView is null" + (emotionPagerView == null));
                if (!attached) {
                    return;
                }
                if (emotionPagerView == null) {
                    return;
                }
                // View work is posted to the main thread, and the pager check is repeated inside
                // the runnable because it runs later than the callback.
                SdkConfig.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("EmotionKeyBoardManager", "pagerView notifyChange");
                        if (emotionPagerView != null) {
                            onResourceLoaded(resourceName);
                        }
                    }
                });
            }

        });
    }

    /**
     * 删除表情或者删除字符
     */
    private void deleteEmotionOrChar() {
        // Invoked for each delete key press; does nothing on empty text or when the cursor is at
        // position 0.
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }

        int selectionStart = editText.getSelectionStart();
        if (selectionStart <= 0) {
            return;
        }

        String text = editText.getText().toString();
        // Emotions are stored in the text as "{key}" tokens, so a closing brace just before the
        // cursor may end a whole token.
        String finalString = text.substring(selectionStart - 1, selectionStart);
        if (finalString.equals("}")) {
            if (selectionStart < text.length()) {
                // Cutting the text at the cursor makes lastIndexOf find the nearest "{" before the
                // cursor, not one after it.
                text = text.substring(0, selectionStart);
            }
            int leftBraces = text.lastIndexOf("{");
            if (leftBraces != -1) {
                // Example: text "ab{smile}" with the cursor at 9 gives leftBraces 2 and key
                // "{smile}"; if that key is registered, characters 2 to 9 are removed in one
                // press.
                String resourceKey = text.substring(leftBraces, selectionStart);
                if (EmotionRegistry.EMOTION_MAP.containsKey(resourceKey)) {
                    editText.getEditableText().delete(leftBraces, selectionStart);
                return;
                }
            }
        }
        // 删除一个字符
        editText.getEditableText().delete(selectionStart - 1, selectionStart);
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    public void setClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public void setSendListener(OnSendListener sendListener) {
        this.sendListener = sendListener;
    }

    /**
     * Requires bindViews first: when the list ends up empty, the emoji button is hidden.
     */
    public void initEmotions(Activity activity, List<EmojiZipItem> emotionGroups) {
        this.activity = activity;
        if (emotionGroups != null && emotionGroups.size() > 0) {
            this.emotionGroups.addAll(emotionGroups);
        }

        if (this.emotionGroups.size() == 0) {
            emotionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same as initEmotions but also starts preloading; the loader gets only the argument list, not
     * the accumulated one.
     */
    public void attachEmotions(Activity activity, List<EmojiZipItem> emotionGroups) {
        this.activity = activity;
        if (emotionGroups != null && emotionGroups.size() > 0) {
            this.emotionGroups.addAll(emotionGroups);

        }
        if (this.emotionGroups.size() == 0) {
            emotionButton.setVisibility(View.GONE);
        }
        resourceLoader.preloadResources(activity, emotionGroups);
    }

    public void bindViews(View contentView, Activity activity) {
        this.activity = activity;
        rootView = contentView;
        // Ids are resolved by name at runtime through ResourceUtils, so renaming a layout id
        // breaks the lookup silently.
        navigationView = contentView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_navigation_view"));
        chatContainer = (LinearLayout) contentView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_chat_container"));
        indicator = contentView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_indicator"));
        emotionContainers = (LinearLayout) contentView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_ll_emotion_containers"));
        emotionButton = contentView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_emotion_btn"));
        TextView sendTextView = (TextView) contentView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_send"));
        editText = (XEditText) contentView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_edit_text"));
        sendTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sending passes the raw text, including "{key}" tokens, then clears the field and
                // the stored draft and notifies the clear listener.
                String content = editText.getText().toString();
                Logger.d("EmotionKeyBoardManager", "send content=" + content);
                if (sendListener != null) {
                    sendListener.onSend(content);
                }
                editText.setText((CharSequence) null);
                // Stores an empty draft so that the next restoreEditContent starts blank.
                saveEditContent((CharSequence) null);
                if (clearListener != null) {
                    clearListener.onClear();
                }
            }
        });
        // A clickable container consumes taps inside it, so they do not reach the dismissing top
        // area behind it.
        chatContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //用于屏蔽点击
            }
        });
        if (DensityUtils.isLandscape(activity.getApplicationContext())) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emotionButton.getLayoutParams();
            params.rightMargin = DensityUtils.dp2px(activity.getApplicationContext(), 10);

        }
        // Order matters: the delete listener and bottom height need the views just found, and
        // restoreEditContent runs last so its watcher is added after the views are wired.
        bindDelKeyListener();
        updateBottomHeight();

        restoreEditContent();
    }

    public void attachPanel(final EmotionKeyboardDialog dialog) {

        // The builder runs only once; later calls with another dialog keep the first helper and
        // only rebind the click areas below.
        if (keyboardHelper == null) {

            keyboardHelper = new KeyboardPanelHelper.Builder(dialog)
                    .addKeyboardStateListener(new KeyboardVisibilityListener() {
                        @Override
                        public void onKeyboardChange(boolean isOpen, int height) {
                            Logger.d("EmotionKeyBoardManager", "系统键盘是否可见 : " + isOpen + " 高度为：" + height);
                        }
                    }).addEditFocusChangeListener(new FocusChangeListener() {
                        @Override
                        public void onFocusChange(View View, boolean hasFocus) {
                            Logger.d("EmotionKeyBoardManager", "输入框是否获得焦点 : " + hasFocus + ":" + View.getId());
                            // Focusing the main edit text builds the category tabs;
                            // addCategoryTabs does nothing once tabs exist, so repeated focus is
                            // harmless.
                            if (View.getId() == editText.getId() && hasFocus) {
                                Logger.d("EmotionKeyBoardManager", "指定输入框是否获得焦点" + KeyboardUtils.isSoftInputActive(View.getContext()));
                                addCategoryTabs(activity, emotionGroups);
                            }
                        }
                    }).addViewClickListener(new ClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            int id = view.getId();
                            // Clicks on the edit text fall through with only a log; only the emoji
                            // button triggers tab creation.
                            if (id == ResourceUtils.getId(activity, "wp_act_panel_edit_text") || id == ResourceUtils.getId(activity, "wp_act_panel_emotion_btn")) {
                                if (id == ResourceUtils.getId(activity, "wp_act_panel_emotion_btn")) {
                                    addCategoryTabs(activity, emotionGroups);
                                }
                            }
                            Logger.d("EmotionKeyBoardManager", "点击了View : " + view);

                        }
                    }).addPanelChangeListener(new PanelStateListener() {
                        @Override
                        public void onKeyboardShow() {
                            Logger.d("EmotionKeyBoardManager", "唤起系统输入法");
                            // Switching back to the system keyboard makes a hidden chat bar
                            // visible again and clears the emoji button's selected state.
                            if (chatContainer.getVisibility() == View.INVISIBLE) {
                                Logger.d("EmotionKeyBoardManager", "setVisible");
                                chatContainer.setVisibility(View.VISIBLE);

                            }

                            emotionButton.setSelected(false);
                        }

                        @Override
                        public void onPanelShow(Panel panel) {
                            Logger.d("EmotionKeyBoardManager", "唤起面板 : " + panel);
                            // The emoji button shows as selected only while the emotion panel is
                            // the one open; any other panel deselects it.
                            if (panel instanceof PanelView) {

                                boolean isEmotion = ((PanelView) panel).getId() == ResourceUtils.getId(activity,
                                        "wp_act_panel_panel_emotion");

                                emotionButton.setSelected(isEmotion);
                            }
                        }

                        @Override
                        public void onAllPanelsHidden() {
                            Logger.d("EmotionKeyBoardManager", "隐藏所有面板");
                            // Closing every panel while the chat bar is visible is handled like a
                            // cleared input and notifies the clear listener.
                            if (chatContainer != null) {
                                if (chatContainer.getVisibility() == View.VISIBLE) {
                                    if (clearListener != null) {
                                        clearListener.onClear();
                                    }

                                }
                            }
                        }

                        @Override
                        public void onPanelSizeChange(Panel panel,
                                      boolean isChanged,
                                      int oldWidth,
                                      int oldHeight,
                                      int newWidth,
                                      int newHeight) {
                            Logger.d("EmotionKeyBoardManager", "onPanelSizeChange : " + panel);
                            // Only size changes of the emotion panel build the pager; other panels
                            // return early.
                            if (panel instanceof PanelView) {
                                boolean isEmotion = ((PanelView) panel).getId() == ResourceUtils.getId(activity,
                                        "wp_act_panel_panel_emotion");
                                if (!isEmotion) {
                                    return;
                                }
                                resizeEmotionPager(newWidth, newHeight);
                            }
                        }


                    }).enableLog(true).build();
        }
        if (rootView != null) {
            View group = rootView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_view_group_bottom"));
            if (group != null) {
                if(activity != null) {
                    // In landscape the bottom strip is set to 25 dp.
                    boolean immersiveEnable = DensityUtils.isLandscape(activity);
                    if (immersiveEnable) {
                        group.getLayoutParams().height = DensityUtils.dp2px(activity, 25);
                    }
                }
                // Consumes taps on the bottom strip so they do not dismiss the dialog.
                group.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //此时点击表情区域,不做任何响应
                        Logger.d("EmotionKeyBoardManager", "setOnClickListener ignore");
                    }
                });
            }

            View topViewGroup = rootView.findViewById(ResourceUtils.getId(activity, "wp_act_panel_view_group_top"));
            if (topViewGroup != null) {
                // Tapping the area above the panel closes the dialog.
                topViewGroup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                    }
                });
            }
            if (dialog != null) {
                Dialog dialogWindow = dialog.getDialog();
                if (dialogWindow != null) {
                    dialogWindow.getWindow();
                }
            }

        }

    }

    /**
     * In landscape only, sizes navigationView to the navigation bar height so the content clears
     * the bar; a height of 0 or less changes nothing, and an equal height is left alone.
     */
    private void updateBottomHeight() {
        if (activity != null && activity.getWindow() != null && DensityUtils.isLandscape(activity)) {
            int navigationHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
            Logger.d("EmotionKeyBoardManager", "resetBottomViewHeight," + navigationHeight);
            if (navigationHeight > 0) {
                ViewGroup.LayoutParams layoutParams = navigationView.getLayoutParams();
                if (layoutParams.height != navigationHeight) {
                    layoutParams.height = navigationHeight;

                }

            }

        }

    }

    /**
     * 恢复编辑框内容
     */
    public void restoreEditContent() {
        if (editText == null) {
            return;
        }
        // Uses activity, so bindViews must have set it; the draft lives in the "wp_edit_resource"
        // preferences under "edit_content".
        SharedPreferences sharedPreferences = activity.getSharedPreferences("wp_edit_resource", Activity.MODE_PRIVATE);
        String content = sharedPreferences.getString("edit_content", "");

        if (TextUtils.isEmpty(content)) {
            editText.setText((CharSequence) null);
        } else {
            // A non-empty draft is turned into a spannable so stored "{key}" tokens appear as
            // emotions again.
            editText.setText(EmotionSpanBuilder.buildEmotionSpannable(editText.getContext(), content));

        }

        // Added after setText, so restoring the draft does not immediately write it back; from
        // here on every edit is saved.
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                saveEditContent(editable);
            }

        });
    }

    /**
     * XEditText reports delete key presses through this listener, which routes them to token-aware
     * deletion.
     */
    private void bindDelKeyListener() {
        editText.setDelKeyEventListener(new XEditText.OnDelKeyEventListener() {
            @Override
            public void onDeleteKey() {
                deleteEmotionOrChar();
            }
        });
    }

    /**
     * 初始化表情
     *
     * @param editText
     * @param emotionGroups
     */
    private void initEmotionPager(EditText editText, List<EmojiZipItem> emotionGroups, int panelWidth, int panelHeight) {
        //加载分页表情
        if (this.emotionPagerView == null) {
            // All of this runs only while the pager is unset, so only the first emotion-panel size
            // change builds pages and later sizes are ignored.
            emotionPagerView = (EmotionPagerView) rootView.findViewById(ResourceUtils.getId(activity,
                    "wp_act_panel_view_pager"));
            boolean isLand = DensityUtils.isLandscape(activity.getApplicationContext());
            if (!isLand) {
                // In portrait the pager width shrinks by the navigation bar height, for example
                // 1080 minus 126 gives 954 px.
                int navigationHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
                if (navigationHeight > 0) {
                    Logger.d("EmotionKeyBoardManager", "pageView.navigationBarHeight=" + navigationHeight);
                    ViewGroup.LayoutParams layoutParams = emotionPagerView.getLayoutParams();
                    layoutParams.width = panelWidth - navigationHeight;

                }
                Logger.d("EmotionKeyBoardManager", "pageView.width=" + panelWidth);
            }

            // Leaves 70 dp plus 2 px for the tab row and indicator; at density 3 a 800 px panel
            // gives 800 - 210 - 2 = 588 px of page height.
            int viewHeight = panelHeight - DensityUtils.dp2px(activity, 70) - 2;
            // The width and page height are kept so that later tab switches and reloads draw at
            // the same size.
            this.panelWidth = panelWidth;
            this.emotionViewHeight = viewHeight;
            // With no groups the pager is found and sized but left empty.
            if (emotionGroups != null && emotionGroups.size() > 0) {
                EmojiZipItem group = emotionGroups.get(0);
                // 第一页
                currentPage = 0;
                currentCategoryName = group.name;
                List<EmotionItem> emotions = EmotionRegistry.getEmotions(ResourceNameUtils.buildResourceName(group.name, group.version));
                emotionPagerView.buildEmotionViews(ResourceNameUtils.buildResourceName(group.name, group.version),
                        indicator, editText, emotions, panelWidth, viewHeight);
            }

        }

    }

    /**
     * 显示指定分类资源
     *
     * @param editText
     * @param emotionGroups
     * @param panelWidth
     * @param panelHeight
     * @param page
     */
    private void showCategory(EditText editText, List<EmojiZipItem> emotionGroups, int panelWidth, int panelHeight,
                              int page) {
        //加载分页表情
        if (this.emotionPagerView == null) {
            // Also finds the pager if needed, so a reload or tab click before the first size
            // change can still draw.
            emotionPagerView = (EmotionPagerView) rootView.findViewById(ResourceUtils.getId(activity,
                    "wp_act_panel_view_pager"));
            boolean isLand = DensityUtils.isLandscape(activity.getApplicationContext());
            if (!isLand) {
                int navigationHeight = DensityUtils.getNavigationBarHeight(activity, activity.getWindow());
                if (navigationHeight > 0) {
                    Logger.d("EmotionKeyBoardManager", "pageView.navigationBarHeight=" + navigationHeight);
                    ViewGroup.LayoutParams layoutParams = emotionPagerView.getLayoutParams();
                    layoutParams.width = panelWidth - navigationHeight;

                }

                Logger.d("EmotionKeyBoardManager", "pageView.width=" + panelWidth);
            }

        }

        // A page outside the group list is ignored and currentPage stays as it was.
        if (emotionGroups != null && emotionGroups.size() > page) {
            EmojiZipItem group = emotionGroups.get(page);
            currentPage = page;
            currentCategoryName = group.name;
            List<EmotionItem> emotions = EmotionRegistry.getEmotions(ResourceNameUtils.buildResourceName(group.name, group.version));
            // Callers pass emotionViewHeight, which already has the tab space taken off, so no
            // further reduction is made here.
            emotionPagerView.buildEmotionViews(ResourceNameUtils.buildResourceName(group.name, group.version), indicator, editText,
                    emotions, panelWidth, panelHeight);
        }

    }

    /**
     * Builds a 40 dp square tab with a 20 dp right margin; the tab for page 0 also gets a left
     * margin and starts selected, matching the page that initEmotionPager shows first.
     */
    private RelativeLayout createCategoryTab(final Context context, final int page, String path) {
        RelativeLayout rl = new RelativeLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 40),
                DensityUtils.dp2px(context, 40));

        rl.setLayoutParams(params);
        rl.setGravity(Gravity.CENTER);
        params.rightMargin = DensityUtils.dp2px(context, 20);
        if (page == 0) {
            params.leftMargin = DensityUtils.dp2px(context, 20);
            selectedTab = rl;
            rl.setBackgroundResource(ResourceUtils.getDrawableId(context, "wp_act_drawable_round_5"));
        }

        rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicking the current tab does nothing; otherwise the category is redrawn and the
                // highlight moves.
                if (currentPage != page) {
                    showCategory(editText, emotionGroups, panelWidth, emotionViewHeight, page);
                    if (emotionContainers != null) {
                        // Relies on tabs having been added in group order, so child index equals
                        // page.
                        View currentTab = emotionContainers.getChildAt(page);
                        selectedTab.setBackground(null);
                        selectedTab = currentTab;
                        selectedTab.setBackgroundResource(ResourceUtils.getDrawableId(context, "wp_act_drawable_round_5"));
                    }
                }
            }
        });
        return rl;
    }

    /**
     * Returns a 30 dp image loaded from the pack's icon path for placement inside a tab.
     */
    private ImageView createEmotionIcon(Context context, String path, String cateName, View emotionTabView, int page) {
        ImageView emotionIcon = new ImageView(context);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 30),
                DensityUtils.dp2px(context, 30));
        emotionIcon.setLayoutParams(imgParams);
        ImageUtils.loadImage(emotionIcon, path);
        return emotionIcon;
    }

    /**
     * Delegates to initEmotionPager, which acts only while the pager is unset.
     */
    private void resizeEmotionPager(int width, int height) {
        initEmotionPager(editText, emotionGroups, width, height);
    }

    /**
     * 添加分类标签
     * @param context
     * @param emotionGroups
     */
    private void addCategoryTabs(Context context, List<EmojiZipItem> emotionGroups) {
        // Builds the tabs only when the container has no children, so the first trigger wins and
        // later calls are no-ops; each tab holds the icon of the group at the same index.
        if (this.emotionContainers == null) {
            return;

        }
        if (this.emotionContainers.getChildCount() == 0) {
            for (int i = 0; i < emotionGroups.size(); i++) {
                String iconPath = emotionGroups.get(i).iconPath;
                String categoryName = emotionGroups.get(i).name;
                View emotionTabView = createCategoryTab(context, i, categoryName);
                View emotionIcon = createEmotionIcon(context, iconPath, categoryName, emotionTabView, i);
                ((RelativeLayout) emotionTabView).addView(emotionIcon);
                emotionContainers.addView(emotionTabView);
            }

        }

    }

    /**
     * 保存编辑内容
     * @param editContent
     */
    private void saveEditContent(CharSequence editContent) {
        // A null value is stored as an empty string; commit writes synchronously and runs on every
        // text change through the watcher.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("wp_edit_resource",
                Activity.MODE_PRIVATE);
        if (editContent != null) {
            sharedPreferences.edit().putString("edit_content", editContent.toString()).commit();
        } else {
            sharedPreferences.edit().putString("edit_content", "").commit();

        }

    }

    private void onResourceLoaded(String name) {
        // Only a load whose name equals the group name last shown redraws, using the stored page,
        // width and height; loads for other packs wait until their tab is chosen.
        if (name.equals(currentCategoryName)) {
            showCategory(editText, emotionGroups, panelWidth, emotionViewHeight, this.currentPage);
        }
    }

    public void loadResource(EmojiZipItem emotionPack) {
        if (resourceLoader != null) {
            // Completion is reported through the constructor's listener, which may redraw the
            // current category.
            resourceLoader.loadIntoMemory(emotionPack.name, emotionPack.zipPath, emotionPack.version);
        }
    }

    public void onEmotionItemChanged(EmojiZipItem pack, String event) {

    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // Does nothing before bindViews has set the edit text.
        if (editText != null) {
            KeyboardUtils.hideSoftInput(activity, editText);
        }
    }

    /**
     * 显示键盘即一定会可见
     */
    public void showKeyboard() {
        if (editText != null) {
            // The show request is posted to run 50 ms later on the edit text's queue instead of
            // running at once, and it reads activity when it runs.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showSoftInput(activity.getApplicationContext(), editText);
                }

            }, 50);
        }

    }

}
