/*
 * Renders Google Maps marker bitmaps. getBitMap inflates a price pin layout and colours it from
 * the HomeInfo preference. It then fills in price, status tag, one status icon and a price-trend
 * arrow from the SimpleHome. Finally it draws the configured view into a Bitmap through
 * Utils.loadBitmapFromView. The other methods render icon-only pins for property types and points
 * of interest, and turn a vector drawable into a BitmapDescriptor.
 */
package com.jalvivex.jalvivex.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.HomeInfo;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.PoiInfo;
import com.jalvivex.jalvivex.models.PoiTypesListInfo;
import com.jalvivex.jalvivex.models.SimpleHome;

@SuppressLint("InflateParams")
public class MarkBuilder {
    /**
     * isSelected only picks the layout and whether the viewed dimming applies; everything else
     * depends on the home and the preference.
     */
    public static Bitmap getBitMap(Context mContext, HomeInfo preference, SimpleHome home, boolean isSelected) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View pinView;
        if (isSelected) {
            pinView = inflater.inflate(R.layout.mark_selected_home, null);
        } else {
            pinView = inflater.inflate(R.layout.mark_home, null);
        }

        TextView tvPrice = pinView.findViewById(R.id.price_holder_check);
        ImageView imgPriceArrow = pinView.findViewById(R.id.pin_price_arrow);
        ImageView imgOpenHouses = pinView.findViewById(R.id.pin_open_img);
        ImageView imgIsFavorite = pinView.findViewById(R.id.pin_logo_holder);
        pinView.findViewById(R.id.top_pin_holder);
        View contentPinHolder = pinView.findViewById(R.id.content_pin_holder);
        TextView tagHolder = pinView.findViewById(R.id.tag_holder);
        View emptyPinHolder = pinView.findViewById(R.id.empty_pin_holder);
        // The content holder's background must be a GradientDrawable in both layouts, or this cast
        // throws. Its corners, stroke and fill are then set from dimensions and preference
        // colours.
        GradientDrawable shape = (GradientDrawable) contentPinHolder.getBackground();

        shape.setCornerRadius(mContext.getResources().getDimension(R.dimen.pin_content_radius));
        shape.setStroke((int) mContext.getResources().getDimension(R.dimen.pin_content_stroke_width),
                preference.contentStrokeColor);
        shape.setColor(preference.contentFilledColor);

        String price = String.valueOf(home.getPrice());
        // A price of "$0", in any letter case, is replaced by "-" before validation and
        // formatting.
        if (home.getPrice().equalsIgnoreCase("$0"))
            price = "-";
        boolean haveOpenHouse = home.getOpenHouses() != null && home.getOpenHouses().size() > 0;
        boolean isNew = HomeInfos.getDisplayStatus(home) == HomeInfos.NEW_AND_OPEN_HOUSE;
        boolean isPending = HomeInfos.getDisplayStatus(home) == HomeInfos.PENDING;
        boolean have3dTour = (home.isIs3DTour() && (!will.android.library.Utils.isNullOrEmpty(home.getVirtualLink())
                || !will.android.library.Utils.isNullOrEmpty(home.getVideoTourLink()))) && !home.isSold();
        boolean priceGoUp = false, priceGoDown = false;

        // The price change must parse as a whole number. For example "-5000" sets the down arrow,
        // "250" sets the up arrow, and "0" or a non-integer such as "1.5" sets neither, because
        // the parse exception is swallowed.
        if (!will.android.library.Utils.isNullOrEmpty(home.getPriceChange())) {
            int pc = 0;
            try {
                pc = Integer.valueOf(home.getPriceChange());
                if (pc > 0) {
                    priceGoUp = true;
                } else if (pc < 0) {
                    priceGoDown = true;
                }
            } catch (Exception e) {
            }
        }

        boolean isViewed = home.isViewed();

        // Grouped pins show a unit count in place of a price. For example, groupSize 3 formats
        // R.string.multi_units with 3.
        if (home.getGroupSize() > 1) {
            tvPrice.setText(mContext.getResources().getString(R.string.multi_units, home.getGroupSize()));
        } else {
            if (!Utils.isValidData(price)) {
                tvPrice.setText(mContext.getResources().getString(R.string.default_value));
            } else {
                tvPrice.setText(Utils.getCustomFormat(price));
            }
        }

        tvPrice.setTextColor(preference.priceColor);

        // All three icons are tinted with the price colour. SRC_IN keeps each icon's shape and
        // replaces its colour.
        imgIsFavorite.setColorFilter(preference.priceColor, PorterDuff.Mode.SRC_IN);
        imgOpenHouses.setColorFilter(preference.priceColor, PorterDuff.Mode.SRC_IN);
        imgPriceArrow.setColorFilter(preference.priceColor, PorterDuff.Mode.SRC_IN);

        // Only unselected viewed pins are dimmed. A white fill becomes light grey and any other
        // fill becomes a muted green, and the heart is hidden even for favourites.
        if (isViewed && !isSelected) {
            int viewedColor = preference.contentFilledColor == Color.WHITE ?
                    Color.parseColor("#E7E7E7") : Color.parseColor("#7A9E98");
            shape.setColor(viewedColor);
            imgIsFavorite.setVisibility(View.GONE);
        } else {
            if (home.isFavorite()) {
                imgIsFavorite.setVisibility(View.VISIBLE);
                imgIsFavorite.setImageResource(R.drawable.ic_heart_filled);
            } else {
                imgIsFavorite.setVisibility(View.GONE);
            }
        }

        // Only one tag is shown, by precedence: NEW, then SOLD, then PENDING. The emptyPinHolder
        // is shown or hidden together with the tag.
        if (isNew) {
            tagHolder.setVisibility(View.VISIBLE);
            emptyPinHolder.setVisibility(View.VISIBLE);
            tagHolder.setBackgroundResource(preference.tagResource);
            tagHolder.setTextColor(preference.tagTextColor);
            tagHolder.setText("NEW");
        } else if (home.isSold()) {
            tagHolder.setVisibility(View.VISIBLE);
            emptyPinHolder.setVisibility(View.VISIBLE);
            tagHolder.setBackgroundResource(preference.tagResource);
            tagHolder.setTextColor(preference.tagTextColor);
            tagHolder.setText("SOLD");
            // Grouped sold pins swap the tag style. Selected pins use the selected tag background
            // with the preference text colour, and unselected pins get white text on the sold
            // background.
            if (home.getGroupSize() > 1) {
                if (isSelected) {
                    tagHolder.setTextColor(preference.tagTextColor);
                    tagHolder.setBackgroundResource(R.drawable.map_pin_selected_tag_bg);
                } else {
                    tagHolder.setTextColor(Color.WHITE);
                    tagHolder.setBackgroundResource(R.drawable.map_pin_sold_tag_bg);
                }
            }
        } else if (isPending) {
            tagHolder.setVisibility(View.VISIBLE);
            emptyPinHolder.setVisibility(View.VISIBLE);
            tagHolder.setBackgroundResource(preference.tagResource);
            tagHolder.setTextColor(preference.tagTextColor);
            tagHolder.setText("PENDING");
            if (home.getGroupSize() > 1) {
                if (isSelected) {
                    tagHolder.setTextColor(preference.tagTextColor);
                    tagHolder.setBackgroundResource(R.drawable.map_pin_selected_tag_bg);
                } else {
                    tagHolder.setTextColor(Color.WHITE);
                    tagHolder.setBackgroundResource(R.drawable.map_pin_sold_tag_bg);
                }
            }
        } else {
            tagHolder.setVisibility(View.GONE);
            emptyPinHolder.setVisibility(View.GONE);
        }

        // The single icon slot is chosen by precedence: open house, then pending, then the listing
        // flag, then 3D tour. have3dTour needs the 3D flag, a virtual or video link, and an unsold
        // home.
        if (haveOpenHouse) {
            imgOpenHouses.setVisibility(View.VISIBLE);
            imgOpenHouses.setVisibility(View.VISIBLE);
            imgOpenHouses.setImageResource(R.drawable.ic_calendar_empty);
        } else if (isPending) {
            imgOpenHouses.setVisibility(View.VISIBLE);
            imgOpenHouses.setImageResource(R.drawable.ic_pending_sign);
        } else if (home.isListingByJalvivex()) {
            imgOpenHouses.setVisibility(View.VISIBLE);
            imgOpenHouses.setImageResource(R.drawable.ic_jalvivex_o_dash_icon);
        } else if (have3dTour) {
            imgOpenHouses.setVisibility(View.VISIBLE);
            imgOpenHouses.setImageResource(R.drawable.ic_3d_tour);
        } else {
            imgOpenHouses.setVisibility(View.GONE);
        }

        // A sold home never shows a trend arrow, whatever its price change.
        if (home.isSold()) {
            imgPriceArrow.setVisibility(View.GONE);
        } else if (priceGoUp) {
            imgPriceArrow.setVisibility(View.VISIBLE);
            imgPriceArrow.setImageResource(R.drawable.ic_trend_up);
        } else if (priceGoDown) {
            imgPriceArrow.setVisibility(View.VISIBLE);
            imgPriceArrow.setImageResource(R.drawable.ic_trend_down);
        } else {
            imgPriceArrow.setVisibility(View.GONE);
        }

        //Hide if group size > 1
        if (home.getGroupSize() > 1) {
            // This runs after all the branches above, so it overrides any visibility they set for
            // grouped pins.
            imgIsFavorite.setVisibility(View.GONE);
            imgOpenHouses.setVisibility(View.GONE);
            imgPriceArrow.setVisibility(View.GONE);
        }
        // The bitmap is drawn from the view as configured at this point, so every change to the
        // view has to happen before this call.
        return Utils.loadBitmapFromView(pinView);
    }

    /**
     * Draws a pin with only the property-type icon, taken from
     * HomeInfos.getPropertyTypeImage(home). No price or status is drawn.
     */
    public static Bitmap getBitMapWithoutPrice(Context mContext, HomeInfo preference, SimpleHome home, boolean isSelected) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View pinView;
        if (isSelected) {
            pinView = inflater.inflate(R.layout.dpp_property_map_pin_selected, null);
        } else {
            pinView = inflater.inflate(R.layout.dpp_property_map_pin, null);
        }

        ImageView imgBGHome = pinView.findViewById(R.id.img_bg_pin_home);
        ImageView imgTyperHome = pinView.findViewById(R.id.img_pin_home_type);
        pinView.findViewById(R.id.root_dpp_selected_pin);

        imgTyperHome.setImageResource(HomeInfos.getPropertyTypeImage(home));

        return Utils.loadBitmapFromView(pinView);
    }

    /**
     * The POI icon comes from the preference's type id, not from poiInfo.
     */
    public static Bitmap getBitMapForPoi(Context mContext, PoiTypesListInfo preference, PoiInfo poiInfo, boolean isSelected) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View pinView;
        if (isSelected) {
            pinView = inflater.inflate(R.layout.poi_selected_map_pin, null);
        } else {
            pinView = inflater.inflate(R.layout.poi_map_pin, null);
        }

        ImageView imgBGHome = pinView.findViewById(R.id.img_bg_pin_poi);
        ImageView imgTypePoi = pinView.findViewById(R.id.img_pin_poi_type);


        imgTypePoi.setImageResource(HomeInfos.getPoiIconForTypeId(preference.getPoiTypeId()));

        return Utils.loadBitmapFromView(pinView);
    }

    /**
     * The bitmap is sized from the drawable's intrinsic width and height, so the drawable must
     * have a positive size in both. The drawable is drawn over the whole bitmap.
     */
    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
