/*
 * Shows one page of emotion icons in a grid and inserts the tapped one into an EditText. One of
 * the static calSize methods must run before buildEmotions, because they set the static column
 * count, icon size and paddings that buildEmotions and EmotionAdapter.getView read, and every
 * instance shares them. A tap inserts the item's id at the cursor, rendered by EmotionSpanBuilder.
 * The adapter shows each icon from a resource id, a bitmap or a file, and after a file load it
 * writes the bitmap back into the item and into EmotionRegistry's item and group caches so that
 * file is not decoded again.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.wellevia.activity.panel.view.panel.util.DensityUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EmotionView extends GridView {
    private static final String TAG = "EmotionView";
    private EditText mEditText;
    /**
     * Icon size in dp taken from the height argument; values above 50 switch to the five-column
     * layout.
     */
    private static int Size;
    private static int sNumColumns, sNumRows;
    private static int sEmotionSize;
    private static int sPadding;
    private static int sHonPadding;
    private static int sVerticalPadding;

    public EmotionView(Context context, EditText editText) {
        super(context);
        mEditText= editText;
    }

    /**
     * Returns how many icons fit on a page. Rows come from the height left after top and bottom
     * padding and one cell, divided by cell height plus vertical spacing, plus 1 to add that cell
     * back. With Size 50 and dpToPx giving 15, 40 and 10, a screenHeight of 250 leaves
     * 250-30-40=180, so 180/50+1=4 rows and 7*4=28 icons.
     */
    public static int calSizeForContainEmotion(Context context, int screenWidth, int screenHeight, int height) {
        Size=height;
        sPadding = DensityUtils.dpToPx(context, 15f);
        sHonPadding=DensityUtils.dpToPx(context, 10f);
        sVerticalPadding=DensityUtils.dpToPx(context, 10f);
        // A height of 0 falls back to 50, which picks the seven-column layout with 40dp cells.
        if(Size==0) {
            Size = 50;
        }
        EmotionView.sEmotionSize = DensityUtils.dpToPx(context, (Size/2f));
        sNumColumns = Size > 50 ? 5 : 7;
        int count;
        if(Size>50){
            int availableHeight=(screenHeight  - sPadding * 2 - EmotionView.sEmotionSize);
            sNumRows = availableHeight/ (EmotionView.sEmotionSize + sVerticalPadding)+1;
        }else{
            int availableHeight=(screenHeight  - sPadding * 2 - DensityUtils.dpToPx(context,40f));
            sNumRows = availableHeight/ (DensityUtils.dpToPx(context,40f) + sVerticalPadding)+1;
        }
        count = sNumColumns * sNumRows;
        return count;
    }

    /**
     * Same calculation as calSizeForContainEmotion, but 30dp is added to screenHeight first, which
     * can add one row.
     */
    public static int calSizeForContainEmotionForAll(Context context, int screenWidth,
                                                     int screenHeight, int height) {
        Size=height;
        sPadding = DensityUtils.dpToPx(context, 15f);
        sHonPadding=DensityUtils.dpToPx(context, 10f);
        sVerticalPadding=DensityUtils.dpToPx(context, 10f);
        if(Size==0) {
            Size = 50;
        }
        EmotionView.sEmotionSize = DensityUtils.dpToPx(context, (Size/2f));
        sNumColumns = Size > 50 ? 5 : 7;
        int count;
        if(Size>50){
            int availableHeight=(screenHeight+DensityUtils.dpToPx(context,30f)  - sPadding * 2 - EmotionView.sEmotionSize);
            sNumRows = availableHeight/ (EmotionView.sEmotionSize + sVerticalPadding)+1;
        }else{
            int availableHeight=(screenHeight+DensityUtils.dpToPx(context,30f)  - sPadding * 2 - DensityUtils.dpToPx(context,40f));
            sNumRows = availableHeight/ (DensityUtils.dpToPx(context,40f) + sVerticalPadding)+1;
        }
        count = sNumColumns * sNumRows;
        return count;
    }


    public void buildEmotions(String groupKey, final List<EmotionItem> items) {
        setNumColumns(sNumColumns);
        // Cell width matches the cell size used in the row count: the icon size when Size is above
        // 50, otherwise 40dp.
        setColumnWidth(Size > 50 ? sEmotionSize : DensityUtils.dpToPx(getContext(), 40f));
        // Width left over after the columns is spread between them instead of widening the cells.
        setStretchMode(GridView.STRETCH_SPACING);
        setPadding(sPadding, sPadding, sPadding, sPadding);
        // With clipping off, cells stay drawn inside the padding area while the grid scrolls.
        setClipToPadding(false);
        setHorizontalSpacing(0);
        setVerticalSpacing(sVerticalPadding);
        setAdapter(new EmotionAdapter(getContext(), items,groupKey));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list given to the adapter.
                EmotionItem item = items.get(position);
                int position1 = mEditText.getSelectionStart();
                Editable editable  = mEditText.getEditableText();
                // Only the id text is inserted; it shows as an image only when it matches the
                // token pattern and the registry resolves it.
                editable.insert(position1, EmotionSpanBuilder.buildEmotionSpannable(getContext(), item.id));
            }
        });
    }


    public static class EmotionAdapter extends BaseAdapter {
        private Context context;
        public List<EmotionItem> items;
        private String groupKey;
        private int count;

        public EmotionAdapter(Context context, List<EmotionItem> items,String groupKey) {
            // A null list becomes empty, so getCount returns 0 instead of throwing.
            this.items = items == null ? new ArrayList<EmotionItem>() : items;
            this.context = context;
            this.groupKey = groupKey;
            this.count = count;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Layout params are set only when a view is first inflated; recycled views keep those
            // sizes, which come from the shared statics.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"wp_act_emotion_item_layout"), parent, false);
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                // Above 50 the whole cell is icon-sized; otherwise the cell is 40dp and only the
                // image inside it takes the icon size.
                if(Size>50){
                    params.width = sEmotionSize;
                    params.height = sEmotionSize;
                }else{
                    View pictrueView = convertView.findViewById(ResourceUtils.getViewId(context,"wp_act_panel_image"));
                    ViewGroup.LayoutParams imageParams = pictrueView.getLayoutParams();
                    imageParams.width=sEmotionSize;
                    imageParams.height=sEmotionSize;
                    params.width = DensityUtils.dpToPx(context, 40f);
                    params.height = DensityUtils.dpToPx(context, 40f);
                }

                convertView.setLayoutParams(params);
            }
            ImageView imageView = convertView.findViewById(ResourceUtils.getViewId(context,"wp_act_panel_image"));
            EmotionItem emotionItem = (EmotionItem) getItem(position);
            Logger.d(TAG, "emotion=" + emotionItem);
            // A resId of -1 means no resource, so the in-memory bitmap and then the file path are
            // tried next.
            if (emotionItem.resId != -1) {
                imageView.setImageResource(emotionItem.resId);
            } else if (emotionItem.bitmap != null) {
                Logger.d(TAG, "使用内存 bitmap");
                imageView.setImageBitmap(emotionItem.bitmap);
            } else if (!TextUtils.isEmpty(emotionItem.localPath)) {
                Logger.d(TAG, "使用内存 localPath");
                Bitmap temp = BitmapFactory.decodeFile(emotionItem.localPath);
                // Keeping the decoded bitmap on the item sends later getView calls for this
                // position down the bitmap branch.
                emotionItem.bitmap = temp;
                imageView.setImageBitmap(temp);
                items.set(position,emotionItem);
                // The cached entries are updated in place and put back under the same key, so
                // holders of those entries can reuse the bitmap.
                EmotionItemInfo emotionItemInfo = EmotionRegistry.itemCache.get(emotionItem.id);
                if(emotionItemInfo!=null) {
                    emotionItemInfo.bitmap = emotionItem.bitmap;
                    EmotionRegistry.itemCache.put(emotionItem.id, emotionItemInfo);
                }
                // Only the group this adapter was built for is updated, and only if it already
                // holds this id.
                Map<String, EmotionItemInfo> tempCache = EmotionRegistry.groupCache.get(groupKey);
                if(tempCache!=null && tempCache.containsKey(emotionItem.id)){
                    EmotionItemInfo emotionItemInfoTem = tempCache.get(emotionItem.id);
                    if(emotionItemInfoTem!=null) {
                        emotionItemInfoTem.bitmap = emotionItem.bitmap;
                        tempCache.put(emotionItem.id, emotionItemInfoTem);
                        EmotionRegistry.groupCache.put(groupKey,tempCache);
                    }
                }
            }
            return convertView;
        }
    }

}
