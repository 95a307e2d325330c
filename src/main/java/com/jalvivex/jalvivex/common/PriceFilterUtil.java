/*
 * Resets the stored price-range selection to its full span. The low index becomes 0, and the high
 * index becomes the last entry of the rent or sale high-price array, chosen by the session search
 * condition's rental flag.
 */
package com.jalvivex.jalvivex.common;

import android.content.Context;

import com.jalvivex.jalvivex.R;

public class PriceFilterUtil {

    public static void resetPriceFilterDots(Context context){
        JalvivexSession.getInstance(context).setLastSelectedLowPriceIndex(0);
        String[][] priceIntArr = JalvivexSession.getInstance(context).getSearchCondition().getIsRental()==1? Utils.getArrayFromResource(context, R.array.show_price_high_rent):Utils.getArrayFromResource(context, R.array.show_price_high);
        JalvivexSession.getInstance(context).setLastSelectedHighPriceIndex(priceIntArr.length-1);
    }
}
