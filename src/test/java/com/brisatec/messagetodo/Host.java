package com.brisatec.messagetodo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part: starts the launcher activity that the manifest names, then each activity
 * that a started one starts, in order, as Android would.
 */
public class Host {

    /** The launcher and every activity it starts, directly or through another. */
    public static List<Activity> launch() {
        Context context = RuntimeEnvironment.getApplication();
        List<Activity> started = new ArrayList<>();
        started.add(start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
        for (int i = 0; i < started.size(); i++) {
            Intent next;
            while ((next = shadowOf(started.get(i)).getNextStartedActivity()) != null) {
                started.add(start(next));
            }
        }
        return started;
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs what the main looper has due within the given time. */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses a row of a list, for a tap or, held for the given time, a long press. */
    public static void press(RecyclerView list, int position, long holdMillis) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        settle(holdMillis);
        touch(list, MotionEvent.ACTION_UP, x, y);
        settle(100);
    }

    /** Drags a row to the right, past most of its width, and lets it go. */
    public static void swipe(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getWidth() * 0.1f, y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 8; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x + step * row.getWidth() * 0.1f, y);
            settle(20);
        }
        touch(list, MotionEvent.ACTION_UP, x + row.getWidth() * 0.8f, y);
        settle(1000);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T find(List<Activity> activities, Class<T> type) {
        for (Activity a : activities) if (type.isInstance(a)) return (T) a;
        return null;
    }
}
