/*
 * Covers the Saved tab, with SavedHost as the logged-in driver and its favorites call as the check
 * of what the server holds. The first test goes from the empty Saved tab to the search list and
 * hearts two rows. It then checks the tab count, sorts by square feet against an order built from
 * the server data, and unsaves one home from the list. The second test hearts one home, pushes the
 * note screen for it directly and checks the saved note on the server. Each test gets a fresh
 * SavedHost from start, and stop shuts it down.
 */
package com.jalvivex.jalvivex.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.fragment.SaveNoteFragment;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** E1-E4: the empty Saved tab, hearts in the search list, the favorite homes, their sort, unsaving from the list, notes. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteHomesTest {
    SavedHost s;

    @Before
    public void start() throws Exception {
        s = new SavedHost();
    }

    @After
    public void stop() {
        s.stop();
    }

    @Test
    public void heartedHomesFillTheSavedTabSortByTheDialogAndLeaveByTheirHeart() throws Exception {
        Activity a = s.tab(R.id.saved);
        // With nothing saved yet, the empty-state view is shown.
        assertTrue(a.findViewById(R.id.no_favorite_rel).isShown());
        a.findViewById(R.id.bt_searchnow).performClick();
        s.host.runFor(2500);
        // Search now must move the bottom navigation to the home tab.
        assertEquals(R.id.home, ((BottomNavigationView) a.findViewById(R.id.bttm_nav)).getSelectedItemId());
        a.findViewById(R.id.list_map_switch_holder).performClick();
        s.host.runFor(1500);
        ListView list = a.findViewById(R.id.search_list_holder);
        // Each pass scrolls the list one row further past the headers and clicks the first shown
        // heart. The server count of 2 then checks that two distinct homes were saved.
        for (int row = 0; row < 2; row++) {
            list.setSelection(list.getHeaderViewsCount() + row);
            s.host.runFor(500);
            SavedHost.all(list, R.id.phone_favorite_holder).get(0).performClick();
            s.host.runFor(1500);
        }
        JsonNode favs = s.favorites().get("data").get("list");
        assertEquals(2, favs.size());

        a = s.tab(R.id.saved);
        // texts walks only shown views, so exactly one shown tab label may carry the count.
        assertEquals(1, SavedHost.texts(a.findViewById(R.id.tabLayout), "Favorite Homes (2)").size());
        List<JsonNode> bySqft = new ArrayList<>();
        favs.forEach(bySqft::add);
        // Orders the server's favorites by sqftTotal, smallest first, to get the expected
        // square-feet order. Before the sort, only membership is checked, because the default
        // order is not asserted.
        bySqft.sort(Comparator.comparingInt(h -> h.get("sqftTotal").asInt()));
        List<String> rows = SavedHost.rows(a.findViewById(R.id.favorite_list_view_holder), R.id.item_address_holder);
        assertEquals(2, rows.size());
        assertTrue(rows.contains(bySqft.get(0).get("fullAddress").asText()));

        a.findViewById(R.id.saved_sort).performClick();
        s.host.runFor(500);
        // Checking the radio button in the latest dialog applies the sort on its own, with no
        // confirm button.
        View sort = ShadowDialog.getLatestDialog().findViewById(R.id.radioSquareFeet);
        ((RadioButton) sort).setChecked(true);
        s.host.runFor(1500);
        assertEquals(List.of(bySqft.get(0).get("fullAddress").asText(), bySqft.get(1).get("fullAddress").asText()),
                SavedHost.rows(a.findViewById(R.id.favorite_list_view_holder), R.id.item_address_holder));

        // After the square-feet sort, the first row is the smallest home, so the home left must be
        // bySqft index 1.
        SavedHost.all(a.findViewById(R.id.favorite_list_view_holder), R.id.favorite_holder_background).get(0).performClick();
        s.host.runFor(2000);
        assertTrue(ShadowToast.showedToast("Home removed"));
        favs = s.favorites().get("data").get("list");
        assertEquals(1, favs.size());
        assertEquals(bySqft.get(1).get("propertyId").asText(), favs.get(0).get("propertyId").asText());
    }

    /** E4: the note screen as the home cards push it (DPP map, school page): saved on the server and closed. */
    @Test
    public void aPrivateNoteIsSavedForTheHome() throws Exception {
        Activity a = s.tab(R.id.home);
        a.findViewById(R.id.list_map_switch_holder).performClick();
        s.host.runFor(1500);
        SavedHost.all(a.findViewById(R.id.search_list_holder), R.id.phone_favorite_holder).get(0).performClick();
        s.host.runFor(1500);
        String id = s.favorites().get("data").get("list").get(0).get("propertyId").asText();
        // Builds the home from the app's local favorites table by the id the server returned,
        // since the note screen takes that record.
        SimpleHome home = JalvivexContentProvider.TABLE_PROPERTY_FAVORITE.getSimpleHome(id);
        ((BaseActivity) a).PushFragment(SaveNoteFragment.newInstance(home), null);
        s.host.runFor(1000);
        ((TextView) a.findViewById(R.id.dpp_my_note_edit_holder)).setText("Ask about the roof");
        a.findViewById(R.id.save_notes).performClick();
        s.host.runFor(1500);
        assertTrue(ShadowToast.showedToast("Note saved"));
        // Once the note is saved, the note screen closes, so its save button is no longer found in
        // the activity.
        assertEquals(null, a.findViewById(R.id.save_notes));
        assertEquals("Ask about the roof", s.favorites().get("data").get("list").get(0).get("noteData").asText());
    }
}
