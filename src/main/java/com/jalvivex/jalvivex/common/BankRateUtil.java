/*
 * Opens partner mortgage and veteran-loan pages in a WebViewFragment pushed onto the given
 * BaseActivity. It builds each URL from fixed addresses, caller-supplied URLs or query values
 * appended as given. It also decides from price and property type whether to offer the mortgage
 * entry. It reads Split feature-flag treatments with their JSON configs into string maps. Finally,
 * it logs partner clicks to Firebase with a Bundle of resource-string keys.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;
import android.os.Bundle;

import com.fasterxml.jackson.databind.type.MapType;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.fragment.WebViewFragment;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import io.split.android.client.SplitResult;

import java.util.HashMap;
import java.util.Map;

import will.android.library.Logs;
import will.android.library.net.json.SharedJsonMapper;

public class BankRateUtil {
    /**
     * propertyState must be non-null because equalsIgnoreCase is called on it. NY, AK and MS are
     * sent to a separate partner URL that carries only price, zip code and utmcta. Every other
     * state uses a URL that also carries city, stateCode and propertyType. Note that the branch is
     * chosen from propertyState, while stateCode is the value placed in the URL.
     */
    public static void navigateToBankRate(final BaseActivity activity, final String propertyState, final String price, final String zipCode, final String utmcta, final String city, final String stateCode, final String propertyType, final String source, final String medium) {
        if (propertyState.equalsIgnoreCase("NY") || propertyState.equalsIgnoreCase("AK") || propertyState.equalsIgnoreCase("MS")) {
            activity.PushFragment(WebViewFragment.newInstanceForMortgage(activity,
                    "https://www.myfinance.com/c/?mf_referrer=https://www.examplehomes.example&category=myfi_purchase&utm_source=Examplehomes&utm_campaign=d34306ab7a8019acfead572cc5d99a64b5d24d67&pid=myfi_examplehomes&embedded=true"
                            + "&purchasePrice=" + price + "&zipcode=" + zipCode + "&utmcta=" + utmcta, "bankrate", source, medium, "off"), null);
        } else {
            String url = "https://offers.bankrate.com/mortgages/ojo?enableJalvivexRedesign=true&pid=examplehomes_branded&utm_source=ojo_examplehomes&customization=examplehomesShort" +
                    "&embedded=true&rebrand=true&balr=true&purchasePrice=" + price + "&zipcode=" + zipCode + "&utmcta=" + utmcta + "&propertyCity=" + city + "" +
                    "&propertyState=" + stateCode + "&propertyType=" + propertyType ;
            activity.PushFragment(WebViewFragment.newInstanceForMortgage(activity, url, "bankrate", source, medium, "off"),null);
            Logs.D("Url",url);

        }
    }
    /**
     * A fixed redirect URL with no per-listing values. Like the other mortgage variants, it passes
     * its own tag as the last argument (off, on1, on2, on3).
     */
    public static void navigateToBankRateOn1(final BaseActivity activity,  final String source, final String medium) {
        String url = "https://ep.bankrate.com/hlink_redirects/brm_cpc.aspx?e=DG%2Bz7T9Zk6puw8AsmhIEvei5A2IDvbb%2B0sbrYRo5meGjtSAO4pyD3xlEK%2BWguEY99Jp%2BHaCtbREZOraip8uB2BEZfUkHyGu55CNNTZh3UIZGyaydCyh4TpTVDAq%2B%2FehZtBHIP%2Bs8nLWyRd4IK5v3qs4hES13t6laxbQIRHajofXoplWhG%2Bv7DUiwEmoyTRhq4HZxa86FDA%2FFNcnkcBeLOeKcINQelN8V72dTNdYpN9MQK5%2BpWloOFbv9sWeEZgT%2BlG90KWSlyA6eFz74F1u2prR7rQt02EB9g4QK8i9TUSzrdtRd64pou0N4cm%2FTSzCEI17ehSIZ9SbECjWGXaWcqXYI59fUo3jC4v6gxTGvPXKOUBkYotoKWNeEFx2KR1445MELZ27bIjWzw38COQChQMbVSBWJAmCSdNcCLjQVuq3clfZ%2Bf1m8o36v%2FxgdvMRKlGhjCRAgkI0wlST3Hemw7g%3D%3D&reqid=10000000-1000-4000-8000-100000076782&lead=1&adsetid=76782&adsettype=cost_per_click&cs=0&pc=2&c=%2C%2C%2C%2Chttps%3A%2F%2Fwww.rocketmortgage.com%2Falf%2Fwham-orbit%2FloanType%3Fqpv%3Dblocknomovement%26qls%3DMVT_affrktxx.examplehomesxxx3%26aff_sub%3D%257Bbrlid%257D%26reqId%3D10000000-1000-4000-8000-100000076782%2C&iscpl=false&points=&dti=&directlink=true";
        activity.PushFragment(WebViewFragment.newInstanceForMortgage(activity, url, "bankrate", source, medium,"on1"), null);

    }
    /**
     * A null or empty url falls back to the fixed address. The on3 variant below follows the same
     * rule.
     */
    public static void navigateToBankRateOn2(final BaseActivity activity,  final String source, final String medium,String url) {
        if(url ==null || url.isEmpty()){
             url = "https://launchpad.rocketmortgage.com/?qls=MVT_affrktxx.examplehomesxxx3&aff_sub=&nvm=false";
        }
        activity.PushFragment(WebViewFragment.newInstanceForMortgage(activity, url, "bankrate", source, medium,"on2"), null);

    }
    public static void navigateToBankRateOn3(final BaseActivity activity,  final String source, final String medium, String url) {
        if(url ==null || url.isEmpty()){
            url = "https://www.blink.mortgage/app/signup/p/olfinancialllc?campaign=cappdpp";
        }
        activity.PushFragment(WebViewFragment.newInstanceForMortgage(activity, url, "bankrate", source, medium,"on3"), null);
    }

    /**
     * A non-empty url is used as given, otherwise a fixed tracking link is used. Unlike the
     * mortgage variants, which push with a null tag, the veteran pages push with the tag
     * "bankrate".
     */
    public static void navigateToNewVeteransUrl(final BaseActivity activity, String url) {
        if(url != null && !url.isEmpty()) {
            activity.PushFragment(WebViewFragment.newInstance(url, "bankrate"), "bankrate");
        }else{
            String veteranUrl = "https://ad.doubleclick.net/ddm/trackclk/N7384.146215EXAMPLEHOMES/B27281448.373339937;dc_trk_aid=564360420;dc_trk_cid=196439344;dc_lat=;dc_rdid=;tag_for_child_directed_treatment=;tfua=;ltd=;dc_tdv=1";
            activity.PushFragment(WebViewFragment.newInstance(veteranUrl, "bankrate"), "bankrate");
        }

    }
    public static void navigateToOldVeteransUrl(final BaseActivity activity) {
        String veteranUrl = "https://ad.doubleclick.net/ddm/trackclk/N7384.146215EXAMPLEHOMES/B27281448.362852016;dc_trk_aid=553613629;dc_trk_cid=189225747;dc_lat=;dc_rdid=;tag_for_child_directed_treatment=;tfua=;ltd=";
        activity.PushFragment(WebViewFragment.newInstance(veteranUrl, "bankrate"), "bankrate");
    }

    /**
     * The five values are appended to the query in the order prop_val, prop_type, city, state,
     * zip, exactly as passed.
     */
    public static void navigateToVeteransUrl(final BaseActivity activity, String pr, String pt, String ct, String st, String zip) {
        String veteranUrl = "https://veteransunited.com/lp/connect?cobrand=examplehomes&src=examplehomes-af&adg=examplehomes-af-confirm-v3&cmp=short-flow&prop_val=" + pr + "&prop_type="+ pt + "&city=" + ct + "&state="+ st + "&zip="+ zip;
        activity.PushFragment(WebViewFragment.newInstance(veteranUrl, "bankrate"), "bankrate");
    }

    /**
     * type must be non-null. Above 100000, only SINGLE_FAMILY_HOUSE or CONDO qualifies. At or
     * below 100000, only LAND or MOBILE qualifies. For example, 150000 CONDO gives true, 100000
     * CONDO gives false, and 80000 LAND gives true.
     */
    public static boolean checkCriteriaToShowBankRate(int price, String type) {
        if (price > 100000) {
            if (type.equalsIgnoreCase("SINGLE_FAMILY_HOUSE") || type.equalsIgnoreCase("CONDO")) {
                return true;
            } else {
                return false;
            }

        } else {
            if (type.equalsIgnoreCase("LAND") || type.equalsIgnoreCase("MOBILE")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The map starts as {treatment: off}, and that is what is returned when there is no
     * SplitWrapper or no result. Otherwise the config JSON replaces the map as a string-to-string
     * map, or the default map is kept if parsing throws. Then "treatment" is set from the result.
     * It has to be written after parsing, because the parsed map replaces the default and would
     * otherwise lack that key, or carry the config's own one.
     */
    public static Map<String, String> getDisplayMortgageConfigBySplitWithParams(String splitName, Context context, Map<String, String> params) {
        SplitWrapper splitWrapper = SplitWrapper.getInstance(context);
        Map<String, String> config = new HashMap<String, String>();
        config.put("treatment", "off");

        if (splitWrapper != null) {
            SplitResult configuration = splitWrapper.getTreatmentWithConfig(splitName, params);
            if (configuration != null) {
                MapType type = TypeFactory.defaultInstance().constructMapType(Map.class, String.class, String.class);
                try {
                    config = SharedJsonMapper.getSharedObjectMapper().readValue(configuration.config(), type);
                } catch (Exception ex) {
                }
                config.put("treatment", configuration.treatment());
            }
        }

        return config;
    }

    public static Map<String, String> getDisplayMortgageConfigBySplit(String splitName, Context context) {
        return getDisplayMortgageConfigBySplitWithParams(splitName, context, null);
    }

    /**
     * Unlike the method above, this has no null checks on the wrapper or the result. Any treatment
     * other than "off" returns true.
     */
    public static boolean shouldDisplayVeteransCheckboxBySplit(String splitName, Context context) {
        SplitWrapper splitWrapper = SplitWrapper.getInstance(context);
        SplitResult configuration = splitWrapper.getTreatmentWithConfig(splitName, null);
        return !"off".equals(configuration.treatment());
    }

    /**
     * Category is always "partner". Label, action and link name are added only when non-null, each
     * under a key read from string resources. The Firebase event name is derived from action.
     */
    public static void firePartnerEvent(Context context, String action, String label, String linkName) {
        Bundle bundle = new Bundle();
        bundle.putString(context.getString(R.string.para_category), "partner");
        if (label != null)
            bundle.putString(context.getString(R.string.para_label), label);
        if (action != null) {
            bundle.putString(context.getString(R.string.para_action), action);
        }
        if (linkName != null)
            bundle.putString(context.getString(R.string.para_link_name), linkName);
        FirebaseHelper.EventTrack(context, FirebaseHelper.convertToFirebaseEventName(action), bundle);
    }

}
