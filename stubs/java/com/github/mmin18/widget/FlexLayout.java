// Stand-in for the layout of com.github.mmin18:flexlayout; see the class comment.
package com.github.mmin18.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.github.mmin18.flexlayout.R;

/**
 * Stand-in for com.github.mmin18:flexlayout. It places each child by its
 * app:layout_left/top/right/bottom/centerX/centerY/width/height attributes, read through the
 * committed com.github.mmin18.flexlayout.R. A value is a sum of terms such as "50%" (of the
 * parent's size on that axis), "12dp", "8sp", "10px" or "10"; left/right/centerX are x positions
 * and top/bottom/centerY y positions inside the padding. A child without them keeps its
 * android:layout_width/height and sits at the top left.
 */
public class FlexLayout extends ViewGroup {

    public FlexLayout(Context context) {
        this(context, null);
    }

    public FlexLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int maxR = 0, maxB = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int[] x = lp.place(c, w, lp.left, lp.right, lp.centerX, lp.widthExpr, lp.width, true);
            int[] y = lp.place(c, h, lp.top, lp.bottom, lp.centerY, lp.heightExpr, lp.height, false);
            c.measure(spec(x[1], w, widthMeasureSpec), spec(y[1], h, heightMeasureSpec));
            x = lp.place(c, w, lp.left, lp.right, lp.centerX, lp.widthExpr, lp.width, true);
            y = lp.place(c, h, lp.top, lp.bottom, lp.centerY, lp.heightExpr, lp.height, false);
            lp.x = x[0];
            lp.y = y[0];
            maxR = Math.max(maxR, x[0] + c.getMeasuredWidth());
            maxB = Math.max(maxB, y[0] + c.getMeasuredHeight());
        }
        setMeasuredDimension(resolveSize(maxR + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxB + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** Exactly size when fixed, else at most the room there is (unbounded when the parent's is). */
    private static int spec(int size, int room, int parentSpec) {
        if (size >= 0) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        return MeasureSpec.getMode(parentSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(room, 0), MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) c.getLayoutParams();
            int x = getPaddingLeft() + lp.x, y = getPaddingTop() + lp.y;
            c.layout(x, y, x + c.getMeasuredWidth(), y + c.getMeasuredHeight());
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        String left, top, right, bottom, centerX, centerY, widthExpr, heightExpr;
        int x, y;
        private float density = 1, scaledDensity = 1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            density = c.getResources().getDisplayMetrics().density;
            scaledDensity = c.getResources().getDisplayMetrics().scaledDensity;
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlexLayout_Layout);
            left = a.getString(R.styleable.FlexLayout_Layout_layout_left);
            top = a.getString(R.styleable.FlexLayout_Layout_layout_top);
            right = a.getString(R.styleable.FlexLayout_Layout_layout_right);
            bottom = a.getString(R.styleable.FlexLayout_Layout_layout_bottom);
            centerX = a.getString(R.styleable.FlexLayout_Layout_layout_centerX);
            centerY = a.getString(R.styleable.FlexLayout_Layout_layout_centerY);
            widthExpr = a.getString(R.styleable.FlexLayout_Layout_layout_width);
            heightExpr = a.getString(R.styleable.FlexLayout_Layout_layout_height);
            a.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /** Returns {position, size}; size -1 = not fixed (the child's measured size is used). */
        int[] place(View c, int parent, String start, String end, String center, String size, int std, boolean horizontal) {
            int s = size != null ? eval(size, parent) : std == MATCH_PARENT ? parent : std >= 0 ? std : -1;
            if (size == null && start != null && end != null) s = eval(end, parent) - eval(start, parent);
            int measured = s >= 0 ? s : horizontal ? c.getMeasuredWidth() : c.getMeasuredHeight();
            int pos = start != null ? eval(start, parent)
                    : end != null ? eval(end, parent) - measured
                    : center != null ? eval(center, parent) - measured / 2 : 0;
            return new int[]{pos, s};
        }

        /** Sums "+"/"-" separated terms: N%, Ndp/dip, Nsp, Npx or a bare number (px). */
        int eval(String expr, int parent) {
            float sum = 0;
            for (String term : expr.replace(" ", "").replace("-", "+-").split("\\+")) {
                if (term.isEmpty()) continue;
                String num = term.replaceAll("[^0-9.\\-]", "");
                // Each term must reduce to a plain number here. A term that names another view, as
                // in "prev.right+8dp", is resolved by the library, but in this stub it makes
                // parseFloat throw.
                float v = Float.parseFloat(num);
                if (term.endsWith("%")) v = v * parent / 100f;
                else if (term.endsWith("dp") || term.endsWith("dip")) v = v * density;
                else if (term.endsWith("sp")) v = v * scaledDensity;
                sum += v;
            }
            return Math.round(sum);
        }
    }
}
