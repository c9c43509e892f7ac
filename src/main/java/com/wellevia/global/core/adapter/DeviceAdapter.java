/*
 * Shows the devices the account is logged in on, each with an OS icon, a name, and either a
 * current-device label or a last-login date with a delete action. A delete tap reports the row
 * position through the OnDeviceOperateListener given at construction. removeDevice then drops that
 * row locally and redraws. Only the constructor turns a null list into an empty one.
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
import com.wellevia.global.base.utils.DateUtil;
import com.wellevia.global.core.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe：登录设备列表适配器
 */
public class DeviceAdapter extends RecyclerView.Adapter{

    private static String TAG = "----DeviceAdapter---";
    private Context context;
    private List<DeviceBean> devices;
    private OnDeviceOperateListener operateListener;

    public DeviceAdapter(Context context, List<DeviceBean> devices, OnDeviceOperateListener operateListener) {
        this.context = context;
        // A null list becomes empty, so getItemCount returns 0 before data arrives.
        if (devices == null){
            this.devices = new ArrayList<>();
        } else {
            this.devices = devices;
        }
        this.operateListener = operateListener;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller must call a notify method
     * afterwards; a null list here makes getItemCount throw.
     */
    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createDeviceViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
        bindDeviceItem(deviceViewHolder, position);
    }

    @Override
    public int getItemCount() {
        return devices.size() ;
    }


    public DeviceViewHolder createDeviceViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context,"global_item_device"), parent, false);
        return new DeviceViewHolder(root);
    }

    public void bindDeviceItem(DeviceViewHolder holder, final int position) {
        DeviceBean bean = devices.get(position);
        holder.nameText.setText(bean.getDeviceName()) ;
        // OS codes map to icons: 2 to Android, 3 or 5 to iOS, 4 to PC. Any other code leaves the
        // icon view as it was last set.
        if (bean.getOsType() == 2){
            //安卓设备
            holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context,"global_lib_android_logo"));
        }else if (bean.getOsType() == 3 || bean.getOsType() == 5){
            //苹果
            holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context,"global_lib_ios_logo"));
        }else if (bean.getOsType() == 4){
            //PC
            holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(context,"global_lib_pc_logo"));
        }

        // An isSelf of 1 marks the device the request came from.
        if (bean.getIsSelf() == 1){
            //当前设备
            holder.lastLoginText.setVisibility(View.GONE);
            holder.operateText.setText(ResourceUtil.getString(context,"global_lib_current_device"));
            // Holders are recycled, so clearing the listener stops a holder that last showed
            // another device from keeping its delete action on this row.
            holder.operateText.setOnClickListener(null);
        } else {
            //其他设备
            holder.lastLoginText.setVisibility(View.VISIBLE);
            // The label is the localized last-login prefix, a space, and the login time formatted
            // by DateUtil with the pattern "MM-dd".
            holder.lastLoginText.setText(String.format("%s %s",ResourceUtil.getString(context,"global_lib_last_login"), DateUtil.formatDate(bean.getLastLoginTime(),"MM-dd")));
            holder.operateText.setText(ResourceUtil.getString(context,"global_lib_delete"));
            holder.operateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time; RecyclerView.NO_POSITION, seen while a row
                    // is being removed, is ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    operateListener.onClick(v,holder.getAdapterPosition());
                }
            });
        }
    }

    /**
     * 删除设备后本地刷新移除数据
     * @param position
     */
    public void removeDevice(int position){
        // position must lie within the list, or List.remove throws IndexOutOfBoundsException.
        // notifyDataSetChanged rebinds every row so the remaining rows report updated positions.
        devices.remove(position);
        notifyDataSetChanged();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder{

        TextView nameText ;
        ImageView typeIcon ;
        TextView lastLoginText ;
        TextView operateText ;
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            //关联UI
            nameText = itemView.findViewById(ResourceUtil.getId(context,"tv_item_device_name"));
            typeIcon = itemView.findViewById(ResourceUtil.getId(context,"img_item_device_type"));
            lastLoginText = itemView.findViewById(ResourceUtil.getId(context,"tv_item_device_lastLogin"));
            operateText = itemView.findViewById(ResourceUtil.getId(context,"tv_item_device_operate"));
        }
    }

    public interface  OnDeviceOperateListener{
        /**
         * position is the adapter position at tap time, taken from the delete text view.
         */
        void onClick(View v,int position);
    }

}
