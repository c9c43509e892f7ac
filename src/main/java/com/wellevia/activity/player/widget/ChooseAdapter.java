/*
 * Feeds a ListView with one text row per VideoBean, colors the row that matches the current bean,
 * and reports taps through OnItemCheckListener. setData swaps in a list and a current bean, then
 * triggers a redraw. getView decides each row's highlight from that state.
 */
package com.wellevia.activity.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellevia.activity.player.bean.VideoBean;
import com.wellevia.activity.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChooseAdapter extends BaseAdapter {

    private final Context context;
    private List<VideoBean> beans = new ArrayList<>();
    private final  int selectedColor=Color.parseColor("#C50000");
    private VideoBean currentBean;
    private OnItemCheckListener listener;

    public ChooseAdapter(Context context) {

        this.context = context;
    }

    public interface OnItemCheckListener {
        void onItemChecked(VideoBean bean);
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public void setData(List<VideoBean> beans, VideoBean currentBean) {
        this.currentBean = currentBean;
        // The list is kept by reference, not copied, so changes the caller makes to it show up on
        // the next redraw.
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if (convertView == null) {
            viewHolder=new ViewHolder();
            // The layout and view id are looked up by name at runtime. A recycled row reuses the
            // TextView cached in its ViewHolder and skips the lookup.
            view = LayoutInflater.from(context).inflate(ResUtils.getLayoutId(context, "wp_vod_item_player_controller"), parent, false);
            viewHolder.title = (TextView) view.findViewById(ResUtils.getId(context, "wp_tv_content"));
            view.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        VideoBean bean = beans.get(position);
        int color=Color.WHITE;
        // Rate entries match the current bean by exact float equality of rate; address entries
        // match by null-safe url equality. With no current bean, every row stays white.
        if (bean.getType() == 0) {
            color = currentBean != null && currentBean.rate == bean.rate ? selectedColor : Color.WHITE;
        }else{
            color = currentBean != null && TextUtils.equals(bean.url,currentBean.url) ? selectedColor : Color.WHITE;
        }
        viewHolder.title.setTextColor(color);
        Logger.d("getView bean.getType() = "+bean.getType());
        viewHolder.title.setText(bean.label);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads beans when the tap happens, so it reports whatever entry sits
                // at this position in the list set at that moment.
                Logger.d("getView listBeans.get(position) = "+beans.get(position).getType());
                if (listener != null) {
                    listener.onItemChecked(beans.get(position));
                }
            }
        });
        return view;
    }

    static class ViewHolder{
        private TextView title;
    }

}
