/*
 * Shows the emoji keyboard as a full-screen, frameless DialogFragment whose panel logic lives in
 * an EmotionKeyBoardManager created along with the fragment. Emotions arrive in the arguments
 * bundle as a serialized EmotionListHolder, which onCreate reads. onCreateView inflates the chat
 * layout, gives it to the controller together with the send listener and a clear listener that
 * dismisses the dialog, loads the emotions, and wraps everything in a RelativeLayout. Window setup
 * runs from onCreateDialog on Android N and later, and from onCreateView on older versions. The
 * controller is told about attach and detach, shows the keyboard when the dialog appears, and
 * hides it in onStop.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.wellevia.activity.panel.view.panel.emotion.EmojiZipItem;
import com.wellevia.activity.panel.view.panel.emotion.EmotionListHolder;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.List;

public class EmotionKeyboardDialog extends DialogFragment {

    /**
     * Created in the constructor and never reassigned in this class; getController exposes this
     * same instance.
     */
    private EmotionKeyBoardManager controller;
    /**
     * Held only until onCreateView copies it into the controller, so setListener calls made after
     * that do not reach the controller.
     */
    private EmotionKeyBoardManager.OnSendListener listener;

    private boolean ready;
    private EmotionListHolder emotionList;
    /**
     * A value of 0 selects initEmotions and any other value selects attachEmotions. onCreate
     * overwrites this from the arguments, where a missing key yields 0.
     */
    private int emotionType;
    private RelativeLayout rootLayout;

    public EmotionKeyboardDialog() {
        controller = new EmotionKeyBoardManager();
        emotionType = 0;
    }

    private Dialog configureDialog(Bundle bundle) {

        Dialog dialog;
        Window window;
        // On N and later this runs inside onCreateDialog, so the dialog must be created here. On
        // older versions it runs from onCreateView, after the base class has already created the
        // dialog, so the existing one is fetched instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            dialog = super.onCreateDialog(bundle);
        } else {
            dialog = getDialog();
        }

        if (dialog == null) {
            return null;
        }

        window = dialog.getWindow();
        if (window != null) {
            // Title removal must be requested before the window receives content, which is why it
            // comes ahead of the other window changes.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
            // The window starts non-focusable and only becomes focusable in onShow, after the
            // immersive flags below are in place.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            final Window finalWindow1 = window;
            final View decorView = finalWindow1.getDecorView();
            // Hides the status and navigation bars, lays content out beneath them, and uses sticky
            // immersive mode so bars that are swiped in hide again by themselves.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finalWindow1.setStatusBarColor(Color.TRANSPARENT);
            }

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Focus is allowed again so that the soft keyboard requested next can attach
                    // to this window.
                    finalWindow1.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    if (controller != null) {
                        controller.showKeyboard();
                    }

                    // Fullscreen and the immersive flags are applied again after the keyboard
                    // request, repeating the setup done before the dialog was shown.
                    finalWindow1.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 创建带有表情列表的表情键盘
     */
    public static EmotionKeyboardDialog newInstance2(List<EmojiZipItem> inPutList) {
        // Only the list goes into the arguments and no type is stored, so onCreate reads 0 and
        // onCreateView takes the initEmotions path.
        EmotionKeyboardDialog emotionKeyBoardDialog = new EmotionKeyboardDialog();
        Bundle bundle = new Bundle();
        EmotionListHolder emotionList = new EmotionListHolder();
        emotionList.setList(inPutList);

        // The key must match the one onCreate reads. The holder is stored as Serializable so it
        // survives when the fragment is recreated from its arguments.
        bundle.putSerializable("extra_emotion_list", emotionList);
        emotionKeyBoardDialog.setArguments(bundle);
        return emotionKeyBoardDialog;
    }


    public EmotionKeyBoardManager getController() {
        return controller;
    }

    public void setListener(EmotionKeyBoardManager.OnSendListener listener) {
        this.listener = listener;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void dismiss() {
        Logger.d("EmotionKeyBoardDialog", "dismiss");
        // Every dismissal goes through the state-loss-tolerant variant, so dismissing after the
        // activity has saved its state does not throw.
        dismissAllowingStateLoss();
    }



    @Override
    public void onAttach(Activity activity) {
        // Both overloads mark the controller attached, so the flag is set whichever one the
        // platform calls; if both run, it is simply set twice.
        super.onAttach(activity);
        controller.setAttached(true);
        Logger.d("EmotionKeyBoardDialog", "onAttach activity");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        controller.setAttached(true);
        Logger.d("EmotionKeyBoardDialog", "onAttach context");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d("EmotionKeyBoardDialog", "onConfigurationChanged" + newConfig.orientation);
        // Any configuration change, such as a rotation, closes the panel instead of rebuilding it.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Translucent);
        // Arguments are required here: a dialog built with the public constructor and no
        // setArguments call fails at this line, so create it with newInstance2.
        emotionList = (EmotionListHolder) getArguments().getSerializable("extra_emotion_list");
        emotionType = getArguments().getInt("extra_emotion_type");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Below N the base dialog is returned untouched and is configured later from onCreateView.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return super.onCreateDialog(savedInstanceState);
        } else {
            return configureDialog(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            configureDialog(savedInstanceState);
        }

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setAttributes(attributes);

        //加载布局
        View view = View.inflate(getActivity(),
                ResourceUtils.getLayoutId(getActivity(), "wp_act_common_chat_with_titlebar_layout"), null);

        controller.setSendListener(listener);
        // A clear action in the panel closes the whole dialog.
        controller.setClearListener(new EmotionKeyBoardManager.OnClearListener() {
            @Override
            public void onClear() {
                dismiss();
            }
        });
        controller.bindViews(view, getActivity());

        // When the holder is null, no emotions are loaded, but the panel is still built and
        // returned.
        if (emotionList != null) {
            if (emotionType == 0) {
                controller.initEmotions(getActivity(), emotionList.getList());
            } else {
                controller.attachEmotions(getActivity(), emotionList.getList());
            }
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        rootLayout = new RelativeLayout(getActivity());
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(view, layoutParams);
        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        controller.setAttached(false);
        Logger.d("EmotionKeyBoardDialog", "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        controller.setAttached(false);
        Logger.d("EmotionKeyBoardDialog", "onDetach");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        // The window is stretched to the whole screen. FLAG_DIM_BEHIND switches dimming on, and a
        // dimAmount of 0.2 darkens what lies behind the dialog to a fifth of full dim.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.dimAmount = 0.2f;
        //背景变暗
        attrs.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(attrs);

    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            // The keyboard is hidden whenever the dialog stops being visible, mirroring
            // showKeyboard in onShow.
            controller.hideKeyboard();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (controller != null) {
            controller.attachPanel(this);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Class<?> fragmentClass = Class.forName(getClass().getSuperclass().getName());
            Object object = fragmentClass.getConstructor().newInstance();
            Field mDismissed = fragmentClass.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(object, false);
            Field mShownByMe = fragmentClass.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(object, false);
        } catch (Exception e) {
            // A reflection failure is only printed, and the transaction below runs either way.
            e.printStackTrace();
        }
        // Instead of calling the base show, this adds the fragment with the given tag and commits
        // allowing state loss, so showing after the host has saved its state does not throw.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

}
