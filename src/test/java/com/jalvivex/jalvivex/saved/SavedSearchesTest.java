/*
 * Saves two searches from the search tab and checks them on the server and in the Saved tab. It
 * then removes and undoes one, sorts by the date updated, and opens a search. searchAndSave fires
 * the search IME action on the text box, records the title, and drives the save dialog twice. The
 * first try uses a blank name, which is refused while the dialog stays open, and the second uses
 * the real name. Server state comes from SavedHost.savedSearches, and list rows from
 * SavedHost.rows, which binds each row through the adapter.
 */
package com.jalvivex.jalvivex.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jalvivex.jalvivex.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** F1-F5: saving searches from the search tab (a blank name is refused), their list in the Saved tab, remove and undo, sort, and opening one. */
@RunWith(RobolectricTestRunner.class)
public class SavedSearchesTest {
    SavedHost s;

    @Before
    public void start() throws Exception {
        s = new SavedHost();
    }

    @After
    public void stop() {
        s.stop();
    }

    /** Searches the place, saves the search under the name, and gives the search's title ("9 Homes"). */
    String searchAndSave(Activity a, String where, String name) throws Exception {
        TextView box = a.findViewById(R.id.search_text_holder);
        box.setText(where);
        // onEditorAction with IME_ACTION_SEARCH runs the same handler as the keyboard's search
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.host.runFor(2500);
        String title = ((TextView) a.findViewById(R.id.search_title_holder)).getText().toString();
        a.findViewById(R.id.save_search_holder).performClick();
        s.host.runFor(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.save_search_area)).setText("  ");
        dialog.findViewById(R.id.searchsaved_btsave_holder).performClick();
        s.host.runFor(300);
        // Two spaces count as a blank name, so the save is refused and the dialog stays open for
        // another try.
        assertEquals("Please enter a name for this search", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.save_search_area)).setText(name);
        dialog.findViewById(R.id.searchsaved_btsave_holder).performClick();
        s.host.runFor(1500);
        assertEquals("Saved search", ShadowToast.getTextOfLatestToast());
        return title;
    }

    @Test
    public void savedSearchesAreListedRemovedUndoneSortedAndOpened() throws Exception {
        Activity a = s.tab(R.id.home);
        String seattleTitle = searchAndSave(a, "Seattle", "Seattle homes");
        String bellevueTitle = searchAndSave(a, "Bellevue", "Bellevue homes");
        JsonNode saved = s.savedSearches().get("data").get("savedSearches");
        assertEquals(2, saved.size());
        // With sort CREATE_TIME the server returns the later save first, so Bellevue is index 0.
        // Each title must equal its listingCount followed by " Homes".
        assertEquals(bellevueTitle, saved.get(0).get("listingCount").asInt() + " Homes");
        assertEquals(seattleTitle, saved.get(1).get("listingCount").asInt() + " Homes");

        s.tab(R.id.saved);
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        s.host.runFor(2000);
        assertEquals(1, SavedHost.texts(a.findViewById(R.id.tabLayout), "Saved Searches (2)").size());
        ListView list = a.findViewById(R.id.saved_searches_list);
        // The list shows the two names in the same newest-first order.
        assertEquals(List.of("Bellevue homes", "Seattle homes"), SavedHost.rows(list, R.id.saved_search_title));

        // Takes the second delete button, which is Seattle's, and climbs two parents to its row.
        // That lets the undo button be found in the same row after the delete.
        View seattle = (View) SavedHost.all(list, R.id.saved_search_delete).get(1).getParent().getParent();
        seattle.findViewById(R.id.saved_search_delete).performClick();
        s.host.runFor(1000);
        // The delete reaches the server at once, and the undo restores it, so the count goes from
        // 2 to 1 and back to 2.
        assertEquals(1, s.savedSearches().get("data").get("totalCount").asInt());
        seattle.findViewById(R.id.saved_search_undo).performClick();
        s.host.runFor(1000);
        assertEquals(2, s.savedSearches().get("data").get("totalCount").asInt());
        // the list reloads from the server after the undo window; the undone search is the last updated
        s.host.runFor(8500);

        a.findViewById(R.id.saved_sort).performClick();
        s.host.runFor(500);
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioDateUpdated)).setChecked(true);
        s.host.runFor(1000);
        // Sorted by the date updated, the undone Seattle search now comes first.
        assertEquals(List.of("Seattle homes", "Bellevue homes"), SavedHost.rows(list, R.id.saved_search_title));

        // Opening the first row, Seattle, returns to the home tab with its search box shown.
        SavedHost.all(list, R.id.saved_search_content_holder).get(0).performClick();
        s.host.runFor(3000);
        assertEquals(R.id.home, ((BottomNavigationView) a.findViewById(R.id.bttm_nav)).getSelectedItemId());
        assertTrue(a.findViewById(R.id.search_text_holder).isShown());
    }
}
