/*
 * Robolectric tests for the note list in MainActivity, reached through the same launch chain as
 * the launcher. Tests write notes with the text box and send button, then act on rows by tap,
 * check box, handle drag, swipe, long-press popup and the remove-ticked button. After each action
 * they compare the notes table in main.db with mDataset, the list the adapter holds. Preferences
 * in message_todo are written directly and applied by calling init. The popup and dialogs are
 * driven through Robolectric's recorded start requests and latest dialog. Later tests cover the
 * back key sequence and soft and hardware keyboard changes.
 */
package com.brisatec.messagetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteListTest {

    MainActivity main;

    @Before
    public void open() {
        // Only the MainActivity of the launch chain is kept. Each test starts with no notes, in
        // folder 1.
        main = Host.find(Host.launch(), MainActivity.class);
    }

    void write(String text) {
        main.edtMessage.setText(text);
        main.imgbWrite.performClick();
        // 100 ms lets the save and list refresh finish before the next write or assertion.
        Host.settle(100);
    }

    RecyclerListAdapter.ItemViewHolder row(int position) {
        // The 500 ms wait lets the list lay out first, because findViewHolderForAdapterPosition
        // returns null for a position that is not bound. Calls such as row(0) with the result
        // unused serve only to settle.
        Host.settle(500);
        return (RecyclerListAdapter.ItemViewHolder) main.mRecyclerView.findViewHolderForAdapterPosition(position);
    }

    /** message/color/status of each note, in the order the list reads them. */
    List<String> notes() {
        List<String> rows = new ArrayList<>();
        // Each entry reads message/color/status, e.g. buy milk/3/0 for an unticked note in colour
        // 3. Comparing it with shown() checks that the screen and the table agree, order included.
        try (Cursor c = main.db.rawQuery("SELECT message, color, status FROM notes", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "/" + c.getInt(1) + "/" + c.getInt(2));
        }
        return rows;
    }

    List<String> shown() {
        List<String> rows = new ArrayList<>();
        for (CustomView v : main.mDataset) rows.add(v.getMessage() + "/" + v.getColor() + "/" + v.getStatus());
        return rows;
    }

    /** Opens the long-press popup on a note, picks a choice and hands its answer back. */
    void popup(int position, int button) {
        // The long press on the text asks for a result. The request is taken from the for-result
        // queue and its intent is used both to build the popup and to match the result to it.
        row(position).txvMessage.performLongClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity popup = Host.start(request);
        popup.findViewById(button).performClick();
        assertTrue(popup.isFinishing());
        // receiveResult hands the popup's code and data to the note list's result handler, as the
        // platform would after the popup finishes.
        shadowOf(main).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    @Test
    public void writeSavesNoteWithColourAndTimeAndRejectsBlankText() {
        // Colour 3 is chosen before writing, so the saved row carries color 3 and status 0.
        main.findViewById(R.id.btn_color3).performClick();
        write("buy milk");
        assertEquals(Arrays.asList("buy milk/3/0"), notes());
        assertEquals(notes(), shown());
        try (Cursor c = main.db.rawQuery("SELECT date, list_id FROM notes", null)) {
            c.moveToFirst();
            // The date column holds exactly twelve digits, and list_id is the default folder 1.
            assertTrue(c.getString(0).matches("\\d{12}"));
            assertEquals(1, c.getInt(1));
        }
        assertEquals(View.GONE, main.txvEmpty.getVisibility());

        // Text of only spaces is refused with a toast and nothing is saved, so the count stays at
        // one.
        write("   ");
        assertEquals(main.getString(R.string.empty_message), ShadowToast.getTextOfLatestToast());
        assertEquals(1, notes().size());
    }

    @Test
    public void colourBarChoosesColourAndToggles() {
        assertEquals(View.GONE, main.llColor.getVisibility());
        main.imgbColor.performClick();
        assertEquals(View.VISIBLE, main.llColor.getVisibility());
        main.findViewById(R.id.btn_color7).performClick();
        // The colour button's background becomes the chosen colour's drawable, checked by the
        // resource it was created from.
        assertEquals(R.drawable.color7, shadowOf(main.imgbColor.getBackground()).getCreatedFromResId());
        write("seven");
        assertEquals(Arrays.asList("seven/7/0"), notes());
        main.imgbColor.performClick();
        assertEquals(View.GONE, main.llColor.getVisibility());
    }

    @Test
    public void colourBarAlwaysShownModeKeepsIt() {
        // Storing 240 under colorWindow and rerunning init shows the colour bar at once, and the
        // colour button then no longer hides it.
        main.getSharedPreferences("message_todo", Context.MODE_PRIVATE).edit().putInt("colorWindow", 240).commit();
        main.init();
        assertEquals(View.VISIBLE, main.llColor.getVisibility());
        main.imgbColor.performClick();
        assertEquals(View.VISIBLE, main.llColor.getVisibility());
    }

    @Test
    public void tickByTextAndByBoxSavesStatusAndStrikesThrough() {
        write("a");
        write("b");
        RecyclerListAdapter.ItemViewHolder a = row(0);
        // Tapping the text ticks the note just as the box does. Status becomes 1 in the table, the
        // box is checked and the text gets a strike-through. A box tap then clears all three.
        a.txvMessage.performClick();
        assertEquals(Arrays.asList("a/1/1", "b/1/0"), notes());
        assertTrue(a.scb.isChecked());
        assertTrue((a.txvMessage.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        a.scb.performClick();
        assertEquals(Arrays.asList("a/1/0", "b/1/0"), notes());
        assertEquals(0, a.txvMessage.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void tickAfterRemovingNoteAndHeaderActsOnTappedRow() {
        write("a");
        write("b");
        write("c");
        write("d");
        row(0);
        // removeItemNheader changes only the adapter, so all four notes stay in the table. The box
        // now at position 1 must tick the note that row shows, which the table records as d.
        main.adapter.removeItemNheader(2);
        row(1).scb.performClick();
        assertEquals(Arrays.asList("a/1/0", "b/1/0", "c/1/0", "d/1/1"), notes());
    }

    @Test
    public void autoMoveSendsTickedNoteToEndAndUntickedToTop() {
        // 242 under autoMove is the value the settings screen stores with auto-move on. init
        // applies it, so ticked notes move.
        main.getSharedPreferences("message_todo", Context.MODE_PRIVATE).edit().putInt("autoMove", 242).commit();
        main.init();
        write("a");
        write("b");
        write("c");
        RecyclerListAdapter.ItemViewHolder a = row(0);
        a.txvMessage.performClick();
        // The box tap comes within 400 ms of the text tap and is ignored, so a stays ticked.
        // Auto-move sends a to the end, giving b, c, a.
        a.scb.performClick();
        assertEquals("a second tap within 400 ms is ignored", Arrays.asList("b/1/0", "c/1/0", "a/1/1"), notes());
        assertEquals(notes(), shown());
        // Unticking a, now at position 2, moves it back to the top and restores a, b, c in both
        // the table and the list.
        row(2).scb.performClick();
        assertEquals(Arrays.asList("a/1/0", "b/1/0", "c/1/0"), notes());
        assertEquals(notes(), shown());
    }

    @Test
    public void dragByHandleReordersNotesInDatabase() {
        write("a");
        write("b");
        write("c");
        View first = row(0).itemView;
        View handle = row(0).handleView;
        // The press starts at the centre of the first row's drag handle, since a drag is started
        // from the handle.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        Host.touch(main.mRecyclerView, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 6; step++) {
            // Six moves of a quarter row height carry the finger 1.5 rows down, past b. Dropping
            // there swaps a and b, so the table order becomes b, a, c.
            Host.touch(main.mRecyclerView, MotionEvent.ACTION_MOVE, x, y + step * first.getHeight() * 0.25f);
            Host.settle(20);
        }
        Host.touch(main.mRecyclerView, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.5f);
        Host.settle(500);
        assertEquals(Arrays.asList("b/1/0", "a/1/0", "c/1/0"), notes());
        assertEquals(notes(), shown());
    }

    @Test
    public void swipeDeletesNoteFromDatabase() {
        write("a");
        write("b");
        row(0);
        // A note swipe deletes at once, with no confirmation dialog. loadDbData then rebuilds the
        // list from the table, showing the deletion is stored.
        Host.swipe(main.mRecyclerView, 0);
        assertEquals(Arrays.asList("b/1/0"), notes());
        main.loadDbData();
        assertEquals(Arrays.asList("b/1/0"), shown());
    }

    @Test
    public void popupDeletesCopiesAndShares() {
        write("a");
        write("b");
        popup(0, R.id.btn_popup_copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the note's text on the clipboard and shows the copy toast.
        assertEquals("a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copy), ShadowToast.getTextOfLatestToast());

        popup(1, R.id.btn_popup_share);
        // Share on row 1 goes through a chooser whose wrapped intent carries b as EXTRA_TEXT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("b", share.getStringExtra(Intent.EXTRA_TEXT));

        popup(0, R.id.btn_popup_delete);
        assertEquals(Arrays.asList("b/1/0"), notes());
        assertEquals(notes(), shown());
    }

    @Test
    public void popupModifyLoadsNoteAndNextSendUpdatesIt() {
        main.findViewById(R.id.btn_color2).performClick();
        write("a");
        popup(0, R.id.btn_popup_modify);
        // Modify loads the note's text and colour 2 back into the editor. The next send updates
        // that row in place with a2 and colour 9 instead of adding a note.
        assertEquals("a", main.edtMessage.getText().toString());
        assertEquals(R.drawable.color2, shadowOf(main.imgbColor.getBackground()).getCreatedFromResId());
        main.findViewById(R.id.btn_color9).performClick();
        write("a2");
        assertEquals(Arrays.asList("a2/9/0"), notes());
        assertEquals(notes(), shown());

        popup(0, R.id.btn_popup_modify);
        // Back during a modify drops the edit and empties the box. The next send therefore adds a
        // new note in the default colour 1.
        main.onBackPressed();
        assertEquals("", main.edtMessage.getText().toString());
        write("new");
        assertEquals(Arrays.asList("a2/9/0", "new/1/0"), notes());
    }

    @Test
    public void popupBackCancelsWithoutChange() {
        write("a");
        row(0).txvMessage.performLongClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity popup = Host.start(request);
        // Back on the popup gives RESULT_CANCELED, and delivering it leaves both the note and the
        // editor unchanged.
        popup.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());
        shadowOf(main).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        assertEquals(Arrays.asList("a/1/0"), notes());
        assertEquals("", main.edtMessage.getText().toString());
    }

    @Test
    public void removeTickedAsksAndDeletesOnlyOnYes() {
        write("a");
        write("b");
        row(0).txvMessage.performClick();
        // The remove-ticked button asks first, and no keeps the ticked note a.
        main.llSelectedRemove.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_no).performClick();
        assertEquals(Arrays.asList("a/1/1", "b/1/0"), notes());

        main.llSelectedRemove.performClick();
        assertEquals(main.getString(R.string.complete_delete_noti),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txv_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_yes).performClick();
        assertEquals(Arrays.asList("b/1/0"), notes());
        assertEquals(notes(), shown());

        // Ticking and removing the last note empties the table and shows the empty-list text
        // again.
        row(0).scb.performClick();
        main.llSelectedRemove.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_yes).performClick();
        assertTrue(notes().isEmpty());
        assertEquals(View.VISIBLE, main.txvEmpty.getVisibility());
    }

    @Test
    public void backCancelsEditThenClosesColourBarThenNeedsTwoPresses() {
        write("a");
        popup(0, R.id.btn_popup_modify);
        // The first back only ends the edit: writeMode reads 32, the colour bar stays hidden and
        // the activity stays open.
        main.onBackPressed();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals(32, main.writeMode);
        assertEquals(View.GONE, main.llColor.getVisibility());

        main.imgbColor.performClick();
        // With the colour bar open, back closes it instead of leaving.
        main.onBackPressed();
        assertEquals(View.GONE, main.llColor.getVisibility());
        assertTrue(!main.isFinishing());

        // The third press only shows the exit toast, and a second press within 2 s is needed to
        // finish. After the 2000 ms settle that window has passed, so the next press counts as a
        // first one again and only the one after finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_finish), ShadowToast.getTextOfLatestToast());
        Host.settle(2000);
        main.onBackPressed();
        assertTrue("after 2 s the first press counts again", !main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void softKeyboardScrollsToEndAndClosingItDropsFocus() {
        for (int i = 0; i < 12; i++) write("n" + i);
        main.mRecyclerView.scrollToPosition(0);
        Host.settle(500);
        LinearLayoutManager layout = (LinearLayoutManager) main.mRecyclerView.getLayoutManager();
        // With twelve notes and the list scrolled to the top, the last row, position 11, is off
        // screen.
        assertTrue(layout.findLastVisibleItemPosition() < 11);
        main.edtMessage.requestFocus();
        // The display frame shrinks below the window, as when the soft keyboard covers it.
        View root = main.getWindow().getDecorView().getRootView();
        // Halving the display height makes the global-layout callback see a shrunken frame. The
        // list then scrolls so that row 11 shows, and the text box keeps its focus.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight() / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        Host.settle(2000);
        assertEquals(11, layout.findLastVisibleItemPosition());
        assertTrue(main.edtMessage.hasFocus());

        // Restoring the full height counts as the keyboard closing, and the text box loses focus.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getHeight());
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(!main.edtMessage.hasFocus());
    }

    @Test
    public void hardwareKeyboardChangeReachesActivityWithoutRecreating() {
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
        // A separate activity is built so the change can go through its controller. assertSame
        // shows it is kept rather than recreated, and the toast shows the new configuration
        // reached it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();
        controller.configurationChange(config);
        assertSame("configChanges keeps the activity", before, controller.get());
        assertEquals("keyboard visible", ShadowToast.getTextOfLatestToast());
    }
}
