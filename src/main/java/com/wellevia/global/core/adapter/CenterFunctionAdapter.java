/*
 * Shows the user-center function entries as icon-and-label rows and reports taps. Each row reads
 * its FunctionBean image and text. A tap forwards that function's image resource id, so the id
 * also serves as the key the listener uses to tell functions apart. replaceFunctions swaps the
 * contents in place and redraws every row.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.ui.FragmentUserCenter;

import java.util.List;

/**
 * Describe：个人中心功能列表适配器
 */
public class CenterFunctionAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<FragmentUserCenter.FunctionBean> functions;
    private OnFunctionClickListener itemClickListener;

    public CenterFunctionAdapter(Context context, List<FragmentUserCenter.FunctionBean> functions) {
        this.context = context;
        this.functions = functions;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFunctionViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FunctionViewHolder functionViewHolder = (FunctionViewHolder) holder;
        bindFunctionItem(functionViewHolder, position);
    }

    @Override
    public int getItemCount() {
        // functions must not be null, since size() is called on it directly.
        return functions.size() ;
    }

    public void setItemClickListener(OnFunctionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clears and refills the list the adapter already holds, which is the object given to the
     * constructor, so the caller's list changes too.
     */
    public void replaceFunctions(List<FragmentUserCenter.FunctionBean> functions){
        if (this.functions != null){
            this.functions.clear();
        }
        this.functions.addAll(functions);
        // Rebinds every visible row, because the whole content may differ.
        notifyDataSetChanged();
    }

    public FunctionViewHolder createFunctionViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"global_item_user_center"), parent, false);
        return new FunctionViewHolder(root);
    }

    public void bindFunctionItem(FunctionViewHolder holder, final int position) {
        // getFunctionImage is used as a drawable resource id here and again as the click key.
        holder.icon.setImageResource(functions.get(position).getFunctionImage());
        holder.label.setText(functions.get(position).getFuncText());
        //绑定点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the position at tap time keeps the right item after rows move;
                // RecyclerView.NO_POSITION during a removal drops the tap.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // setItemClickListener must be called before any tap, since the listener is used
                // without a null check.
                itemClickListener.onItemClick(functions.get(adapterPosition).getFunctionImage());
            }
        });
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder{
        ImageView icon ;
        TextView label ;
        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            //关联UI
            icon = itemView.findViewById(ResourceUtil.getId(context,"img_item_user_center_function"));
            label = itemView.findViewById(ResourceUtil.getId(context,"tv_item_user_center_function"));
        }
    }

    public interface OnFunctionClickListener {
        /**
         * 点击了某一个功能选项
         * @param icon
         */
        void onItemClick(int icon);
    }

}
