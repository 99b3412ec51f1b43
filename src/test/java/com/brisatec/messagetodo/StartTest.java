package com.brisatec.messagetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import com.brisatec.messagetodo.howtouse.HowToUseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensDefaultFolderNotesWithHowToAndIntro() {
        List<Activity> shown = Host.launch();

        MainActivity main = Host.find(shown, MainActivity.class);
        assertNotNull(main);
        assertEquals(1, main.currentFolderId);
        assertEquals(main.getString(R.string.default_folder), ((TextView) main.findViewById(R.id.txv_toolbar)).getText().toString());
        try (Cursor c = main.db.rawQuery("SELECT list, list_id FROM folder", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(main.getString(R.string.default_folder), c.getString(0));
            assertEquals(1, c.getInt(1));
            assertEquals(1, c.getCount());
        }
        assertNotNull(Host.find(shown, HowToUseActivity.class));
        IntroActivity intro = Host.find(shown, IntroActivity.class);
        assertNotNull(intro);
        assertFalse(intro.isFinishing());
        Host.settle(1000);
        assertTrue(intro.isFinishing());
    }
}
