/*
 * Robolectric tests for the folder list screen. Each test launches the app through Host as Android
 * would and keeps the FolderActivity and MainActivity that the launch opened. It then drives the
 * folder screen with clicks, the name dialog, taps, long presses and swipes. Results are checked
 * three ways: the rows the RecyclerView has bound, the folder and notes tables read from
 * folder.db, and the currentFolder value in the message_todo preferences. Helpers let the main
 * looper settle after each action so that list updates finish before anything is asserted.
 */
package com.brisatec.messagetodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderTest {

    FolderActivity folder;
    MainActivity main;

    @Before
    public void open() {
        // Setup relies on the launch chain starting both screens. find returns null for a class
        // that was not started, and every test would then fail on first use.
        List<android.app.Activity> shown = Host.launch();
        folder = Host.find(shown, FolderActivity.class);
        main = Host.find(shown, MainActivity.class);
    }

    void createFolder(String name) {
        folder.btnCreateFolder.performClick();
        // The create button's dialog must be the latest dialog when answer runs, since answer
        // types into whichever dialog was shown last.
        answer(name, R.id.btn_yes);
    }

    /** Types into the open folder-name dialog and presses one of its buttons. */
    void answer(String name, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_createfolder)).setText(name);
        dialog.findViewById(button).performClick();
        // Settling 300 ms lets posted work, such as the list refresh after a save, run before the
        // caller reads rows or tables.
        Host.settle(300);
    }

    /** Opens a folder by a tap on its row and writes notes there, as a person would. */
    MainActivity openAndWrite(int position, String... messages) {
        // A zero hold makes this a tap rather than a long press. The position is an adapter
        // position, so that row must already be bound.
        Host.press(folder.mRecyclerView, position, 0);
        // The tap only records a start request. Host.start builds the MainActivity it names, which
        // is how the test gets the note list for that folder.
        MainActivity opened = (MainActivity) Host.start(shadowOf(folder).getNextStartedActivity());
        for (String m : messages) {
            opened.edtMessage.setText(m);
            opened.imgbWrite.performClick();
        }
        // onResume is called by hand, as on a return to this screen, so the counts read by rows()
        // include the notes just written.
        folder.onResume();
        Host.settle(300);
        return opened;
    }

    /** name/list_id/count of each row shown. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Only children the RecyclerView has laid out are visited. The adapter position maps each
        // child back to mDataset for its list_id, giving entries such as Work/2/2.
        for (int i = 0; i < folder.mRecyclerView.getChildCount(); i++) {
            View row = folder.mRecyclerView.getChildAt(i);
            int position = folder.mRecyclerView.getChildAdapterPosition(row);
            rows.add(((TextView) row.findViewById(R.id.txv_folder_name)).getText() + "/"
                    + folder.mDataset.get(position).getListId() + "/"
                    + ((TextView) row.findViewById(R.id.tvx_folder_count)).getText());
        }
        return rows;
    }

    List<String> table(String sql) {
        List<String> rows = new ArrayList<>();
        // The query must select at least two columns, and the first two are joined as
        // first/second, e.g. Work/2 for list Work with list_id 2.
        try (Cursor c = folder.db.rawQuery(sql, null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "/" + c.getString(1));
        }
        return rows;
    }

    int currentFolder() {
        // Falls back to 1 when nothing is stored, the list_id the default folder has in these
        // tests.
        return folder.getSharedPreferences("message_todo", Context.MODE_PRIVATE).getInt("currentFolder", 1);
    }

    @Test
    public void folderButtonAndSlideRightCloseNoteListOverFolders() {
        // The folder button on the note list finishes that activity rather than starting a new
        // one.
        main.imgbFolder.performClick();
        assertTrue(main.isFinishing());

        MainActivity other = (MainActivity) Host.start(new Intent(folder, MainActivity.class));
        View decor = other.getWindow().getDecorView();
        Host.touch(decor, MotionEvent.ACTION_DOWN, 5, 200);
        // Eight moves of 9% of the width carry the finger from x=5 to 5 plus 72% of the width. The
        // release at 75% completes a rightward slide from the left edge.
        for (int step = 1; step <= 8; step++) Host.touch(decor, MotionEvent.ACTION_MOVE, 5 + step * decor.getWidth() * 0.09f, 200);
        Host.touch(decor, MotionEvent.ACTION_UP, decor.getWidth() * 0.75f, 200);
        assertTrue(other.isFinishing());
    }

    @Test
    public void folderListShowsCountsAndTapOpensFolderAsCurrent() {
        createFolder("Work");
        main.edtMessage.setText("home note");
        main.imgbWrite.performClick();
        // Position 1 is Work, created after the default folder. Writing w1 and w2 there gives Work
        // a count of 2 and makes list_id 2 current, while the default folder holds the one note
        // written in main.
        MainActivity work = openAndWrite(1, "w1", "w2");
        assertEquals(2, currentFolder());
        assertEquals("Work", work.txvToolbar.getText().toString());
        assertEquals(2, work.mDataset.size());
        assertEquals(Arrays.asList(folder.getString(R.string.default_folder) + "/1/1", "Work/2/2"), rows());
        assertTrue(folder.mRecyclerView.getItemDecorationAt(0) instanceof SimpleDividerItemDecoration);

        // Back on the folder screen starts a MainActivity, and that note list opens the last
        // chosen folder, Work with id 2.
        folder.onBackPressed();
        MainActivity back = (MainActivity) Host.start(shadowOf(folder).getNextStartedActivity());
        assertEquals("Work", back.txvToolbar.getText().toString());
        assertEquals(2, back.currentFolderId);
    }

    @Test
    public void createFolderAddsRowWithNextListId() {
        createFolder("Work");
        createFolder("Home");
        // Each new folder gets the next list_id, so Work follows the default 1 with 2 and Home
        // gets 3. None has notes yet, hence the /0 counts.
        assertEquals(Arrays.asList(folder.getString(R.string.default_folder) + "/1", "Work/2", "Home/3"),
                table("SELECT list, list_id FROM folder"));
        assertEquals(Arrays.asList(folder.getString(R.string.default_folder) + "/1/0", "Work/2/0", "Home/3/0"), rows());

        folder.btnCreateFolder.performClick();
        // Pressing no after typing a name adds nothing, so the table keeps three rows.
        answer("Dropped", R.id.btn_no);
        assertEquals(3, table("SELECT list, list_id FROM folder").size());
    }

    @Test
    public void longPressRenamesFolderButNotDefault() {
        createFolder("Work");
        // Holding 1000 ms turns the press into a long press, which opens the name dialog filled
        // with the folder's current name.
        Host.press(folder.mRecyclerView, 1, 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Work", ((EditText) dialog.findViewById(R.id.edt_createfolder)).getText().toString());
        answer("Office", R.id.btn_yes);
        assertEquals(Arrays.asList(folder.getString(R.string.default_folder) + "/1", "Office/2"),
                table("SELECT list, list_id FROM folder"));
        // Renaming keeps list_id 2 and the count, changing only the name.
        assertEquals("Office/2/0", rows().get(1));

        // The default folder answers a long press with a toast and no dialog. The latest dialog is
        // still the closed rename one, so isShowing is false.
        Host.press(folder.mRecyclerView, 0, 1000);
        assertEquals(folder.getString(R.string.not_modify_default_folder), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void swipeAsksThenDeletesFolderAndItsNotes() {
        createFolder("Work");
        // Writing in Work, then in the default folder, then opening Work with no notes leaves Work
        // current. The delete below must therefore reset the current folder.
        openAndWrite(1, "w1");
        openAndWrite(0, "home");
        assertEquals(1, currentFolder());
        openAndWrite(1);
        assertEquals(2, currentFolder());

        // A swipe first asks for confirmation with the folder delete text, and no keeps both
        // folders.
        Host.swipe(folder.mRecyclerView, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(folder.getString(R.string.folder_delete_noti),
                ((TextView) dialog.findViewById(R.id.txv_content)).getText().toString());
        dialog.findViewById(R.id.btn_delete_no).performClick();
        assertEquals(2, table("SELECT list, list_id FROM folder").size());

        // The 500 ms wait lets pending list work from the cancelled swipe run, so the second swipe
        // finds the row at position 1 again.
        Host.settle(500);
        Host.swipe(folder.mRecyclerView, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_yes).performClick();
        // Confirming deletes Work together with its note w1 and keeps the note home in list 1. It
        // also moves currentFolder from 2 back to 1.
        assertEquals(Arrays.asList(folder.getString(R.string.default_folder) + "/1"), table("SELECT list, list_id FROM folder"));
        assertEquals(Arrays.asList("home/1"), table("SELECT message, list_id FROM notes"));
        assertEquals(1, currentFolder());
    }

    @Test
    public void defaultFolderIsNotSwipedAway() {
        // Swiping the default row shows no dialog at all, so getLatestDialog stays null and the
        // folder table and list keep their single row.
        Host.swipe(folder.mRecyclerView, 0);
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(1, table("SELECT list, list_id FROM folder").size());
        assertEquals(1, rows().size());
    }
}
