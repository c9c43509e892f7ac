/*
 * Lists countries with their dialing codes as name-and-code rows and reports the tapped row's
 * position. The adapter keeps the list it was given and has no method to replace it. The listener
 * therefore maps the reported position back into that same list to find the chosen
 * CountryCodeBean.CountryCode.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;
import com.wellevia.global.core.bean.CountryCodeBean;

import java.util.List;

/**
 * Describe：显示国家与国家号码列表适配器
 */
public class CountryCodeAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<CountryCodeBean.CountryCode> countryCodes;
    private OnCountryCodeClickListener itemClickListener;

    public CountryCodeAdapter(Context context, List<CountryCodeBean.CountryCode> countryCodes) {
        this.context = context;
        this.countryCodes = countryCodes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCountryCodeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        CountryCodeViewHolder codeViewHolder = (CountryCodeViewHolder) holder;
        bindCountryCodeItem(codeViewHolder, position);
    }

    @Override
    public int getItemCount() {
        // countryCodes must not be null, since size() is called directly.
        return countryCodes.size() ;
    }

    public void setItemClickListener(OnCountryCodeClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CountryCodeViewHolder createCountryCodeViewHolder(ViewGroup parent, int viewType) {
        // The row layout is resolved by resource name through ResourceUtil, not through a
        // generated R field.
        View root = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"global_item_country_code"), parent, false);
        return new CountryCodeViewHolder(root);
    }

    public void bindCountryCodeItem(CountryCodeViewHolder holder, final int position) {
        // Area name and country code are read afresh from the list for each bind, so a recycled
        // holder always shows its current row.
        holder.countryName.setText(countryCodes.get(position).getAreaName());
        holder.countryCode.setText(countryCodes.get(position).getCountryCode());
        //绑定点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time and can be RecyclerView.NO_POSITION
                // (-1) while the row is being removed; such a click is ignored. The listener must be
                // set before the first click.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    /**
     * Inner class so the constructor can resolve view ids against the adapter's context.
     */
    class CountryCodeViewHolder extends RecyclerView.ViewHolder{
        TextView countryName ;
        TextView countryCode ;
        public CountryCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            //关联UI
            countryName = itemView.findViewById(ResourceUtil.getId(context,"global_tv_country_name"));
            countryCode = itemView.findViewById(ResourceUtil.getId(context,"global_tv_country_code"));
        }
    }

    /**
     * The listener receives an adapter position, not a country object.
     */
    public interface OnCountryCodeClickListener {
        /**
         * 点击了某一个国家选项
         * @param position
         */
        void onItemClick(int position);
    }

}
