/*
 * Shared static helpers for the app: they check phone, email, zip and password input, turn numeric
 * strings into dollar and count labels, rewrite photo and page URLs, test coordinates against
 * fixed boxes, and build toasts, bitmaps and analytics events. The class extends a library Utils,
 * and `isNullOrEmpty`, called unqualified throughout, is inherited from it. Most methods stand
 * alone and keep no state between calls; on bad input they tend to return the input, an empty
 * string, `null` or a default rather than throw. The shared state is the three coordinate boxes
 * with the `LatLngBounds` built from one of them, plus two public mutable boolean flags.
 */
package com.jalvivex.jalvivex.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import will.android.library.Logs;

/**
 * Declared final and given only static members, so it is used purely through static calls; helpers
 * it does not define here, such as `isNullOrEmpty`, resolve to the parent library class.
 */
public final class Utils extends will.android.library.Utils {

    /**
     * Plain mutable holder for an inclusive latitude/longitude rectangle; `ValidateLatLng`
     * compares each coordinate against these four limits, so `min` must not exceed `max` on either
     * axis.
     */
    public static class boundary {
        public boundary(double minLat, double maxLat, double minLng, double maxLng) {
            this.minLat = minLat;
            this.maxLat = maxLat;
            this.minLng = minLng;
            this.maxLng = maxLng;
        }

        public double minLat;
        public double maxLat;
        public double minLng;
        public double maxLng;
    }

    /**
     * Box for the largest region accepted by `ValidateLatLng`; `BOUNDS_MAIN_LAND` is built from
     * these same numbers, so changing them moves both.
     */
    public static final boundary mainland =
            new boundary(24.367114, 49.066668, -125.031281, -65.924835);

    /**
     * `LatLngBounds` takes the southwest corner first and the northeast corner second, which is
     * why the min pair comes before the max pair; swapping them makes the constructor reject the
     * bounds.
     */
    public static final LatLngBounds BOUNDS_MAIN_LAND = new LatLngBounds(
            new LatLng(Utils.mainland.minLat, Utils.mainland.minLng),
            new LatLng(Utils.mainland.maxLat, Utils.mainland.maxLng)
    );


    /**
     * Second box tested by `ValidateLatLng`; a point inside any one of the three boxes passes.
     */
    public static final boundary alaska =
            new boundary(51.835778, 71.524909, -168.675842, -129.652405);

    public static final boundary hawaii =
            new boundary(18.854310, 22.390714, -160.489998, -154.711189);

    /**
     * Reads an array resource whose items are references to string-array resources and returns one
     * `String[]` per item, e.g. three referenced arrays give a `String[3][]`.
     */
    public static String[][] getArrayFromResource(Context context,
                                                  int resourceId) {
        Resources resources = context.getResources();
        TypedArray typedArray = resources.obtainTypedArray(resourceId);
        int count = typedArray.length();
        String[][] result = new String[count][];
        for (int i = 0; i < count; i++) {
            // An item that is not a resource reference yields 0, and its row stays `null`, so
            // callers must check each row before using it.
            int id = typedArray.getResourceId(i, 0);
            if (id > 0) {
                result[i] = resources.getStringArray(id);
            }
        }
        // A `TypedArray` must be recycled once its values are read; returning without this leaks
        // the pooled array.
        typedArray.recycle();
        return result;
    }

    /**
     * Returns 0 when there is no context, which callers get as a fully transparent black colour
     * rather than an error; `Resources.getColor(int, Theme)` needs API 23 or later.
     */
    public static int getColor(Context context, int resId, Resources.Theme theme) {
        if(context!=null){
            return context.getResources().getColor(resId,theme);
        }
        return 0;

    }

    public static int getColor(Context context, int resId) {
        // Passing a `null` theme resolves the colour without applying any theme attributes.
        return getColor(context, resId, null);
    }

    /**
     * Returns "" for `null`; when the text holds "http" but no "https", every "http" substring is
     * replaced, not only the scheme, and text that already has "https" anywhere is returned
     * unchanged.
     */
    public static String convertUrlScheme(String originUrl) {
        if (originUrl == null) {
            return "";
        } else if (originUrl.contains("http") && !originUrl.contains("https")) {
            return originUrl.replace("http", "https");
        } else {
            return originUrl;
        }
    }

    public static String getHighestQualityPhoto(String url) {
        // The last dot is taken as the start of the extension, so "pic.jpg" becomes "pic_l.jpg"; a
        // URL without any dot is returned as is. A `null` url throws.
        int position = url.lastIndexOf(".");
        if (position >= 0) {
            url = url.substring(0, position) + "_l" + url.substring(position);
        }
        return url;
    }

    public static String convertCapsUrlToNormal(String originUrl) {
        if (originUrl == null) {
            return "";
        } else if (originUrl.startsWith("Http")) {
            return originUrl.replaceFirst("Http", "http");
        } else {
            return originUrl;
        }
    }

    public static String updateURL(String url, String paramName, String paramValue) {
        try {
            URI uri = new URI(url);
            String query = uri.getQuery();
            // Adds the parameter after any existing query with "&", e.g. query "a=1" plus ("b",
            // "2") gives "a=1&b=2"; an existing parameter of the same name is not replaced, so a
            // second copy is appended.
            String newQuery = ((query == null || query.isEmpty()) ? "" : query + "&") + paramName + "=" + paramValue;
            // The multi-argument `URI` constructor quotes characters illegal in a query, so the
            // raw name and value do not need to be pre-encoded here.
            URI newUri = new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), newQuery, uri.getFragment());
            return newUri.toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Reached only when `url` fails to parse, so callers must handle `null`.
        return null;
    }

    public static boolean Regphone(String strcode) {

        // Strings of three characters or fewer keep "0", which is not in `Arealist`, so they
        // always return false.
        String AreaString = "0";

        if (strcode.length() > 3) {
            // The first three characters are parsed as an integer at the membership check, so the
            // number must start with three digits with no prefix such as "+" or "(".
            AreaString = strcode.substring(0, 3);
        }

        Integer A201 = 201, A202 = 202, A203 = 203, A205 = 205, A206 = 206, A207 = 207, A208 = 208;
        Integer A209 = 209, A210 = 210, A212 = 212, A213 = 213, A214 = 214, A215 = 215, A216 = 216;
        Integer A217 = 217, A218 = 218, A219 = 219, A220 = 220, A224 = 224, A225 = 225, A228 = 228;
        Integer A229 = 229, A231 = 231, A234 = 234, A239 = 239, A240 = 240, A248 = 248, A251 = 251;
        Integer A252 = 252, A253 = 253, A254 = 254, A256 = 256, A260 = 260, A262 = 262, A267 = 267;
        Integer A269 = 269, A270 = 270, A272 = 272, A276 = 276, A281 = 281, A301 = 301, A302 = 302;
        Integer A303 = 303, A304 = 304, A305 = 305, A307 = 307, A308 = 308, A309 = 309, A310 = 310;
        Integer A312 = 312, A313 = 313, A314 = 314, A315 = 315, A316 = 316, A317 = 317, A318 = 318;
        Integer A319 = 319, A320 = 320, A321 = 321, A323 = 323, A325 = 325, A330 = 330, A331 = 331;
        Integer A334 = 334, A336 = 336, A337 = 337, A339 = 339, A346 = 346, A347 = 347, A351 = 351;
        Integer A352 = 352, A360 = 360, A361 = 361, A364 = 364, A380 = 380, A385 = 385, A386 = 386;
        Integer A401 = 401, A402 = 402, A404 = 404, A405 = 405, A406 = 406, A407 = 407, A408 = 408;
        Integer A409 = 409, A410 = 410, A412 = 412, A413 = 413, A414 = 414, A415 = 415, A417 = 417;
        Integer A419 = 419, A423 = 423, A424 = 424, A425 = 425, A430 = 430, A432 = 432, A434 = 434;
        Integer A435 = 435, A440 = 440, A442 = 442, A443 = 443, A456 = 456, A458 = 458, A469 = 469;
        Integer A470 = 470, A475 = 475, A478 = 478, A479 = 479, A480 = 480, A484 = 484, A500 = 500;
        Integer A501 = 501, A502 = 502, A503 = 503, A504 = 504, A505 = 505, A507 = 507, A508 = 508;
        Integer A509 = 509, A510 = 510, A512 = 512, A513 = 513, A515 = 515, A516 = 516, A517 = 517;
        Integer A518 = 518, A520 = 520, A530 = 530, A531 = 531, A533 = 533, A534 = 534, A539 = 539;
        Integer A540 = 540, A541 = 541, A544 = 544, A551 = 551, A559 = 559, A561 = 561, A562 = 562;
        Integer A563 = 563, A566 = 566, A567 = 567, A570 = 570, A571 = 571, A573 = 573, A574 = 574;
        Integer A575 = 575, A580 = 580, A585 = 585, A586 = 586, A588 = 588, A601 = 601, A602 = 602;
        Integer A603 = 603, A605 = 605, A606 = 606, A607 = 607, A608 = 608, A609 = 609, A610 = 610;
        Integer A611 = 611, A612 = 612, A614 = 614, A615 = 615, A616 = 616, A617 = 617, A618 = 618;
        Integer A619 = 619, A620 = 620, A623 = 623, A626 = 626, A628 = 628, A629 = 629, A630 = 630;
        Integer A631 = 631, A636 = 636, A641 = 641, A646 = 646, A650 = 650, A651 = 651, A657 = 657;
        Integer A660 = 660, A661 = 661, A662 = 662, A667 = 667, A669 = 669, A678 = 678, A681 = 681;
        Integer A682 = 682, A700 = 700, A701 = 701, A702 = 702, A703 = 703, A704 = 704, A706 = 706;
        Integer A707 = 707, A708 = 708, A710 = 710, A712 = 712, A713 = 713, A714 = 714, A715 = 715;
        Integer A716 = 716, A717 = 717, A718 = 718, A719 = 719, A720 = 720, A724 = 724, A725 = 725;
        Integer A727 = 727, A731 = 731, A732 = 732, A734 = 734, A737 = 737, A740 = 740, A743 = 743;
        Integer A747 = 747, A754 = 754, A757 = 757, A760 = 760, A762 = 762, A763 = 763, A765 = 765;
        Integer A769 = 769, A770 = 770, A772 = 772, A773 = 773, A774 = 774, A775 = 775, A779 = 779;
        Integer A781 = 781, A785 = 785, A786 = 786, A787 = 787, A800 = 800, A801 = 801, A802 = 802;
        Integer A803 = 803, A804 = 804, A805 = 805, A806 = 806, A808 = 808, A809 = 809, A810 = 810;
        Integer A812 = 812, A813 = 813, A814 = 814, A815 = 815, A816 = 816, A817 = 817, A818 = 818;
        Integer A828 = 828, A830 = 830, A831 = 831, A832 = 832, A843 = 843, A844 = 844, A845 = 845;
        Integer A847 = 847, A848 = 848, A850 = 850, A854 = 854, A855 = 855, A856 = 856, A857 = 857;
        Integer A858 = 858, A859 = 859, A860 = 860, A862 = 862, A863 = 863, A864 = 864, A865 = 865;
        Integer A866 = 866, A870 = 870, A872 = 872, A877 = 877, A878 = 878, A880 = 880, A881 = 881;
        Integer A888 = 888, A900 = 900, A901 = 901, A903 = 903, A904 = 904, A906 = 906, A907 = 907;
        Integer A908 = 908, A909 = 909, A910 = 910, A912 = 912, A913 = 913, A914 = 914, A915 = 915;
        Integer A916 = 916, A917 = 917, A918 = 918, A919 = 919, A920 = 920, A925 = 925, A928 = 928;
        Integer A929 = 929, A930 = 930, A931 = 931, A934 = 934, A936 = 936, A937 = 937, A938 = 938;
        Integer A939 = 939, A940 = 940, A941 = 941, A947 = 947, A949 = 949, A951 = 951, A952 = 952;
        Integer A954 = 954, A956 = 956, A959 = 959, A970 = 970, A971 = 971, A972 = 972, A973 = 973;
        Integer A978 = 978, A979 = 979, A980 = 980, A984 = 984, A985 = 985, A989 = 989;

        // The array size must equal the number of assignments below; adding a prefix means growing
        // this size and appending a new index, or the new value is never checked.
        Integer[] Arealist = new Integer[328];

        Arealist[0] = A201;
        Arealist[1] = A202;
        Arealist[2] = A203;
        Arealist[3] = A205;
        Arealist[4] = A206;
        Arealist[5] = A207;
        Arealist[6] = A208;
        Arealist[7] = A209;
        Arealist[8] = A210;
        Arealist[9] = A212;
        Arealist[10] = A213;
        Arealist[11] = A214;
        Arealist[12] = A215;
        Arealist[13] = A216;
        Arealist[14] = A217;
        Arealist[15] = A218;
        Arealist[16] = A219;
        Arealist[17] = A220;
        Arealist[18] = A224;
        Arealist[19] = A225;
        Arealist[20] = A228;
        Arealist[21] = A229;
        Arealist[22] = A231;
        Arealist[23] = A234;
        Arealist[24] = A239;
        Arealist[25] = A240;
        Arealist[26] = A248;
        Arealist[27] = A251;
        Arealist[28] = A252;
        Arealist[29] = A253;
        Arealist[30] = A254;
        Arealist[31] = A256;
        Arealist[32] = A260;
        Arealist[33] = A262;
        Arealist[34] = A267;
        Arealist[35] = A269;
        Arealist[36] = A270;
        Arealist[37] = A272;
        Arealist[38] = A276;
        Arealist[39] = A281;
        Arealist[40] = A301;
        Arealist[41] = A302;
        Arealist[42] = A303;
        Arealist[43] = A304;
        Arealist[44] = A305;
        Arealist[45] = A307;
        Arealist[46] = A308;
        Arealist[47] = A309;
        Arealist[48] = A310;
        Arealist[49] = A312;
        Arealist[50] = A313;
        Arealist[51] = A314;
        Arealist[52] = A315;
        Arealist[53] = A316;
        Arealist[54] = A317;
        Arealist[55] = A318;
        Arealist[56] = A319;
        Arealist[57] = A320;
        Arealist[58] = A321;
        Arealist[59] = A323;
        Arealist[60] = A325;
        Arealist[61] = A330;
        Arealist[62] = A331;
        Arealist[63] = A334;
        Arealist[64] = A336;
        Arealist[65] = A337;
        Arealist[66] = A339;
        Arealist[67] = A346;
        Arealist[68] = A347;
        Arealist[69] = A351;
        Arealist[70] = A352;
        Arealist[71] = A360;
        Arealist[72] = A361;
        Arealist[73] = A364;
        Arealist[74] = A380;
        Arealist[75] = A385;
        Arealist[76] = A386;
        Arealist[77] = A401;
        Arealist[78] = A402;
        Arealist[79] = A404;
        Arealist[80] = A405;
        Arealist[81] = A406;
        Arealist[82] = A407;
        Arealist[83] = A408;
        Arealist[84] = A409;
        Arealist[85] = A410;
        Arealist[86] = A412;
        Arealist[87] = A413;
        Arealist[88] = A414;
        Arealist[89] = A415;
        Arealist[90] = A417;
        Arealist[91] = A419;
        Arealist[92] = A423;
        Arealist[93] = A424;
        Arealist[94] = A425;
        Arealist[95] = A430;
        Arealist[96] = A432;
        Arealist[97] = A434;
        Arealist[98] = A435;
        Arealist[99] = A440;
        Arealist[100] = A442;
        Arealist[101] = A443;
        Arealist[102] = A456;
        Arealist[103] = A458;
        Arealist[104] = A469;
        Arealist[105] = A470;
        Arealist[106] = A475;
        Arealist[107] = A478;
        Arealist[108] = A479;
        Arealist[109] = A480;
        Arealist[110] = A484;
        Arealist[111] = A500;
        Arealist[112] = A501;
        Arealist[113] = A502;
        Arealist[114] = A503;
        Arealist[115] = A504;
        Arealist[116] = A505;
        Arealist[117] = A507;
        Arealist[118] = A508;
        Arealist[119] = A509;
        Arealist[120] = A510;
        Arealist[121] = A512;
        Arealist[122] = A513;
        Arealist[123] = A515;
        Arealist[124] = A516;
        Arealist[125] = A517;
        Arealist[126] = A518;
        Arealist[127] = A520;
        Arealist[128] = A530;
        Arealist[129] = A531;
        Arealist[130] = A533;
        Arealist[131] = A534;
        Arealist[132] = A539;
        Arealist[133] = A540;
        Arealist[134] = A541;
        Arealist[135] = A544;
        Arealist[136] = A551;
        Arealist[137] = A559;
        Arealist[138] = A561;
        Arealist[139] = A562;
        Arealist[140] = A563;
        Arealist[141] = A566;
        Arealist[142] = A567;
        Arealist[143] = A570;
        Arealist[144] = A571;
        Arealist[145] = A573;
        Arealist[146] = A574;
        Arealist[147] = A575;
        Arealist[148] = A580;
        Arealist[149] = A585;
        Arealist[150] = A586;
        Arealist[151] = A588;
        Arealist[152] = A601;
        Arealist[153] = A602;
        Arealist[154] = A603;
        Arealist[155] = A605;
        Arealist[156] = A606;
        Arealist[157] = A607;
        Arealist[158] = A608;
        Arealist[159] = A609;
        Arealist[160] = A610;
        Arealist[161] = A611;
        Arealist[162] = A612;
        Arealist[163] = A614;
        Arealist[164] = A615;
        Arealist[165] = A616;
        Arealist[166] = A617;
        Arealist[167] = A618;
        Arealist[168] = A619;
        Arealist[169] = A620;
        Arealist[170] = A623;
        Arealist[171] = A626;
        Arealist[172] = A628;
        Arealist[173] = A629;
        Arealist[174] = A630;
        Arealist[175] = A631;
        Arealist[176] = A636;
        Arealist[177] = A641;
        Arealist[178] = A646;
        Arealist[179] = A650;
        Arealist[180] = A651;
        Arealist[181] = A657;
        Arealist[182] = A660;
        Arealist[183] = A661;
        Arealist[184] = A662;
        Arealist[185] = A667;
        Arealist[186] = A669;
        Arealist[187] = A678;
        Arealist[188] = A681;
        Arealist[189] = A682;
        Arealist[190] = A700;
        Arealist[191] = A701;
        Arealist[192] = A702;
        Arealist[193] = A703;
        Arealist[194] = A704;
        Arealist[195] = A706;
        Arealist[196] = A707;
        Arealist[197] = A708;
        Arealist[198] = A710;
        Arealist[199] = A712;
        Arealist[200] = A713;
        Arealist[201] = A714;
        Arealist[202] = A715;
        Arealist[203] = A716;
        Arealist[204] = A717;
        Arealist[205] = A718;
        Arealist[206] = A719;
        Arealist[207] = A720;
        Arealist[208] = A724;
        Arealist[209] = A725;
        Arealist[210] = A727;
        Arealist[211] = A731;
        Arealist[212] = A732;
        Arealist[213] = A734;
        Arealist[214] = A737;
        Arealist[215] = A740;
        Arealist[216] = A743;
        Arealist[217] = A747;
        Arealist[218] = A754;
        Arealist[219] = A757;
        Arealist[220] = A760;
        Arealist[221] = A762;
        Arealist[222] = A763;
        Arealist[223] = A765;
        Arealist[224] = A769;
        Arealist[225] = A770;
        Arealist[226] = A772;
        Arealist[227] = A773;
        Arealist[228] = A774;
        Arealist[229] = A775;
        Arealist[230] = A779;
        Arealist[231] = A781;
        Arealist[232] = A785;
        Arealist[233] = A786;
        Arealist[234] = A787;
        Arealist[235] = A800;
        Arealist[236] = A801;
        Arealist[237] = A802;
        Arealist[238] = A803;
        Arealist[239] = A804;
        Arealist[240] = A805;
        Arealist[241] = A806;
        Arealist[242] = A808;
        Arealist[243] = A809;
        Arealist[244] = A810;
        Arealist[245] = A812;
        Arealist[246] = A813;
        Arealist[247] = A814;
        Arealist[248] = A815;
        Arealist[249] = A816;
        Arealist[250] = A817;
        Arealist[251] = A818;
        Arealist[252] = A828;
        Arealist[253] = A830;
        Arealist[254] = A831;
        Arealist[255] = A832;
        Arealist[256] = A843;
        Arealist[257] = A844;
        Arealist[258] = A845;
        Arealist[259] = A847;
        Arealist[260] = A848;
        Arealist[261] = A850;
        Arealist[262] = A854;
        Arealist[263] = A855;
        Arealist[264] = A856;
        Arealist[265] = A857;
        Arealist[266] = A858;
        Arealist[267] = A859;
        Arealist[268] = A860;
        Arealist[269] = A862;
        Arealist[270] = A863;
        Arealist[271] = A864;
        Arealist[272] = A865;
        Arealist[273] = A866;
        Arealist[274] = A870;
        Arealist[275] = A872;
        Arealist[276] = A877;
        Arealist[277] = A878;
        Arealist[278] = A880;
        Arealist[279] = A881;
        Arealist[280] = A888;
        Arealist[281] = A900;
        Arealist[282] = A901;
        Arealist[283] = A903;
        Arealist[284] = A904;
        Arealist[285] = A906;
        Arealist[286] = A907;
        Arealist[287] = A908;
        Arealist[288] = A909;
        Arealist[289] = A910;
        Arealist[290] = A912;
        Arealist[291] = A913;
        Arealist[292] = A914;
        Arealist[293] = A915;
        Arealist[294] = A916;
        Arealist[295] = A917;
        Arealist[296] = A918;
        Arealist[297] = A919;
        Arealist[298] = A920;
        Arealist[299] = A925;
        Arealist[300] = A928;
        Arealist[301] = A929;
        Arealist[302] = A930;
        Arealist[303] = A931;
        Arealist[304] = A934;
        Arealist[305] = A936;
        Arealist[306] = A937;
        Arealist[307] = A938;
        Arealist[308] = A939;
        Arealist[309] = A940;
        Arealist[310] = A941;
        Arealist[311] = A947;
        Arealist[312] = A949;
        Arealist[313] = A951;
        Arealist[314] = A952;
        Arealist[315] = A954;
        Arealist[316] = A956;
        Arealist[317] = A959;
        Arealist[318] = A970;
        Arealist[319] = A971;
        Arealist[320] = A972;
        Arealist[321] = A973;
        Arealist[322] = A978;
        Arealist[323] = A979;
        Arealist[324] = A980;
        Arealist[325] = A984;
        Arealist[326] = A985;
        Arealist[327] = A989;

        // `contains` compares with `Integer.equals`, so the parsed prefix matches by value; e.g.
        // "2125550100" gives 212, which is listed, and then goes on to the pattern check.
        if (Arrays.asList(Arealist).contains(Integer.parseInt(AreaString))) {

            String REGEX_INPUT = strcode;
            // Accepts an optional "+", optional parentheses around the first three digits, then 3
            // and 4 digits with one optional "-", space or "." between groups, e.g. "212-555-0100"
            // or "(212) 555 0100".
            final String REGEX_PATTERN = "^[\\+]?[(]?[0-9]{3}[)]?[-\\s\\.]?[0-9]{3}[-\\s\\.]?[0-9]{4}$";
            return Pattern.compile(REGEX_PATTERN).matcher(REGEX_INPUT).find();
        } else {
            return false;
        }
    }


    public static boolean _Regemail(String strcode) {

        String REGEX_INPUT = strcode;
        // Looser first check: word characters with "-", "+" or "." separators before "@", then
        // domain parts and at least one ".suffix".
        final String REGEX_PATTERN = "^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        return Pattern.compile(REGEX_PATTERN).matcher(REGEX_INPUT).find();
    }

    public static boolean Regemail(String strcode) {

        boolean retStr = _Regemail(strcode);
        if (!retStr){
            return retStr;

        }
        String REGEX_INPUT = strcode;
        // The stricter pattern rejects a leading dot, allows 1 to 20 characters in the first
        // domain label, up to ten further labels of 1 to 15 letters or digits, and ends with a 2
        // to 20 letter suffix.
        final String REGEX_PATTERN = "^(?!\\.)([A-Z0-9a-z_%+-]?[\\.]?[A-Z0-9a-z_%+-])+@[A-Za-z0-9-]{1,20}(\\.[A-Za-z0-9]{1,15}){0,10}\\.[A-Za-z]{2,20}$";
        return Pattern.compile(REGEX_PATTERN).matcher(REGEX_INPUT).find();

    }


    public static boolean RegZipcode(String strcode) {

        String REGEX_INPUT = strcode;
        // Five digits with an optional "-" and four more digits, e.g. "12345" or "12345-6789";
        // anything else, including spaces, fails.
        final String REGEX_PATTERN = "^[0-9]{5}(?:-[0-9]{4})?$";
        return Pattern.compile(REGEX_PATTERN).matcher(REGEX_INPUT).find();
    }

    public static boolean RegularMinPassword(String password) {
        // Surrounding whitespace is ignored when counting, so "  abcd  " has length 4 and fails
        // the minimum of 5; a `null` password throws.
        password = password.trim();
        return password.length() >= 5 && password.length() <= 50;
    }

    /**
     * True only when the password contains at least one ASCII digit and at least one ASCII letter;
     * the pattern held in `letter` finds digits and the one in `digit` finds letters.
     */
    public static boolean RegularMixPassword(String password) {
        Pattern letter = Pattern.compile("\\d");
        Pattern digit = Pattern.compile("[a-zA-Z]");
        Matcher hasLetter = letter.matcher(password);
        Matcher hasDigit = digit.matcher(password);
        return (hasLetter.find() && hasDigit.find());
    }

    public static boolean RegularSlashPassword(String password) {
        // Rejects a password containing either a backslash or a forward slash anywhere.
        return !password.contains("\\") && !password.contains("/");
    }


    public static String FormatNumber(String number) {

        try {
            // Any value that is not a plain `int`, such as "1.5" or "abc", falls through the empty
            // catch and is returned unchanged.
            int num = Integer.parseInt(number);
            number = FormatNumber(num);
        } catch (Exception e) {
        }
        return number;
    }

    public static String FormatNumber(int num) {
        try {
            // US grouping, e.g. 1234567 becomes "1,234,567", no matter what the device locale is.
            return NumberFormat.getInstance(Locale.US).format(num);
        } catch (Exception e) {
            return String.valueOf(num);
        }
    }

    public static String getPriceWithDollar(String value) {
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setMaximumFractionDigits(0);
            // Accepts only whole numbers, e.g. "250000" becomes "$250,000"; decimals or text fail
            // `parseLong` and the input string is returned as is.
            value = format.format(Long.parseLong(value));
        } catch (Exception e) {

        }
        return value;

    }

    /**
     * Picks K or M by the character length of the string, not by its value, and rounds down
     * throughout.
     */
    public static String getUnitPriceWithDollarsWithRoundingModeAsFloor(String value) {
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setMaximumFractionDigits(0);
            RoundingMode roundFloor = RoundingMode.FLOOR;
            format.setRoundingMode(roundFloor);
            String formattedValue;
            if (value.length() <= 3) {
                // Up to three characters are shown as whole dollars, e.g. "999" gives "$999" and
                // "12.7" gives "$12" with FLOOR rounding.
                formattedValue = format.format(Double.parseDouble(value));
            } else if (value.length() <= 6) {
                //thounasand
                double ret = Double.parseDouble(value) / 1000;
                int num = (int) ret;
                if (ret > (num)){
                    formattedValue = format.format(ret) + "K";
                }else{
                    formattedValue = format.format(num) + "K";
                }
            } else {
                // Seven or more characters go to millions with two floored decimals, e.g.
                // "2345678" gives 2.345678 and then "$2.34M".
                double _r = Double.parseDouble(value) / 1000000;
                int ret = (int) _r;
                if (_r >= ret) {
                    DecimalFormat df = new DecimalFormat("#0.00");
                    df.setRoundingMode(roundFloor);
                    formattedValue = "$" + df.format(_r) + "M";
                } else {
                    formattedValue = format.format(ret) + "M";
                }
            }
            return formattedValue;
        } catch (Exception e) {
            // On a parse failure the error is logged and the original string is returned, so
            // callers may get unformatted text back.
            printErrorMessage(Utils.class.getName(), e);
            return value;

        }
    }

    /**
     * Same K/M scheme as the floor variant but with the formatters' default HALF_EVEN rounding and
     * one decimal for millions.
     */
    public static String getUnitPriceWithDollar(String value) {
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setMaximumFractionDigits(0);
            double val = Double.parseDouble(value);
            String formattedValue;
            if (value.length() <= 3) {
                // Up to three characters as whole dollars; HALF_EVEN makes "2.5" print as "$2" and
                // "3.5" as "$4".
                formattedValue = format.format(val);
            } else if (value.length() <= 6 && (val < 999500)) {
                //thounasand
                double ret = Double.parseDouble(value) / 1000;
                int num = (int) ret;
                if (ret > (num)){
                    formattedValue = format.format(ret) + "K";
                }else{
                    formattedValue = format.format(num) + "K";
                }
            } else {
                // `DecimalFormat("#0.0")` keeps one decimal with HALF_EVEN, e.g. "2345678" gives
                // 2.345678 and then "$2.3M".
                double _r = Double.parseDouble(value) / 1000000;
                int ret = (int) _r;
                if (_r >= ret) {
                    DecimalFormat df = new DecimalFormat("#0.0");
                    formattedValue = "$" + df.format(_r) + "M";
                } else {
                    formattedValue = format.format(ret) + "M";
                }
            }
            return formattedValue;
        } catch (Exception e) {
            printErrorMessage(Utils.class.getName(), e);
            return value;
        }
    }

    /**
     * Never uses M: every value longer than three characters is shown in thousands, e.g. "2500000"
     * gives "$2,500K".
     */
    public static String getUnitPriceWithDollarinKformat(String value) {
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setMaximumFractionDigits(0);
            String formattedValue;
            if (value.length() <= 3) {
                formattedValue = format.format(Double.parseDouble(value));
            } else{
                //thounasand
                double ret = Double.parseDouble(value) / 1000;
                int num = (int) ret;
                if (ret > (num)){
                    formattedValue = format.format(ret) + "K";
                }else{
                    formattedValue = format.format(num) + "K";
                }
            }
            return formattedValue;
        } catch (Exception e) {
            printErrorMessage(Utils.class.getName(), e);
            return value;
        }
    }

    public static Number getRawNumber(String value){
        // Uses the device's default locale, so separators differ by region; in a US locale "1,234"
        // parses to 1234.
        NumberFormat format = NumberFormat.getInstance();
        // Starting value 1 is what callers get back whenever parsing fails.
        Number number = 1;
        try {
            number = format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return number;
    }


    public static String removeDollorSymbol(String value) {
        try {
            // A `null` value throws inside the try and yields "".
            return value.replace("$","").trim();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCustomFormat(String val) {
        try {
            // Dollar signs and commas are stripped first, so "$1,234" and "1234" are handled the
            // same way.
            val = val.replaceAll("\\$|,", "");
            if (val.length() <= 3) {
                // Short inputs are not parsed, so three characters of any kind pass straight
                // through with a "$" in front.
                return "$" + val;
            } else {
                int num = Integer.parseInt(val);
                // "@@@" keeps three significant digits with HALF_UP, padding the rest with zeros,
                // e.g. 1234567 becomes "1230000" and 45600 stays "45600".
                DecimalFormat df = new DecimalFormat("@@@");
                df.setRoundingMode(RoundingMode.HALF_UP);
                val = df.format(num);
                if (val.length() <= 3) {
                    return "$" + val;
                } else if (val.length() <= 6) {
                    int lastPostion = val.length() - 1;
                    // Only positions past the first three digits are scanned for trailing zeros,
                    // so `count` can never exceed the number of digits dropped into the fraction.
                    int NumberOfZeroIs = val.length() - 3;
                    int count = 0;
                    for (int i = 0; i < NumberOfZeroIs && val.charAt(lastPostion - i) == '0'; i++)
                        count++;
                    // E.g. "45600" has two trailing zeros, so this gives "$" + "45" + "." + "6" +
                    // "K" = "$45.6K"; the decimal part is dropped only when `count` equals 3.
                    return "$" + val.substring(0, val.length() - 3) + (count != 3 ? "." + val.substring(val.length() - 3, val.length() - count) : "") + "K";
                } else {
                    int lastPostion = val.length() - 1;
                    int NumberOfZeroIs = val.length() - 3;
                    int count = 0;
                    for (int i = 0; i < NumberOfZeroIs && val.charAt(lastPostion - i) == '0'; i++)
                        count++;
                    // E.g. "1230000" has four trailing zeros, so this gives "$1" + "." + "23" +
                    // "M" = "$1.23M"; `val` is then returned after the try block.
                    val = "$" + val.substring(0, val.length() - 6) + (count != 6 ? "." + val.substring(val.length() - 6, val.length() - count) : "") + "M";
                }
            }
        } catch (Exception e) {

        }
        // If `parseInt` fails, this returns the string with "$" and "," already removed, not the
        // original input.
        return val;

    }

    public static String FormatBaths(String baths) {
        try {
            // Expects a whole number and a fraction joined by "&", e.g. "2&1/2" becomes 2 + 0.5
            // and then "2.5"; input without "&" is returned unchanged.
            String[] temp = baths.split("&");
            if (temp.length < 2) {
                return baths;
            }
            int wholeNum = Integer.parseInt(temp[0]);
            String[] fraction = temp[1].split("/");
            double decimal = Float.parseFloat(fraction[0]) / Integer.parseInt(fraction[1]);
            float parsedValue = Float.parseFloat(wholeNum + "") + Float.parseFloat(decimal + "");
            // "#.##" keeps at most two decimals and drops trailing zeros, so "1&3/4" prints "1.75"
            // and "3&0/2" prints "3".
            DecimalFormat dec = new DecimalFormat("#.##");
            baths = dec.format(parsedValue);
            return baths;
        } catch (Exception e) {
            return baths;
        }


    }

    public static String ContactString(String contacts, String contact_singular, String contact_plurel, String postfix) {
        try {
            int intContact = Integer.parseInt(contacts);

            // Zero, one and negative counts all use the singular word; e.g. ("1", "contact",
            // "contacts", " ") gives "1 contact".
            if (intContact <= 1) {
                return contacts + (postfix == null ? "" : postfix) + contact_singular;
            } else {
                return contacts + (postfix == null ? "" : postfix) + contact_plurel;
            }
        } catch (Exception e) {
            // A non-numeric count still gets the plural word rather than an error.
            return contacts + (postfix == null ? "" : postfix) + contact_plurel;
        }
    }

    // check if valid US lat/lng
    public static boolean ValidateLatLng(double lat, double lng) {
        // A latitude or longitude of exactly 0, or a latitude of -1, counts as unset and returns
        // false; otherwise the point must fall inside one of the three inclusive boxes, e.g.
        // (40.0, -100.0) lies in the mainland box.
        boolean result = false;
        if (lat != 0 && lat != -1 && lng != 0 && lat != -1) {
            // contiguous US
            result = (lat >= mainland.minLat && lat <= mainland.maxLat && lng >= mainland.minLng && lng <= mainland.maxLng)
                    // Alaska
                    || (lat >= alaska.minLat && lat <= alaska.maxLat && lng >= alaska.minLng && lng <= alaska.maxLng)
                    // Hawaii
                    || (lat >= hawaii.minLat && lat <= hawaii.maxLat && lng >= hawaii.minLng && lng <= hawaii.maxLng);
        }
        return result;
    }

    // get default value in case data is empty

    public static String checkZeroOrNAData(Context context, String value) {
        // Besides null and blank, the strings "null" (any case), "0", "n/a" (any case) and "-" all
        // map to the `default_value` string resource.
        if (isNullOrEmpty(value)  || value.equalsIgnoreCase("null")|| value.trim().length() == 0 || value.equals("0") || value.equalsIgnoreCase("n/a") || value.equals("-")) {

            return context.getString(R.string.default_value);
        } else {
            return value;
        }
    }

    /**
     * Unlike the `Context` overload, "0" and "null" are kept as real values here; only null,
     * blank, "n/a" and "-" become "-".
     */
    public static String checkZeroOrNAData(String value) {
        if (isNullOrEmpty(value) || value.trim().length() == 0 || value.equalsIgnoreCase("n/a") || value.equals("-")) {

            return "-";
        } else {
            return value;
        }
    }

    public static boolean isValidData(String value){
        boolean res = true;
        // An em dash is rejected here as well as "-", and "0" counts as invalid data.
        if(isNullOrEmpty(value) || value.trim().length() == 0 || value.equals("0") || value.equalsIgnoreCase("n/a") || value.equals("-") || value.equals("—") ){
            res = false;
        }
        return res;
    }

    public static Object getField(Object object, Class<?> cl, String field) throws NoSuchFieldException, IllegalAccessException {
        // `getDeclaredField` sees only fields declared by `cl` itself, not inherited ones, so `cl`
        // must be the exact declaring class; `setAccessible` lets private fields be read.
        Field f = cl.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(object);
    }

    public static void setField(Object object, Class<?> cl, String field, Object value) throws IllegalAccessException, NoSuchFieldException {
        // Same lookup rule as `getField`; the value must match the field's type, or `Field.set`
        // throws `IllegalArgumentException`, which is not declared.
        Field f = cl.getDeclaredField(field);
        f.setAccessible(true);
        f.set(object, value);
    }

    public static boolean isLocationEnable(Context context) {
        boolean result = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either GPS or the network provider is enough; any failure, such as the service being
            // missing, leaves the result false.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Draws a view into a bitmap, measuring and laying it out first if it has no height yet.
     */

    public static Bitmap loadBitmapFromView(View v) {
        if (v.getMeasuredHeight() <= 0) {
            // An UNSPECIFIED spec on both axes lets the view take its natural size, which then
            // sizes the bitmap; a view that still measures 0 wide or high makes `createBitmap`
            // throw.
            v.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(),
                    v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);

            // Laying out at the origin is needed before drawing; an unlaid view has no size and
            // draws nothing.
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            v.draw(c);
            return b;
        } else {
            // For a view that already has a height, the bitmap size comes from its layout params,
            // so these must be positive pixel values; constants such as MATCH_PARENT are negative
            // and make `createBitmap` fail.
            Bitmap b = Bitmap.createBitmap(v.getLayoutParams().width, v
                    .getLayoutParams().height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Logs.I("check crash", "fatal before v = " + v + " v.getBottom() = " + v.getBottom());
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            Logs.I("check crash", "fatal after v = " + v + " v.getBottom() = " + v.getBottom());
            v.draw(c);
            return b;
        }
    }

    public static boolean checkActivityExisted(Context context, String className, String strPkgName) {
        Intent intent = new Intent();
        // `ComponentName` treats its first argument as the package and its second as the class, so
        // `className` is passed as the package here.
        intent.setComponent(new ComponentName(className, strPkgName));

        // `resolveActivity` returns null when no installed activity matches that component, which
        // is the only case yielding false.
        boolean exists = context.getPackageManager().resolveActivity(intent, 0) != null;
        return exists;
    }

    public static String UrlEncode(String key) {
        if (key == null) {
            return "";
        }
        try {
            // `URLEncoder` encodes spaces as "+", so they are rewritten to "%20" for use in a
            // path, e.g. "a b" becomes "a%20b".
            return URLEncoder.encode(key, "UTF-8").replace("+", "%20");
        } catch (Exception ex) {
        }
        return key;
    }

    public static String getDppUrl(String url, String addr) {
        // E.g. ("austin", "123-main") gives "city-na/address-austin_123-main/", a relative path
        // that `isOGDppUrl` recognises by its prefix.
        return String.format("city-na/address-%s_%s/", url, addr);
    }

    public static boolean isOGDppUrl(String url) {
        return (url != null && url.startsWith("city-na/address"));
    }

    public static String[] separateName(String name) {
        try {
            if (name == null) {
                // Null input returns a one-element array, not three, so callers must check the
                // length before reading the middle or last part.
                return new String[]{""};
            }

            name = name.trim();
            // Splits on single spaces only; an empty string still splits into one empty token and
            // takes case 1.
            String[] names = name.split(" ");
            switch (names.length) {
                case 0:
                    return new String[]{"", "", ""};

                case 1:
                    return new String[]{names[0], "", ""};

                case 2:
                    return new String[]{names[0], names[1], ""};

                case 3:
                    return new String[]{names[0], names[1], names[2]};

                default:
                    // With four or more words the first and last are kept and everything between
                    // is joined as the middle name, e.g. "A B C D" gives {"A", "B C", "D"}.
                    StringBuilder middle = new StringBuilder();
                    String first = names[0];
                    String last = names[names.length - 1];
                    for (int i = 1; i < names.length - 1; i++) {
                        middle.append(" ");
                        middle.append(names[i].trim());
                    }
                    return new String[]{first, middle.toString().trim(), last};

            }
        } catch (Exception e) {
            return new String[]{""};
        }
    }

    // in unit  hours
    public static double getTimeZoneOffSet() {
        TimeZone timezone = TimeZone.getDefault();
        // `getRawOffset` ignores daylight saving, and the int division drops partial hours before
        // the result becomes a double, e.g. 19800000 ms gives 5.0.
        double offsetFromUtc = timezone.getRawOffset() / 3600000;
        return offsetFromUtc;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static String makeInitialCapital(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }

        char[] charArray = string.toCharArray();
        int code = charArray[0];
        // Only ASCII 'a' to 'z' (97 to 122) are raised, by subtracting 32; any other first
        // character, including accented letters, stays as it is.
        if (code >= 97 && code <= 122) {
            charArray[0] = (char) (code - 32);
        }

        return String.valueOf(charArray);
    }

    public static <T extends String> void writeStringMap(Parcel out,
                                                         Map<T, T> val) {
        // A null map writes nothing, not even a count, so the reader must know not to call
        // `readStringMap` in that case or it will read the next field as the size.
        if (val == null) {
            return;
        }

        // Layout is the entry count followed by alternating key and value strings; `readStringMap`
        // reads in exactly this order.
        out.writeInt(val.size());
        for (Map.Entry<T, T> e : val.entrySet()) {
            out.writeString(e.getKey());
            out.writeString(e.getValue());
        }
    }

    public static <T extends String> Map<T, T> readStringMap(Parcel in,
                                                             Class<T> clazz) {
        int n = in.readInt();
        // The count read first sizes the map and bounds the loop; key and value are read in pairs,
        // so the parcel position must sit at that count.
        Map<T, T> stringMap = new HashMap<>(n);
        for (int i = 0; i < n; i++) {
            stringMap.put(clazz.cast(in.readString()),
                    clazz.cast(in.readString()));
        }
        return stringMap;
    }

    public static void openBrowserWithUrl(Context context, String url) {

        try {
            // Any failure, such as no app to handle the URI, is swallowed, so the call can
            // silently do nothing.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        } catch (Exception e) {

        }

    }

    public static String filterJavaScript(String propertyRemarks) {

        // Filtering runs only when the text holds a "javascript: void(0)" anchor; other text is
        // returned untouched.
        if (propertyRemarks.contains("<a href=\"javascript: void(0)")) {
            try {
                Pattern p = Pattern.compile("<a[^>]*>(.*?)</a>");
                Matcher m = p.matcher(propertyRemarks);
                if (m.find()) {
                    // All anchor elements are removed, then the inner text of the first anchor
                    // found is appended to the end of the trimmed remainder.
                    propertyRemarks = propertyRemarks.replaceAll("<a[^>]*>(.*?)</a>", "").trim();
                    propertyRemarks += m.group(1);
                }
            } catch (Exception e) {

            }


        }

        return propertyRemarks;
    }

    public static String filterHtmlTag(String input) {
        String output;

        // Removes each `<img ...>` tag with its attributes and keeps the surrounding text; a
        // `null` input throws.
        Pattern pattern = Pattern.compile("<\\s*img*+([^>]*)\\s*>");
        Matcher matcher = pattern.matcher(input);
        output = matcher.replaceAll("");
        return output;
    }


    public static String filterOpenHouseData(String original) {
        String filterValue = original;
        try {
            String temp[] = original.split("/");
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < temp.length; i++) {
                // Each slash-separated part loses one leading zero when it is longer than one
                // character, e.g. "07/0/12" becomes "7/0/12"; a lone "0" is kept.
                if (temp[i].length() > 1 && temp[i].startsWith("0")) {
                    temp[i] = temp[i].substring(1);
                }
                builder.append(temp[i]);
                // The slash is written only between parts, so the count of separators matches the
                // input.
                if (i != temp.length - 1) {
                    builder.append("/");
                }
            }
            filterValue = builder.toString();
        } catch (Exception e) {

        }
        return filterValue;
    }

    public static void printErrorMessage(String tag, Exception e) {
        // Exceptions without a message still produce a log line, followed by the full stack trace
        // below.
        if (e.getMessage() == null) {
            Logs.E(tag, "Message is null");
        } else {
            Logs.E(tag, " msg = " + e.getMessage());
        }
        e.printStackTrace();
    }

    public static void printErrorMessage(String tag, String msg) {
        if (msg == null) {
            Logs.E(tag, "Msg is null");
        } else {
            Logs.E(tag, msg);
        }
    }

    public static String formatNum(NumberFormat format, String numStr) {
        try {
            // Parses as a double before formatting, so "1234.5" works with any given format;
            // unparsable text is returned unchanged.
            return format.format(Double.valueOf(numStr));
        } catch (Exception ex) {
            return numStr;
        }
    }

    public static void changeBackgroundColorButton(Button button, int selectBackgroundColor, int selectTextColor, Drawable selectDrawable,int selectColor) {
        button.setBackgroundColor(selectBackgroundColor);
        button.setTextColor(selectTextColor);
        // `setBackground` is applied after `setBackgroundColor`, so the drawable ends up as the
        // background that is kept.
        button.setBackground(selectDrawable);
        Drawable[] drawables = button.getCompoundDrawables();
        for (Drawable drawable : drawables) {
            if (drawable != null) {
                // SRC_IN tints every non-null compound drawable with `selectColor` while keeping
                // each drawable's shape.
                drawable.setColorFilter(new PorterDuffColorFilter(selectColor, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public static String getMetaDataValue(Context context, String metaData) {
        try {
            // Reads the `<meta-data>` of this app's own package; GET_META_DATA is needed or
            // `metaData` comes back null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;

            if (bundle != null) {
                // Returns null when the key is missing or is not stored as a string, as well as
                // when the lookup throws.
                return bundle.getString(metaData);
            }
        } catch (Exception ex) {
            Utils.printErrorMessage(Utils.class.getName(), ex);
        }
        return null;
    }

    public static int getIndentifier(Context context, String name, String defPackage) {
        try {
            // `getIdentifier` returns 0 for an unknown name, so 0 means "not found" on both the
            // normal and the failure path.
            return context.getResources().getIdentifier(name, defPackage, context.getPackageName());
        } catch (Exception ex) {

            Utils.printErrorMessage(Utils.class.getName(), ex);

        }

        return 0;
    }

    public static String getResourceData(Context context, int id) {
        try {
            // An unknown id throws inside the try, is logged, and gives null.
            return context.getResources().getString(id);
        } catch (Exception ex) {
            Utils.printErrorMessage(Utils.class.getName(), ex);
        }

        return null;
    }

    public static String getConcateStringWithSpace(String a, String b) {
        StringBuilder sb = new StringBuilder();
        // A null argument is appended as the text "null", e.g. ("A", null) gives "A null".
        sb.append(a);
        sb.append(" ");
        sb.append(b);
        return sb.toString();
    }

    public static String cleanTheString(Editable s){
        try {
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            // The currency symbol sits inside a character class where "$" is literal, so
            // "$1,234.50" loses "$", commas, the dot and whitespace and becomes "123450".
            String deletePattern="[" + format.getCurrency().getSymbol() + ",.\\s]";
            String valueFromString=s.toString().replaceAll(deletePattern, "");
            // Empty results and any failure both give "0", so callers always get a string of
            // digits.
            if (isNullOrEmpty(valueFromString))
                return "0";
            return valueFromString;
        } catch (Exception e) {
            return  "0";
        }


    }



    public static SpannableStringBuilder trimSpannable(SpannableStringBuilder spannable) {
        if (spannable == null)
            return null;
        String trimmedString = spannable.toString();
        int trimStart = 0;
        int trimEnd = 0;
        // Only newline characters are counted and removed here; spaces at the ends are kept.
        while (trimmedString.length() > 0 && trimmedString.startsWith("\n")) {
            trimmedString = trimmedString.substring(1);
            trimStart++;
        }
        while (trimmedString.length() > 0 && trimmedString.endsWith("\n")) {
            trimmedString = trimmedString.substring(0, trimmedString.length() - 1);
            trimEnd++;
        }
        // The first `delete` returns the same builder and shortens it, so `spannable.length()` in
        // the second call is read after the leading newlines are gone; spans are kept because the
        // builder is edited in place.
        return spannable.delete(0, trimStart).delete(spannable.length() - trimEnd, spannable.length());
    }

    public static void printEventTrack(Context context, int tagId, int reasonId) {
        // Builds the event properties from the session's current search condition plus the reason
        // text, then sends a button-engaged event whose name comes from the `tagId` string
        // resource.
        final AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(context);
        analyticsEventPropertiesMapper.useSearchCondition(JalvivexSession.getInstance(context).getSearchCondition());
        analyticsEventPropertiesMapper.setReasonSearchResult(context.getResources().getString(reasonId));
        AnalyticsHelper.EventButtonEngagedTrack(context, context.getResources().getString(tagId), analyticsEventPropertiesMapper);
    }

    /**
     * Same flow as `printEventTrack` but the event name is fixed to the persistent-search-filter
     * update string.
     */
    public static void sendPersistentSearchFilterEventTrack(Context context, int reasonId) {
        AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(context);
        analyticsEventPropertiesMapper.useSearchCondition(JalvivexSession.getInstance(context).getSearchCondition());
        analyticsEventPropertiesMapper.setReasonSearchResult(context.getResources().getString(reasonId));
        AnalyticsHelper.EventButtonEngagedTrack(context,
                context.getResources().getString(R.string.track_persistent_search_filter_update),
                analyticsEventPropertiesMapper);
    }


    public static String getLocalIpAddress() {
        String ipaddress = null;

        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // The first non-loopback address on any interface wins and is returned at
                    // once, IPv6 included; the text is built from the address's `hashCode`.
                    if (!inetAddress.isLoopbackAddress()) {
                        ipaddress = Formatter.formatIpAddress(inetAddress.hashCode());
                        return ipaddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Logs.I("check once", ex.toString());
        }

        // Null when no non-loopback address exists or the interfaces cannot be listed.
        return ipaddress;
    }

    public static String addDayOfMonthSuffix(String n) {
        String res = n;
        if (Utils.isNullOrEmpty(res)) return res;
        try {
            // E.g. "22" becomes "22nd" and "11" becomes "11th"; a non-numeric string is returned
            // unchanged, and a number outside 1 to 31 gets no suffix.
            res = n + getDayOfMonthSuffix(Integer.valueOf(n));
        } catch (Exception ex) {
        }
        return res;
    }

    public static String getDayOfMonthSuffix(final int n) {
        if (n < 1 || n > 31) return "";
        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3, so this check must stay
        // ahead of the switch on the last digit.
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static void updateDisclaimerForNHS(Activity context, TextView disclaimerValue) {
        final String privacy_policy = context.getString(R.string.nhs_terms_privacy);
        String disclaimer = context.getString(R.string.nhs_hotlead_disclaimer_text) + " ";
        // The disclaimer text always ends with a space and a period before it is parsed as HTML.
        disclaimer += ".";
        disclaimerValue.setVisibility(View.VISIBLE);
        disclaimerValue.setText(Html.fromHtml(disclaimer));
        // `Linkify` marks URLs, emails, phone numbers and map addresses in the text;
        // `LinkMovementMethod` is what makes those spans respond to taps.
        Linkify.addLinks(disclaimerValue, Linkify.ALL);
        disclaimerValue.setMovementMethod(LinkMovementMethod.getInstance());
    }


    // rounds to two decimal places

    public static BigDecimal roundofDecimal(double value) {
        // `new BigDecimal(double)` keeps the exact binary value, so 1.005, stored as 1.00499999…,
        // rounds to 1.00 rather than 1.01.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(2, RoundingMode.HALF_EVEN);
        return bd;
    }
    public static int dp2px(float dp, Context context)
    {
        // Truncates instead of rounding, e.g. 10dp at density 2.75 gives 27.5 and then 27 px.
        return (int)(dp * context.getResources().getDisplayMetrics().density);
    }

    public static Bitmap getResizedBitmapWithSameAspectRatio(Bitmap original, float desiredWidth, float desiredHeight) {
        Matrix m = new Matrix();
        // CENTER scaling fits the whole image inside the target box with one scale factor for both
        // axes, e.g. 400x200 into 100x100 gives a scale of 0.25.
        m.setRectToRect(new RectF(0, 0, original.getWidth(), original.getHeight()), new RectF(0, 0, desiredWidth, desiredHeight), Matrix.ScaleToFit.CENTER);
        // The output takes the scaled size and not the box, so the example gives a 100x50 bitmap;
        // filtering is on for smoother scaling.
        Bitmap resizedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), m, true);

        return resizedBitmap;
    }

    public static String getPreviewSizeUrl(String photoUrl, String uiSize) {
        if (Utils.isNullOrEmpty(photoUrl) || Utils.isNullOrEmpty(uiSize)) return photoUrl;
        if (photoUrl.endsWith(uiSize)) return photoUrl;
        // Both strings are split at their last dot only, e.g. "x/p_l.webp" gives {"x/p_l", "webp"}
        // and "_l.jpg" gives {"_l", "jpg"}.
        String[] urlSegments = photoUrl.split("\\.(?=[^\\.]+$)");
        String[] sizeSegments = uiSize.split("\\.(?=[^\\.]+$)");
        if (urlSegments.length < 1) return photoUrl;
        String finalUrl = "";
        // If the photo's base already ends with the size tag, the tag is cut so it is not doubled;
        // the example gives "x/p" and then "x/p_l.jpg". Otherwise the full base is kept, so
        // "x/p_s.jpg" with "_l.jpg" gives "x/p_s_l.jpg".
        if (sizeSegments.length > 0 && urlSegments[0].endsWith(sizeSegments[0])) {
            finalUrl = urlSegments[0].substring(0, urlSegments[0].lastIndexOf(sizeSegments[0]));
        } else {
            finalUrl = urlSegments[0];
        }
        Logs.I("check once", " getPreviewSizeUrl final url = " + urlSegments[0] + uiSize);
        finalUrl += uiSize;
        return finalUrl;
    }


    public static String convert24HrsTo12Hrs(String from_open_house_value) {
        String _12HoursOFOPenHouseValue = from_open_house_value;
        try {
            // Both formats use the default locale, so the AM/PM marker follows it; e.g. "14:30"
            // gives "02:30 PM" after upper-casing.
            SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
            Date date = displayFormat.parse(from_open_house_value);
            _12HoursOFOPenHouseValue = parseFormat.format(date).toUpperCase();
        } catch (ParseException ex) {
            // Text that is not in "HH:mm" form is logged and returned as given.
            ex.printStackTrace();
        }
        return _12HoursOFOPenHouseValue;
    }

    public static String removeHostnameFromURL(String original) {
        try {
            if (!Utils.isNullOrEmpty(original)) {
                URL myUrl = new URL(original);
                if (!Utils.isNullOrEmpty(myUrl.getFile())) {
                    // `URL.getFile` returns the path together with any query string; null comes
                    // back for empty input, a malformed URL, or an empty path.
                    return myUrl.getFile();
                }
            }
        } catch (Exception e) {

        }
        return null;

    }

    public static String capitalizeFirstCharecterEveryWord(String name) {
        String phrase = name;
        String[] words = phrase.split(" ");

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < words.length; i++) {
            // Splits on single spaces and upper-cases the first character of each word, leaving
            // the rest as is, e.g. "new york" becomes "New York"; words are rejoined with single
            // spaces.
            sb.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1)).append(" ");
        }
        return sb.toString().trim();
    }

    public static String replaceLast(String string, String toReplace, String replacement) {
        // Only the last occurrence is replaced, e.g. ("a-b-c", "-", "+") gives "a-b+c"; with no
        // match the input is returned as it is.
        int pos = string.lastIndexOf(toReplace);
        if (pos > -1) {
            return string.substring(0, pos)
                    + replacement
                    + string.substring(pos + toReplace.length());
        } else {
            return string;
        }
    }


    public static String getDomainName(String url){
        try {
            URI uri = new URI(url);
            String domain = uri.getHost();
            // A URI without a host throws a `NullPointerException` here, which is caught and gives
            // "".
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        }catch (Exception ex){

        }

        return "";
    }

    public static boolean isJSONValid(String test) {
        if(Utils.isNullOrEmpty(test))
            return false;
        try {
            // Valid text is either a JSON object or a JSON array; a bare value such as "5" fails
            // both parses and returns false.
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (Exception ex1) {
                return false;
            }
        }
        return true;
    }

    public static String removeNonPhoneNumberCharecters(String input) {
        if (Utils.isNullOrEmpty(input)) return input;
        // Keeps only digits, "+", "/" and "#"; every other character is removed.
        return input.replaceAll("[^0-9+/-/#]", "");
    }


    public static String removeNonNumberCharecters(String input) {
        if (Utils.isNullOrEmpty(input)) return input;
        // E.g. "(555) 123-4567" becomes "5551234567".
        return input.replaceAll("[^0-9]", "");
    }

    public static String formatName(String name) {
        StringBuilder sb = new StringBuilder();
        if (!Utils.isNullOrEmpty(name)) {
            // Keeps the first word capitalised plus the initial of the last word, e.g. "jane doe
            // smith" becomes "Jane S."; a single word gives just that word.
            String[] ar = name.split(" ");
            if (ar.length > 0) {
                sb.append(capitalize(ar[0]));
                if (ar.length > 1) {
                    sb.append(" ");
                    sb.append(Character.toUpperCase(ar[ar.length - 1].charAt(0)));
                    sb.append(".");
                }

            }

        }

        return sb.toString();
    }

    public static String capitalize(String name) {
        // Needs a non-empty string: `substring(0, 1)` throws on "" and `null` throws too.
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    public static void  showCustomToastMessage(Context context, int id, String msg, int color) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custom_toast_view, null);
        TextView text = (TextView) layout.findViewById(R.id.text_toast_holder);
        ImageView image = (ImageView) layout.findViewById(R.id.img_toast_holder);
        // A positive drawable id shows the icon, and 0 or less hides it so the text fills the row.
        if (id > 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(id);
        } else {
            image.setVisibility(View.GONE);
        }
        text.setText(msg);
        // A colour of 0 keeps the layout's own text colour, so fully transparent black cannot be
        // chosen through this argument.
        if(color != 0){
            text.setTextColor(color);
        }
        Toast toast = new Toast(context);
        // Spans the full width and sits above the bottom navigation bar by that view's height in
        // pixels.
        toast.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL, 0, context.getResources().getDimensionPixelSize(R.dimen.botton_navigation_view_height));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public static void  showErrorCustomToastMessage(Context context, int id, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custom_toast_view, null);
        TextView text = (TextView) layout.findViewById(R.id.text_toast_holder);
        ImageView image = (ImageView) layout.findViewById(R.id.img_toast_holder);
        if (id > 0) {
            image.setVisibility(View.VISIBLE);
            image.setImageResource(id);
            // The icon is always tinted with the error colour, whatever the drawable's own colours
            // are.
            image.setColorFilter(context.getResources().getColor(R.color.color_solid_circle_error), PorterDuff.Mode.SRC_IN );
        } else {
            image.setVisibility(View.GONE);
        }
        text.setText(msg);
        Toast toast = new Toast(context);
        // Unlike `showCustomToastMessage`, this toast uses no bottom offset and no horizontal
        // fill.
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Process-wide mutable flags that start false and are shared by every caller; they are not
     * reset anywhere in this class.
     */
    public static boolean isSellHotLeadSubmitted = false;
    public static boolean isSellHotLeadSubmittedFromDidntFind = false;
}
