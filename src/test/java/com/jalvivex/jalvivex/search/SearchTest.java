/*
 * Robolectric end-to-end tests of the Search tab, driven through AppHost against the test server.
 * Each test launches the app, logs in the demo user, selects the home tab, picks the
 * SearchFragment out of the activity's fragments and waits for its first search. Helpers type
 * searches, wait on the fragment's pending request tag, and read the title, the map's pins, the
 * result homes and open dialog sheets. The get helper also queries the server directly. The
 * save-search check needs the Ballard search, so it runs as a helper at the end of the location
 * test instead of as its own test.
 */
package com.jalvivex.jalvivex.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import com.jalvivex.jalvivex.models.SimpleHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import will.android.library.common.OkHttpUrlConnection;

/** The Search tab of the logged-in demo user: search box, map and list, sort, filters, no results, save search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    AppHost host;
    Activity main;
    /**
     * Set in start and stays null if no SearchFragment is attached, in which case settle and every
     * helper fail with a NullPointerException.
     */
    SearchFragment search;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        host.launchApp();
        main = host.logIn("demo@example.com", "demo1234");
        ((BottomNavigationView) main.findViewById(R.id.bttm_nav)).setSelectedItemId(R.id.home);
        host.runFor(1000);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            // If more than one SearchFragment were attached, the last one in the manager's list
            // would be kept.
            if (f instanceof SearchFragment) search = (SearchFragment) f;
        }
        settle();
    }

    @After
    public void stop() {
        host.stop();
    }

    void searchFor(String text) throws Exception {
        TextView box = main.findViewById(R.id.search_text_holder);
        box.setText(text);
        // Firing the search IME action calls the box's editor-action listener as the keyboard's
        // search key would; setting the text alone starts no search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    /** Lets the app run until the search it sent has shown its results (at most 15 s). */
    void settle() throws Exception {
        // The first 500 ms lets the search be sent so its tag is set. The loop then waits in 500
        // ms steps while a request is pending, at most 30 steps (15000 ms). The last 300 ms lets
        // the results draw. If the tag is still set after 30 steps, settle returns without failing
        // and the assertions that follow catch it.
        host.runFor(500);
        for (int i = 0; i < 30 && search.currentSearchRequestTag != null; i++) host.runFor(500);
        host.runFor(300);
    }

    /** The map's pins of homes (school pins have "school" keys). */
    long homePins() {
        // kMap maps each marker to its key, so this counts every marker whose key does not start
        // with "school".
        return search.searchMapFragment.result.kMap.values().stream().filter(k -> !k.startsWith("school")).count();
    }

    List<SimpleHome> homes() {
        List<SimpleHome> l = new ArrayList<>();
        // Read through the fragment's own index accessors, so the list follows the displayed
        // order; the sort test relies on this.
        for (int i = 0; i < search.getSize(); i++) l.add(search.getSimpleHome(i));
        return l;
    }

    String title() {
        return ((TextView) main.findViewById(R.id.search_title_holder)).getText().toString();
    }

    <T extends DialogFragment> T sheet(Class<T> type) {
        // The SearchFragment's child manager is searched first, then the manager holding the list
        // fragment, where sheets opened from the list view land; the first instance of the type
        // wins.
        for (Fragment f : search.getChildFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        for (Fragment f : search.searchListViewFragment.getParentFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    JsonNode get(String pathAndQuery) throws Exception {
        // The base URL comes from the system property the app's HTTP layer uses, so these reads
        // reach the same server; try-with-resources closes the stream even if parsing fails.
        try (InputStream in = new URL(System.getProperty(OkHttpUrlConnection.BASE_URL_PROPERTY) + pathAndQuery).openStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    @Test
    public void aTypedLocationFillsTheMapTheListTheRecentSearchesAndCanBeSaved() throws Exception {
        // Before any typed search, the tab's first search shows 12 homes, and every one of them
        // has a home pin.
        assertEquals("12 Homes", title());
        assertEquals(12, homePins());
        // Kept to show later that the Ballard search got a different condition id from the first
        // search.
        long firstId = search.searchConditionId;
        searchFor("Ballard");
        assertEquals("3 Homes", title());
        for (SimpleHome h : homes()) assertEquals("98107", h.getZipCode());
        assertEquals(3, homePins());
        // The typed input is recorded in the session's recent search inputs.
        assertTrue(JalvivexSession.getInstance(main).getLastSearchInputs().toString().contains("Ballard"));
        // Switching to the list view; the 1500 ms run gives the switch time to finish before its
        // views are checked for visibility.
        main.findViewById(R.id.list_map_switch_holder).performClick();
        host.runFor(1500);
        assertTrue(main.findViewById(R.id.search_list_holder).isShown());
        assertEquals("3 Homes", ((TextView) main.findViewById(R.id.search_phone_result_msg)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.txt_address)).getText().toString().contains("98107"));
        // The same search again within minutes is found in the search cache under the same condition id.
        long ballardId = search.searchConditionId;
        // Searching Fremont then Ballard again brings back Ballard's earlier condition id, while
        // it still differs from the first search's id.
        searchFor("Fremont");
        searchFor("Ballard");
        assertEquals(ballardId, search.searchConditionId);
        assertTrue(ballardId != firstId);
        // Runs last so the save dialog opens on the active Ballard search.
        saveSearchNamesTheSearchOnTheServerAndATapAgainRemovesIt();
    }

    @Test
    public void sortAndTheQuickFilterSheetsRunANewSearch() throws Exception {
        // The sort control is reached from the list view, so the test switches to it first.
        main.findViewById(R.id.list_map_switch_holder).performClick();
        host.runFor(1000);
        main.findViewById(R.id.sort_holder).performClick();
        host.runFor(1000);
        DialogFragment sort = sheet(com.jalvivex.jalvivex.fragment.PhoneLayout.SortDialogFragment.class);
        ListView options = sort.getView().findViewById(R.id.sort_listview);
        // Picks the option at position 2, which the test expects to set the sort column to PRICE;
        // the sheet's button then applies it.
        options.performItemClick(null, 2, 2);
        sort.getView().findViewById(R.id.btn_sort).performClick();
        settle();
        assertEquals("PRICE", JalvivexSession.getInstance(main).getSearchCondition().getSortColumn());
        List<SimpleHome> sorted = homes();
        assertEquals(12, sorted.size());
        // Prices must be non-decreasing along the list, for example 450000 before 450000 before
        // 500000.
        for (int i = 1; i < sorted.size(); i++) assertTrue(sorted.get(i - 1).getPriceRaw() <= sorted.get(i).getPriceRaw());

        main.findViewById(R.id.filter_bed_bath_holder).performClick();
        host.runFor(1000);
        DialogFragment beds = sheet(com.jalvivex.jalvivex.fragment.PhoneLayout.BedBathFilterDialogFragment.class);
        // A bed toggle runs a new search at once, with no apply step, and the sheet stays open, so
        // toggle_bed_0 can reset the filter before the sheet is dismissed.
        beds.getView().findViewById(R.id.toggle_bed_3).performClick();
        settle();
        assertEquals("3 Homes", title());
        for (SimpleHome h : homes()) assertEquals("3", h.getBed());
        beds.getView().findViewById(R.id.toggle_bed_0).performClick();
        settle();
        beds.dismiss();
        // After the reset to toggle_bed_0 the full 12 homes come back.
        assertEquals("12 Homes", title());

        main.findViewById(R.id.filter_home_type_holder).performClick();
        host.runFor(1000);
        // Tapping condo in the home-type sheet applies at once, as the bed toggles do.
        sheet(com.jalvivex.jalvivex.fragment.HomeTypeFilterDialogFragment.class).getView().findViewById(R.id.condo).performClick();
        settle();
        assertEquals("3 Homes", title());
        for (SimpleHome h : homes()) assertEquals("CONDO", h.getPropertyType());
    }

    /**
     * Depth-first and parent-first: the view itself if it has a click listener, otherwise the
     * first descendant that has one, or null. A list row's listener can sit on a child view
     * instead of the row root.
     */
    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = clickable(((ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }

    @Test
    public void theFilterSheetCountsAsTheUserChoosesAndAppliesOnSee() throws Exception {
        main.findViewById(R.id.filter_more_holder).performClick();
        host.runFor(1000);
        DialogFragment filters = sheet(com.jalvivex.jalvivex.fragment.PhoneLayout.FilterDialogFragment.class);
        TextView apply = filters.getView().findViewById(R.id.filter_apply_holder);
        // Before any choice, the apply button counts the whole current result.
        assertEquals("See 12 Homes", apply.getText().toString());
        filters.getView().findViewById(R.id.toggle_1).performClick();
        // 2000 ms lets the sheet's count request come back and update the button text.
        host.runFor(2000);
        String see = apply.getText().toString();
        // A count from 1 to 9 passes, and "Homes?" also accepts the singular "Home" for a count of
        // one.
        assertTrue(see, see.matches("See [1-9] Homes?"));
        apply.performClick();
        settle();
        // The title must equal the button text without its prefix: "See 5 Homes" becomes "5
        // Homes".
        assertEquals(see.replace("See ", ""), title());
        // toggle_1 is expected to limit results to condos and townhouses.
        for (SimpleHome h : homes()) assertTrue(h.getPropertyType(), h.getPropertyType().matches("CONDO|TOWNHOUSE"));
    }

    @Test
    public void anEmptyResultShowsNearbyAreasThatSearchWhenTapped() throws Exception {
        // An input the server has no homes for gives 0 Homes and shows the nearby-areas panel with
        // four zip codes.
        searchFor("Nowhereville");
        assertEquals("0 Homes", title());
        View noHomes = main.findViewById(R.id.no_homes_holder);
        assertTrue(noHomes.isShown());
        RecyclerView zips = noHomes.findViewById(R.id.zip_codes_list_holder);
        assertEquals(4, zips.getAdapter().getItemCount());
        // The first row's title is read before tapping, so the new search's input and each
        // result's zip code can be compared with it.
        String zip = ((TextView) zips.getChildAt(0).findViewById(R.id.near_by_list_item_title_holder)).getText().toString();
        // clickable is needed because the row's click listener may sit on a child view instead of
        // the row itself.
        clickable(zips.getChildAt(0)).performClick();
        settle();
        assertTrue(!noHomes.isShown());
        assertEquals(zip, JalvivexSession.getInstance(main).getSearchCondition().getInput());
        // Guards the loop below, which would pass on an empty result.
        assertTrue(search.getSize() > 0);
        for (SimpleHome h : homes()) assertEquals(zip, h.getZipCode());
    }

    /** Save search (after the location search test, on its Ballard search): named on the server, a tap again removes it. */
    void saveSearchNamesTheSearchOnTheServerAndATapAgainRemovesIt() throws Exception {
        // The first tap opens the save dialog with the name prefilled from the search input.
        main.findViewById(R.id.save_search_holder).performClick();
        host.runFor(1000);
        DialogFragment dialog = sheet(com.jalvivex.jalvivex.fragment.SaveSearchDialogFragment.class);
        TextView name = dialog.getDialog().findViewById(R.id.save_search_area);
        assertEquals("Ballard", name.getText().toString());
        name.setText("Ballard homes");
        dialog.getDialog().findViewById(R.id.searchsaved_btsave_holder).performClick();
        // 3000 ms lets the save request finish before the server is queried directly, bypassing
        // the app.
        host.runFor(3000);
        String uid = JalvivexSession.getInstance(main).getUid();
        // Only the first page of up to 50 saved searches is checked, sorted by creation time.
        JsonNode saved = get("api/v1/savedsearches?uid=" + uid + "&page=1&size=50&sort=CREATE_TIME");
        assertTrue(saved.toString(), saved.toString().contains("Ballard homes"));
        assertTrue(search.savedSearchId != null);
        // A second tap on the same control removes the saved search: the fragment's id goes back
        // to null and the name leaves the server's list.
        main.findViewById(R.id.save_search_holder).performClick();
        host.runFor(3000);
        assertEquals(null, search.savedSearchId);
        assertTrue(!get("api/v1/savedsearches?uid=" + uid + "&page=1&size=50&sort=CREATE_TIME").toString().contains("Ballard homes"));
    }

    @Test
    public void theSchoolFilterPutsSchoolPinsOnTheMapAndAPinShowsItsCard() throws Exception {
        searchFor("Fremont");
        main.findViewById(R.id.map_school_holder).performClick();
        // The school sheet opens in the map fragment's child manager, not the search fragment's,
        // so sheet cannot find it. filter stays null if it is missing, and the next line then
        // fails.
        host.runFor(1000);
        DialogFragment filter = null;
        for (Fragment f : search.searchMapFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof com.jalvivex.jalvivex.fragment.SchoolFilterDialogFragment) filter = (DialogFragment) f;
        }
        // Selecting pre-K/elementary and then tapping show applies the school filter and starts a
        // search.
        filter.getView().findViewById(R.id.cb_school_pre_k_elementary).performClick();
        filter.getView().findViewById(R.id.show_hide_schools).performClick();
        settle();
        List<com.google.android.gms.maps.model.Marker> schools = new ArrayList<>();
        for (java.util.Map.Entry<com.google.android.gms.maps.model.Marker, String> e : search.searchMapFragment.result.kMap.entrySet()) {
            // School markers are told apart from home markers only by their key prefix.
            if (e.getValue().startsWith("school")) schools.add(e.getKey());
        }
        assertEquals(3, schools.size());
        // The home pins are still Fremont's three, so adding school pins does not drop home pins.
        assertEquals(3, homePins());
        // The marker handler is called directly because the test does not simulate a tap on the
        // map.
        search.searchMapFragment.mapMarkerClicked(schools.get(0));
        host.runFor(1000);
        String name = ((TextView) main.findViewById(R.id.school_name)).getText().toString();
        assertTrue(name, main.findViewById(R.id.school_name).isShown() && name.contains("Elementary"));
    }
}
