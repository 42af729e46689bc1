/*
 * A tab strip for a ViewPager. setViewPager builds one TextView per adapter page inside a TabStrip
 * and registers a scroll listener. On each scroll the listener both moves the TabStrip's bar and
 * scrolls the strip to keep the current tab centred. setDistributeEvenly and setFontNumber take
 * effect only for tabs built afterwards. setCustomTabColorizer must be called before the bar is
 * first drawn.
 */
package com.example.skmishra.plates.Library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tab titles joined to a ViewPager: the titles come from the adapter's getPageTitle,
 * a tap on a title opens its page, and a bar under the titles follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the bar under the tab at a position.
     */
    public interface TabColorizer {
        /**
         * Called on every draw with the position of the left page of the current scroll.
         */
        int getIndicatorColor(int position);
    }

    /**
     * The fonts setFontNumber picks from, numbered from 1.
     */
    private static final String[] FONTS = {Fonts.GRAND_HOTEL, Fonts.RALEWAY_BOLD, Fonts.RALEWAY_REGULAR,
            Fonts.RALEWAY_SEMI_BOLD, Fonts.ROBOTO_LIGHT, Fonts.ROBOTO_SEMI_BOLD};

    /**
     * The only child of this scroll view; it holds all the tab views.
     */
    private final TabStrip strip;
    private ViewPager viewPager;
    private boolean distributeEvenly;
    /**
     * A 1-based index into FONTS; the default, 3, is Raleway Regular.
     */
    private int fontNumber = 3;

    /**
     * setFillViewport stretches the strip to the full width when the tabs together are narrower
     * than the view.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Each tab takes an equal share of the width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        // createTab reads this, so it must be set before setViewPager builds the tabs.
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer colorizer) {
        // onDraw calls the colorizer without a null check, so set it before a tab is drawn.
        strip.colorizer = colorizer;
    }

    /**
     * The titles' font: 1 Grand Hotel, 2 Raleway Bold, 3 Raleway Regular (the default),
     * 4 Raleway SemiBold, 5 Roboto Light, 6 Roboto SemiBold.
     */
    public void setFontNumber(int fontNumber) {
        // Must lie from 1 to 6: createTab reads FONTS[fontNumber - 1], so 0 or 7 throws
        // ArrayIndexOutOfBoundsException when tabs are built.
        this.fontNumber = fontNumber;
    }

    /**
     * The pager needs its adapter set first, since the tabs are built from getAdapter's count and
     * titles.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        strip.removeAllViews();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // position is the page on the left and offset its fraction, from 0 to 1, toward
                // the next page. Both the bar and the scroll follow it.
                strip.moveTo(position, offset);
                scrollToTab(position, offset);
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            strip.addView(createTab(adapter.getPageTitle(i), i));
        }
        // Places the bar under the current page right away, before any scroll event arrives.
        strip.moveTo(pager.getCurrentItem(), 0);
    }

    private TextView createTab(CharSequence title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setSingleLine();
        // 14dp converted to pixels; at density 3 this gives 42 px on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics());
        tab.setPadding(padding, padding, padding, padding);
        tab.setTypeface(Fonts.get(getContext(), FONTS[fontNumber - 1]));
        LinearLayout.LayoutParams params = distributeEvenly
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tab.setLayoutParams(params);
        // Captures this tab's own position, so a tap opens that page.
        tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
        return tab;
    }

    private void scrollToTab(int position, float offset) {
        View tab = strip.getChildAt(position);
        // Centres the point reached by the scroll. With the tab's left edge at 300, width 200,
        // offset 0.5 and view width 1000, this gives 300 + 100 - 400 = 0. HorizontalScrollView
        // clamps values past either end.
        scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
    }

    /**
     * The row of titles, drawing the bar under the selected one.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int barHeight;
        TabColorizer colorizer;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this line the bar would never be
            // drawn.
            setWillNotDraw(false);
            // A 3dp bar, for example 9 px at density 3.
            barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics());
        }

        void moveTo(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            // The bar is skipped when there are no tabs, or when the position has no tab.
            if (tab == null) return;
            float left = tab.getLeft();
            float right = tab.getRight();
            // The bar slides between tabs. Take a current tab spanning 0 to 200, a next tab
            // spanning 200 to 350, and offset 0.25: left becomes 50 and right becomes 237.5.
            if (offset > 0) {
                View next = getChildAt(position + 1);
                left += offset * (next.getLeft() - left);
                right += offset * (next.getRight() - right);
            }
            paint.setColor(colorizer.getIndicatorColor(position));
            // Drawn along the strip's bottom edge, barHeight pixels tall.
            canvas.drawRect(left, getHeight() - barHeight, right, getHeight(), paint);
        }
    }
}
