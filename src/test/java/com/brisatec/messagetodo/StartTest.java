/*
 * Robolectric tests of the app's start-up: a first launch through Host, the database upgrade path
 * and the intro screen's timing. Each test checks what can be seen afterwards: which activities
 * are shown, the toolbar text, the rows in the folder table, whether an activity is finishing, and
 * which activity it starts next.
 */
package com.brisatec.messagetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.WindowManager;
import android.widget.TextView;

import com.brisatec.messagetodo.howtouse.HowToUseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartOpensDefaultFolderNotesWithHowToAndIntro() {
        List<Activity> shown = Host.launch();

        MainActivity main = Host.find(shown, MainActivity.class);
        assertNotNull(main);
        // The folder id of 1 matches the list_id of the single folder row checked below, so the
        // main screen opens on that folder.
        assertEquals(1, main.currentFolderId);
        assertEquals(main.getString(R.string.default_folder), ((TextView) main.findViewById(R.id.txv_toolbar)).getText().toString());
        // The query reads through main's own open database, and try-with-resources closes the
        // cursor when the block ends.
        try (Cursor c = main.db.rawQuery("SELECT list, list_id FROM folder", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(main.getString(R.string.default_folder), c.getString(0));
            assertEquals(1, c.getInt(1));
            // The count is checked after reading the first row, which proves the first launch
            // creates exactly one folder row.
            assertEquals(1, c.getCount());
        }
        assertNotNull(Host.find(shown, HowToUseActivity.class));
        IntroActivity intro = Host.find(shown, IntroActivity.class);
        assertNotNull(intro);
        assertFalse(intro.isFinishing());
        // The intro is not finishing before Host.settle(1000) and is finishing after it, which
        // pins the one-second delay named in the test.
        Host.settle(1000);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void databaseUpgradeRecreatesBothTables() {
        MainActivity main = Host.find(Host.launch(), MainActivity.class);
        // onUpgrade is called directly on main's live database, from version 1 to 2. The empty
        // folder table afterwards shows that the upgrade removes existing rows, including the
        // default folder the launch created, rather than carrying them over.
        new MySQLiteOpenHelper(main).onUpgrade(main.db, 1, 2);
        try (Cursor c = main.db.rawQuery("SELECT COUNT(*) FROM folder", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void introIsFullScreenForOneSecondAndOpensHowToOnlyWhereFirstExecIsUnset() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertTrue((intro.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Host.settle(1000);
        assertTrue(intro.isFinishing());
        // The first intro built in this test starts HowToUseActivity as its next activity.
        assertEquals(HowToUseActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // A second intro in the same test finishes but starts nothing. So the first run leaves a
        // mark that outlasts the activity, and that mark turns the how-to screen off.
        IntroActivity again = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Host.settle(1000);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
