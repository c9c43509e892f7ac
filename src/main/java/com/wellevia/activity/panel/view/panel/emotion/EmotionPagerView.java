/*
 * A ViewPager that splits a group's emoticons into fixed-size pages. Each page is an EmotionView
 * that writes into the given EditText. A calling class works out how many cells fit in the given
 * width and height, and the pages are built in advance and kept in memory. An optional Indicator
 * is reset to the page count and then follows page changes.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.wellevia.activity.panel.view.panel.view.Indicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of EmotionView grids; the indicator shows the page count and the current page.
 */
public class EmotionPagerView extends ViewPager {

    public EmotionPagerView(Context context) {
        super(context);
    }

    public EmotionPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void buildEmotionViews(String groupKey, final Indicator indicator, EditText editText,
            List<EmotionItem> emotions, int width, int height) {
        // The result is raised to at least 1 so the loop below always moves forward, even when
        // nothing fits.
        int perPage = Math.max(1, EmotionView.calSizeForContainEmotion(getContext(), width, height, 0));
        final List<View> pages = new ArrayList<>();
        // Slices the list in page-sized steps. For example, 50 items at 21 per page give pages
        // [0,21), [21,42) and [42,50), which makes 3 pages with 8 on the last. An empty list gives
        // no pages.
        for (int start = 0; start < emotions.size(); start += perPage) {
            EmotionView page = new EmotionView(getContext(), editText);
            // Copies each slice so a page does not keep a view into the caller's list.
            page.buildEmotions(groupKey, new ArrayList<>(emotions.subList(start, Math.min(emotions.size(), start + perPage))));
            pages.add(page);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built once and only added and removed here, so a page keeps its state
                // when it scrolls off screen and back.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Drops listeners left from an earlier build so an old indicator stops receiving page
        // changes. This also removes listeners added by any other code.
        clearOnPageChangeListeners();
        if (indicator != null) {
            // setCount creates uncoloured dots and setSelected then paints them, so the two calls
            // must stay in this order.
            indicator.setCount(pages.size());
            indicator.setSelected(0);
            addOnPageChangeListener(new SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    indicator.setSelected(position);
                }
            });
        }
    }
}
