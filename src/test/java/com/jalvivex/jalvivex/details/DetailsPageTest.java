/*
 * Opens the property details page the way a user does, then checks its content, saving, tour
 * requests, photos, map, share and school details against the host's server. Setup logs in and
 * marks all six first-visit popovers as closed in JalvivexSession. openFirstHomeOfTheList selects
 * the home tab, switches to the list, clicks the first card and returns the visible DppFragment.
 * visible scans the activity's support fragments for a shown fragment of a given type. property
 * reads a property's server record for the current uid.
 */
package com.jalvivex.jalvivex.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.AllPhotosFragment;
import com.jalvivex.jalvivex.fragment.DppFragment;
import com.jalvivex.jalvivex.fragment.DspFragment;
import com.jalvivex.jalvivex.fragment.ShareBottomSheetDialogFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppAllMapPhoneFragment;
import com.jalvivex.jalvivex.fragment.DppLeadFormDialogFragment;
import com.jalvivex.jalvivex.fragment.HotLeadThankYouFragment;
import com.jalvivex.jalvivex.fragment.SellHotLeadFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import will.android.library.common.OkHttpUrlConnection;

/** The property details page, reached as a user does: Search tab, list, a home. */
@RunWith(RobolectricTestRunner.class)
public class DetailsPageTest {
    AppHost host;
    Activity main;

    @Before
    public void start() throws Exception {
        host = new AppHost();
        host.launchApp();
        main = host.logIn("demo@example.com", "demo1234");
        // The first-visit popovers run an endless highlight animation that the host's looper never gets past.
        JalvivexSession.getInstance(main).saveClosedSavePopoverInDppScreen();
        JalvivexSession.getInstance(main).saveClosedSharePopoverInDppScreen();
        JalvivexSession.getInstance(main).saveClosedSavePopoverInAllPhotosScreen();
        JalvivexSession.getInstance(main).saveClosedSharePopoverInAllPhotosScreen();
        JalvivexSession.getInstance(main).saveClosedSavePopoverInSinglePhotoScreen();
        JalvivexSession.getInstance(main).saveClosedSharePopoverInSinglePhotoScreen();
    }

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Each step is given time to load: 3000 ms for the tab, 1500 ms after the list and map switch,
     * and 3000 ms for the details page. If no details page became visible, null is returned
     * instead of an exception.
     */
    DppFragment openFirstHomeOfTheList() throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.bttm_nav)).setSelectedItemId(R.id.home);
        host.runFor(3000);
        main.findViewById(R.id.list_map_switch_holder).performClick();
        host.runFor(1500);
        // Because the lookup is on the whole activity, findViewById returns the first
        // full_container in the view tree, and that card is the one opened.
        main.findViewById(R.id.full_container).performClick();
        host.runFor(3000);
        return (DppFragment) visible(DppFragment.class);
    }

    /**
     * Returns the first visible fragment of the type, or null. Only fragments added to the
     * activity's own manager are searched, so child fragments such as the lead form are not found
     * here.
     */
    Fragment visible(Class<?> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return f;
        }
        return null;
    }

    /**
     * Assumes the fragment already has a view and that the id refers to a TextView inside it.
     */
    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * The path joins pid_ and the property id. The uid query makes the reply belong to the
     * logged-in user, and the favorite check relies on that.
     */
    String property(String id) throws Exception {
        try (InputStream in = new URL(System.getProperty(OkHttpUrlConnection.BASE_URL_PROPERTY) + "api/v1/property/pid_" + id
                + "?uid=" + JalvivexSession.getInstance(main).getUid()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aHomeOfTheSearchListOpensLoadedIsMarkedViewedAndIsSaved() throws Exception {
        DppFragment dpp = openFirstHomeOfTheList();
        assertNotNull(AppHost.screen(main), dpp);
        assertTrue(dpp.currentDppObject != null && !dpp.currentDppObject.isDummy());
        String id = dpp.currentDppObject.getPropertyId();
        assertEquals("$925,000", text(dpp, R.id.dpp_phone_info_price));
        assertEquals("2201 Federal Ave E, Seattle", text(dpp, R.id.dpp_phone_info_address));
        assertTrue(text(dpp, R.id.photo_card_bed).startsWith("3"));
        // getPhotoCount returns a string, so the list size is converted to a string before the two
        // are compared.
        assertEquals(dpp.currentDppObject.getPhotoCount(), String.valueOf(dpp.currentDppObject.getAllPhotosDetails().size()));
        // C12: viewed, and first among the recently viewed homes
        assertTrue(JalvivexSession.getInstance(main).getRecentViewedHomeProperties().containsKey(id));
        // The viewed flag is read from the provider's property search table, not from the server.
        assertTrue(JalvivexContentProvider.TABLE_PROPERTY_SEARCH.getSimpleHome(id).isViewed());
        // the heart saves the home on the server
        assertTrue(property(id).indexOf("\"isFavorite\":true") < 0);
        dpp.getView().findViewById(R.id.phone_favorite).performClick();
        host.runFor(1500);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.home_add_successfully)));
        assertTrue(dpp.currentDppObject.isFavorite());
        assertTrue(property(id).contains("\"isFavorite\":true"));
    }

    @Test
    public void aTourRequestSendsTheLeadThenAsksAboutSellingAndThanks() throws Exception {
        DppFragment dpp = openFirstHomeOfTheList();
        // the tour section of the page: the first day and hour offered are picked
        ((ListView) dpp.getView().findViewById(R.id.list_view_holder)).setSelection(2);
        host.runFor(1000);
        dpp.getView().findViewById(R.id.dpp_schedule_tour_btn).performClick();
        host.runFor(1000);
        // The lead form is a child fragment of the details page, so it is looked up in dpp's child
        // fragment manager. get throws if the form never opened.
        DialogFragment form = (DialogFragment) dpp.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DppLeadFormDialogFragment).findFirst().get();
        android.view.View v = form.getDialog().findViewById(R.id.dpp_hotlead_btgo_handset);
        ((EditText) form.getDialog().findViewById(R.id.hotleadunification_nameinput)).setText("Dana Demo");
        ((EditText) form.getDialog().findViewById(R.id.hotleadunification_phoneinput)).setText("2065550100");
        ((EditText) form.getDialog().findViewById(R.id.hotleadunification_emailinput)).setText("demo@example.com");
        v.performClick();
        host.runFor(3000);
        // Any received body that has a hotLeadId and mentions this property's id counts as the
        // sent lead.
        assertTrue(host.server.received.toString(), host.server.received.stream().anyMatch(
                b -> b.has("hotLeadId") && b.toString().contains(dpp.currentDppObject.getPropertyId())));
        // C10: "also selling?" with the address of the home sold, then the thank-you page
        Fragment sell = visible(SellHotLeadFragment.class);
        assertNotNull(AppHost.screen(main), sell);
        ((EditText) sell.getView().findViewById(R.id.sell_hotlead_address)).setText("3412 Evanston Ave N");
        ((EditText) sell.getView().findViewById(R.id.sell_hotlead_zip)).setText("98103");
        sell.getView().findViewById(R.id.sell_hotlead_submit).performClick();
        host.runFor(3000);
        // The sell lead is told apart from the earlier tour lead by the zip code in its body.
        assertTrue(host.server.received.toString(), host.server.received.stream().anyMatch(
                b -> b.has("hotLeadId") && b.toString().contains("98103")));
        assertNotNull(AppHost.screen(main), visible(HotLeadThankYouFragment.class));
    }

    @Test
    public void photosMapDirectionsAndShareOfTheDetailsPage() throws Exception {
        DppFragment dpp = openFirstHomeOfTheList();
        RecyclerView gallery = dpp.getView().findViewById(R.id.photosGallery);
        // The gallery has one more item than there are photo categories, because item 0 is the
        // map. Clicking item 1 opens all photos.
        assertEquals(dpp.currentDppObject.getCategorizedPhotos().size() + 1, gallery.getAdapter().getItemCount());
        gallery.getChildAt(1).performClick();
        host.runFor(1500);
        Fragment photos = visible(AllPhotosFragment.class);
        assertNotNull(AppHost.screen(main), photos);
        // The all-photos list also holds one item beyond the photos themselves.
        assertEquals(dpp.currentDppObject.getAllPhotosDetails().size(),
                ((RecyclerView) photos.getView().findViewById(R.id.rv_photos)).getAdapter().getItemCount() - 1);
        main.onBackPressed();
        host.runFor(1000);
        // C3: the gallery's first item is the neighborhood map, titled with the address; C7: directions
        gallery.getChildAt(0).performClick();
        host.runFor(1500);
        Fragment map = visible(DppAllMapPhoneFragment.class);
        assertNotNull(AppHost.screen(main), map);
        // The action bar's custom view must show the home's street address as its title.
        assertEquals("2201 Federal Ave E", ((TextView) ((AppCompatActivity) main).getSupportActionBar().getCustomView()).getText().toString());
        map.getView().findViewById(R.id.map_get_directions).performClick();
        // Directions open as an ACTION_VIEW of a maps URL, started on the application and read
        // right after the click.
        Intent directions = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(), directions.getDataString().startsWith("http://maps.google.com/maps?"));
        main.onBackPressed();
        host.runFor(1000);
        // C6
        dpp.getView().findViewById(R.id.phone_share_dpp_holder).performClick();
        host.runFor(1000);
        // The share sheet must be added to the activity's fragment manager under the tag "share".
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("share") instanceof ShareBottomSheetDialogFragment);
    }

    @Test
    public void aSchoolOfTheDetailsPageOpensItsDetails() throws Exception {
        DppFragment dpp = openFirstHomeOfTheList();
        ListView list = dpp.getView().findViewById(R.id.list_view_holder);
        // setSelection(1) brings the schools section into view so its holder can be clicked.
        list.setSelection(1);
        host.runFor(1000);
        dpp.getView().findViewById(R.id.dpp_school_content_holder).performClick();
        host.runFor(3000);
        Fragment dsp = visible(DspFragment.class);
        assertNotNull(AppHost.screen(main), dsp);
        // The school details must show the name and rating of the first nearby school in the
        // property data.
        assertEquals(dpp.currentDppObject.getNearbySchools().get(0).getName(), text(dsp, R.id.school_name_holder));
        assertEquals(dpp.currentDppObject.getNearbySchools().get(0).getRating(), text(dsp, R.id.circle_score));
        assertEquals("Public", text(dsp, R.id.school_header_type));
        // The distance label must end with the home's address in upper case.
        assertTrue(text(dsp, R.id.dsp_distance).endsWith("2201 FEDERAL AVE E"));
    }
}
