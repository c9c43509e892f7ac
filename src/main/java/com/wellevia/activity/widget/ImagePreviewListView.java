/*
 * A full-screen overlay for paging through images given as urls, with close, previous and next
 * buttons. setImgListUrl is the entry point. It sizes the image area from the screen metrics and
 * the orientation, places the buttons, and copies the list. It then attaches the pager adapter on
 * first use and jumps to the requested page. The adapter loads each page with Glide into a
 * PhotoView sized by the stored dimensions, and reuses page views that the pager has discarded.
 * currentPos is updated by the page listener and read by the arrow handlers. Together they keep
 * the arrow visibility in step with the first and last page.
 */
package com.wellevia.activity.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.wellevia.activity.manager.ScreenMetrics;
import com.wellevia.activity.player.widget.ResUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.ResourceUtils;
import uk.co.senab.photoview.PhotoView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ImagePreviewListView extends FrameLayout {

    private ImageView closeBtn;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ViewPager mViewPager;
    /**
     * Stays null until the first setImgListUrl call with a non-empty list, which creates it and
     * attaches it to the pager.
     */
    private PreviewPagerAdapter preViewPagerAdapter;
    /**
     * Set by setImgListUrl before the adapter is notified, and applied to every PhotoView in
     * instantiateItem. Until then they are 0.
     */
    private int mImageWidth = 0;
    private int mImageHeight = 0;
    private int mMarginDistance = 0;



    /**
     * Both swipes and arrow taps end up in onPageSelected. This is what moves currentPos and
     * updates the arrows.
     */
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPos = position;
            changeBtnStatus();
            Logger.d("onPageSelected currentPos = " + currentPos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Index of the page shown; only onPageSelected and setImgListUrl change it.
     */
    private int currentPos = 0;
    /**
     * The view's own copy of the urls; the list object stays the same and setImgListUrl replaces
     * its contents.
     */
    private final ArrayList<String> imgListUrl = new ArrayList<>();

    public ImagePreviewListView(Context context) {
        super(context);
        init(context);
    }

    public ImagePreviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImagePreviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    class PreviewPagerAdapter extends PagerAdapter{

        /**
         * Views removed in destroyItem are queued here and reused by instantiateItem, so only the
         * first few pages inflate a layout.
         */
        private final Queue<View> recycledViews = new LinkedList<>();

        @Override
        public int getCount() {
            return imgListUrl.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE: items are always rebuilt on notifyDataSetChanged
            return -2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // A reused view keeps its old image until the Glide load into its PhotoView replaces
            // it.
            if(recycledViews.size() > 0 ) {
                view = recycledViews.poll();
            } else{
                view = LayoutInflater.from(container.getContext()).inflate(ResourceUtils.getLayoutId(getContext(),
                        "wp_act_pre_view_img"), container, false);
            }

            if (view != null) {
                PhotoView photoView = view.findViewById(ResUtils.getId(getContext(), "wp_view_photo"));
                Logger.d("instantiateItem imgListUrl.get(position) = " + imgListUrl.get(position) + ", position = " + position);

                Glide.with(photoView.getContext())
                        .load(imgListUrl.get(position))
                        .into(photoView);


                // The cast requires the PhotoView's parent in the page layout to be a FrameLayout.
                // The size is set again on every use, so reused views also pick up new dimensions.
                FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) photoView.getLayoutParams();
                layoutParam.width = mImageWidth;
                layoutParam.height = mImageHeight;
                photoView.setLayoutParams(layoutParam);
                // The view is both added to the pager and returned as its key, which is why
                // isViewFromObject compares by identity.
                container.addView(view);
            }

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            recycledViews.offer(view);
            Logger.d("destroyItem position = " + position + ", object = " + object);
        }
    }

    /**
     * Shows both arrows, then hides one at each end. For example, with 3 images, page 0 hides left
     * and page 2 hides right. A single image hides both.
     */
    private void changeBtnStatus() {
        leftBtn.setVisibility(VISIBLE);
        rightBtn.setVisibility(VISIBLE);

        if (currentPos == 0) {
            leftBtn.setVisibility(GONE);
        }

        if (currentPos == imgListUrl.size() - 1) {
            rightBtn.setVisibility(GONE);
        }
    }

    private void init(Context context) {
        Logger.d("ImagePreviewListView init.");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes this FrameLayout the parent of the layout root.
        // All child lookups below depend on that layout's ids.
        View view = inflater.inflate(ResourceUtils.getLayoutId(context, "wp_act_pre_photo_list"), this, true);

        closeBtn = view.findViewById(ResUtils.getId(context, "wp_iv_close"));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close only hides the overlay; the list and the current page stay for when it is
                // shown again.
                setVisibility(View.GONE);
            }
        });

        leftBtn = view.findViewById(ResUtils.getId(context, "wp_iv_left_btn"));
        rightBtn = view.findViewById(ResUtils.getId(context, "wp_iv_right_btn"));
        mViewPager = view.findViewById(ResUtils.getId(context,"wp_vp_container"));

        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("leftBtn click. imgListUrl.size() = " + imgListUrl.size());
                Logger.d("leftBtn click. mViewPager = " + mViewPager + ", currentPos = " + currentPos);
                if (mViewPager != null && imgListUrl.size() > 0) {
                    // At the first page there is nowhere to go, so the tap only refreshes the
                    // arrow visibility.
                    if (currentPos > 0) {
                        mViewPager.setCurrentItem(currentPos - 1);
                    } else {
                        changeBtnStatus();
                    }
                }
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("rightBtn click. imgListUrl.size() = " + imgListUrl.size());
                Logger.d("leftBtn click. mViewPager = " + mViewPager + ", currentPos = " + currentPos);
                if (mViewPager != null && imgListUrl.size() > 0) {
                    // Moves only while a next page exists; on the last page it just refreshes the
                    // arrows.
                    if (currentPos + 1 < imgListUrl.size()) {
                        mViewPager.setCurrentItem(currentPos + 1);
                    } else {
                        changeBtnStatus();
                    }
                }
            }
        });
    }

    public void setImgListUrl(List<String> imgListUrl, int position) {
        // A null or empty list returns at once, so the previous images, sizes and page stay
        // unchanged.
        if (imgListUrl == null || imgListUrl.size() == 0) {
            return;
        }
        Logger.d("setImgListUrl list = " + ((imgListUrl == null) ? 0 : imgListUrl.size()) + ", index = " + position);

        int screenHeight = ScreenMetrics.getInstance().getScreenHeight();
        int screenWidth = ScreenMetrics.getInstance().getScreenWidth();
        Logger.d("setImgListUrl screenHeight = " + screenHeight + ",  screenWidth = " + screenWidth);


        // The close button is a 45dp square, placed by rules that depend on the orientation.
        int closeButtonWidth = ScreenMetrics.getInstance().dpToPx(getContext(), 45);
        RelativeLayout.LayoutParams RLParams = new RelativeLayout.LayoutParams(closeButtonWidth, closeButtonWidth);

        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            mImageHeight = screenWidth * 300 / 375;
            mImageWidth = screenHeight * 480 / 667;
            mMarginDistance = ScreenMetrics.getInstance().dpToPx(getContext(), 50);
            RLParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            RLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            // In landscape, the close button sits in the top-right corner, 36dp in from both the
            // top and the right.
            int rightMarginDistance = ScreenMetrics.getInstance().dpToPx(getContext(), 36);
            RLParams.rightMargin = rightMarginDistance;
            RLParams.topMargin = rightMarginDistance;
        } else {

            // In portrait, with width 1080 and height 1920, the image is 864 wide and 1381 tall,
            // and the arrows are inset only 4dp.
            mImageWidth = screenWidth * 300 /375;
            mImageHeight = screenHeight * 480 / 667;
            mMarginDistance = ScreenMetrics.getInstance().dpToPx(getContext(), 4);
            // Places the close button half an image height below the screen's vertical middle,
            // plus 20dp. With the numbers above, that is 690 + 960 + 20dp.
            int topMargin = mImageHeight/2 +screenHeight /2 +  ScreenMetrics.getInstance().dpToPx(getContext(), 20);
            RLParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            RLParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            RLParams.topMargin = topMargin;
        }

        closeBtn.setLayoutParams(RLParams);

        Logger.d("setImgListUrl mImageWidth = " + mImageWidth + ", mImageHeight = " + mImageHeight + ", mMarginDistance = " + mMarginDistance);

        //设置left按钮位置
        RelativeLayout.LayoutParams lRLParams = (RelativeLayout.LayoutParams) leftBtn.getLayoutParams();
        lRLParams.leftMargin = mMarginDistance;
        leftBtn.setLayoutParams(lRLParams);

        //设置right按钮位置
        RelativeLayout.LayoutParams rRLParams = (RelativeLayout.LayoutParams) rightBtn.getLayoutParams();
        rRLParams.rightMargin = mMarginDistance;
        rightBtn.setLayoutParams(rRLParams);

        // The caller's list is copied, so later changes to it do not reach the pager.
        this.imgListUrl.clear();
        this.imgListUrl.addAll(imgListUrl);

        if (preViewPagerAdapter == null) {
            preViewPagerAdapter = new PreviewPagerAdapter();
            mViewPager.setAdapter(preViewPagerAdapter);
            mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        }
        // Because getItemPosition reports every item as gone, this rebuilds all pages with the new
        // urls and sizes.
        preViewPagerAdapter.notifyDataSetChanged();
        // A negative position falls back to 0.
        currentPos  = position <= imgListUrl.size() && position >= 0 ? position : 0;
        // Refreshed directly because ViewPager does not call onPageSelected when the requested
        // page is already the current one.
        changeBtnStatus();
        mViewPager.setCurrentItem(currentPos);
    }

}
