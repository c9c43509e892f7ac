/*
 * Shows saved AccountInfo accounts as rows with a type logo, a display name, the last-login date
 * and a delete icon. Row and delete clicks go to TokenListener with the row's adapter position,
 * read at click time. The shared showDefault flag starts true: while it holds, the first row shows
 * the common icon and the last row hides its divider. The first delete click clears it for every
 * later bind. The adapter reads the caller's accounts list directly, and setListener must be
 * called before any click reaches a row, because the handlers call the listener without a null
 * check.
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
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.db.AccountInfo;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;
import java.util.Locale;

public class TokenAdapter extends RecyclerView.Adapter<TokenAdapter.TokenHolder> {

    private Context context;
    private List<AccountInfo> accounts;
    private TokenListener listener;
    private boolean showDefault = true;//是否显示默认登录(显示通用图标)
    /**
     * Looked up once in the constructor. A 0 id is skipped in onBindViewHolder, leaving the image
     * that the layout gives.
     */
    private int deleteIconRes = 0;

    public TokenAdapter(Context context, List<AccountInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
        deleteIconRes = ResourceUtil.getDrawableId(context, "global_lib_login_delete_img");
    }

    public void setListener(TokenListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public TokenHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TokenHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_token"), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TokenHolder holder, int position) {
        // Only position 0 makes commonIcon visible. Other positions hide it.
        if (showDefault && position == 0) {
            holder.commonIcon.setVisibility(View.VISIBLE);
            int defaultIcon = ResourceUtil.getDrawableId(context, "global_lib_login_default_img");
            if (defaultIcon != 0) {
                holder.commonIcon.setImageResource(defaultIcon);
            }
        } else {
            holder.commonIcon.setVisibility(View.GONE);
        }

        // For example, with three accounts the row at position 2 hides its divider while
        // showDefault is true. Once it is false, every row shows its divider.
        if (showDefault && position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Type 0 rows show the guest label followed by the uid. Other types show the name, or the
        // uid when the name is empty.
        if (accounts.get(position).getType() == 0) {
            String name = String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(context, "global_lib_guest"), accounts.get(position).getUid());
            holder.nameText.setText(name);
        } else {
            String uidOrName = TextUtils.isEmpty(accounts.get(position).getName()) ? accounts.get(position).getUid() : accounts.get(position).getName();
            holder.nameText.setText(uidOrName);
        }
        // Only month and day are shown, so logins in different years with the same month and day
        // look the same.
        String logTime = String.format(Locale.getDefault(), "%s %s", ResourceUtil.getString(context, "global_lib_last_login"), DateUtil.formatDate(accounts.get(position).getLastLoginTime(), "MM-dd"));
        holder.timeText.setText(logTime);
        // When ConvertUtil gives no logo name for the type, the image view is left unchanged.
        if (!TextUtils.isEmpty(ConvertUtil.getTypeLogo(accounts.get(position).getType()))) {
            holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context, ConvertUtil.getTypeLogo(accounts.get(position).getType())));
        }
        if (deleteIconRes != 0) {
            holder.deleteIcon.setImageResource(deleteIconRes);
        }
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, and a row being removed reports NO_POSITION,
                // so its click is dropped.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onDeleteClick(holder.getAdapterPosition());
                // This runs after the listener returns, and it only affects rows bound from then
                // on. Rows already on screen keep the common icon until the caller's notify call
                // rebinds them.
                showDefault = false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the constructor must receive a non-null list.
        return accounts.size();
    }

    /**
     * Not static, so the constructor can use the adapter's context to look up view ids by name.
     */
    class TokenHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        TextView nameText;
        TextView timeText;
        ImageView commonIcon;
        ImageView deleteIcon;
        View divider;

        public TokenHolder(View itemView) {
            super(itemView);
            typeIcon = itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_type"));
            nameText = itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_token_name"));
            timeText = itemView.findViewById(ResourceUtil.getViewId(context, "tv_item_token_time"));
            commonIcon = itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_common"));
            deleteIcon = itemView.findViewById(ResourceUtil.getViewId(context, "img_item_token_delete"));
            divider = itemView.findViewById(ResourceUtil.getViewId(context, "global_token_divider"));
        }
    }

    public interface TokenListener {
        void onItemClick(int position);
        void onDeleteClick(int position);
    }

}
