package com.jalvivex.jalvivex.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalvivex.jalvivex.R;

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

/** E1-E3: hearts in the search list, the Saved tab's favorite homes, their sort, and unsaving from the list. */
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
        Activity a = s.tab(R.id.home);
        a.findViewById(R.id.list_map_switch_holder).performClick();
        s.host.runFor(1500);
        ListView list = a.findViewById(R.id.search_list_holder);
        for (int row = 0; row < 2; row++) {
            list.setSelection(list.getHeaderViewsCount() + row);
            s.host.runFor(500);
            SavedHost.all(list, R.id.phone_favorite_holder).get(0).performClick();
            s.host.runFor(1500);
        }
        JsonNode favs = s.favorites().get("data").get("list");
        assertEquals(2, favs.size());

        a = s.tab(R.id.saved);
        assertEquals(1, SavedHost.texts(a.findViewById(R.id.tabLayout), "Favorite Homes (2)").size());
        List<JsonNode> bySqft = new ArrayList<>();
        favs.forEach(bySqft::add);
        bySqft.sort(Comparator.comparingInt(h -> h.get("sqftTotal").asInt()));
        List<String> rows = SavedHost.rows(a.findViewById(R.id.favorite_list_view_holder), R.id.item_address_holder);
        assertEquals(2, rows.size());
        assertTrue(rows.contains(bySqft.get(0).get("fullAddress").asText()));

        a.findViewById(R.id.saved_sort).performClick();
        s.host.runFor(500);
        View sort = ShadowDialog.getLatestDialog().findViewById(R.id.radioSquareFeet);
        ((RadioButton) sort).setChecked(true);
        s.host.runFor(1500);
        assertEquals(List.of(bySqft.get(0).get("fullAddress").asText(), bySqft.get(1).get("fullAddress").asText()),
                SavedHost.rows(a.findViewById(R.id.favorite_list_view_holder), R.id.item_address_holder));

        SavedHost.all(a.findViewById(R.id.favorite_list_view_holder), R.id.favorite_holder_background).get(0).performClick();
        s.host.runFor(2000);
        assertTrue(ShadowToast.showedToast("Home removed"));
        favs = s.favorites().get("data").get("list");
        assertEquals(1, favs.size());
        assertEquals(bySqft.get(1).get("propertyId").asText(), favs.get(0).get("propertyId").asText());
    }
}
