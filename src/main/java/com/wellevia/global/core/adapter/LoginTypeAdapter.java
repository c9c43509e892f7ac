/*
 * Draws one button per login type code. Each shows the type's logo at its left edge and a label
 * made of a shared prefix plus the type name, and taps are reported by adapter position.
 * ConvertUtil supplies the logo and name resource names for each code, and ResourceUtil turns them
 * into ids.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.base.utils.DrawableUtil;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;
import java.util.Locale;

/**
 * Describe：引流登录按钮适配器
 */
public class LoginTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Integer> loginTypes;
    private OnLoginTypeClickListener itemClickListener;

    public LoginTypeAdapter(Context context, List<Integer> loginTypes) {
        this.context = context;
        this.loginTypes = loginTypes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLoginTypeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        LoginTypeViewHolder loginTypeViewHolder = (LoginTypeViewHolder) holder;
        bindLoginTypeItem(loginTypeViewHolder, position);
    }

    @Override
    public int getItemCount() {
        // loginTypes must not be null, since size() is called directly.
        return loginTypes.size() ;
    }

    public void setItemClickListener(OnLoginTypeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LoginTypeViewHolder createLoginTypeViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"global_item_login_type"), parent, false);
        return new LoginTypeViewHolder(root);
    }

    public void bindLoginTypeItem(LoginTypeViewHolder holder, final int position) {
        // Goes from logo resource name to id through ResourceUtil, then to a Drawable through
        // DrawableUtil.
        Drawable drbs = DrawableUtil.getDrawable(context,ResourceUtil.getDrawableId(context,ConvertUtil.getTypeLogo(loginTypes.get(position))));
        // The logo sits on the left at its intrinsic size, and null clears the top, right and
        // bottom drawables of a recycled button.
        holder.loginButton.setCompoundDrawablesWithIntrinsicBounds(drbs, null, null, null);
        // Built as prefix, space, type name, with the default locale passed to String.format.
        holder.loginButton.setText(String.format(Locale.getDefault(),"%s %s",ResourceUtil.getString(context,"global_lib_view_login_prefix"),ResourceUtil.getString(context,ConvertUtil.getTypeName(loginTypes.get(position)))));
        //绑定点击事件
        holder.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so taps during a removal are dropped; the
                // listener must be set before the first tap.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    class LoginTypeViewHolder extends RecyclerView.ViewHolder{
        Button loginButton ;
        public LoginTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            //关联UI
            loginButton = itemView.findViewById(ResourceUtil.getId(context,"global_other_login_itme"));
        }
    }

    public interface OnLoginTypeClickListener {
        /**
         * 点击了某一个登录方式
         * @param position
         */
        void onItemClick(int position);
    }

}
