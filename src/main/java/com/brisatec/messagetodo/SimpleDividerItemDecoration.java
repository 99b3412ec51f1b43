/*
 * Draws a divider drawable under every visible row, indented 50 px from the left padding and 10 px
 * from the right padding.
 */
package com.brisatec.messagetodo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int leftBlank = 50;
    private int RightBlank = 10;
    
    
    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftBlank;
        // For example, with no padding and a width of 1080, the divider runs from x=50 to x=1070.
        int right = parent.getWidth() - parent.getPaddingRight() - RightBlank;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The line starts just below the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            // onDrawOver paints after the rows, so the line is drawn on top of the row content.
            mDivider.draw(c);
        }
    }
    
}
