/*
 * Builds each page from a layout named by getLayoutId. It then scans the declared fields of the
 * concrete class and its superclasses up to BaseFragment, fills @ViewMapping fields with views,
 * and applies any @RepeatSkinMapping skins. onInitData and onInitView run once the view exists.
 * Navigation calls go to the host when it is a BaseActivity; otherwise they finish the Activity.
 */
package com.wellevia.global.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.utils.Logger2;

import java.lang.reflect.Field;

/**
 * SDK 页面基类：按名称加载布局，绑定 @ViewMapping 字段，应用 @RepeatSkinMapping 皮肤，
 * 页面栈的切换与返回由宿主 BaseActivity 完成。
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected Context mContext;
    protected View mRootView;

    /** 布局资源名 */
    protected abstract String getLayoutId();

    protected abstract void onInitData();

    protected abstract void onInitView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Set here because layout lookup and view binding in onCreateView use mActivity, and
        // attach always precedes view creation in the fragment lifecycle.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getLayoutId supplies a resource name, which is resolved in the host's package, not a
        // numeric id.
        mRootView = inflater.inflate(ResourceUtil.getLayoutId(mActivity, getLayoutId()), container, false);
        // Each intermediate subclass is scanned, but fields of BaseFragment itself and its
        // ancestors are not.
        for (Class<?> clz = getClass(); clz != null && clz != BaseFragment.class; clz = clz.getSuperclass()) {
            for (Field field : clz.getDeclaredFields()) {
                bindView(field);
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitData();
        onInitView();
    }

    private void bindView(Field field) {
        ViewMapping mapping = field.getAnnotation(ViewMapping.class);
        if (mapping != null) {
            // The name and resource type both come from the annotation; an unknown name gives id
            // 0.
            int id = mActivity.getResources().getIdentifier(mapping.str_ID(), mapping.type(), mActivity.getPackageName());
            try {
                // setAccessible allows private fields. A failure, such as a field type that does
                // not fit the view found, is logged and leaves the field unset.
                field.setAccessible(true);
                field.set(this, mRootView.findViewById(id));
            } catch (Exception e) {
                Logger2.error("BaseFragment bind " + mapping.str_ID() + " error", e);
            }
        }
        RepeatSkinMapping skins = field.getAnnotation(RepeatSkinMapping.class);
        if (skins != null) {
            // Each skin targets the view named by its view_id, which need not be the annotated
            // field's own view.
            for (SkinMapping skin : skins.value()) {
                applySkin(skin);
            }
        }
    }

    /** 皮肤资源由游戏可选提供，不存在时保留布局默认值 */
    private void applySkin(SkinMapping skin) {
        View view = mRootView.findViewById(ResourceUtil.getId(mActivity, skin.view_id()));
        int res = mActivity.getResources().getIdentifier(skin.attr_refValue(), skin.attr_refType(), mActivity.getPackageName());
        // Example: an attr_refValue "btn_bg" of type "drawable" that the package lacks resolves to
        // 0, so the layout default stays.
        if (view == null || res == 0) {
            return;
        }
        String type = skin.attr_type();
        // An attr_type not listed here, or a view of the wrong class for that type, is ignored.
        if ("background".equals(type)) {
            view.setBackground(ContextCompat.getDrawable(mActivity, res));
        } else if ("src".equals(type) && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(ContextCompat.getDrawable(mActivity, res));
        } else if ("textColor".equals(type) && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColorStateList(mActivity, res));
        } else if ("textColorHint".equals(type) && view instanceof TextView) {
            ((TextView) view).setHintTextColor(ContextCompat.getColorStateList(mActivity, res));
        } else if ("checkbox".equals(type) && view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonDrawable(ContextCompat.getDrawable(mActivity, res));
        }
    }

    public void switchFragment(Class<? extends Fragment> clazz, Bundle bundle) {
        switchFragment(clazz, bundle, 0);
    }

    /** popCount：1 = 替换当前页；2 = 回到栈中已有的同类页面（或再多出栈一页）后压入 */
    public void switchFragment(Class<? extends Fragment> clazz, Bundle bundle, int popCount) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).switchFragment(clazz, bundle, popCount);
        }
    }

    public void goBack() {
        goBack(null);
    }

    /** 返回上一页，bundle 交给上一页的 onFragmentResult */
    public void goBack(Bundle bundle) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).goBack(bundle);
        } else if (mActivity != null) {
            mActivity.finish();
        }
    }

    protected void onFragmentResult(Bundle bundle) {
    }

    /** 本页参数（同一对象，可修改后继续传递），不为 null */
    public Bundle getPreviousBundle() {
        Bundle bundle = getArguments();
        // Storing the new Bundle as the arguments means every later call returns the same object.
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        return bundle;
    }

    public void finishSelf() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void finishActivity() {
        finishSelf();
    }

    public boolean currentFragmentIsTheLastOne(Fragment fragment) {
        // Also true when the host is not a BaseActivity, since there is then no stack to go back
        // through.
        return !(mActivity instanceof BaseActivity) || ((BaseActivity) mActivity).getStackSize() <= 1;
    }

    /**
     * Called by BaseActivity.onBackPressed for the top page; a subclass can override it to
     * intercept back.
     */
    public void onBackPressed() {
        goBack();
    }
}
