// Small working replacement for the Slidr library (not served): dragging from the left edge
// slides the activity's screen to the right, and a release past half its width closes it.
package com.r0adkll.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrInterface;

public class Slidr {

    public static SlidrInterface attach(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeViewAt(0);
        Panel panel = new Panel(activity, content);
        decor.addView(panel, 0);
        return panel;
    }

    static class Panel extends FrameLayout implements SlidrInterface {
        final Activity activity;
        final View content;
        final float edge;
        final int touchSlop;
        float downX;
        boolean tracking;
        boolean dragging;

        Panel(Activity activity, View content) {
            super(activity);
            this.activity = activity;
            this.content = content;
            addView(content);
            edge = 32 * getResources().getDisplayMetrics().density;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                tracking = downX < edge;
                dragging = false;
            } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && tracking && e.getX() - downX > touchSlop) {
                dragging = true;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    tracking = downX < edge;
                    return tracking;
                case MotionEvent.ACTION_MOVE:
                    if (tracking) content.setTranslationX(Math.max(0, e.getX() - downX));
                    return tracking;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A release past half the width finishes the activity at once, with no closing
                    // animation. The library instead also closes on a fast fling and animates the
                    // screen off before finishing.
                    if (tracking && content.getTranslationX() > getWidth() / 2f) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        content.setTranslationX(0);
                    }
                    tracking = dragging = false;
                    return true;
            }
            return false;
        }
    }
}
