/*
 * Builds and shows the list of third-party account types a user can link, marking each one as
 * linked or not. createBindList turns type codes into BindData rows, reading the current user from
 * SessionCache and dropping types with no logo or name. It also applies its own rules to types 13,
 * 18 and 24, then calls updateBindState to set each row's bound flag from the user's linked
 * accounts. The adapter draws those rows and reports taps through OnBindItemClickListener. For
 * type 13 the shown status follows the user's inherit code, not the bound flag.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.session.SessionCache;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * describe：绑定账号列表Adapter
 */
public class BindListAdapter extends RecyclerView.Adapter {

    /**
     * Used both to inflate rows and to resolve resource ids by name through ResourceUtil.
     */
    private Context context;
    /**
     * Kept as passed in; after changing it, the owner must call a notify method before the view
     * shows the change.
     */
    private List<BindData> bindDataList;
    private OnBindItemClickListener itemClickListener;

    public BindListAdapter(Context context, List<BindData> bindInfoList) {
        this.context = context;
        this.bindDataList = bindInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBindViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BindViewHolder bindViewHolder = (BindViewHolder) holder;
        bindItemView(bindViewHolder, position);
    }

    @Override
    public int getItemCount() {
        // A null list, which createBindList returns for null input, shows as zero rows instead of
        // throwing.
        return bindDataList == null ? 0 : bindDataList.size();
    }

    /**
     *  根据绑定类型列表生成展示数据
     * @param context
     * @param bindTypeList
     */
    public static List<BindData> createBindList(Context context, List<Integer> bindTypeList) {
        UserInfo userInfo = SessionCache.getInstance().getUserInfo();
        // getUserInfo must return non-null here, because getThirdUsers is called on it without a
        // check.
        List<UserInfo.ThirdUser> thirdUsers = userInfo.getThirdUsers();
        if (bindTypeList != null) {
            List<BindData> tempList = new ArrayList<>();
            for (int bindType : bindTypeList) {
                // Type 18 is never listed, whatever ConvertUtil maps for it.
                if (bindType == 18) {
                    continue;
                }
                // A type is kept only when ConvertUtil gives both a non-empty logo and a non-empty
                // name and the code is not 0; a code with an empty logo string is dropped here.
                boolean isEffectThirdType = (!TextUtils.isEmpty(ConvertUtil.getTypeLogo(bindType)) && !TextUtils.isEmpty(ConvertUtil.getTypeName(bindType))
                        && bindType != 0);
                BindData bindData = null;
                if (isEffectThirdType) {
                    if (bindType != 13) {
                        bindData = new BindData();
                        bindData.typeDrawableId = ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogo(bindType));

                        // 该类型使用单独的文案
                        if(bindType ==  24){
                            // Only the label key changes for this type; the logo still comes from
                            // ConvertUtil.
                            bindData.typeText = ResourceUtil.getString(context,"global_lib_view_bing_apj_text");
                        }else{
                            bindData.typeText = ResourceUtil.getString(context,ConvertUtil.getTypeName(bindType));
                        }

                        bindData.bindType = bindType;
                    } else {
                        // 类型13只对账号类型为0的用户显示
                        if (String.valueOf(0).equals(userInfo.getType())) {
                            bindData = new BindData();
                            bindData.typeDrawableId = ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogo(bindType));
                            bindData.typeText = ResourceUtil.getString(context, ConvertUtil.getTypeName(bindType));
                            bindData.bindType = bindType;
                        }
                    }
                }
                if (bindData != null) {
                    tempList.add(bindData);
                }
            }
            // Flags are set after filtering, so only the rows that survive are matched against the
            // linked accounts.
            updateBindState(thirdUsers, tempList);
            return tempList;
        }
        // Null input gives null, not an empty list.
        return null;
    }

    /**
     * 更新绑定状态
     * @param thirdUsers
     * @param tempList
     */
    public static List<BindData> updateBindState(List<UserInfo.ThirdUser> thirdUsers, List<BindData> tempList) {

        // Changes the given list in place and returns the same instance; a null or empty list is
        // returned untouched.
        if (tempList != null && !tempList.isEmpty()) {
            // An explicit iterator lets type-13 rows be removed during the walk without a
            // ConcurrentModificationException.
            Iterator<BindData> tempListIterator = tempList.iterator();
            while (tempListIterator.hasNext()) {
                BindData bindData = tempListIterator.next();
                // The user is read again for each row; when it is null the type-13 filter is
                // skipped and the row stays.
                UserInfo userInfo = SessionCache.getInstance().getUserInfo();
                if (userInfo != null && bindData.bindType == 13) {
                    // 类型13在账号类型不为0时直接过滤
                    if (!String.valueOf(0).equals(userInfo.getType())) {
                        tempListIterator.remove();
                        continue;
                    }
                }
                if (thirdUsers != null && !thirdUsers.isEmpty()) {
                    for (UserInfo.ThirdUser thirdUser : thirdUsers) {
                        // thirdType goes through Integer.parseInt, so a null or non-numeric value
                        // throws NumberFormatException and stops the update. For bindType 5 with
                        // linked types "3" then "5", the first pass sets false, the second sets
                        // true, and the loop stops.
                        boolean bound = bindData.bindType == Integer.parseInt(thirdUser.getThirdType());
                        if (bound) {
                            bindData.bound = true;
                            break;
                        } else {
                            bindData.bound = false;
                        }
                    }
                } else {
                    // With no linked accounts, every remaining row shows as unlinked.
                    bindData.bound = false;
                }
            }
        }
        return tempList;

    }

    public void setItemClickListener(OnBindItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public BindViewHolder createBindViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View bindView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_account_bind_list_view"), parent, false);
        return new BindViewHolder(bindView);
    }

    public void bindItemView(BindViewHolder holder, int position) {
        BindData bindData = bindDataList.get(position);
        holder.typeIcon.setBackground(DrawableUtil.getDrawable(context, bindData.typeDrawableId));
        holder.typeText.setText(bindData.typeText);

        if (bindData.bindType == 13) {
            // 类型13根据是否有继承码显示已绑定或者未绑定
            UserInfo userInfo = SessionCache.getInstance().getUserInfo();
            // A null user and an empty inherit code both show the unlinked icon.
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getInheritCode())) {
                holder.unBindIcon.setVisibility(View.GONE);
                holder.haveBindIcon.setVisibility(View.VISIBLE);
            } else {
                holder.unBindIcon.setVisibility(View.VISIBLE);
                holder.haveBindIcon.setVisibility(View.GONE);
            }
        } else {
            if (bindData.bound) {
                holder.unBindIcon.setVisibility(View.GONE);
                holder.haveBindIcon.setVisibility(View.VISIBLE);
            } else {
                holder.unBindIcon.setVisibility(View.VISIBLE);
                holder.haveBindIcon.setVisibility(View.GONE);
            }

        }

        // position is captured when the row is bound, not when it is tapped. The listener gets
        // haveBindIcon as its view together with bindData.bound, which for type 13 is the flag
        // from updateBindState, not the inherit-code state shown.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.onClickBindItem(holder.haveBindIcon, position, bindData.bound);
            }
        });

    }

    /**
     * Not static, so it can use the adapter's context to look up view ids.
     */
    final class BindViewHolder extends RecyclerView.ViewHolder {

        private ImageView typeIcon;
        private TextView typeText;
        private ImageView haveBindIcon;
        private ImageView unBindIcon;
        private View buttonContainer;

        public BindViewHolder(@NonNull View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(ResourceUtil.getId(context, "global_account_bind_type_icon"));
            typeText = itemView.findViewById(ResourceUtil.getId(context, "global_account_bind_type_text"));
            haveBindIcon = itemView.findViewById(ResourceUtil.getId(context, "global_account_have_bind_img"));
            unBindIcon = itemView.findViewById(ResourceUtil.getId(context, "global_account_un_bind_img"));
            buttonContainer = itemView.findViewById(ResourceUtil.getId(context, "global_button_container"));
        }
    }

    public interface OnBindItemClickListener {
        /**
         * 绑定账号列表点击按钮
         * @param button
         * @param position
         */
        void onClickBindItem(View button, int position, boolean isBind);
    }

    /**
     * Mutable row model; createBindList fills it, and updateBindState may later rewrite bound.
     */
    public static class BindData {
        public int typeDrawableId;
        public String typeText;
        public boolean bound;
        public int bindType;

        /**
         * Rows are equal when bindType matches, whatever their text, icon or bound state.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BindData bindData = (BindData) o;
            return bindType == bindData.bindType;
        }

        @Override
        public String toString() {
            // The bound field appears under the label isBind.
            return "BindData{" +
                    "typeDrawableId=" + typeDrawableId +
                    ", typeText='" + typeText + '\'' +
                    ", isBind=" + bound +
                    ", bindType=" + bindType +
                    '}';
        }
    }
}
