/*
 * Fills Android score panels and market-statistics panels from a DppObject, and keeps them in step
 * with three-tab TabLayouts. getTabItems builds the tabs, setDefaultValueSetForFirstTab writes the
 * first tab's content, and the two callBack methods attach listeners that rewrite the same views
 * when another tab is selected. For the score panel, each tab position maps to one kind of local
 * highlight for the kids or dogs category, and shows its count, a header string and a remote
 * image. For market statistics, each tab picks a data series, fills the comparison cards through
 * setValueForMarketStatics and redraws the line chart; the second setValueForMarketStatics
 * overload highlights one card and dims the others.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.fragment.JalvivexFragment;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.MarketStasticsTableData;
import com.jalvivex.jalvivex.response.MarketStatisticsResponse;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;

import will.android.library.Utils;

/**
 * Holds only static helpers and no fields. Every method works on views and objects the caller
 * passes in; the one shared value is the static JalvivexFragment.payloadVersion, which is read
 * into each image path when that path is built.
 */
public class TabUtil {
    /**
     * Appends three new tabs to the given layout in argument order, selects the layout's first tab
     * and returns the same layout instance so the call can be chained.
     */
    public static TabLayout getTabItems(TabLayout tabLayout, String title1, String title2, String title3) {
        final TabLayout.Tab tab1 = tabLayout.newTab();
        final TabLayout.Tab tab2 = tabLayout.newTab();
        final TabLayout.Tab tab3 = tabLayout.newTab();
        tab1.setText(title1);
        tab2.setText(title2);
        tab3.setText(title3);
        // addTab(tab) selects the added tab only when the layout has no tabs yet, so on an empty
        // layout tab1 is already selected after this line.
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        // Index 0 is the layout's first tab, which is tab1 only if the layout was empty before
        // this call. A listener attached after this call does not see this selection, so the first
        // tab's content has to be written separately, as setDefaultValueSetForFirstTab does for
        // the same views.
        tabLayout.getTabAt(0).select();
        return tabLayout;
    }

    /**
     * Attaches a listener that rewrites the score panel for the selected tab. Position 0 shows
     * schools for kids or trails for dogs, position 1 shows parks, and position 2 shows points of
     * interest. The listener captures view, context, category and currentDppObject, so later
     * selections always read that same object.
     */
    public static void callBackOnTabClick(final TabLayout tablayout, final DppObject currentDppObject, View view, Context context, String category) {
        // setOnTabSelectedListener replaces the listener that was set earlier through this same
        // method on this layout. Calling callBackOnTabClickOfMarketStatics on the same layout
        // would therefore drop this one.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position blocks are independent ifs, and so are the category checks inside
                // them. Any category other than kids or dogs, such as foodie, leaves the panel
                // unchanged for every tab.
                if (tab.getPosition() == 0) {
                    // equalsIgnoreCase makes "Kids" and "KIDS" match as well. A null category
                    // throws here, inside the listener.
                    if (category.equalsIgnoreCase("kids")) {
                        // When no score exists, the total is set to an empty string instead of
                        // being left alone, so the count from the previously selected tab does not
                        // stay on screen. The (int) cast drops any fraction, so a total of 12.9 is
                        // shown as "12".
                        if (currentDppObject.getLocalHighlightScore().getSchools("kids") != null) {
                            ((TextView) view.findViewById(R.id.total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getSchools("kids").getTotal()));
                        } else {
                            ((TextView) view.findViewById(R.id.total)).setText("");
                        }

                        ((TextView) view.findViewById(R.id.header)).setText(context.getString(R.string.number_of_schools_nearby));
                        // The image path includes JalvivexFragment.payloadVersion, so the image
                        // follows whatever value that field holds when the tab is selected.
                        Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_kschool.jpg").into(((ImageView) view.findViewById(R.id.image)));
                    }
                    // The dogs branch writes to the dl_-prefixed views rather than the kids views,
                    // so each category fills its own set of views.
                    if (category.equalsIgnoreCase("dogs")) {
                        if (currentDppObject.getLocalHighlightScore().getTrails("dogs") != null) {
                            ((TextView) view.findViewById(R.id.dl_total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getTrails("dogs").getTotal()));
                        } else {
                            ((TextView) view.findViewById(R.id.dl_total)).setText("");
                        }

                        ((TextView) view.findViewById(R.id.dl_header)).setText(context.getString(R.string.number_of_trails_cover));
                        Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_dtrail.jpg").into(((ImageView) view.findViewById(R.id.dl_image)));
                    }
                }
                // Position 1 shows parks for both categories, and each category has its own header
                // string and image.
                if (tab.getPosition() == 1) {
                    if (category.equalsIgnoreCase("kids")) {
                        if (currentDppObject.getLocalHighlightScore().getParks("kids") != null) {
                            ((TextView) view.findViewById(R.id.total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getParks("kids").getTotal()));
                        } else {
                            ((TextView) view.findViewById(R.id.total)).setText("");
                        }

                        ((TextView) view.findViewById(R.id.header)).setText(context.getString(R.string.number_of_parks_with_playgounds));
                        Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_kpark.jpg").into(((ImageView) view.findViewById(R.id.image)));
                    }
                    if (category.equalsIgnoreCase("dogs")) {
                        if (currentDppObject.getLocalHighlightScore().getParks("dogs") != null) {
                            ((TextView) view.findViewById(R.id.dl_total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getParks("dogs").getTotal()));
                        } else {
                            ((TextView) view.findViewById(R.id.dl_total)).setText("");
                        }

                        ((TextView) view.findViewById(R.id.dl_header)).setText(context.getString(R.string.number_of_parks));
                        Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_dpark.jpg").into(((ImageView) view.findViewById(R.id.dl_image)));
                    }
                }

                // Position 2 shows points of interest, with the same clear-on-missing rule for the
                // total as the other positions.
                if (tab.getPosition() == 2) {
                    if (category.equalsIgnoreCase("kids")) {
                        if (currentDppObject.getLocalHighlightScore().getPois("kids") != null) {
                            ((TextView) view.findViewById(R.id.total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getPois("kids").getTotal()));
                        } else {
                            ((TextView) view.findViewById(R.id.total)).setText("");
                        }

                        ((TextView) view.findViewById(R.id.header)).setText(context.getString(R.string.number_of_kid_related_points_of_interests));
                        Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_kpoi.jpg").into(((ImageView) view.findViewById(R.id.image)));
                    }
                    if (category.equalsIgnoreCase("dogs")) {
                        if (currentDppObject.getLocalHighlightScore().getPois("dogs") != null) {
                            ((TextView) view.findViewById(R.id.dl_total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getPois("dogs").getTotal()));
                        } else {
                            ((TextView) view.findViewById(R.id.dl_total)).setText("");
                        }
                        ((TextView) view.findViewById(R.id.dl_header)).setText(context.getString(R.string.number_of_pet_related_points_of_interests));
                        Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_dpoi.jpg").into(((ImageView) view.findViewById(R.id.dl_image)));
                    }

                }

            }

            // Nothing is reset when a tab is left; the next onTabSelected call overwrites the same
            // views.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected does not refresh the panel.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Writes the first tab's content (schools for kids, trails for dogs), plus the paragraph
     * header and body that the tab listener never changes. For foodie it fills the only content
     * that category has. It uses the same view ids and images as position 0 in callBackOnTabClick.
     */
    public static void setDefaultValueSetForFirstTab(View view, Context context, DppObject currentDppObject, String category, TabLayout tablayout) {
        if (category.equalsIgnoreCase("kids")) {
            // There is no else branch here, unlike the listener, so a missing score leaves the
            // total with whatever text it already held.
            if (currentDppObject.getLocalHighlightScore().getSchools("kids") != null) {
                ((TextView) view.findViewById(R.id.total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getSchools("kids").getTotal()));
            }
            ((TextView) view.findViewById(R.id.header)).setText(context.getString(R.string.number_of_schools_nearby));
            ((TextView) view.findViewById(R.id.paragraph_header)).setText(context.getString(R.string.kids_score));
            ((TextView) view.findViewById(R.id.paragraph_content)).setText(context.getString(R.string.kids_paragraph_content));
            Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_kschool.jpg").into(((ImageView) view.findViewById(R.id.image)));
        }
        // The dogs branch fills the dl_-prefixed views, including its own paragraph header and
        // content.
        if (category.equalsIgnoreCase("dogs")) {
            if (currentDppObject.getLocalHighlightScore().getTrails("dogs") != null) {
                ((TextView) view.findViewById(R.id.dl_total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getTrails("dogs").getTotal()));
            }
            ((TextView) view.findViewById(R.id.dl_header)).setText(context.getString(R.string.number_of_trails_cover));
            ((TextView) view.findViewById(R.id.dl_paragraph_header)).setText(context.getString(R.string.dog_lovers_score));
            ((TextView) view.findViewById(R.id.dl_paragraph_content)).setText(context.getString(R.string.dogs_paragraph_content));
            Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_dtrail.jpg").into(((ImageView) view.findViewById(R.id.dl_image)));
        }
        // Foodie exists only here; callBackOnTabClick has no foodie branch, so the foodie panel
        // keeps this content whichever tab is selected.
        if (category.equalsIgnoreCase("foodie")) {
            // The same foodie quantity object supplies two numbers: restaurants for foodie_total
            // and density for foodie_total_b. Each is cast to int, so a density of 3.7 is shown as
            // "3".
            if (currentDppObject.getLocalHighlightScore().getQuantity("foodie") != null) {
                ((TextView) view.findViewById(R.id.foodie_total)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getQuantity("foodie").getRestaurants()));
            }
            if (currentDppObject.getLocalHighlightScore().getQuantity("foodie") != null) {
                ((TextView) view.findViewById(R.id.foodie_total_b)).setText(String.valueOf((int) currentDppObject.getLocalHighlightScore().getQuantity("foodie").getDensity()));
            }
            ((TextView) view.findViewById(R.id.foodie_header)).setText(context.getString(R.string.nearby_restaurants));
            ((TextView) view.findViewById(R.id.foodie_header_b)).setText(context.getString(R.string.restaurants_per_sq));
            ((TextView) view.findViewById(R.id.foodie_paragraph_header)).setText(context.getString(R.string.foodie_score));
            ((TextView) view.findViewById(R.id.foodie_paragraph_content)).setText(context.getString(R.string.foodie_paragraph_content));
            Picasso.get().load("https://img.example/" + JalvivexFragment.payloadVersion + "/novaimgs/images/desktop/dpp/score_fquantity.jpg").into(((ImageView) view.findViewById(R.id.foodie_image)));
        }
    }

    /**
     * Fills the My Home, neighborhood, ZIP code and city cards from a list whose entries are cast
     * to MarketStasticsTableData. The entry's type picks the card, so if two entries share a card,
     * the later entry wins. Each handled card is reset to full opacity and a gray stroke, which
     * undoes a highlight left by the other overload.
     */
    public static void setValueForMarketStatics(View view, LinkedList<Object> allTypeTotalInventory, Context context) {
        // Any exception, such as an entry that is not MarketStasticsTableData or a null type in
        // the switch, ends the loop at that entry. Cards filled by earlier entries keep their
        // values. An empty list changes nothing.
        try {
            for (int i = 0; i < allTypeTotalInventory.size(); i++) {
                switch (((MarketStasticsTableData) allTypeTotalInventory.get(i)).getType()) {
                    // The title is the fixed literal "My Home" rather than a string resource, and
                    // the header is shown as the price.
                    case "CurrentProperty":
                        ((TextView) view.findViewById(R.id.tv_title_currentproperty)).setText("My Home");
                        ((TextView) view.findViewById(R.id.tv_price_currentproperty)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getHeader());
                        // Alpha 1 restores a card that the other overload may have dimmed to 0.6.
                        view.findViewById(R.id.mcv_myhome).setAlpha(1);
                        ((MaterialCardView) view.findViewById(R.id.mcv_myhome)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                        break;
                    // "Neighborhoods" and "County" entries share the neighborhood card, with the
                    // name taken from getNeighborhoodDisplayName.
                    case "Neighborhoods":
                    case "County":
                        // INVISIBLE rather than GONE keeps the label's space in the layout, so the
                        // card does not change shape when a value is missing.
                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getNeighborhoodDisplayName())) {
                            ((TextView) view.findViewById(R.id.tv_title_neighborhood)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getNeighborhoodDisplayName());
                            view.findViewById(R.id.tv_title_neighborhood).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.tv_title_neighborhood).setVisibility(View.INVISIBLE);
                        }
                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader())) {
                            // A sub header of exactly "-" hides the percentage label instead of
                            // showing the dash.
                            if (!((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader().equals("-")) {
                                ((TextView) view.findViewById(R.id.tv_percentage_compare_neighborhood)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader());
                                view.findViewById(R.id.tv_percentage_compare_neighborhood).setVisibility(View.VISIBLE);
                            } else {
                                view.findViewById(R.id.tv_percentage_compare_neighborhood).setVisibility(View.INVISIBLE);
                            }
                        } else {
                            view.findViewById(R.id.tv_percentage_compare_neighborhood).setVisibility(View.INVISIBLE);
                        }
                        // Colors the percentage background by sign. A null sub header makes equals
                        // throw a NullPointerException, and the catch hides the label.
                        try {
                            if (!((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader().equals("-")) {
                                // Stripping the "% y/y" suffix leaves the bare number. "12% y/y"
                                // gives 12, which is above 0, so the background is blue; "-3% y/y"
                                // and "0% y/y" give red. "4.5% y/y" leaves "4.5", parseInt throws,
                                // and the label is hidden.
                                if (Integer.parseInt(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader().replace("% y/y", "")) > 0) {
                                    view.findViewById(R.id.tv_percentage_compare_neighborhood).setBackground(context.getDrawable(R.drawable.bg_rectangular_blue));
                                } else {
                                    view.findViewById(R.id.tv_percentage_compare_neighborhood).setBackground(context.getDrawable(R.drawable.bg_rectangular_red));
                                }
                            }
                        } catch (Exception ex) {
                            /*sub header is missing or not a whole-number percentage*/
                            view.findViewById(R.id.tv_percentage_compare_neighborhood).setVisibility(View.INVISIBLE);
                        }
                        // The header is the price line; null or empty hides it.
                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getHeader())) {
                            ((TextView) view.findViewById(R.id.tv_price_neighborhood)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getHeader());
                            view.findViewById(R.id.tv_price_neighborhood).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.tv_price_neighborhood).setVisibility(View.INVISIBLE);
                        }
                        // Restores full opacity and the gray stroke, as for the My Home card.
                        view.findViewById(R.id.mcv_neighborhood).setAlpha(1);
                        ((MaterialCardView) view.findViewById(R.id.mcv_neighborhood)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                        break;
                    // The ZIP code card has no "-" check. A "-" sub header is first shown, then
                    // parseInt("-") throws, and the catch hides it.
                    case "ZIP Code":

                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getZipCode())) {
                            ((TextView) view.findViewById(R.id.tv_title_zipcode)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getZipCode());
                            view.findViewById(R.id.tv_title_zipcode).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.tv_title_zipcode).setVisibility(View.INVISIBLE);
                        }

                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader())) {
                            ((TextView) view.findViewById(R.id.tv_percentage_compare_zipcode)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader());
                            view.findViewById(R.id.tv_percentage_compare_zipcode).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.tv_percentage_compare_zipcode).setVisibility(View.INVISIBLE);
                        }
                        ((TextView) view.findViewById(R.id.tv_percentage_compare_zipcode)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader());

                        try {
                            // Uses the same sign rule as the neighborhood card: "7% y/y" gives 7,
                            // which is blue; "-2% y/y" gives red. A null sub header throws on
                            // replace and is hidden by the catch.
                            if (Integer.parseInt(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader().replace("% y/y", "")) > 0) {
                                view.findViewById(R.id.tv_percentage_compare_zipcode).setBackground(context.getDrawable(R.drawable.bg_rectangular_blue));
                            } else {
                                view.findViewById(R.id.tv_percentage_compare_zipcode).setBackground(context.getDrawable(R.drawable.bg_rectangular_red));
                            }
                        } catch (Exception e) {
                            /*sub header is missing or not a whole-number percentage*/
                            view.findViewById(R.id.tv_percentage_compare_zipcode).setVisibility(View.INVISIBLE);
                        }

                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getHeader())) {
                            ((TextView) view.findViewById(R.id.tv_price_zipcode)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getHeader());
                            view.findViewById(R.id.tv_price_zipcode).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.tv_price_zipcode).setVisibility(View.INVISIBLE);
                        }
                        // Full opacity and the gray stroke clear any earlier highlight on the ZIP
                        // code card.
                        view.findViewById(R.id.mcv_zipcode).setAlpha(1);
                        ((MaterialCardView) view.findViewById(R.id.mcv_zipcode)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                        break;
                    case "City":
                        /*city card: name, year-over-year change with its colored background, and price*/

                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getCityName())) {
                            ((TextView) view.findViewById(R.id.tv_title_city)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getCityName());
                            view.findViewById(R.id.tv_title_city).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.tv_title_city).setVisibility(View.INVISIBLE);
                        }

                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader())) {
                            ((TextView) view.findViewById(R.id.tv_percentage_compare_city)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader());
                            view.findViewById(R.id.tv_percentage_compare_city).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.tv_percentage_compare_city).setVisibility(View.INVISIBLE);
                        }

                        try {
                            // The city card also relies on the catch for non-numeric values such
                            // as "-", which ends with the label hidden.
                            if (Integer.parseInt(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getSubHeader().replace("% y/y", "")) > 0) {
                                view.findViewById(R.id.tv_percentage_compare_city).setBackground(context.getDrawable(R.drawable.bg_rectangular_blue));
                            } else {
                                view.findViewById(R.id.tv_percentage_compare_city).setBackground(context.getDrawable(R.drawable.bg_rectangular_red));
                            }
                        } catch (Exception e) {
                            /*sub header is missing or not a whole-number percentage*/
                            view.findViewById(R.id.tv_percentage_compare_city).setVisibility(View.INVISIBLE);
                        }

                        if (!Utils.isNullOrEmpty(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getHeader())) {
                            ((TextView) view.findViewById(R.id.tv_price_city)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(i)).getHeader());
                            view.findViewById(R.id.tv_price_city).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.tv_price_city).setVisibility(View.INVISIBLE);
                        }
                        // Full opacity and the gray stroke clear any earlier highlight on the city
                        // card.
                        view.findViewById(R.id.mcv_city).setAlpha(1);
                        ((MaterialCardView) view.findViewById(R.id.mcv_city)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                        break;
                    default:
                        ((TextView) view.findViewById(R.id.tv_title_currentproperty)).setText("My Home");
                        ((TextView) view.findViewById(R.id.tv_price_currentproperty)).setText(((MarketStasticsTableData) allTypeTotalInventory.get(0)).getHeader());
                        break;
                }
            }
        } catch (Exception e) {
            /*No Need to do anything*/
        }
    }

    /**
     * Highlights one card by type: it writes Header into that card's price, sets that card to full
     * opacity with its own stroke color, and dims the other three cards to 0.6 opacity with a gray
     * stroke. Calling the list overload afterwards resets the handled cards to full opacity and
     * gray.
     */
    public static void setValueForMarketStatics(View view, String type, String Header, Context context) {
        try {
            // A type that matches no case changes nothing. A null type throws inside the switch
            // and is swallowed by the catch.
            switch (type) {
                // The My Home card gets the primary-color stroke.
                case "CurrentProperty":
                    ((TextView) view.findViewById(R.id.tv_price_currentproperty)).setText(Header);
                    ((MaterialCardView) view.findViewById(R.id.mcv_myhome)).setStrokeColor(context.getColor(R.color.color_primary_color));

                    view.findViewById(R.id.mcv_myhome).setAlpha(1);

                    // The three other cards are dimmed to 0.6 so the selected card stands out.
                    view.findViewById(R.id.mcv_neighborhood).setAlpha((float) 0.6);
                    view.findViewById(R.id.mcv_zipcode).setAlpha((float) 0.6);
                    view.findViewById(R.id.mcv_city).setAlpha((float) 0.6);

                    ((MaterialCardView) view.findViewById(R.id.mcv_neighborhood)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    ((MaterialCardView) view.findViewById(R.id.mcv_zipcode)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    ((MaterialCardView) view.findViewById(R.id.mcv_city)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    break;
                // Only the exact "Neighborhoods" type reaches this card here. A "County" type
                // matches no case in this overload and changes nothing, although the list overload
                // sends it to this card.
                case "Neighborhoods":
                    ((TextView) view.findViewById(R.id.tv_price_neighborhood)).setText(Header);
                    ((MaterialCardView) view.findViewById(R.id.mcv_neighborhood)).setStrokeColor(context.getColor(R.color.color_mustard));

                    view.findViewById(R.id.mcv_neighborhood).setAlpha(1);

                    view.findViewById(R.id.mcv_myhome).setAlpha((float) 0.6);
                    view.findViewById(R.id.mcv_zipcode).setAlpha((float) 0.6);
                    view.findViewById(R.id.mcv_city).setAlpha((float) 0.6);

                    ((MaterialCardView) view.findViewById(R.id.mcv_myhome)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    ((MaterialCardView) view.findViewById(R.id.mcv_zipcode)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    ((MaterialCardView) view.findViewById(R.id.mcv_city)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));

                    break;
                // The ZIP code card gets the secondary highlight stroke; the other cards are
                // dimmed and set to gray.
                case "ZIP Code":
                    ((TextView) view.findViewById(R.id.tv_price_zipcode)).setText(Header);
                    ((MaterialCardView) view.findViewById(R.id.mcv_zipcode)).setStrokeColor(context.getColor(R.color.color_secondary_highlight_color));
                    view.findViewById(R.id.mcv_zipcode).setAlpha(1);

                    view.findViewById(R.id.mcv_neighborhood).setAlpha((float) 0.6);
                    view.findViewById(R.id.mcv_myhome).setAlpha((float) 0.6);
                    view.findViewById(R.id.mcv_city).setAlpha((float) 0.6);

                    ((MaterialCardView) view.findViewById(R.id.mcv_neighborhood)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    ((MaterialCardView) view.findViewById(R.id.mcv_myhome)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    ((MaterialCardView) view.findViewById(R.id.mcv_city)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));

                    break;
                // The city card gets its own stroke color; the other three cards are dimmed to 0.6
                // with a gray stroke.
                case "City":
                    ((TextView) view.findViewById(R.id.tv_price_city)).setText(Header);
                    ((MaterialCardView) view.findViewById(R.id.mcv_city)).setStrokeColor(context.getColor(R.color.color_aubergine));
                    view.findViewById(R.id.mcv_city).setAlpha(1);
                    view.findViewById(R.id.mcv_neighborhood).setAlpha((float) 0.6);
                    view.findViewById(R.id.mcv_zipcode).setAlpha((float) 0.6);
                    view.findViewById(R.id.mcv_myhome).setAlpha((float) 0.6);

                    ((MaterialCardView) view.findViewById(R.id.mcv_neighborhood)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    ((MaterialCardView) view.findViewById(R.id.mcv_zipcode)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    ((MaterialCardView) view.findViewById(R.id.mcv_myhome)).setStrokeColor(context.getColor(R.color.color_m_dolphin_gray));
                    break;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Attaches a listener that, for each selected tab, builds a data series from currentDppObject,
     * fills the comparison cards and, when a response exists, redraws mMarketStaticsChart with the
     * matching series. Position 0 is median list price, 1 is median list price per square foot,
     * and 2 is total inventory.
     */
    public static void callBackOnTabClickOfMarketStatics(final TabLayout tablayout, final DppObject currentDppObject, View view, Context context,
                                                         MarketStatisticsResponse marketStatisticsResponse,
                                                         LineChart mMarketStaticsChart,
                                                         final XAxis mChartXaxix, final YAxis mChartYaxix,
                                                         TextView tvX, TextView tvY) {
        // This replaces the listener set earlier on this layout through setOnTabSelectedListener,
        // including one set by callBackOnTabClick.
        tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A position above 2 keeps this empty list, so the card update changes nothing,
                // and the default chart key is used.
                LinkedList<Object> allTypeTotalInventory = new LinkedList<>();
                // The string key tells LineChartUtil which series to plot. Each branch below
                // overwrites it together with the list, so the cards and the chart stay on the
                // same metric.
                String valueOfLineDecision = "allTypeMedianListPrice";
                if (tab.getPosition() == 0) {
                    allTypeTotalInventory = MarketStaticsUtils.Companion.getAllTypeMedianListPrice(currentDppObject, context);
                }
                if (tab.getPosition() == 1) {
                    allTypeTotalInventory = MarketStaticsUtils.Companion.getAllTypeMedianListPricePerSqft(currentDppObject, context);
                    valueOfLineDecision = "AllTypeMedianListPricePerSqft";
                }
                if (tab.getPosition() == 2) {
                    allTypeTotalInventory = MarketStaticsUtils.Companion.getAllTypeTotalInventory(currentDppObject, context);
                    valueOfLineDecision = "allTypeTotalInventory";
                }

                // The cards are updated before the null check, so they still change when no
                // statistics response is available.
                TabUtil.setValueForMarketStatics(view, allTypeTotalInventory, context);
                // Without a response there is nothing to plot, so the chart keeps its previous
                // data.
                if (marketStatisticsResponse == null) {
                    return;
                }
                // LineChartUtil receives both axes and the two axis-label TextViews, so it can
                // restyle them for the chosen series.
                LineChartUtil.Companion.setDataForChart(valueOfLineDecision, currentDppObject, marketStatisticsResponse, context, mMarketStaticsChart, mChartXaxix, mChartYaxix, tvX, tvY);
                // invalidate forces the chart to redraw with the data that was just set.
                mMarketStaticsChart.invalidate();
            }

            // Leaving a tab triggers no work; the next selection overwrites the cards and the
            // chart.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does not refresh the cards or the chart.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
