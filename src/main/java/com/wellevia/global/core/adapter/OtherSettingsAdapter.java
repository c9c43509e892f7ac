/*
 * Binds a list of SettingData to settings rows, each showing an icon and a title. Rows whose
 * itemType is 1 also show a switch with separate on and off indicator views. A single adapter-wide
 * switchChecked flag sets the state of every switch row when it is bound. Row clicks go to
 * ItemClickListener with the row's current adapter position, and switch toggles go to
 * CheckedChangeListener before the row's indicators are flipped. Both handlers read the listener
 * fields when the event fires, so listeners may be set or replaced after binding.
 */
package com.wellevia.global.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevia.global.base.resource.ResourceUtil;

import java.util.List;

public class OtherSettingsAdapter extends RecyclerView.Adapter<OtherSettingsAdapter.SettingHolder> {

    private Context context;
    private List<SettingData> settings;
    private ItemClickListener itemClickListener;
    private CheckedChangeListener checkedChangeListener;
    /**
     * Shared by every switch row and read only in onBindViewHolder. The switch handler never
     * writes it back, so a rebind shows this value rather than the last toggle the user made.
     */
    private boolean switchChecked;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    /**
     * Only stores the flag and notifies nothing, so rows already on screen keep their state until
     * the caller asks the adapter to rebind them.
     */
    public void setSwitchChecked(boolean switchChecked) {
        this.switchChecked = switchChecked;
    }

    /**
     * Keeps the caller's list itself, so later changes to it appear once the caller notifies the
     * adapter. A null list gives zero rows through getItemCount.
     */
    public OtherSettingsAdapter(Context context, List<SettingData> settIngDatas) {
        this.context = context;
        this.settings = settIngDatas;
    }

    @NonNull
    @Override
    public OtherSettingsAdapter.SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout is looked up by name in the constructor's context. attachToRoot is false
        // because RecyclerView attaches the row itself.
        return new SettingHolder(LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "global_item_setting"), parent, false), context);
    }

    @Override
    public void onBindViewHolder(@NonNull final OtherSettingsAdapter.SettingHolder holder, final int position) {
        holder.typeImage.setImageResource(settings.get(position).typeImgId);
        holder.titleText.setText(settings.get(position).typeText);
        // The two-argument SettingData constructor sets itemType to 0, so such rows take this
        // branch and hide the switch layout.
        if (settings.get(position).itemType != 1) {//非switch类型
            holder.switchLayout.setVisibility(View.GONE);
        } else {
            holder.switchLayout.setVisibility(View.VISIBLE);
            // A recycled holder still carries the listener from its previous bind here, so it is
            // cleared first and setting the state does not notify checkedChangeListener.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.setChecked(switchChecked);
            // Exactly one indicator is visible at a time, and INVISIBLE keeps the hidden one's
            // space so the row does not shift. For example, switchChecked true shows switchOnView
            // and hides switchOffView.
            holder.switchOnView.setVisibility(switchChecked ? View.VISIBLE : View.INVISIBLE);
            holder.switchOffView.setVisibility(switchChecked ? View.INVISIBLE : View.VISIBLE);
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                    }
                    // These are the views of the holder captured at bind time, which is the row
                    // that was toggled.
                    holder.switchOnView.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    holder.switchOffView.setVisibility(isChecked ? View.INVISIBLE : View.VISIBLE);
                }
            });
        }
        // A new listener is installed on every bind, replacing the one left from the holder's
        // previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it follows moves since binding. It
                    // can be RecyclerView.NO_POSITION while the row is being removed, and such a
                    // click is ignored.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onClickItem(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (settings == null) {
            return 0;
        }
        return settings.size();
    }

    /**
     * One row's data: a drawable resource id, the title text, and itemType, where 1 means the row
     * has a switch. Only typeImgId is public, so the other fields are set through the
     * constructors.
     */
    public static class SettingData {
        public int typeImgId;
        String typeText;
        int itemType;

        public SettingData(int typeImgID, String typeText) {
            this(typeImgID, typeText, 0);
        }

        public SettingData(int typeImgID, String typeText, int itemType) {
            this.typeImgId = typeImgID;
            this.typeText = typeText;
            this.itemType = itemType;
        }

        @Override
        public String toString() {
            return "SettingData{" +
                    "typeImgID=" + typeImgId +
                    ", typeText='" + typeText + '\'' +
                    ", itemType=" + itemType +
                    '}';
        }
    }

    public interface ItemClickListener {
        void onClickItem(View view, int position);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }

    /**
     * Resolves each child view once per inflated row, using ids looked up by name, so binding does
     * no view lookups.
     */
    static class SettingHolder extends RecyclerView.ViewHolder {
        ImageView typeImage;
        TextView titleText;
        Switch switchView;
        View switchLayout;
        View switchOnView;
        View switchOffView;

        public SettingHolder(View itemView, Context context) {
            super(itemView);
            typeImage = itemView.findViewById(ResourceUtil.getViewId(context, "global_setting_type_img"));
            titleText = itemView.findViewById(ResourceUtil.getViewId(context, "global_setting_type_text"));
            switchView = itemView.findViewById(ResourceUtil.getViewId(context, "global_settings_fun_switch"));
            switchLayout = itemView.findViewById(ResourceUtil.getViewId(context, "global_switch_layout"));
            switchOnView = itemView.findViewById(ResourceUtil.getViewId(context, "global_switch_on"));
            switchOffView = itemView.findViewById(ResourceUtil.getViewId(context, "global_switch_off"));
        }
    }

}
