/*
 * Robolectric tests for SettingActivity, opened from the note list's settings button as a request
 * for a result. Tests change settings and close the screen, which hands its result back to the
 * note list. They then check the note text size, the colour bar visibility, the auto-move value
 * held by GlobalVar and the stored preferences. Other tests check that the how-to and licence
 * screens open and close, and which address the review and developer entries start, depending on
 * the schemes an installed activity accepts.
 */
package com.brisatec.messagetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brisatec.messagetodo.howtouse.HowToUseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    MainActivity main;
    Intent request;
    SettingActivity setting;

    @Before
    public void open() {
        main = Host.find(Host.launch(), MainActivity.class);
        main.imgbSetting.performClick();
        // The request is kept in a field so that closeSetting can deliver the result against the
        // same intent.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        setting = (SettingActivity) Host.start(request);
    }

    /** Closes Settings and hands its answer to the note list, as Android does. */
    void closeSetting() {
        setting.imgbBack.performClick();
        assertTrue(setting.isFinishing());
        // Delivering the result makes the note list apply the new settings, and 300 ms lets its
        // refresh finish.
        shadowOf(main).receiveResult(request, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        Host.settle(300);
    }

    float noteTextSp() {
        RecyclerListAdapter.ItemViewHolder row = (RecyclerListAdapter.ItemViewHolder) main.mRecyclerView.findViewHolderForAdapterPosition(0);
        // Dividing the pixel size by scaledDensity turns it back into sp, so 13, 17 and 11 compare
        // the same on any screen density.
        return row.txvMessage.getTextSize() / main.getResources().getDisplayMetrics().scaledDensity;
    }

    Activity opened() {
        return Host.start(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void settingsAreStoredAndReadAgainByNoteList() {
        main.edtMessage.setText("note");
        main.imgbWrite.performClick();
        Host.settle(300);
        // 13 sp is the note size before any setting is changed.
        assertEquals(13f, noteTextSp(), 0.01f);

        setting.rbFontSizeLarge.setChecked(true);
        setting.swColorWindow.setChecked(true);
        setting.swAutoMove.setChecked(true);
        closeSetting();
        // Large font gives 17 sp, the colour switch shows the colour bar at once, and auto-move on
        // sets GlobalVar to 242.
        assertEquals(17f, noteTextSp(), 0.01f);
        assertEquals(View.VISIBLE, main.llColor.getVisibility());
        assertEquals(242, ((GlobalVar) main.getApplication()).getAutoMove());

        // Calling open again reopens Settings, which must show the choices just saved.
        open();
        assertTrue(setting.rbFontSizeLarge.isChecked());
        assertTrue(setting.swColorWindow.isChecked() && setting.swAutoMove.isChecked());
        setting.rbFontSizeSmall.setChecked(true);
        setting.swColorWindow.setChecked(false);
        setting.swAutoMove.setChecked(false);
        closeSetting();
        // Small font gives 11 sp and auto-move off leaves 243 in GlobalVar. The stored fontSize is
        // 70.
        assertEquals(11f, noteTextSp(), 0.01f);
        assertEquals(View.GONE, main.llColor.getVisibility());
        assertEquals(243, ((GlobalVar) main.getApplication()).getAutoMove());
        assertEquals(70, main.getSharedPreferences("message_todo", Context.MODE_PRIVATE).getInt("fontSize", 0));
    }

    @Test
    public void howToUseClosesByButtonAndByBack() {
        setting.txvHowToUse.performClick();
        Activity howTo = opened();
        assertTrue(howTo instanceof HowToUseActivity);
        howTo.findViewById(R.id.btn_noti_cancel).performClick();
        assertTrue(howTo.isFinishing());

        setting.txvHowToUse.performClick();
        howTo = opened();
        howTo.onBackPressed();
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void licenceScreenShowsLicences() {
        setting.txvLicense.performClick();
        Activity licence = opened();
        assertTrue(licence instanceof LicenseActivity);
        // The licence text is read from the first child of the ScrollView, which is the second
        // child of the screen's root layout, so the test depends on that layout shape.
        ViewGroup screen = (ViewGroup) ((ViewGroup) licence.findViewById(android.R.id.content)).getChildAt(0);
        String text = ((TextView) ((ScrollView) screen.getChildAt(1)).getChildAt(0)).getText().toString();
        assertTrue(text.contains("Google Drive API v3 client: Apache License 2.0"));
        licence.onBackPressed();
        assertTrue(licence.isFinishing());
    }

    @Test
    public void reviewOpensStoreElseWebPageAndDeveloperLinkOpensItsPage() {
        // checkActivities makes a start fail unless some registered activity accepts the intent,
        // which lets the review entry's fallback be tested.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // At first only an activity accepting https views exists, so the review entry opens the
        // web store page.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, web);

        setting.txvReview.performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.brisatec.messagetodo",
                shadowOf(setting).getNextStartedActivity().getDataString());
        setting.txvBrisatecApp.performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=example_dev",
                shadowOf(setting).getNextStartedActivity().getDataString());

        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        // Once the same activity also accepts market views, the review entry starts the market
        // address instead of the web page.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, market);
        setting.txvReview.performClick();
        assertEquals("market://details?id=com.brisatec.messagetodo", shadowOf(setting).getNextStartedActivity().getDataString());
    }
}
