// Stand-in for ViewPagerIndicator's ScrollIndicatorView: no registry serves the library. A
// horizontally scrolling row of tab views (filled by IndicatorViewPager, sharing the width equally
// when they fit); a tap on a tab asks for its page, the selection follows the pager's scroll, the
// ColorBar is drawn under the selection and the OnTransitionTextListener styles every tab.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import java.util.List;

/**
 * Draws the bar as a plain filled rectangle along the bottom edge and takes only a ColorBar,
 * whereas the library's indicator accepts any ScrollBar implementation.
 */
public class ScrollIndicatorView extends HorizontalScrollView {
    interface OnTabClick { void onTabClick(int position); }

    final LinearLayout tabs;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorBar scrollBar;
    private OnTransitionTextListener transitionListener;
    private int selected;
    private float offset;

    public ScrollIndicatorView(Context context) { this(context, null); }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ColorBar getScrollBar() { return scrollBar; }
    public void setScrollBar(ColorBar bar) { scrollBar = bar; invalidate(); }
    public OnTransitionTextListener getOnTransitionListener() { return transitionListener; }
    public void setOnTransitionListener(OnTransitionTextListener listener) { transitionListener = listener; setSelection(selected, offset); }

    public int getCurrentItem() { return selected; }

    void setTabs(List<View> views, OnTabClick click) {
        tabs.removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            final int position = i;
            View tab = views.get(i);
            tab.setOnClickListener(v -> click.onTabClick(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setSelection(Math.min(selected, Math.max(views.size() - 1, 0)), 0f);
    }

    /** Selection at position, moved offset (0..1) towards the next tab. */
    void setSelection(int position, float offset) {
        selected = position;
        this.offset = offset;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == Math.round(position + offset));
            float percent = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            if (transitionListener != null) transitionListener.onTransition(tab, i, percent);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (scrollBar == null || tab == null) return;
        View next = tabs.getChildAt(selected + 1);
        float center = tab.getLeft() + tab.getWidth() / 2f
                + (next == null ? 0 : (next.getLeft() + next.getWidth() / 2f - tab.getLeft() - tab.getWidth() / 2f) * offset);
        float half = (scrollBar.getWidth() > 0 ? scrollBar.getWidth() : tab.getWidth()) / 2f;
        barPaint.setColor(scrollBar.getColor());
        canvas.drawRect(center - half, getHeight() - scrollBar.getHeight(), center + half, getHeight(), barPaint);
    }
}
