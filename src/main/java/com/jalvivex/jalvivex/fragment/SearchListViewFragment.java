/*
 * Shows home-search results as a scrolling list of property cards and provides static binders that
 * other screens reuse to fill similar cards. The fragment has no data of its own. The adapter,
 * RefreshData and the click handlers all read from the parent fragment, cast to ISearch, for
 * sizes, homes, disclaimers, favorites and further pages. Rows come in two view types: one
 * search-result card per home, and a single trailing disclaimer block that adds one to the count.
 * The bind methods turn a SimpleHome's status, price, size and tag flags into view text and
 * visibility. The scroll listener hides and reshows the host's elements through
 * OnListViewScrollingListener, using delayed handler messages.
 */
package com.jalvivex.jalvivex.fragment;

import static com.jalvivex.jalvivex.common.Utils.FormatBaths;
import static com.jalvivex.jalvivex.common.Utils.FormatNumber;
import static com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData;
import static com.jalvivex.jalvivex.common.Utils.convertUrlScheme;
import static com.jalvivex.jalvivex.common.Utils.filterJavaScript;
import static com.jalvivex.jalvivex.common.Utils.filterOpenHouseData;
import static com.jalvivex.jalvivex.common.Utils.getUnitPriceWithDollar;
import static com.jalvivex.jalvivex.common.Utils.isValidData;
import static com.jalvivex.jalvivex.common.Utils.roundofDecimal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.ClaimHomeUtils;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.enumType.SearchMode;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoneHelper;
import com.jalvivex.jalvivex.fragment.PhoneLayout.MagicFragment;
import com.jalvivex.jalvivex.fragment.PhoneLayout.SortDialogFragment;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.AgentInfo;
import com.jalvivex.jalvivex.models.Disclaimers1ForAPP;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.OpenHouses;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.response.DataItem;
import com.jalvivex.jalvivex.response.PropertySearchofClaimedHomesResponse;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;
import com.jalvivex.jalvivex.widget.XListView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import will.android.library.Logs;
import will.android.library.Utils;

public class SearchListViewFragment extends JalvivexFragment{

    // scroll handler messages: hide / show the list view elements
    private static final int CLOSE_TOOL_BAR_MESSAGE_ID = 800;
    private static final int OPEN_TOOL_BAR_MESSAGE_ID = 801;
    /**
     * Both delays are in milliseconds and are passed to sendEmptyMessageDelayed. When scrolling
     * goes idle, the show message fires one second later. When a fling or downward scroll hides
     * the elements, the show is scheduled three seconds later, so hidden elements come back even
     * if no further scroll event arrives.
     */
    private static final long OPEN_TOOL_BAR_DELAY = 1000L;
    private static final long OPEN_TOOL_BAR_AFTER_HIDE_DELAY = 3000L;

    /**
     * Set in onCreateView and null before then, which is why scrollToTop, stopRefreshProgress,
     * setRefreshEnable and scrollToVisibleForCurrentSelect return early on null. onActivityCreated
     * uses it without a check, so onCreateView must already have run.
     */
    public XListView mList;

    /**
     * Main-thread handler. getView clears all of its pending callbacks and messages whenever one
     * of the first three rows is bound. The class itself never posts to it.
     */
    public final Handler handler = new Handler();

    /**
     * Header text computed by RefreshData from the result totals and restored from saved state in
     * onCreate. getCount, getView and onResume copy it into resultMessage whenever that view
     * exists.
     */
    public String title;

    /**
     * Clickable sort area inside the list header. It stays null when the inflated header has no
     * sort_holder view, and in that case initSort returns without wiring anything.
     */
    public LinearLayout sortHolder;

    /**
     * Receives the hide and show calls made by scrollListener. It is taken from the host in
     * onAttach when the context implements the interface, can be replaced through
     * setOnListViewScrollingListener, and is cleared in onDetach.
     */
    public OnListViewScrollingListener onListViewScrollingListener;

    // SELLER CTA
    public int sellerCtaPositionToShow = 4;
    /**
     * Title and fallback button label from the call-to-action config map. The button text is also
     * the label sent with the click analytics event, even when the visible button reads an agent's
     * name instead.
     */
    public String sellerCtaTitle = "";
    public String sellerCtaButtonText = "";
    /**
     * Assigned agent read from the session in onCreateView, after setupSellerCta has run. When
     * non-null, its avatar URL and display name replace the call-to-action image and button label
     * in getView.
     */
    public AgentInfo agentInfo;
    /**
     * Header text view for the result title. It remains null until onCreateView finds
     * search_phone_result_msg in the header, and every writer checks it for null before setting
     * text.
     */
    public TextView resultMessage = null;
    /**
     * Stored by setHomeHolderPurpose. The adapter of this class binds rows with
     * bindSearchResultHomeHolder, which takes no purpose argument.
     */
    public HomeHolderPurpose homeHolderPurpose = HomeHolderPurpose.NONE;

    /**
     * Call-to-action state filled by setupSellerCta. needShowSellerCta turns the block on.
     * showClaimedSellerCta selects the claimed layout, which shows the default claimed home's
     * address and value range. claimedHome is the DataItem passed to the lead form on tap, and it
     * stays null when no default claimed home with a computable range exists.
     */
    public boolean needShowSellerCta = false;
    public boolean showClaimedSellerCta = false;
    public String claimedSellerCtaAddress = "";
    public String claimedSellerCtaRange = "";
    public DataItem claimedHome = null;
    /**
     * Starts at the value above and is recomputed in onCreateView as the display width minus 32 dp
     * in pixels. setSearchResultHomeViewHolder writes it into the image height of each newly
     * inflated card, so recycled cards keep the height they were created with.
     */
    public Integer propertyImageHeight = 342; //(display width - ((2*8) margin + (2*8) padding))

    /**
     * Creates the fragment without arguments. All data later comes from the parent through
     * getResult, so the fragment must be added as a child of a fragment that implements ISearch.
     */
    public static SearchListViewFragment newInstance()
    {
        SearchListViewFragment f = new SearchListViewFragment();
        return f;
    }

    /**
     * View references for the general property card, filled by setHolder and bound by
     * bindHomeHolder. It also holds per-row state: propertyId is the last bound home's id, used to
     * cancel that home's share task on rebind; url is the thumbnail path set by
     * bindHomeImageHolder; and home is the last bound SimpleHome.
     */
    public static class HomeViewHolder
    {
        public TextView item_address_holder;
        public TextView item_dom_holder;
        public View item_status_background;
        public TextView item_status_holder;
        public ImageView item_image_holder;
        public TextView item_price_holder;
        public TextView item_sqft_holder;
        public TextView item_sqft_holder_title;

        public TextView item_bed_lot_holder;
        public TextView item_bed_lot_holder_title;

        public TextView item_bath_price_per_acre_holder;
        public TextView item_bath_price_per_acre_holder_title;
        public TextView item_avg_price;

        public TextView item_per_month_holder;

        public String propertyId;

        public ImageView item_heart_holder;
        public View item_heart_background;

        public ImageView item_mls_icon;
        public ImageView item_mls_comp_icon;

        public TextView item_open_content;
        public TextView item_new_construction_content;
        public TextView item_virtual_tour_content;
        public TextView item_list_jalvivex_holder;

        public View mlsInfoHolder;
        public TextView item_mls_info1;

        public FrameLayout transMask;
        public ImageView viewedIndicator;

        public SimpleHome home;

        public ImageView propertyTypeIcon;
        public TextView propertyTypeName;
        public TextView propertyExtraInfoPart1;
        public TextView propertyExtraInfoPart2;
        public TextView propertyExtraInfoPart3;
        public ImageView propertyPriceUpDown;
        public RelativeLayout cardHolder;
        public View row_container_holder;

        public RelativeLayout undoMask;

        public String url;

        public TextView noPhotoText;

        public TextView item_photo_count;

        public CardView noteHolder;
        public TextView noteHint;
        public LinearLayout noteContentHolder;
        public TextView noteContent;

        public View group_container_holder;

        public FrameLayout card_space;

        public ImageView statusIconHolder;

        public LinearLayout sellerCtaContainer;
        public ImageView sellerCtaImageUnclaimed;
        public TextView sellerCtaTitleClaimed;
        public TextView sellerCtaTitleUnclaimed;
        public TextView sellerCtaAddressClaimed;
        public TextView sellerCtaRangeClaimed;
        public TextView sellerCtaText;
        public TextView sellerCtaButton;
    }

    /**
     * View references for the map card, filled by setSearchMapHomeViewHolder and bound by
     * bindSearchMapHomeViewHolder. The binder switches between singlePropertyContainer and
     * groupPropertyContainer depending on the home's group size.
     */
    public static class SearchMapHomeViewHolder
    {
        public TextView address;
        public ImageView homeImage;
        public TextView tagStatusText;
        public TextView tagDom;
        public TextView propertyExtraInfo2;
        public TextView propertyExtraInfo3;
        public ImageView propertyPriceUpDown;
        public TextView price;
        public TextView beds;
        public LinearLayout bedsContainer;
        public TextView baths;
        public LinearLayout bathsContainer;
        public TextView area;
        public TextView areaUnit;
        public LinearLayout tagStatusBackground;
        public ImageView tagStatusIcon;
        public LinearLayout priceDropContainer;
        public RelativeLayout favoriteButtonHolder;
        public ImageView favoriteButton;
        public RelativeLayout shareButtonHolder;

        public View groupContainerHolder;

        public CardView singlePropertyContainer;
        public CardView groupPropertyContainer;
    }

    /**
     * View references for one search-result card. setSearchResultHomeViewHolder looks them up
     * once, and the holder is stored as the row's tag so recycled rows skip the lookups. It
     * includes the seller call-to-action views that each bind shows or hides.
     */
    public static class SearchResultHomeViewHolder
    {
        public TextView address;
        public ImageView homeImage;
        public LinearLayout fullContainer;
        public LinearLayout priceChangeContainer;
        public TextView tagStatusText;
        public TextView tagDom;
        public TextView tagListedByJalvivex;
        public TextView tagVirtualTour;
        public TextView tagOpen;
        public TextView tagNewConstruction;
        public ImageView propertyTypeIcon;
        public TextView propertyExtraInfo1;
        public TextView propertyExtraInfo2;
        public TextView propertyExtraInfo3;
        public ImageView propertyPriceUpDown;
        public TextView price;
        public TextView beds;
        public LinearLayout bedsContainer;
        public TextView baths;
        public LinearLayout bathsContainer;
        public TextView area;
        public LinearLayout areaContainer;
        public TextView areaUnit;
        public LinearLayout tagStatusBackground;
        public ImageView tagStatusIcon;
        public ImageView viewedIndicator;
        public LinearLayout priceDropContainer;
        public RelativeLayout favoriteButtonHolder;
        public ImageView favoriteButton;
        public RelativeLayout share;

        public LinearLayout sellerCtaContainer;
        public ImageView sellerCtaImageUnclaimed;
        public TextView sellerCtaTitleClaimed;
        public TextView sellerCtaTitleUnclaimed;
        public TextView sellerCtaAddressClaimed;
        public TextView sellerCtaRangeClaimed;
        public TextView sellerCtaText;
        public TextView sellerCtaButton;
    }

    /**
     * Adapter over the parent's ISearch result. Positions below getSize are homes with view type
     * 0, and the single position after them is the disclaimer block with view type 1. getCount,
     * getItem and getItemViewType must agree on this layout, because ListView recycles convertView
     * by view type.
     */
    public final BaseAdapter adapter = new BaseAdapter()
    {

        @Override
        public int getCount()
        {
            // With no result or no loaded homes, the count is zero and the header shows the
            // current title. The disclaimer row is dropped as well, so an empty result shows no
            // disclaimer block.
            if(getResult() == null || getResult().getSize() == 0)
            {
                if(resultMessage != null)
                    resultMessage.setText(getTitle());
                return 0;
            }
            // A non-empty disclaimer map adds exactly one row at the end. For example, 20 loaded
            // homes with disclaimers give a count of 21, and position 20 becomes the disclaimer
            // row.
            Map disclaimers = getResult().getDisclaimer(SearchListViewFragment.this);
            if(disclaimers != null && disclaimers.size() > 0)
            {
                return getResult().getSize() + 1;
            }
            return getResult().getSize();
        }

        @Override
        public Object getItem(int position)
        {
            if(getResult() == null) return null;
            if(position < getResult().getSize())
                return getResult().getSimpleHome(position);
            else
                return getResult().getDisclaimer(SearchListViewFragment.this);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are simply positions, so they name a row slot, not a property.
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            // Two row types, the home card (0) and the disclaimer block (1). This count must cover
            // every value getItemViewType can return.
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Without a result, every position is reported as a home row.
            if(getResult() == null) return 0;
            if(position < getResult().getSize())
                return 0;
            else
                return 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Binding any of the first three rows cancels everything pending on the handler field,
            // so work queued there is dropped whenever the top of the list is drawn.
            if(position < 3)
            {
                handler.removeCallbacksAndMessages(null);
            }

            View result = convertView;

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            if(getItemViewType(position) == 0)
            {
                // The header text is rewritten on each home bind so it follows the title after
                // RefreshData changes it.
                if(resultMessage != null)
                    resultMessage.setText(getTitle());
                final SimpleHome home = (SimpleHome)getItem(position);
                // Load-more trigger for positions 26, 76, 126 and so on. It fires only when the
                // total exceeds the loaded count and fewer than 50 loaded homes remain below this
                // position. For example, with 50 of 200 loaded, binding position 26 leaves 24
                // below and requests the next page. With 150 loaded, position 76 leaves 74 below
                // and does not.
                if(position % 50 == 26)
                {
                    // load more inside search
                    int restSize = getResult().getSize() - position;
                    if(getResult().getTotal() - getResult().getSize() > 0 && restSize < 50)
                        getResult().searchMore(SearchListViewFragment.this);
                }

                SearchResultHomeViewHolder holder;
                // A recycled card carries its holder as the tag, so the view lookups run only for
                // newly inflated cards. The disclaimer path sets no tag, and ListView recycles by
                // view type, so a disclaimer view does not reach this branch.
                if(result != null && result.getTag() != null)
                {
                    holder = (SearchResultHomeViewHolder)result.getTag();
                }
                else
                {
                    result = inflater.inflate(R.layout.item_search_card_search_result, parent, false);
                    holder = new SearchResultHomeViewHolder();
                    setSearchResultHomeViewHolder(holder, result, propertyImageHeight);
                    result.setTag(holder);
                }
                if(home == null) return null;
                // Fills the card from the home first; the call-to-action and click listeners
                // follow. Listeners are attached again on every bind because the holder and its
                // views are reused for other homes and positions.
                bindSearchResultHomeHolder(getActivity(), holder, home);

                // The call-to-action block shows only on the card at sellerCtaPositionToShow and
                // only when setupSellerCta enabled it. Every other card hides it, which also
                // clears it from a recycled view that showed it earlier.
                if(needShowSellerCta && sellerCtaPositionToShow == position) {
                    // Claimed variant: hides the unclaimed title and shows the claimed title, the
                    // default claimed home's address and its value range, with a fixed advice
                    // text. The unclaimed image view holds the agent avatar in both variants.
                    if(showClaimedSellerCta) {
                        holder.sellerCtaImageUnclaimed.setVisibility(View.GONE);
                        holder.sellerCtaTitleUnclaimed.setVisibility(View.GONE);
                        holder.sellerCtaTitleClaimed.setVisibility(View.VISIBLE);
                        holder.sellerCtaTitleClaimed.setText(sellerCtaTitle);
                        holder.sellerCtaAddressClaimed.setText(claimedSellerCtaAddress);
                        holder.sellerCtaRangeClaimed.setText(claimedSellerCtaRange);
                        holder.sellerCtaText.setText("Get the most accurate price advice by connecting with a qualified real estate agent.");
                        holder.sellerCtaButton.setText(sellerCtaButtonText);
                        // The avatar is loaded through Picasso, cropped to a circle and resized to
                        // the space_48 dimension in both directions. If the agent has no avatar
                        // URL, the image is hidden.
                        if(agentInfo != null) {
                            if(!Utils.isNullOrEmpty(agentInfo.getAgentProfilePhotoAvatar())) {
                                Picasso.get()
                                        .load(convertUrlScheme(agentInfo.getAgentProfilePhotoAvatar()))
                                        .transform(new CropCircleTransformation())
                                        .resize((int) getActivity().getResources().getDimension(R.dimen.space_48),
                                                (int) getActivity().getResources().getDimension(R.dimen.space_48))
                                        .into(holder.sellerCtaImageUnclaimed);
                                holder.sellerCtaImageUnclaimed.setVisibility(View.VISIBLE);
                            }
                            else {
                                holder.sellerCtaImageUnclaimed.setVisibility(View.GONE);
                            }
                        }

                        // With a known agent name, the button reads "Connect with" plus the
                        // formatted name. Otherwise it shows the configured button text. Either
                        // way this replaces the text set a few steps above.
                        if(agentInfo != null && !TextUtils.isEmpty(agentInfo.getDisplayName())) {
                            holder.sellerCtaButton.setText("Connect with " + com.jalvivex.jalvivex.common.Utils.formatName(agentInfo.getDisplayName()));
                        }
                        else {
                            holder.sellerCtaButton.setText(sellerCtaButtonText);
                        }
                    }
                    else {

                        // Unclaimed variant: shows the configured title and the avatar view, hides
                        // the claimed title, address and range lines, and uses its own fixed body
                        // text.
                        holder.sellerCtaImageUnclaimed.setVisibility(View.VISIBLE);
                        holder.sellerCtaTitleUnclaimed.setVisibility(View.VISIBLE);
                        holder.sellerCtaTitleClaimed.setVisibility(View.GONE);
                        holder.sellerCtaTitleUnclaimed.setText(sellerCtaTitle);
                        holder.sellerCtaAddressClaimed.setVisibility(View.GONE);
                        holder.sellerCtaRangeClaimed.setVisibility(View.GONE);
                        holder.sellerCtaText.setText("Get expert guidance from a leading local agent on selling your most valuable asset.");

                        if(agentInfo != null) {
                            if(!Utils.isNullOrEmpty(agentInfo.getAgentProfilePhotoAvatar())) {
                                Picasso.get()
                                        .load(convertUrlScheme(agentInfo.getAgentProfilePhotoAvatar()))
                                        .transform(new CropCircleTransformation())
                                        .resize((int) getActivity().getResources().getDimension(R.dimen.space_48),
                                                (int) getActivity().getResources().getDimension(R.dimen.space_48))
                                        .into(holder.sellerCtaImageUnclaimed);
                                holder.sellerCtaImageUnclaimed.setVisibility(View.VISIBLE);
                            }
                            else {
                                holder.sellerCtaImageUnclaimed.setVisibility(View.GONE);
                            }
                        }

                        // Same name rule as the claimed variant, but with the "Speak with" prefix.
                        if(agentInfo != null && !TextUtils.isEmpty(agentInfo.getDisplayName())) {
                            holder.sellerCtaButton.setText("Speak with " + com.jalvivex.jalvivex.common.Utils.formatName(agentInfo.getDisplayName()));
                        }
                        else {
                            holder.sellerCtaButton.setText(sellerCtaButtonText);
                        }
                    }
                    // The tap logs an analytics event with the configured button text, not the
                    // visible label, and pushes the seller lead form with claimedHome, which is
                    // null in the unclaimed case.
                    holder.sellerCtaButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnalyticsHelper.EventButtonTrack(getBaseActivity(), "homeowner_click", "home_list_seller_ad", sellerCtaButtonText);
                            getBaseActivity().PushFragment(NewSellerLeadFormFragment.newInstance(HotleadType.MSPHometoSell_Android, claimedHome), NewSellerLeadFormFragment.class.getName());
                        }
                    });


                    holder.sellerCtaContainer.setVisibility(View.VISIBLE);
                }
                else {
                    holder.sellerCtaContainer.setVisibility(View.GONE);
                }

                // Tapping the card opens the detail page through the parent, keyed by the property
                // id of the home captured for this bind. The result is read again at click time
                // rather than captured at bind time.
                holder.fullContainer.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        ISearch result = getResult();
                        if (result != null)
                        {
                            result.openDpp(SearchListViewFragment.this, home.getPropertyId());
                        }

                    }
                });

                // The heart is flipped locally first. The current state is the drawable id that
                // bindSearchResultHomeHolder stores as the button tag in both of its branches, so
                // the tag is set on any bound card. The parent is then asked to change the stored
                // favorite at the same adapter position.
                holder.favoriteButtonHolder.setOnClickListener(new View.OnClickListener()
                {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(View v)
                    {
                        ISearch result = getResult();
                        if (result != null)
                        {
                            if (holder.favoriteButton.getTag().equals(R.drawable.ic_heart_filled))
                            {
                                holder.favoriteButton.setImageResource(R.drawable.ic_heart_stroke);
                                holder.favoriteButton.setTag(R.drawable.ic_heart_stroke);
                            }
                            else
                            {
                                holder.favoriteButton.setImageResource(R.drawable.ic_heart_filled);
                                holder.favoriteButton.setTag(R.drawable.ic_heart_filled);
                            }

                            holder.favoriteButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bounce));

                            // Analytics is wrapped in try/catch, so a failure while mapping the
                            // home's properties is only logged and does not stop the favorite
                            // change below.
                            try{
                                AnalyticsEventPropertiesMapper analyticsEventPropertiesMapper = new AnalyticsEventPropertiesMapper(getActivity(), home);
                                AnalyticsHelper.EventButtonEngagedTrack(getActivity(), getResources().getString(R.string.track_favorite_home_toggle), analyticsEventPropertiesMapper);
                            }
                            catch (Exception ex)
                            {
                                com.jalvivex.jalvivex.common.Utils.printErrorMessage(SearchListViewFragment.class.getName(), ex);
                            }

                            // position is the final parameter captured when this row was bound,
                            // which is the adapter position of this home in the result.
                            result.changeFavoriteStatus(SearchListViewFragment.this, position);
                        }
                    }
                });

                holder.share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Share converts the list home into a DppObject for the share helper, then
                        // records a share event labelled with the feed value.
                        DppObject object = new DppObject();
                        object.initSimpleHome(home);
                        DppPhoneHelper.DppShareHome(SearchListViewFragment.this, object);
                        Bundle bundle = new Bundle();
                        bundle.putString(getContext().getString(R.string.para_label), getContext().getString(R.string.value_share_feed));
                        FirebaseHelper.EventTrack(getContext(), getContext().getString(R.string.event_share), bundle);
                    }
                });

            }
            else
            {
                //This is the disclaimer item view.
                result = inflater.inflate(R.layout.layout_search_disclaimer, parent, false);
                // The disclaimer view is inflated fresh on every bind and convertView is not
                // reused, so the entries added below always start from the layout's own children.
                ViewGroup disclaimerHolder = (ViewGroup)result;
                @SuppressWarnings("unchecked")
                Map<String, Disclaimers1ForAPP> disclaimer = (Map<String, Disclaimers1ForAPP>)getItem(position);
                // One item view is appended for each non-null map entry, in the map's iteration
                // order. A null or empty map skips straight to the fixed notice.
                if(disclaimer != null && disclaimer.size() != 0)
                {
                    for(Map.Entry<String, Disclaimers1ForAPP> entry : disclaimer.entrySet())
                    {
                        String key = entry.getKey();
                        Disclaimers1ForAPP item = entry.getValue();
                        if (item == null) continue;

                        //Key is the disclaimer id, which maps to the id in the disclaimerForAPP object.

                        LayoutInflater inforContainerChildview = LayoutInflater.from(getActivity());

                        // Each entry gets its own white item view containing a logo image, a
                        // tappable name line and a description line.
                        final View inforContainerView = inforContainerChildview.inflate(R.layout.layout_search_disclaimer_item1,disclaimerHolder, false);
                        inforContainerView.setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(getBaseActivity(), R.color.color_white));
                        ImageView dpp_mlslogo_img_handset = (ImageView) inforContainerView.findViewById(R.id.dpp_mlslogo_img_handset);

                        //dpp_mlsname_txt_handset
                        TextView dpp_mlsname_txt_handset = (TextView) inforContainerView.findViewById(R.id.dpp_mlsname_txt_handset);
                        final TextView dpp_mlsdescription_txt_handset = (TextView) inforContainerView.findViewById(R.id.dpp_mlsdescription_txt_handset);

                        // use the first logo of the item if present, otherwise the logo path for the mls id
                        if(item.getLogos() != null && item.getLogos().size() != 0 && item.getLogos().get(0) != null)
                        {
                            Picasso.get().load(convertUrlScheme(item.getLogos().get(0))).into(dpp_mlslogo_img_handset);
                        }
                        else
                        {
                            String relativeUrl = null;
                            // If the key does not parse as an integer, or the logo lookup throws,
                            // the exception is swallowed and the logo image stays empty.
                            try
                            {
                                relativeUrl = JalvivexFragment.getMlsLogoPathForId(Integer.valueOf(key));
                                Picasso.get().load(convertUrlScheme(relativeUrl)).into(dpp_mlslogo_img_handset);
                            }
                            catch (Exception ex)
                            {
                            }
                        }



                        // Appending the parsed description to a StringBuilder keeps only its text,
                        // so spans from that first parse are lost. A space and the disclaim string
                        // are added, and the combined string is parsed as HTML again before being
                        // shown.
                        StringBuilder data_disclaim = new StringBuilder();
                        data_disclaim.append(Html.fromHtml(item.getDescription()));
                        data_disclaim.append(getResources().getString(R.string.space));
                        data_disclaim.append(getResources().getString(R.string.disclaim));

                        dpp_mlsname_txt_handset.setText(Html.fromHtml(String.valueOf(data_disclaim)));


                        //this line is the description under DataCredit
                        dpp_mlsdescription_txt_handset.setText(Html.fromHtml(filterJavaScript(item.getDisclaimer())));
                        // LinkMovementMethod makes links in the parsed disclaimer tappable.
                        // filterJavaScript is applied to the raw HTML before parsing.
                        dpp_mlsdescription_txt_handset.setMovementMethod(LinkMovementMethod.getInstance());

                        // The description starts with the visibility declared in the item layout.
                        // Only an entry whose name line contains one specific listing-service
                        // name, compared in lower case, is forced open.
                        if (data_disclaim.toString().toLowerCase().contains("REBNY Listing Service".toLowerCase()))
                        {
                            dpp_mlsdescription_txt_handset.setVisibility(View.VISIBLE);
                        }

                        // click data credit and expand/unexpand the description


                        dpp_mlsname_txt_handset.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Tapping the name line toggles the description. GONE becomes
                                // VISIBLE, and any other state, INVISIBLE included, becomes GONE.
                                if (dpp_mlsdescription_txt_handset.getVisibility() == View.GONE)
                                {
                                    dpp_mlsdescription_txt_handset.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    dpp_mlsdescription_txt_handset.setVisibility(View.GONE);
                                }


                            }
                        });

                        // Each entry view goes after the existing children, so disclaimers appear
                        // in map order above the fixed relief notice that is added last.
                        disclaimerHolder.addView(inforContainerView);


                    }
                }

                // After the entries, the fixed relief notice from a string resource is appended
                // with its HTML links made tappable. It is added even when the disclaimer map is
                // null or empty.
                LayoutInflater inforContainerChildview = LayoutInflater.from(getActivity());
                final View inforContainerView = inforContainerChildview.inflate(R.layout.layout_search_disclaimer_item2,disclaimerHolder, false);
                TextView mls_relief_info = (TextView) inforContainerView.findViewById(R.id.mls_relief_info);
                String reliefInfoText = getResources().getString(R.string.mls_relief_hardcode);
                mls_relief_info.setText(Html.fromHtml(reliefInfoText));
                mls_relief_info.setMovementMethod(LinkMovementMethod.getInstance());
                disclaimerHolder.addView(inforContainerView);
            }

            // On the home path this is the inflated or recycled card. On the disclaimer path it is
            // the block built above.
            return result;
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

    };

    /**
     * Loads the card photo: the thumbnail when the home has a path and a photo count above zero,
     * otherwise the first map image, otherwise the default drawable. Width is the display width,
     * divided by three on tablets, and height is the space_200 dimension. For example, a 1800 px
     * tablet requests 600 px wide images. The context must be an Activity, and any exception, such
     * as a non-numeric photo count, is logged instead of thrown.
     */
    public static void bindHomeImageHolder
            (
                    Context context,
                    HomeViewHolder holder,
                    SimpleHome home
            )
    {
        if(home == null) return;
        try
        {
            holder.url = home.getTnImgPath();
            Picasso picasso = Picasso.get();
            int imageWidth = JalvivexSystem.getDisplayWidth((Activity) context);
            int imageHeight = (int) context.getResources().getDimension(R.dimen.space_200);
            if (JalvivexSystem.getInstance(context).getIsTablet())
            {
                imageWidth /= 3;
            }

            if (!Utils.isNullOrEmpty(holder.url) && Integer.valueOf(home.getPhotoCount()) > 0)
            {
                String url = holder.url;
                // image already loaded for this url
                if (holder.item_image_holder.getTag() != null && holder.item_image_holder.getTag().equals(url))
                {
                    return;
                }
                // The previous image is cleared before the new request, so a recycled card does
                // not show the last home's photo while the new one loads.
                holder.item_image_holder.setImageDrawable(null);
                if (TextUtils.isEmpty(url))
                {
                    return;
                }
                try
                {
                    picasso.load(convertUrlScheme(url)).resize(imageWidth, imageHeight).placeholder(R.drawable.default_img).centerCrop().into(holder.item_image_holder);
                }
                catch (Exception ex)
                {
                    // If building the request throws, the default drawable is set directly.
                    holder.item_image_holder.setImageDrawable(Utils.getDrawable(context, R.drawable.default_img));
                }
            }
            else if (home.getMapUrlList() != null && home.getMapUrlList().size() > 0)
            {
                // The map URL list is raw-typed, hence the cast. Only its first entry is used.
                picasso.load(convertUrlScheme((String) home.getMapUrlList().get(0))).resize(imageWidth, imageHeight).placeholder(R.drawable.default_img).centerCrop().into(holder.item_image_holder);
            }
            else
            {
                holder.item_image_holder.setImageResource(R.drawable.default_img);
            }
        }
        catch (Exception ex)
        {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(SearchListViewFragment.class.getName(), ex);
        }
    }

    /**
     * Shorter overload that passes false for updateOpenHouseDisplay, hideBottomButton and
     * hideUndoButton. Open-house and new-construction tags therefore follow the first-entry rule,
     * and the undo mask stays hidden.
     */
    public static void bindHomeHolder
            (
                    Context context,
                    HomeViewHolder holder,
                    SimpleHome home,
                    boolean showViewed,
                    boolean hideHeart,
                    boolean changeToAltStatus,
                    boolean showPhotoOnly,
                    boolean hideFavoriteButton,
                    HomeHolderPurpose purpose,
                    ISearch container
            )
    {
        bindHomeHolder(context, holder, home, showViewed, hideHeart, changeToAltStatus, showPhotoOnly, hideFavoriteButton, false, false, false, purpose, container);
    }

    /**
     * Fills a search-result card from one home: image, heart, days tag, viewed indicator, address,
     * price, status badge, beds, baths and area or acres, property type, price-change row, and the
     * open, new-construction, tour and listed-by tags. The display status is computed once and
     * compared with the HomeInfos constants throughout. Tag texts are upper-cased at the end. The
     * home must be non-null, and the adapter returns before calling this otherwise.
     */
    @SuppressLint("DefaultLocale")
    public static void bindSearchResultHomeHolder
            (
                    Context context,
                    SearchResultHomeViewHolder holder,
                    SimpleHome home
            )
    {
        // The thumbnail is loaded only when its path is non-empty and does not end in svg. Every
        // other case loads the default drawable through Picasso, which replaces any image a
        // recycled view still holds.
        if (home.getTnImgPath() != null && !home.getTnImgPath().isEmpty() && !home.getTnImgPath().endsWith("svg"))
        {
            Picasso.get().load(convertUrlScheme(home.getTnImgPath())).into(holder.homeImage);
        }
        else
        {
            Picasso.get().load(R.drawable.default_img).into(holder.homeImage);
        }

        //favorite button
        if (home.isFavorite())
        {
            // The drawable id is stored as the tag so the favorite click handler can read the
            // heart's current state from the view.
            holder.favoriteButton.setImageResource(R.drawable.ic_heart_filled);
            holder.favoriteButton.setTag(R.drawable.ic_heart_filled);
        }
        else
        {
            holder.favoriteButton.setImageResource(R.drawable.ic_heart_stroke);
            holder.favoriteButton.setTag(R.drawable.ic_heart_stroke);
        }
        //end favorite button


        HomeInfos.DisplayStatus status = HomeInfos.getDisplayStatus(home);
        // Both backgrounds are cleared first so a recycled card does not keep the previous home's
        // badge colors. Both are set again from the status further down.
        holder.tagStatusBackground.setBackgroundResource(0);
        holder.tagDom.setBackgroundResource(0);

        //start days on jalvivex tag
        if (home.isHideDaysOnJalvivex() || home.isNotDOM() || status.equals(HomeInfos.NEW_AND_OPEN_HOUSE) || status.equals(HomeInfos.SOLD_OR_OFF_MARKET) || status.equals(HomeInfos.PENDING))
        {
            // The days tag is hidden when the home asks for it, when the home has no days value,
            // or when the status badge already covers this: new-and-open-house, sold or off
            // market, and pending.
            holder.tagDom.setText("");
            holder.tagDom.setVisibility(View.GONE);
        }
        else
        {
            // A raw value of "0" hides the tag. Otherwise a valid raw value shows the label with
            // runs of spaces collapsed, so "12  days" becomes "12 days", and an invalid value
            // hides the tag.
            if (home.getDaysOnJalvivexRaw() != null && home.getDaysOnJalvivexRaw().equalsIgnoreCase("0"))
            {
                holder.tagDom.setText("");
                holder.tagDom.setVisibility(View.GONE);
            }
            else
            {
                if (home.getDaysOnJalvivexRaw() != null && home.getDaysOnJalvivexRaw().equalsIgnoreCase("0"))
                {
                    holder.tagDom.setText(context.getString(R.string.just_list));
                }
                else if (isValidData(home.getDaysOnJalvivexRaw()))
                {
                    holder.tagDom.setVisibility(View.VISIBLE);
                    try
                    {
                        holder.tagDom.setText(home.getDaysOnJalvivexLabel().trim().replaceAll(" +", " "));
                    }
                    catch (Exception ex)
                    {
                        // If the label is null or trimming throws, the card_dom string filled with
                        // a dash is shown instead.
                        holder.tagDom.setText(Html.fromHtml(context.getString(R.string.card_dom, context.getResources().getString(R.string.dash))));
                    }
                }
                else
                {
                    holder.tagDom.setVisibility(View.GONE);
                }
            }

        }
        //end days on jalvivex tag

        //hide or show viewed button
        if (HomeInfos.isHomeViewed(context, home))
        {
            // The viewed indicator follows HomeInfos.isHomeViewed directly. This card has no mask
            // background to swap.
            holder.viewedIndicator.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.viewedIndicator.setVisibility(View.GONE);
        }
        //end hide or show viewed button

        //home address
        holder.address.setText(home.getFullAddress());
        //end home address

        //home price
        holder.price.setText(checkZeroOrNAData(context, home.getPrice().equalsIgnoreCase("$0") ? "-" : home.getPrice()));

        // A "$0" price is turned into a dash before checkZeroOrNAData sees it. When the result is
        // longer than eight characters, the raw price is truncated to an int and passed to
        // getUnitPriceWithDollar. For example, "$1,250,000" has ten characters, so the raw
        // 1250000.0 becomes "1250000" before formatting. parseDouble throws if the raw price is
        // not numeric.
        if (holder.price.getText().length() > 8)
        {
            holder.price.setText(getUnitPriceWithDollar(Integer.toString((int) Double.parseDouble(String.valueOf(home.getPriceRaw())))));
        }
        //end home price
        //status icon
        holder.tagStatusIcon.setVisibility(View.GONE);

        //end status icon

        //for rentals
        if (home.isRentals())
        {
            // The rent suffix is appended after any shortening, so it does not count toward the
            // eight-character limit.
            holder.price.setText(holder.price.getText() + "/Mo");
        }

        //end for rentals

        if (home.isHidenNewTag() && status.equals(HomeInfos.NEW_AND_OPEN_HOUSE))
        {
            // The hide-new flag removes the badge only for the new-and-open-house status. In every
            // other case the badge is shown and styled from the status before its text is chosen.
            holder.tagStatusBackground.setVisibility(View.GONE);
        }
        else
        {
            holder.tagStatusBackground.setVisibility(View.VISIBLE);
            holder.tagStatusBackground.setBackgroundResource(status.getBackgroundDrawable());
            holder.tagStatusText.setTextColor(status.getTextColor());
            // Text priority is as follows. New-and-open-house shows the days label, pending shows
            // the raw status with its icon, and a real status of OFF_MARKET shows the off-market
            // string. Sold and removed texts come next, and a price change hides the badge.
            // Anything else falls to the data label, then "new" plus days, then the For Sale days
            // label in green-blue, then the plain label.
            if (!TextUtils.isEmpty(home.getDaysOnJalvivexLabel()) && status.equals(HomeInfos.NEW_AND_OPEN_HOUSE))
            {
                holder.tagStatusText.setText(home.getDaysOnJalvivexLabel().trim().replaceAll(" +", " "));
            }
            else if (status.equals(HomeInfos.PENDING))
            {
                holder.tagStatusText.setText(home.getStatus());
                holder.tagStatusIcon.setVisibility(View.VISIBLE);
            }
            else if (home.getHouseRealStatus().equalsIgnoreCase("OFF_MARKET"))
            {
                holder.tagStatusText.setText(context.getResources().getString(R.string.for_off_market));
            }
            else if (status.equals(HomeInfos.SOLD_OR_OFF_MARKET))
            {
                // Removed homes show only the removed string. Off-market homes that were not sold
                // add the sold date when there is one. Sold homes show "Sold" and the date, or the
                // for_sold string when there is no date. The map binder builds this text from the
                // for_sold resource instead.
                String soldDate = home.getSoldDateString();
                if (home.isRemoved())
                {
                    holder.tagStatusText.setText(context.getResources().getString(R.string
                            .for_removed));
                }
                else if (home.isOffMarketNotSold())
                {
                    if (Utils.isNullOrEmpty(soldDate))
                    {
                        holder.tagStatusText.setText(context.getResources().getString(R.string
                                .for_off_market));
                    }
                    else
                    {
                        holder.tagStatusText.setText(context.getResources().getString(R.string
                                .for_off_market) + " " + soldDate);
                    }
                }
                else
                {
                    if (!Utils.isNullOrEmpty(soldDate))
                    {
                        holder.tagStatusText.setText("Sold " + soldDate);
                    }
                    else
                    {
                        holder.tagStatusText.setText(context.getResources().getString(R.string
                                .for_sold));
                    }
                }
            }

            else if (status.equals(HomeInfos.PRICE_CHANGED))
            {
                holder.tagStatusBackground.setVisibility(View.GONE);
            }
            else
            {
                if (!TextUtils.isEmpty(home.getDatalabel()))
                {
                    holder.tagStatusText.setText(home.getDatalabel());

                }
                else if (home.isNew() && home.getLabel().equalsIgnoreCase("new") && !Utils.isNullOrEmpty(home.getDaysOnJalvivex()))
                {
                    holder.tagStatusText.setText(home.getLabel() + " " + home.getDaysOnJalvivex());
                }
                else if (!TextUtils.isEmpty(home.getLabelDisplayName()) && home.getLabelDisplayName().equalsIgnoreCase("For Sale"))
                {
                    // A For Sale label repaints the badge with white text on the green-blue color,
                    // overriding the status styling applied above.
                    holder.tagStatusText.setText(home.getDaysOnJalvivexLabel());
                    holder.tagStatusText.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_white));
                    holder.tagStatusBackground.setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_green_blue));
                }
                else
                {
                    holder.tagStatusText.setText(home.getLabel());
                }
            }

            // With no display status, the badge stays only if its text reads For Sale, ignoring
            // case. Upper-casing happens later, so the check sees the branch's original text.
            if (status.equals(HomeInfos.NONE))
            {
                if (!"For Sale".equalsIgnoreCase(holder.tagStatusText.getText().toString()))
                {
                    holder.tagStatusBackground.setVisibility(View.GONE);
                }
            }
        }


        // The days tag takes the same status background as the badge, whether or not the tag is
        // visible.
        holder.tagDom.setBackgroundResource(status.getBackgroundDrawable());


        // Land and lots hide beds and baths and show the lot size in acres, rounded by
        // roundofDecimal and formatted with US digit grouping. Other homes show beds, baths
        // through FormatBaths, and total square footage, each passed through checkZeroOrNAData.
        if (home.isLandOrLot())
        {
            holder.bedsContainer.setVisibility(View.GONE);
            holder.bathsContainer.setVisibility(View.GONE);

            holder.area.setText(NumberFormat.getInstance(Locale.US).format(roundofDecimal(home.getLotSizeRawAcre())));
            holder.areaUnit.setText("Acres");
        }
        else
        {
            holder.bedsContainer.setVisibility(View.VISIBLE);
            holder.bathsContainer.setVisibility(View.VISIBLE);

            holder.beds.setText(checkZeroOrNAData(context, home.getBed()));
            holder.baths.setText(FormatBaths(checkZeroOrNAData(context,home.getBath())));
            holder.area.setText(checkZeroOrNAData(context, home.getSqftTotalLabel()));
            holder.areaUnit.setText("Sqft");
        }

        holder.propertyTypeIcon.setImageResource(HomeInfos.getPropertyTypeImage(home));
        // The leading space separates the extra info from the property-type icon.
        holder.propertyExtraInfo1.setText(" " + HomeInfos.getPropertyTypeLabelExtraInfo(home, context));

        //home data
        //item home state changed update
        holder.priceDropContainer.setVisibility(View.GONE);
        // Only a price change shows the price row: an up or down arrow, the previous list price
        // with strike-through OR-ed into its paint flags, and the friendly change text. Any other
        // status hides all three views.
        if (status.equals(HomeInfos.PRICE_CHANGED))
        {
            //item home state changed update
            holder.priceDropContainer.setVisibility(View.VISIBLE);
            holder.propertyPriceUpDown.setVisibility(View.VISIBLE);
            holder.propertyExtraInfo2.setVisibility(View.VISIBLE);
            holder.propertyExtraInfo3.setVisibility(View.VISIBLE);

            //red arrow image
            if (home.isPriceUp())
            {
                holder.propertyPriceUpDown.setImageResource(R.drawable.ic_up);
            }
            else
            {
                holder.propertyPriceUpDown.setImageResource(R.drawable.ic_down);
            }
            holder.propertyExtraInfo2.setText(home.getLastListPriceLabel());
            holder.propertyExtraInfo2.setPaintFlags(holder.propertyExtraInfo2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.propertyExtraInfo3.setText(home.getPriceChangeFriendlyPrice());
        }
        else
        {
            holder.propertyExtraInfo2.setVisibility(View.GONE);
            holder.propertyExtraInfo3.setVisibility(View.GONE);
            holder.propertyPriceUpDown.setVisibility(View.GONE);
        }

        //end item home state changed update

        //start open house
        if (home.getOpenHouses() != null && home.getOpenHouses().size() != 0 && home.getOpenHouses().get(0) != null)
        {
            // The open tag appears whenever the first open-house entry exists, with its text from
            // getOpenHouseDate. A null first entry hides the tag even if later entries exist.
            holder.tagOpen.setText(getOpenHouseDate(home, context));
            holder.tagOpen.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tagOpen.setVisibility(View.GONE);
        }
        //end open house

        //new construction
        if (Utils.isNullOrEmpty(home.getNhsListingType()) || status.equals(HomeInfos.SOLD_OR_OFF_MARKET))
        {
            // The new-construction tag shows the listing type text unless that text is empty or
            // the status is sold or off market.
            holder.tagNewConstruction.setVisibility(View.GONE);

        }
        else
        {
            holder.tagNewConstruction.setVisibility(View.VISIBLE);
            holder.tagNewConstruction.setText(home.getNhsListingType());
        }
        //end new construction

        //virtual tour
        if ((home.isIs3DTour() && (!Utils.isNullOrEmpty(home.getVirtualLink()) || !Utils.isNullOrEmpty(home.getVideoTourLink())) && status != HomeInfos.SOLD_OR_OFF_MARKET))
        {
            // The virtual tour tag needs the 3D flag, at least one of the virtual or video links,
            // and a status other than sold or off market. Its text comes from the layout.
            holder.tagVirtualTour.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.tagVirtualTour.setVisibility(View.GONE);
        }
        //end virtual tour

        //Listed by jalvivex
        if (home.isListingByJalvivex())
        {
            holder.tagListedByJalvivex.setVisibility(View.VISIBLE);

            // A Jalvivex listing with an open-house tag hides the status badge so the two do not
            // compete.
            if (holder.tagOpen.getVisibility() == View.VISIBLE)
            {
                holder.tagStatusBackground.setVisibility(View.GONE);
            }

        }
        else
        {
            holder.tagListedByJalvivex.setVisibility(View.GONE);
        }

        // Every tag is upper-cased after all branches have run, so the branches and the For Sale
        // check work with the original casing. For example, "Pending" shows as "PENDING".
        holder.tagVirtualTour.setText((holder.tagVirtualTour.getText().toString()).toUpperCase());
        holder.tagStatusText.setText((holder.tagStatusText.getText().toString()).toUpperCase());
        holder.tagDom.setText((holder.tagDom.getText().toString()).toUpperCase());
        holder.tagOpen.setText((holder.tagOpen.getText().toString()).toUpperCase());
        holder.tagNewConstruction.setText((holder.tagNewConstruction.getText().toString()).toUpperCase());
        holder.tagListedByJalvivex.setText((holder.tagListedByJalvivex.getText().toString()).toUpperCase());

        // This card keeps the separate price-change container hidden. Price changes appear in
        // priceDropContainer instead.
        holder.priceChangeContainer.setVisibility(View.GONE);

    }

    /**
     * Map-card counterpart of bindSearchResultHomeHolder. A group size above one hides the
     * single-property card and lets PropertyGroupDialogFragment.loadPropertyCard fill the group
     * container using the given ISearch. Otherwise the single card is bound with the same rules
     * for image, heart, days tag, price, status, size and price change. The open,
     * new-construction, tour and listed-by tags are not handled here.
     */
    @SuppressLint("DefaultLocale")
    public static void bindSearchMapHomeViewHolder
            (
                    Context context,
                    SearchMapHomeViewHolder holder,
                    SimpleHome home,
                    ISearch container
            )
    {
        //for group view
        if (home.getGroupSize() > 1)
        {
            // In the group branch the single card's image, heart and text are left as they were,
            // since only the group container is visible.
            holder.singlePropertyContainer.setVisibility(View.GONE);
            holder.groupPropertyContainer.setVisibility(View.VISIBLE);
            holder.groupContainerHolder.setVisibility(View.VISIBLE);
            PropertyGroupDialogFragment.loadPropertyCard(context, holder.groupContainerHolder, container, home);
        }
        else
        {
            holder.singlePropertyContainer.setVisibility(View.VISIBLE);
            holder.groupPropertyContainer.setVisibility(View.GONE);

            if (home.getTnImgPath() != null && !home.getTnImgPath().isEmpty() && !home.getTnImgPath().endsWith("svg"))
            {
                Picasso.get().load(convertUrlScheme(home.getTnImgPath())).into(holder.homeImage);
            }
            else
            {
                Picasso.get().load(R.drawable.default_img).into(holder.homeImage);
            }

            //favorite button
            if (home.isFavorite())
            {
                holder.favoriteButton.setImageResource(R.drawable.ic_heart_filled);
                holder.favoriteButton.setTag(R.drawable.ic_heart_filled);
            }
            else
            {
                holder.favoriteButton.setImageResource(R.drawable.ic_heart_stroke);
                holder.favoriteButton.setTag(R.drawable.ic_heart_stroke);
            }
            //end favorite button


            HomeInfos.DisplayStatus status = HomeInfos.getDisplayStatus(home);
            // The new-tag status is restyled for the map. Its background becomes the map pin
            // drawable and its text color a fixed dark value, set on the DisplayStatus object
            // before the badge reads it.
            if (status.getBackgroundDrawable() == R.drawable.card_new_tag_bg_round_100)
            {
                status.setBackgroundDrawable(R.drawable.map_pin_new_bg);
                status.setTextColor(Color.parseColor("#212121"));
            }

            //start days on jalvivex tag
            holder.tagStatusBackground.setBackgroundResource(0);
            holder.tagDom.setBackgroundResource(0);
            // Same days-tag rule as the list card: hidden for the hide flag, for homes without a
            // days value, and for statuses the badge already describes.
            if (home.isHideDaysOnJalvivex() || home.isNotDOM() || status.equals(HomeInfos.NEW_AND_OPEN_HOUSE) || status.equals(HomeInfos.SOLD_OR_OFF_MARKET) || status.equals(HomeInfos.PENDING))
            {
                holder.tagDom.setText("");
                holder.tagDom.setVisibility(View.GONE);
            }
            else
            {
                if (home.getDaysOnJalvivexRaw() != null && home.getDaysOnJalvivexRaw().equalsIgnoreCase("0"))
                {
                    holder.tagDom.setText("");
                    holder.tagDom.setVisibility(View.GONE);
                }
                else
                {
                    if (home.getDaysOnJalvivexRaw() != null && home.getDaysOnJalvivexRaw().equalsIgnoreCase("0"))
                    {
                        holder.tagDom.setText(context.getString(R.string.just_list));
                    }
                    else if (isValidData(home.getDaysOnJalvivexRaw()))
                    {
                        holder.tagDom.setVisibility(View.VISIBLE);
                        try
                        {
                            holder.tagDom.setText(home.getDaysOnJalvivexLabel().trim().replaceAll(" +", " "));
                        }
                        catch (Exception ex)
                        {
                            holder.tagDom.setText(Html.fromHtml(context.getString(R.string.card_dom, context.getResources().getString(R.string.dash))));
                        }
                    }
                    else
                    {
                        holder.tagDom.setVisibility(View.GONE);
                    }
                }

            }
            //end days on jalvivex tag

            //home address
            holder.address.setText(home.getFullAddress());
            //end home address

            //home price
            holder.price.setText(checkZeroOrNAData(context, home.getPrice().equalsIgnoreCase("$0") ? "-" : home.getPrice()));

            // Same price rule as the list card: texts over eight characters are rebuilt from the
            // raw price truncated to an int, and the rent suffix is added afterwards.
            if (holder.price.getText().length() > 8)
            {
                holder.price.setText(getUnitPriceWithDollar(Integer.toString((int) Double.parseDouble(String.valueOf(home.getPriceRaw())))));
            }
            //end home price
            //status icon
            holder.tagStatusIcon.setVisibility(View.GONE);
            //end status icon
            //for rentals
            if (home.isRentals())
            {
                holder.price.setText(holder.price.getText() + "/Mo");
            }
            //end for rentals

            //start status
            if (home.isHidenNewTag() && status.equals(HomeInfos.NEW_AND_OPEN_HOUSE))
            {
                holder.tagStatusBackground.setVisibility(View.GONE);
            }
            else
            {
                // Same text priority as the list card. Only the sold-with-date text differs,
                // joining the for_sold resource and the date with a space.
                holder.tagStatusBackground.setVisibility(View.VISIBLE);
                holder.tagStatusBackground.setBackgroundResource(status.getBackgroundDrawable());
                holder.tagStatusText.setTextColor(status.getTextColor());
                if (!TextUtils.isEmpty(home.getDaysOnJalvivexLabel()) && status.equals(HomeInfos.NEW_AND_OPEN_HOUSE))
                {
                    holder.tagStatusText.setText(home.getDaysOnJalvivexLabel().trim().replaceAll(" +", " "));
                }
                else if (status.equals(HomeInfos.PENDING))
                {
                    holder.tagStatusText.setText(home.getStatus());
                    holder.tagStatusIcon.setVisibility(View.VISIBLE);
                }
                else if (home.getHouseRealStatus().equalsIgnoreCase("OFF_MARKET"))
                {
                    holder.tagStatusText.setText(context.getResources().getString(R.string.for_off_market));
                }
                else if (status.equals(HomeInfos.SOLD_OR_OFF_MARKET))
                {
                    // sold home card tag show sold date
                    String soldDate = home.getSoldDateString();
                    if (home.isRemoved())
                    {
                        holder.tagStatusText.setText(context.getResources().getString(R.string.for_removed));
                    }
                    else if (home.isOffMarketNotSold())
                    {
                        if (Utils.isNullOrEmpty(soldDate))
                        {
                            holder.tagStatusText.setText(context.getResources().getString(R.string.for_off_market));
                        }
                        else
                        {
                            holder.tagStatusText.setText(context.getResources().getString(R.string.for_off_market) + " " + soldDate);
                        }
                    }
                    else
                    {
                        if (!Utils.isNullOrEmpty(soldDate))
                        {
                            holder.tagStatusText.setText(context.getResources().getString(R.string.for_sold) + " " + soldDate);
                        }
                        else
                        {
                            holder.tagStatusText.setText(context.getResources().getString(R.string.for_sold));
                        }
                    }
                }


                else if (status.equals(HomeInfos.PRICE_CHANGED))
                {
                    holder.tagStatusBackground.setVisibility(View.GONE);
                }
                else
                {
                    if (!TextUtils.isEmpty(home.getDatalabel()))
                    {
                        holder.tagStatusText.setText(home.getDatalabel());

                    }
                    else if (home.isNew() && home.getLabel().equalsIgnoreCase("new") && !Utils.isNullOrEmpty(home.getDaysOnJalvivex()))
                    {
                        holder.tagStatusText.setText(home.getLabel() + " " + home.getDaysOnJalvivex());
                    }
                    else if (!TextUtils.isEmpty(home.getLabelDisplayName()) && home.getLabelDisplayName().equalsIgnoreCase("For Sale"))
                    {
                        holder.tagStatusText.setText(home.getDaysOnJalvivexLabel());
                        holder.tagStatusText.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_white));
                        holder.tagStatusBackground.setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_green_blue));
                    }
                    else
                    {
                        holder.tagStatusText.setText(home.getLabel());
                    }
                }

                // With no display status, the badge stays only when its text is For Sale, compared
                // before upper-casing.
                if (status.equals(HomeInfos.NONE))
                {
                    if (!"For Sale".equalsIgnoreCase(holder.tagStatusText.getText().toString()))
                    {
                        holder.tagStatusBackground.setVisibility(View.GONE);
                    }
                }
            }
            //end status
            holder.tagDom.setBackgroundResource(status.getBackgroundDrawable());

            //land acre lot
            if (home.isLandOrLot())
            {
                // Land and lots show rounded acres with US grouping and hide beds and baths. Other
                // homes show beds, baths and total square footage through checkZeroOrNAData.
                holder.bedsContainer.setVisibility(View.GONE);
                holder.bathsContainer.setVisibility(View.GONE);

                holder.area.setText(NumberFormat.getInstance(Locale.US).format(roundofDecimal(home.getLotSizeRawAcre())));
                holder.areaUnit.setText("Acres");
            }
            else
            {
                holder.bedsContainer.setVisibility(View.VISIBLE);
                holder.bathsContainer.setVisibility(View.VISIBLE);

                holder.beds.setText(checkZeroOrNAData(context, home.getBed()));
                holder.baths.setText(FormatBaths(checkZeroOrNAData(context, home.getBath())));
                holder.area.setText(checkZeroOrNAData(context, home.getSqftTotalLabel()));
                holder.areaUnit.setText("Sqft");
            }
            //end land acre lot

            //start home data
            holder.priceDropContainer.setVisibility(View.GONE);
            // A price change shows the arrow, the struck-through previous price and the friendly
            // change text. Any other status hides all three.
            if (status.equals(HomeInfos.PRICE_CHANGED))
            {
                holder.priceDropContainer.setVisibility(View.VISIBLE);
                holder.propertyPriceUpDown.setVisibility(View.VISIBLE);
                holder.propertyExtraInfo2.setVisibility(View.VISIBLE);
                holder.propertyExtraInfo3.setVisibility(View.VISIBLE);

                //red arrow image
                if (home.isPriceUp())
                {
                    holder.propertyPriceUpDown.setImageResource(R.drawable.ic_up);
                }
                else
                {
                    holder.propertyPriceUpDown.setImageResource(R.drawable.ic_down);
                }
                holder.propertyExtraInfo2.setText(home.getLastListPriceLabel());
                holder.propertyExtraInfo2.setPaintFlags(holder.propertyExtraInfo2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.propertyExtraInfo3.setText(home.getPriceChangeFriendlyPrice());
            }
            else
            {
                holder.propertyExtraInfo2.setVisibility(View.GONE);
                holder.propertyExtraInfo3.setVisibility(View.GONE);
                holder.propertyPriceUpDown.setVisibility(View.GONE);
            }
            //end home data

            holder.tagStatusText.setText((holder.tagStatusText.getText().toString()).toUpperCase());
            holder.tagDom.setText((holder.tagDom.getText().toString()).toUpperCase());
        }
    }

    /**
     * Fills the general card used by several screens. showViewed enables the viewed mask, and
     * hideHeart hides the favorite icon. changeToAltStatus switches to a shorter status rule, and
     * updateOpenHouseDisplay picks the open house by the current time. hideUndoButton shows the
     * undo mask for homes that are not favorite. holder.home is assigned before the null check, so
     * a null home clears that reference and returns with the views unchanged.
     */
    public static void bindHomeHolder
            (
                    Context context,
                    HomeViewHolder holder,
                    SimpleHome home,
                    boolean showViewed,
                    boolean hideHeart,
                    boolean changeToAltStatus,
                    boolean showPhotoOnly,
                    boolean hideFavoriteButton,
                    boolean updateOpenHouseDisplay,
                    boolean hideBottomButton,
                    boolean hideUndoButton,
                    HomeHolderPurpose purpose,
                    ISearch container
            )
    {
        holder.home = home;

        if(home == null) return;
        //mls icon
        holder.item_mls_icon.setImageDrawable(null);

        //start mask set unviewed mask
        if (purpose == HomeHolderPurpose.FAVORITE_LIST || purpose == HomeHolderPurpose.MAGIC_LIST)
        {
            // Favorite and magic lists always hide the viewed indicator and leave the mask
            // background untouched. Other purposes swap the mask drawable, so the card is dimmed
            // only when showViewed is set and the home was viewed.
            holder.viewedIndicator.setVisibility(View.GONE);
        }
        else
        {
            if (showViewed && HomeInfos.isHomeViewed(context, home))
            {
                Utils.setBackground(holder.transMask, Utils.getDrawable(context, R.drawable.bg_search_viewed_card));
                holder.viewedIndicator.setVisibility(View.VISIBLE);
            }
            else
            {
                Utils.setBackground(holder.transMask, Utils.getDrawable(context, R.drawable.bg_search_card));
                holder.viewedIndicator.setVisibility(View.GONE);
            }
        }
        //end mask

        //status


        HomeInfos.DisplayStatus status = HomeInfos.getDisplayStatus(home);
        //start days on jalvivex tag
        holder.item_status_background.setBackgroundResource(0);
        // Same days-tag rule as the search-result card, with status compared against the HomeInfos
        // constants.
        holder.item_dom_holder.setBackgroundResource(0);
        if (home.isHideDaysOnJalvivex() || home.isNotDOM() || status == HomeInfos.NEW_AND_OPEN_HOUSE || status == HomeInfos.SOLD_OR_OFF_MARKET || status == HomeInfos.PENDING)
        {
            holder.item_dom_holder.setText("");
            holder.item_dom_holder.setVisibility(View.GONE);
        }
        else
        {

            if (home.getDaysOnJalvivexRaw() != null && home.getDaysOnJalvivexRaw().equalsIgnoreCase("0"))
            {
                holder.item_dom_holder.setText("");
                holder.item_dom_holder.setVisibility(View.GONE);
            }
            else
            {
                if (home.getDaysOnJalvivexRaw() != null && home.getDaysOnJalvivexRaw().equalsIgnoreCase("0"))
                {
                    holder.item_dom_holder.setText(context.getString(R.string.just_list));
                }
                else if (isValidData(home.getDaysOnJalvivexRaw()))
                {
                    holder.item_dom_holder.setVisibility(View.VISIBLE);
                    try
                    {
                        holder.item_dom_holder.setText(home.getDaysOnJalvivexLabel().trim().replaceAll(" +", " "));
                    }
                    catch (Exception ex)
                    {
                        holder.item_dom_holder.setText(Html.fromHtml(context.getString(R.string.card_dom, context.getResources().getString(R.string.dash))));
                    }
                }
                else
                {
                    holder.item_dom_holder.setVisibility(View.GONE);
                }

            }
        }
        //end days on jalvivex tag

        //home address
        holder.item_address_holder.setText(home.getFullAddress());
        //end home address

        //photo count
        if (home.getPhotoCount() != null && !home.getPhotoCount().trim().equals("0"))
        {
            // With a non-zero photo count, both the count and the no-photo text are hidden,
            // although the count text is still set. With none, the no-photo text is shown, using
            // the sold wording when isSold or isPrOnly is true.
            holder.item_photo_count.setVisibility(View.GONE);
            holder.noPhotoText.setVisibility(View.GONE);
            String firstPartTest = home.getPhotoCount() + " photos";
            holder.item_photo_count.setText(firstPartTest);
        }
        else
        {
            holder.item_photo_count.setVisibility(View.GONE);
            holder.noPhotoText.setVisibility(View.VISIBLE);
            if (home.isSold() || home.isPrOnly())
            {
                holder.noPhotoText.setText(context.getString(R.string.no_photo_text_sold));
            }
            else
            {
                holder.item_photo_count.setVisibility(View.GONE);
                holder.item_photo_count.setText(context.getString(R.string.no_photo_str));
                holder.noPhotoText.setText(context.getString(R.string.no_photo_text));
            }
        }
        //end photo count

        //set price
        holder.item_price_holder.setText(checkZeroOrNAData(context, home.getPrice().equalsIgnoreCase("$0") ? "-" : home.getPrice()));
        // The pending icon is reset here and turned back on only by a pending branch below.
        holder.statusIconHolder.setVisibility(View.GONE);

        //start rental
        //for rentals
        if (home.isRentals())
        {
            // Rentals show a separate per-month label instead of adding a suffix to the price.
            holder.item_per_month_holder.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.item_per_month_holder.setVisibility(View.GONE);
        }
        //end rental
        //start new status
        if (home.isHidenNewTag() && status == HomeInfos.NEW_AND_OPEN_HOUSE)
        {
            holder.item_status_background.setVisibility(View.GONE);
        }
        else
        {
            holder.item_status_background.setVisibility(View.VISIBLE);

            // The alternative rule styles the badge the same way but sets text only for
            // new-and-open-house, pending, off market and sold or removed. For NONE it hides the
            // badge outright, with no For Sale exception.
            if (changeToAltStatus)
            {
                holder.item_status_background.setBackgroundResource(status.getBackgroundDrawable());
                holder.item_status_holder.setTextColor(status.getTextColor());
                if (!TextUtils.isEmpty(home.getDaysOnJalvivexLabel()) && status == HomeInfos.NEW_AND_OPEN_HOUSE)
                {
                    holder.item_status_holder.setText(home.getDaysOnJalvivexLabel().trim().replaceAll(" +", " "));
                }
                else if (status == HomeInfos.PENDING)
                {
                    holder.item_status_holder.setText(home.getStatus());
                    holder.statusIconHolder.setVisibility(View.VISIBLE);
                }
                else if (home.getHouseRealStatus().equalsIgnoreCase("OFF_MARKET"))
                {
                    holder.item_status_holder.setText(context.getResources().getString(R.string.for_off_market));
                }
                else if (status == HomeInfos.SOLD_OR_OFF_MARKET)
                {
                    // Sold homes in this card show the str_sold_in string with the days-to-sell
                    // label when present. Off-market homes that were not sold still use the sold
                    // date.
                    String cardSoldDateRaw = home.getSoldInDaysLabel();
                    if (home.isRemoved())
                    {
                        holder.item_status_holder.setText(context.getResources().getString(R.string.for_removed));
                    }
                    else if (home.isOffMarketNotSold())
                    {
                        String cardSoldDate = home.getSoldDateString();
                        if (Utils.isNullOrEmpty(cardSoldDate))
                        {
                            holder.item_status_holder.setText(context.getResources().getString(R.string.for_off_market));
                        }
                        else
                        {
                            holder.item_status_holder.setText(context.getResources().getString(R.string.for_off_market) + " " + cardSoldDate);
                        }
                    }
                    else
                    {
                        if (!Utils.isNullOrEmpty(cardSoldDateRaw))
                        {
                            holder.item_status_holder.setText(context.getResources().getString(R.string.str_sold_in) + " " + cardSoldDateRaw);
                        }
                        else
                        {
                            holder.item_status_holder.setText(context.getResources().getString(R.string.for_sold));
                        }
                    }
                }

                else if (status == HomeInfos.PRICE_CHANGED)
                {
                    holder.item_status_background.setVisibility(View.GONE);
                }

                if (status == HomeInfos.NONE)
                {
                    holder.item_status_background.setVisibility(View.GONE);
                }
            }
            else
            {
                // Default rule, the same as bindSearchResultHomeHolder except that sold homes use
                // the sold-in label described above.
                holder.item_status_background.setBackgroundResource(status.getBackgroundDrawable());
                holder.item_status_holder.setTextColor(status.getTextColor());
                if (!TextUtils.isEmpty(home.getDaysOnJalvivexLabel()) && status == HomeInfos.NEW_AND_OPEN_HOUSE)
                {
                    holder.item_status_holder.setText(home.getDaysOnJalvivexLabel().trim().replaceAll(" +", " "));
                }
                else if (status == HomeInfos.PENDING)
                {
                    holder.item_status_holder.setText(home.getStatus());
                    holder.statusIconHolder.setVisibility(View.VISIBLE);
                }
                else if (home.getHouseRealStatus().equalsIgnoreCase("OFF_MARKET"))
                {
                    holder.item_status_holder.setText(context.getResources().getString(R.string.for_off_market));
                }
                else if (status == HomeInfos.SOLD_OR_OFF_MARKET)
                {
                    String cardSoldDateRaw = home.getSoldInDaysLabel();
                    if (home.isRemoved())
                    {
                        holder.item_status_holder.setText(context.getResources().getString(R.string.for_removed));
                    }
                    else if (home.isOffMarketNotSold())
                    {
                        String cardSoldDate = home.getSoldDateString();
                        if (Utils.isNullOrEmpty(cardSoldDate))
                        {
                            holder.item_status_holder.setText(context.getResources().getString(R.string.for_off_market));
                        }
                        else
                        {
                            holder.item_status_holder.setText(context.getResources().getString(R.string.for_off_market) + " " + cardSoldDate);
                        }
                    }
                    else
                    {
                        if (!Utils.isNullOrEmpty(cardSoldDateRaw))
                        {
                            holder.item_status_holder.setText(context.getResources().getString(R.string.str_sold_in) + " " + cardSoldDateRaw);
                        }
                        else
                        {
                            holder.item_status_holder.setText(context.getResources().getString(R.string.for_sold));
                        }
                    }
                }

                else if (status == HomeInfos.PRICE_CHANGED)
                {
                    holder.item_status_background.setVisibility(View.GONE);
                }
                else
                {
                    if (!TextUtils.isEmpty(home.getDatalabel()))
                    {
                        holder.item_status_holder.setText(home.getDatalabel());

                    }
                    else if (home.isNew() && home.getLabel().equalsIgnoreCase("new") && !Utils.isNullOrEmpty(home.getDaysOnJalvivex()))
                    {
                        holder.item_status_holder.setText(home.getLabel() + " " + home.getDaysOnJalvivex());
                    }
                    else if (!TextUtils.isEmpty(home.getLabelDisplayName()) && home.getLabelDisplayName().equalsIgnoreCase("For Sale"))
                    {
                        holder.item_status_holder.setText(home.getDaysOnJalvivexLabel());
                        holder.item_status_holder.setTextColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_white));
                        holder.item_status_background.setBackgroundColor(com.jalvivex.jalvivex.common.Utils.getColor(context, R.color.color_green_blue));
                    }
                    else
                    {
                        holder.item_status_holder.setText(home.getLabel());
                    }
                }

                // With no display status, the badge stays only when its text reads For Sale,
                // ignoring case.
                if (status == HomeInfos.NONE)
                {

                    if (!holder.item_status_holder.getText().toString().equalsIgnoreCase("For Sale"))
                    {
                        holder.item_status_background.setVisibility(View.GONE);
                    }
                }
            }
        }
        //end new status
        holder.item_dom_holder.setBackgroundResource(status.getBackgroundDrawable());

        // The MLS icon was cleared at the start and is made INVISIBLE here, so it keeps its space
        // in the layout. Only the comp icon below can become visible.
        holder.item_mls_icon.setVisibility(View.INVISIBLE);

        // Land cards put the rounded acres in the bed slot labelled Acre, hide the sqft and bath
        // slots, and show the price per acre. Other homes show beds, baths through FormatBaths,
        // total sqft and price per sqft.
        if (home.isLandOrLot())
        {
            holder.item_sqft_holder.setVisibility(View.GONE);
            holder.item_sqft_holder_title.setVisibility(View.GONE);
            holder.item_bath_price_per_acre_holder.setVisibility(View.GONE);
            holder.item_bath_price_per_acre_holder_title.setVisibility(View.GONE);
            holder.item_bed_lot_holder.setText(roundofDecimal(home.getLotSizeRawAcre()).toString());
            holder.item_bed_lot_holder_title.setText("Acre");
            holder.item_avg_price.setText(home.getRoundOfPricePerAcre());
        }
        else
        {
            holder.item_sqft_holder.setVisibility(View.VISIBLE);
            holder.item_sqft_holder_title.setVisibility(View.VISIBLE);
            holder.item_bath_price_per_acre_holder.setVisibility(View.VISIBLE);
            holder.item_bath_price_per_acre_holder_title.setVisibility(View.VISIBLE);
            holder.item_bed_lot_holder.setText(checkZeroOrNAData(context, String.valueOf(home.getBed())));
            holder.item_bed_lot_holder_title.setText("Bd");

            holder.item_bath_price_per_acre_holder.setText(FormatBaths(checkZeroOrNAData(context, String.valueOf(home.getBath()))));
            holder.item_bath_price_per_acre_holder_title.setText("Ba");
            holder.item_sqft_holder.setText(checkZeroOrNAData(context, home.getSqftTotalLabel()));
            holder.item_sqft_holder_title.setText("Sqft");
            holder.item_avg_price.setText(checkZeroOrNAData(context, home.getPricePerSqft()));
        }


        //start home data
        //reset all item state here
        holder.propertyTypeIcon.setImageResource(HomeInfos.getPropertyTypeImage(home));
        // The property type icon, name and extra info are set on every bind, so recycled cards
        // never keep another home's type.
        holder.propertyTypeName.setText(HomeInfos.getPropertyTypeLabelName(home));
        holder.propertyExtraInfoPart1.setText(" " + HomeInfos.getPropertyTypeLabelExtraInfo(home, context));
        // A price change shows the arrow, the previous list price with strike-through added to its
        // paint flags, and the friendly change text. Any other status hides all three.
        if (status == HomeInfos.PRICE_CHANGED)
        {
            //item home state changed update
            holder.propertyPriceUpDown.setVisibility(View.VISIBLE);
            holder.propertyExtraInfoPart2.setVisibility(View.VISIBLE);
            holder.propertyExtraInfoPart3.setVisibility(View.VISIBLE);

            //red arrow image
            if (home.isPriceUp())
            {
                holder.propertyPriceUpDown.setImageResource(R.drawable.ic_up);
            }
            else
            {
                holder.propertyPriceUpDown.setImageResource(R.drawable.ic_down);
            }
            holder.propertyExtraInfoPart2.setText(home.getLastListPriceLabel());
            holder.propertyExtraInfoPart2.setPaintFlags(holder.propertyExtraInfoPart2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.propertyExtraInfoPart3.setText(home.getPriceChangeFriendlyPrice());
        }
        else
        {
            holder.propertyExtraInfoPart2.setVisibility(View.GONE);
            holder.propertyExtraInfoPart3.setVisibility(View.GONE);
            holder.propertyPriceUpDown.setVisibility(View.GONE);
        }

        //end home data
        //reset home id
        if(!Utils.isNullOrEmpty( holder.propertyId))
        {
            // home id changed in this holder, remove share info async task.
            JalvivexContentProvider.TABLE_PROPERTY_SHARE.removeAsynTask(holder.propertyId);
        }
        // The id is stored after the removal above, so every bind cancels the share task of the
        // holder's previous home, even when the same home is bound again.
        holder.propertyId = home.getPropertyId();

        //favorite button
        if (!hideHeart)
        {
            // Filled hearts are tinted with the favorite color and outlined hearts white, using
            // SRC_IN so the tint replaces the drawable's own colors.
            if (home.isFavorite())
            {
                holder.item_heart_holder.setImageResource(R.drawable.ic_heart_filled);
                holder.item_heart_holder.setColorFilter(context.getResources().getColor(R.color.color_favorite), PorterDuff.Mode.SRC_IN);
            }
            else
            {
                holder.item_heart_holder.setImageResource(R.drawable.ic_heart_stroke);
                holder.item_heart_holder.setColorFilter(context.getResources().getColor(R.color.color_white), PorterDuff.Mode.SRC_IN);
            }
        }
        else
        {
            holder.item_heart_holder.setVisibility(View.INVISIBLE);
            holder.item_heart_background.setVisibility(View.INVISIBLE);
        }
        //end favorite button

        //start open house
        if (updateOpenHouseDisplay)
        {
            // This mode works through the open houses in order, skipping null entries and those
            // without a date, start time or end time. Each usable entry shows the open tag with
            // its display date. The loop stops at the first entry whose window contains the
            // current time, so without a current one the last usable entry's text remains. With no
            // open houses at all, both tags are hidden.
            if (home.getOpenHouses() == null || home.getOpenHouses().size() == 0)
            {
                holder.item_open_content.setVisibility(View.GONE);
                holder.item_new_construction_content.setVisibility(View.GONE);
            }

            // The current time is read once. The two Date objects are reused for every entry, and
            // generateOpenDate sets each one from the entry's date with its start or end time.
            long currentTime = (new Date()).getTime();
            Date openHousesOpenTime = new Date();
            Date openHousesCloseTime = new Date();
            if (home.getOpenHouses() != null)
            {
                for (OpenHouses openHouse : home.getOpenHouses())
                {
                    if (openHouse == null) continue;
                    if (TextUtils.isEmpty(openHouse.getDate())) continue;
                    if (TextUtils.isEmpty(openHouse.getStartTimeRaw()) || TextUtils.isEmpty(openHouse.getEndTimeRaw()))
                        continue;

                    holder.item_new_construction_content.setVisibility(View.GONE);
                    holder.item_open_content.setVisibility(View.VISIBLE);

                    StringBuilder builderOpenHouseInfor = new StringBuilder().
                            append(context.getResources().getString(R.string.open_cap)).
                            append(context.getResources().getString(R.string.space)).
                            append(filterOpenHouseData(openHouse.getDisplayDate())).
                            append(context.getResources().getString(R.string.space)).
                            append(context.getResources().getString(R.string.space));

                    holder.item_open_content.setText(builderOpenHouseInfor);
                    MagicFragment.generateOpenDate(openHousesOpenTime, openHouse.getDate(), openHouse.getStartTimeRaw());
                    MagicFragment.generateOpenDate(openHousesCloseTime, openHouse.getDate(), openHouse.getEndTimeRaw());
                    if (currentTime > openHousesCloseTime.getTime() || currentTime < openHousesOpenTime.getTime())
                    {
                        continue;
                    }

                    holder.item_open_content.setVisibility(View.VISIBLE);
                    StringBuilder builderOpenHouse = new StringBuilder().
                            append(context.getResources().getString(R.string.open_cap)).
                            append(context.getResources().getString(R.string.space)).
                            append(filterOpenHouseData(openHouse.getDisplayDate())).
                            append(context.getResources().getString(R.string.space)).
                            append(context.getResources().getString(R.string.space));
                    holder.item_open_content.setText(builderOpenHouse);
                    break;
                }
            }
        }
        else
        {
            //start open house

            if (home.getOpenHouses() != null && home.getOpenHouses().size() != 0 && home.getOpenHouses().get(0) != null)
            {
                // Otherwise only the first open house is considered, and the new-construction tag
                // follows the listing type, as in the search-result card.
                holder.item_open_content.setText(getOpenHouseDate(home, context));
                holder.item_open_content.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.item_open_content.setVisibility(View.GONE);
            }
            //end open house


            //start new construction
            if (Utils.isNullOrEmpty(home.getNhsListingType()) || status == HomeInfos.SOLD_OR_OFF_MARKET)
            {
                holder.item_new_construction_content.setVisibility(View.GONE);
            }
            else
            {
                holder.item_new_construction_content.setVisibility(View.VISIBLE);
                holder.item_new_construction_content.setText(home.getNhsListingType());

            }
        }
        //end new construction

        //start virtual tour
        if (home.isIs3DTour() && (!Utils.isNullOrEmpty(home.getVirtualLink()) || !Utils.isNullOrEmpty(home.getVideoTourLink())) && (status != HomeInfos.SOLD_OR_OFF_MARKET))
        {
            holder.item_virtual_tour_content.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.item_virtual_tour_content.setVisibility(View.GONE);
        }
        //end virtual tour
        //start note
        if (holder.noteHolder != null)
        {
            // Notes are always collapsed and hidden by this binder. The null check lets card
            // layouts without a note holder use it.
            holder.noteContentHolder.setVisibility(View.GONE);
            holder.noteHolder.setVisibility(View.GONE);
        }
        //end notes
        //start undo mask
        if (holder.undoMask != null)
        {
            // The undo mask is shown only when hideUndoButton is set and the home is not a
            // favorite. In every other case it is hidden.
            if (hideUndoButton && !home.isFavorite())
            {
                holder.undoMask.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.undoMask.setVisibility(View.GONE);
            }
        }
        //end undo mask



        //Listed by jalvivex
        if (home.isListingByJalvivex())
        {
            // As in the search-result card, an open-house tag hides the status badge whenever the
            // listed-by tag is shown.
            holder.item_list_jalvivex_holder.setVisibility(View.VISIBLE);
            if (holder.item_open_content.getVisibility() == View.VISIBLE)
            {
                holder.item_status_background.setVisibility(View.GONE);
            }
        }
        else
        {
            holder.item_list_jalvivex_holder.setVisibility(View.GONE);
        }



        // On tablets the badge widths are known only after layout, hence the post. If the status
        // and Jalvivex badges together exceed 70% of a third of the display width, the photo count
        // is hidden. For example, at 1800 px the limit is 600 * 0.7 = 420 px.
        if (JalvivexSystem.getInstance(context).getIsTablet() && holder.item_list_jalvivex_holder.getVisibility() == View.VISIBLE && holder.item_status_holder.getVisibility() == View.VISIBLE)
        {
            // put under ui run so we can have short delay to make sure elements layout shown
            holder.item_list_jalvivex_holder.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int itemListingByJalvivexWidth = holder.item_list_jalvivex_holder.getWidth();
                    int itemSatusWidth = holder.item_status_holder.getWidth();
                    int totalSpaceForStatusAndListJalvivex = JalvivexSystem.getDisplayWidth(((Activity) context)) / 3;
                    if (itemSatusWidth + itemListingByJalvivexWidth > totalSpaceForStatusAndListJalvivex * 0.7)
                    {
                        holder.item_photo_count.setVisibility(View.GONE);
                    }
                }
            });
        }
        //end Listed by jalvivex


        // below is for Group container
        if (purpose == HomeHolderPurpose.SEARCH_MAP && home.getGroupSize() > 1)
        {
            // Only map-purpose cards with a group size above one show the group container, which
            // PropertyGroupDialogFragment fills using the given ISearch. The empty click listener
            // makes the container clickable, so taps on it are consumed there instead of passing
            // to views underneath.
            holder.group_container_holder.setVisibility(View.VISIBLE);
            holder.group_container_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            PropertyGroupDialogFragment.loadPropertyCard(context, holder.group_container_holder, container, home);
        }
        else
        {
            holder.group_container_holder.setVisibility(View.GONE);
        }

        // The MLS section and comp icon are hidden on every bind. Only an MLS id equal to 501
        // loads a comp logo, and that icon becomes visible only after the load succeeds.
        holder.mlsInfoHolder.setVisibility(View.GONE);
        holder.item_mls_comp_icon.setVisibility(View.GONE);
        if(home.getMls() != null)
        {
            if(home.getMls().getId() == 501)
            {
                loadMlsCompLogoWithUrl(holder, home);
            }
        }
        // end code for group container
    }

    /**
     * Loads the comp logo for the home's MLS into the comp icon and shows the icon only when
     * Picasso reports success. On error it logs and hides the icon. The home's MLS must be
     * non-null, which bindHomeHolder checks before calling.
     */
    public static void loadMlsCompLogoWithUrl(final HomeViewHolder holder, SimpleHome home)
    {
        String relativeUrl = getMlsLogoPathForId(home.getMls().getId());
        Picasso.get().load(convertUrlScheme(relativeUrl)).into(holder.item_mls_comp_icon, new Callback() {
            @Override
            public void onSuccess() {
                holder.item_mls_comp_icon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Exception ex) {
                Logs.E("MLS section", "failed to load mls logo " + ex);
                holder.item_mls_comp_icon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up every card view once for a newly inflated row. The image height is written straight
     * into its existing layout params before the first layout, so the card image takes
     * propertyImageHeight. The layout must contain every id used here, because the binders
     * dereference these fields without checks.
     */
    public static void setSearchResultHomeViewHolder(SearchResultHomeViewHolder holder, View convertView, int propertyImageHeight)
    {
        holder.fullContainer = (LinearLayout) (convertView.findViewById(R.id.full_container));
        holder.priceChangeContainer = (LinearLayout) (convertView.findViewById(R.id.price_change_container));
        holder.homeImage = (ImageView) convertView.findViewById(R.id.item_image_holder);
        holder.homeImage.getLayoutParams().height = propertyImageHeight;
        holder.favoriteButton = convertView.findViewById(R.id.phone_favorite);
        holder.tagListedByJalvivex = (TextView) (convertView.findViewById(R.id.listed_by_jalvivex_tag));
        holder.tagDom = (TextView) (convertView.findViewById(R.id.dom_holder));
        holder.tagStatusBackground = (LinearLayout) (convertView.findViewById(R.id.status_background));
        holder.tagStatusIcon = convertView.findViewById(R.id.status_icon_holder);
        holder.tagStatusText = (TextView) (convertView.findViewById(R.id.status_holder));
        holder.tagOpen = (TextView) (convertView.findViewById(R.id.open_content_holder));
        holder.tagVirtualTour = (TextView) convertView.findViewById(R.id.virtual_tour_holder);
        holder.tagNewConstruction = (TextView) convertView.findViewById(R.id.new_construction_holder);
        holder.propertyTypeIcon = (ImageView) convertView.findViewById(R.id.search_property_type_icon);
        holder.propertyExtraInfo1 = (TextView) convertView.findViewById(R.id.search_property_extra_info_1);
        holder.propertyExtraInfo2 = (TextView) convertView.findViewById(R.id.search_property_extra_info_2);
        holder.propertyPriceUpDown = (ImageView) convertView.findViewById(R.id.search_property_price_up_down);
        holder.propertyExtraInfo3 = (TextView) convertView.findViewById(R.id.search_property_extra_info_3);
        holder.price = (TextView) convertView.findViewById(R.id.txt_price);
        holder.bedsContainer = (LinearLayout) convertView.findViewById(R.id.beds_container);
        holder.beds = (TextView) convertView.findViewById(R.id.txt_beds);

        holder.bathsContainer = (LinearLayout) convertView.findViewById(R.id.baths_container);
        holder.baths = (TextView) convertView.findViewById(R.id.txt_baths);

        holder.areaContainer = (LinearLayout) convertView.findViewById(R.id.sqft_container);
        holder.area = (TextView) convertView.findViewById(R.id.txt_sqft);
        holder.areaUnit = (TextView) convertView.findViewById(R.id.txt_area_unit);
        holder.address = (TextView) convertView.findViewById(R.id.txt_address);

        holder.priceDropContainer = (LinearLayout) convertView.findViewById(R.id.price_drop_container);
        holder.viewedIndicator = convertView.findViewById(R.id.img_viewed_indicator);
        holder.favoriteButtonHolder = convertView.findViewById(R.id.phone_favorite_holder);
        holder.share = convertView.findViewById(R.id.share_dpp);

        holder.sellerCtaContainer = convertView.findViewById(R.id.search_seller_cta);
        holder.sellerCtaImageUnclaimed = convertView.findViewById(R.id.search_seller_cta_image_unclaimed);
        holder.sellerCtaTitleClaimed = convertView.findViewById(R.id.search_seller_cta_title_claimed);
        holder.sellerCtaTitleUnclaimed = convertView.findViewById(R.id.search_seller_cta_title_unclaimed);
        holder.sellerCtaAddressClaimed = convertView.findViewById(R.id.search_seller_cta_address_claimed);
        holder.sellerCtaRangeClaimed = convertView.findViewById(R.id.search_seller_cta_range_claimed);
        holder.sellerCtaText = convertView.findViewById(R.id.search_seller_cta_text);
        holder.sellerCtaButton = convertView.findViewById(R.id.search_seller_cta_button);
    }

    /**
     * Fills every field of the map holder. The map layout uses the same ids as the list card for
     * shared views such as item_image_holder and status_holder.
     */
    public static void setSearchMapHomeViewHolder
            (
                    SearchMapHomeViewHolder holder,
                    View convertView
            )
    {
        holder.singlePropertyContainer = (CardView) convertView.findViewById(R.id.single_property_container);
        holder.groupPropertyContainer = convertView.findViewById(R.id.group_property_container);
        holder.groupContainerHolder = convertView.findViewById(R.id.group_container_holder);

        holder.homeImage = (ImageView) convertView.findViewById(R.id.item_image_holder);
        holder.favoriteButton = convertView.findViewById(R.id.phone_favorite);
        holder.tagDom = (TextView) (convertView.findViewById(R.id.dom_holder));
        holder.tagStatusBackground = (LinearLayout) (convertView.findViewById(R.id.status_background));
        holder.tagStatusIcon = convertView.findViewById(R.id.status_icon_holder);
        holder.tagStatusText = (TextView) (convertView.findViewById(R.id.status_holder));
        holder.propertyExtraInfo2 = (TextView) convertView.findViewById(R.id.search_property_extra_info_2);
        holder.propertyPriceUpDown = (ImageView) convertView.findViewById(R.id.search_property_price_up_down);
        holder.propertyExtraInfo3 = (TextView) convertView.findViewById(R.id.search_property_extra_info_3);
        holder.price = (TextView) convertView.findViewById(R.id.txt_price);
        holder.bedsContainer = (LinearLayout) convertView.findViewById(R.id.beds_container);
        holder.beds = (TextView) convertView.findViewById(R.id.txt_beds);

        holder.bathsContainer = (LinearLayout) convertView.findViewById(R.id.baths_container);
        holder.baths = (TextView) convertView.findViewById(R.id.txt_baths);

        holder.area = (TextView) convertView.findViewById(R.id.txt_sqft);
        holder.areaUnit = (TextView) convertView.findViewById(R.id.txt_area_unit);
        holder.address = (TextView) convertView.findViewById(R.id.txt_address);

        holder.priceDropContainer = (LinearLayout) convertView.findViewById(R.id.price_drop_container);
        holder.favoriteButtonHolder = convertView.findViewById(R.id.phone_favorite_holder);
        holder.shareButtonHolder = convertView.findViewById(R.id.share_dpp);
    }

    /**
     * Looks up every HomeViewHolder view from a card layout. bindHomeHolder null-checks only
     * noteHolder and undoMask, so the other ids must exist in any layout bound with it.
     */
    public static void setHolder
            (
                    HomeViewHolder holder,
                    View convertView
            )
    {
        holder.card_space = convertView.findViewById(R.id.card_space);
        holder.row_container_holder = convertView.findViewById(R.id.row_container_holder);
        holder.item_image_holder = (ImageView) convertView.findViewById(R.id.item_image_holder);
        holder.item_address_holder = (TextView) convertView.findViewById(R.id.item_address_holder);
        holder.item_photo_count = (TextView) convertView.findViewById(R.id.photo_count_holder);
        holder.item_price_holder = (TextView) convertView.findViewById(R.id.item_price_holder);
        holder.item_per_month_holder = (TextView) convertView.findViewById(R.id.item_per_month_holder);
        holder.item_sqft_holder = (TextView) convertView.findViewById(R.id.search_card_sqft);
        holder.item_bed_lot_holder = (TextView) convertView.findViewById(R.id.search_card_bed_lot_size);
        holder.item_bath_price_per_acre_holder = (TextView) convertView.findViewById(R.id.search_card_bath_price_per_acre);
        holder.item_sqft_holder_title = (TextView) convertView.findViewById(R.id.search_card_sqft_title);
        holder.item_bed_lot_holder_title = (TextView) convertView.findViewById(R.id.search_card_bed_lot_title);
        holder.item_bath_price_per_acre_holder_title = (TextView) convertView.findViewById(R.id.search_card_bath_price_per_acre_title);
        holder.item_avg_price = (TextView) convertView.findViewById(R.id.search_card_avg_price);
        holder.item_list_jalvivex_holder = (TextView) (convertView.findViewById(R.id.listed_by_jalvivex_tag));
        holder.item_dom_holder = (TextView) (convertView.findViewById(R.id.dom_holder));
        holder.item_status_holder = (TextView) (convertView.findViewById(R.id.status_holder));
        holder.statusIconHolder = convertView.findViewById(R.id.status_icon_holder);
        holder.item_status_background = convertView.findViewById(R.id.status_background);
        holder.item_open_content = (TextView) convertView.findViewById(R.id.open_content_holder);
        holder.item_new_construction_content = (TextView) convertView.findViewById(R.id.new_construction_holder);
        holder.item_virtual_tour_content = (TextView) convertView.findViewById(R.id.virtual_tour_holder);
        holder.item_heart_holder = (ImageView) convertView.findViewById(R.id.favorite_holder);
        holder.item_heart_background = convertView.findViewById(R.id.favorite_holder_background);
        holder.item_mls_icon = (ImageView) convertView.findViewById(R.id.mls_icon_holder);
        holder.item_mls_comp_icon = (ImageView) convertView.findViewById(R.id.mls_comp_icon_holder);
        holder.mlsInfoHolder = convertView.findViewById(R.id.mls_section_holder);
        holder.item_mls_info1 = (TextView) convertView.findViewById(R.id.mls_compliance_info1);
        holder.transMask = (FrameLayout) convertView.findViewById(R.id.search_card_trans_mask);
        holder.viewedIndicator = convertView.findViewById(R.id.img_viewed_indicator);

        holder.propertyTypeIcon = (ImageView) convertView.findViewById(R.id.search_property_type_icon);
        holder.propertyTypeName = (TextView) convertView.findViewById(R.id.search_property_type_name);
        holder.propertyExtraInfoPart1 = (TextView) convertView.findViewById(R.id.search_property_extra_info_1);
        holder.propertyExtraInfoPart2 = (TextView) convertView.findViewById(R.id.search_property_extra_info_2);
        holder.propertyExtraInfoPart3 = (TextView) convertView.findViewById(R.id.search_property_extra_info_3);
        holder.propertyPriceUpDown = (ImageView) convertView.findViewById(R.id.search_property_price_up_down);
        holder.noteHolder = (CardView) convertView.findViewById(R.id.search_card_note_holder);
        holder.noteHint = (TextView) convertView.findViewById(R.id.search_card_note_hint_holder);
        holder.noteContentHolder = (LinearLayout) convertView.findViewById(R.id.search_card_note_content_holder);
        holder.noteContent = (TextView) convertView.findViewById(R.id.search_card_note_content);
        holder.undoMask = convertView.findViewById(R.id.search_card_undo_mask);
        holder.noPhotoText = (TextView) convertView.findViewById(R.id.no_photo_text);
        holder.cardHolder = convertView.findViewById(R.id.card_holder);
        holder.group_container_holder = convertView.findViewById(R.id.group_container_holder);

        holder.sellerCtaContainer = convertView.findViewById(R.id.search_seller_cta);
        holder.sellerCtaImageUnclaimed= convertView.findViewById(R.id.search_seller_cta_image_unclaimed);
        holder.sellerCtaTitleClaimed= convertView.findViewById(R.id.search_seller_cta_title_claimed);
        holder.sellerCtaTitleUnclaimed = convertView.findViewById(R.id.search_seller_cta_title_unclaimed);
        holder.sellerCtaAddressClaimed= convertView.findViewById(R.id.search_seller_cta_address_claimed);
        holder.sellerCtaRangeClaimed= convertView.findViewById(R.id.search_seller_cta_range_claimed);
        holder.sellerCtaText = convertView.findViewById(R.id.search_seller_cta_text);
        holder.sellerCtaButton = convertView.findViewById(R.id.search_seller_cta_button);
    }

    /**
     * Builds the open-house text from the first entry: the open string, a space, the filtered
     * display date and two trailing spaces. The caller must make sure the list has a non-null
     * first entry, as both binders do before calling.
     */
    public static StringBuilder getOpenHouseDate(SimpleHome home, Context context)
    {
        long currentTime = (new Date()).getTime();
        Date openHousesOpenTime = new Date();
        Date openHousesCloseTime = new Date();

        StringBuilder builderOpenHouseInfor = new StringBuilder().
                append(context.getResources().getString(R.string.open)).
                append(context.getResources().getString(R.string.space)).
                append(
                        filterOpenHouseData(
                                home.getOpenHouses().get(0).getDisplayDate())).
                append(context.getResources().getString(R.string.space)).
                append(context.getResources().getString(R.string.space));

        // generateOpenDate sets the two Date objects from the first entry's date combined with its
        // start and end times.
        MagicFragment.generateOpenDate(openHousesOpenTime, home.getOpenHouses().get(0).getDate(), home.getOpenHouses().get(0).getStartTimeRaw());
        MagicFragment.generateOpenDate(openHousesCloseTime, home.getOpenHouses().get(0).getDate(), home.getOpenHouses().get(0).getEndTimeRaw());

        if (currentTime <= openHousesCloseTime.getTime() && currentTime >= openHousesOpenTime.getTime())
        {
            builderOpenHouseInfor = new StringBuilder().
                    append(context.getResources().getString(R.string.open)).
                    append(context.getResources().getString(R.string.space)).
                    append(
                            filterOpenHouseData(
                                    home.getOpenHouses().get(0).getDisplayDate())).
                    append(context.getResources().getString(R.string.space)).
                    append(context.getResources().getString(R.string.space));

        }

        return builderOpenHouseInfor;

    }

    /**
     * All data comes from the parent fragment cast to ISearch. It returns null when the fragment
     * has no parent, and a parent that does not implement ISearch throws ClassCastException.
     */
    public ISearch getResult()
    {
        return (ISearch) getParentFragment();
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Chooses the header title from the totals: an empty string for a negative total, the no-match
     * text for zero, and the singular text when one home or fewer is loaded. Otherwise it uses the
     * plural text with the total formatted by FormatNumber. The singular case is chosen by loaded
     * size, not total. The title goes to the parent before the adapter is notified, and any
     * exception, such as a null result, is only logged.
     */
    public void RefreshData()
    {
        // Returns when the fragment is not attached, since getResources and getString need an
        // attached fragment.
        if(!isAdded()) return;
        try
        {
            if(getResult().getTotal() < 0)
            {
                title = "";
            }
            else if(getResult().getTotal() == 0)
            {
                title = getResources().getString(R.string.no_match_result);
            }
            else if(getResult().getSize() <= 1)
            {
                title = getString(R.string.search_list_title_single, String.valueOf(getResult().getTotal()));
            }
            else
            {
                title = getString(R.string.search_list_title, FormatNumber(getResult().getTotal()));
            }

            getResult().updateTitle(SearchListViewFragment.this, title);
            adapter.notifyDataSetChanged();
        }
        catch (Exception ex)
        {
            com.jalvivex.jalvivex.common.Utils.printErrorMessage(SearchListViewFragment.class.getName(), ex);
        }
    }

    public void scrollToTop()
    {
        if(mList == null) return;
        // requestFocusFromTouch gives the list focus in touch mode before setSelection(0) jumps to
        // the first row, which is the header.
        mList.requestFocusFromTouch();
        mList.setSelection(0);
    }

    public void scrollToVisibleForCurrentSelect()
    {
        // Tablets only. The parent's selected index plus 2 is applied in a posted runnable, so it
        // runs after pending layout. A negative index clears the selection with setSelection(-1).
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet() == false || mList == null) return;

        final int index = getResult().getSelectedIndex();
        if(index >= 0)
        {

            mList.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mList.setSelection(index + 2);
                }
            });

        }
        else
        {
            mList.setSelection(-1);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Recomputes the title, copies it into the header, and reapplies canPullUp to the list,
        // including a value onCreate restored from saved state.
        RefreshData();
        if(resultMessage != null)
            resultMessage.setText(getTitle());

        setRefreshEnable(canPullUp);

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The scroll listener is installed here because mList exists only after onCreateView.
        mList.setOnScrollListener(scrollListener);
    }

    public void setScrollToMoreEnable(boolean enable)
    {
        // When disabled, onScroll returns at once, so scroll movement no longer hides or shows the
        // host's elements. onScrollStateChanged still reacts to idle and fling states.
        isScrolledEnable = enable;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Title and the pull-up flag are saved for onCreate to restore, and the total is stored
        // under its own key. getResult must be non-null at this point.
        outState.putString("SearchListViewFragment.TITLE_KEY", title);
        outState.putInt("LISTING_COUNT", getResult().getTotal());
        outState.putBoolean("SearchListFragment.CAN_PULL_UP_KEY", canPullUp);

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only title and canPullUp are restored. The list and header views are rebuilt in
        // onCreateView.
        if (savedInstanceState != null)
        {
            title = savedInstanceState.getString("SearchListViewFragment.TITLE_KEY");
            canPullUp = savedInstanceState.getBoolean("SearchListFragment.CAN_PULL_UP_KEY");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Builds the list with pull-to-load-more on and pull-to-refresh off. Loading more asks the
        // parent for the next page.
        View parent = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_list, container, false);
        mList = (XListView) parent.findViewById(R.id.search_list_holder);
        mList.setPullLoadEnable(true);
        mList.setPullRefreshEnable(false);
        mList.setXListViewListener(new XListView.IXListViewListener()
        {

            @Override
            public void onRefresh()
            {
                // no need refresh here

            }

            @Override
            public void onLoadMore()
            {
                getResult().searchMore(SearchListViewFragment.this);
            }
        });

        View headerView;
        // Tablets get their own header layout. Both variants are searched for the result message
        // and the sort control.
        if(JalvivexSystem.getInstance(getActivity()).getIsTablet())
        {
            headerView = inflater.inflate(R.layout.listview_sortview_message_header_tablet, null);
        }
        else
        {
            headerView = inflater.inflate(R.layout.listview_sortview_message_header, null);
        }

        if(headerView != null)
        {
            resultMessage = (TextView) headerView.findViewById(R.id.search_phone_result_msg);
            sortHolder = (LinearLayout) headerView.findViewById(R.id.sort_holder);
            // The header is added as a non-selectable row before setAdapter, so ListView wraps the
            // adapter with it and adapter positions exclude the header.
            mList.addHeaderView(headerView, null, false);
        }

        mList.setAdapter(adapter);

        // The sort wiring and call-to-action config run before agentInfo is read, and the avatar
        // and name are only used later, in getView.
        initSort();

        //start seller CTA
            setupSellerCta();
        //end
        agentInfo = JalvivexSession.getInstance(getBaseActivity()).getAssignedAgentInfo();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getBaseActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // widthPixels comes from the activity's display and density from the system resources. For
        // example, 1080 px at density 2.625 gives 1080 - 84 = 996 px.
        propertyImageHeight = (int)(displayMetrics.widthPixels - Resources.getSystem().getDisplayMetrics().density * 32.0f);


        return parent;
    }

    /**
     * Looks for the first default claimed home whose value range ClaimHomeUtils can compute.
     * Finding one switches to the claimed variant and keeps that home's address, range and
     * DataItem. It then reads the config map for the chosen variant and enables the call-to-action
     * only when treatment equals "on", taking title, position and button text from the map. Any
     * exception leaves the fields as they were at the point of failure.
     */
    public final void setupSellerCta() {
        try {
            PropertySearchofClaimedHomesResponse response = JalvivexSession.getInstance(getActivity()).getClaimedHomesResponseCache();
            if(response != null && response.getData() != null && response.getData().size() > 0) {
                for(DataItem item: response.getData()) {
                    if (item.isDefault()) {
                        // This is the default home.
                        String homeValueRange = ClaimHomeUtils.calculateHomeValueRange(item);
                        if(homeValueRange != null) {
                            showClaimedSellerCta = true; // Show the claimed homes version of the seller CTA.
                            claimedSellerCtaAddress = item.getStreetAddress();
                            claimedSellerCtaRange = homeValueRange;
                            claimedHome = item;
                            break;
                        }
                    }
                }
            }

            Map<String, String> sellerCtaConfig;
            if(showClaimedSellerCta) {
                sellerCtaConfig = ClaimHomeUtils.shouldDisplaySearchSellerAd(this.getContext(),
                        "capp_home_list_homeowner_seller_ad_claimed");
            }
            else {
                sellerCtaConfig = ClaimHomeUtils.shouldDisplaySearchSellerAd(this.getContext(),
                        "capp_home_list_homeowner_seller_ad");
            }

            if("on".equalsIgnoreCase(sellerCtaConfig.get("treatment"))) {
                needShowSellerCta = true;
                sellerCtaTitle = sellerCtaConfig.get("title");
                // position is parsed as an adapter position. For example, "4" puts the block on
                // the fifth home card.
                sellerCtaPositionToShow = Integer.parseInt(sellerCtaConfig.get("position"));
                sellerCtaButtonText = sellerCtaConfig.get("buttonText");
            }
            else {
                needShowSellerCta = false;
            }

        } catch(Exception e) {
        }
    }

    public void setOnListViewScrollingListener(OnListViewScrollingListener onListViewScrollingListener)
    {
        this.onListViewScrollingListener = onListViewScrollingListener;
    }

    /**
     * Hides the host's list elements while the list moves down or flings. It shows them again on
     * upward scroll, at the list end, or after a delay. isShowing records the last state sent to
     * the listener so hide is not sent twice in a row. lastFirstVisibleItem gives the direction
     * between onScroll calls. Each show or hide first clears scrollHandler, so only the latest
     * delayed show can fire.
     */
    public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener()
    {
        private int lastFirstVisibleItem = 0;
        private boolean isShowing = true;

        // Handles the delayed messages on the main thread. OPEN shows the elements and marks them
        // as showing, while CLOSE hides them only if they are showing. Both do nothing without a
        // listener. Returning false lets Handler's own handleMessage run too, which does nothing
        // here.
        private final Handler scrollHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case OPEN_TOOL_BAR_MESSAGE_ID:
                        if (onListViewScrollingListener != null)
                        {
                            onListViewScrollingListener.onShowListViewElements();
                            isShowing = true;
                        }
                        break;

                    case CLOSE_TOOL_BAR_MESSAGE_ID:
                        if (onListViewScrollingListener != null)
                        {
                            if (isShowing)
                            {
                                onListViewScrollingListener.onHideListViewElements();
                            }
                            isShowing = false;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            // When the list goes idle, pending messages are dropped and the elements are shown one
            // second later, so they reappear once the list stops.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            {
                /* Scroll finished */
                scrollHandler.removeCallbacksAndMessages(null);
                scrollHandler.sendEmptyMessageDelayed(OPEN_TOOL_BAR_MESSAGE_ID, OPEN_TOOL_BAR_DELAY);

            }
            else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
            {
                /* User is scrolling */
            }
            else
            {
                // The remaining state, a fling, hides the elements when the list has more than one
                // row, then schedules them to reappear after three seconds.
                if (view.getCount() > 1)
                {
                    if (onListViewScrollingListener != null)
                    {
                        if (isShowing)
                        {
                            scrollHandler.removeCallbacksAndMessages(null);
                            onListViewScrollingListener.onHideListViewElements();
                            scrollHandler.sendEmptyMessageDelayed(OPEN_TOOL_BAR_MESSAGE_ID, OPEN_TOOL_BAR_AFTER_HIDE_DELAY);
                        }
                        isShowing = false;
                    }
                }


            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            // Returns early when disabled, in all-map search mode, or when the list is empty.
            if (!isScrolledEnable)
            {
                return;
            }

            if (JalvivexSession.getInstance(getActivity()).getSearchMode() == SearchMode.ALL_MAP)
            {
                return;
            }

            // no items in the list
            if (totalItemCount == 0)
            {
                return;
            }

            // lastInScreen equals totalItemCount when the last row is on screen. For example,
            // first 10 with 5 visible out of 15. The elements are then shown at once, and this
            // call returns before updating lastFirstVisibleItem.
            int lastInScreen = firstVisibleItem + visibleItemCount;

            // reached the end of the list
            if (lastInScreen == totalItemCount)
            {
                if (onListViewScrollingListener != null)
                {
                    scrollHandler.removeCallbacksAndMessages(null);
                    onListViewScrollingListener.onShowListViewElements();
                    isShowing = true;
                }

                return;
            }

            //scroll down
            if (lastFirstVisibleItem < firstVisibleItem)
            {
                if (isShowing && onListViewScrollingListener != null)
                {
                    if (isShowing)
                    {
                        scrollHandler.removeCallbacksAndMessages(null);
                        onListViewScrollingListener.onHideListViewElements();
                        scrollHandler.sendEmptyMessageDelayed(OPEN_TOOL_BAR_MESSAGE_ID, OPEN_TOOL_BAR_AFTER_HIDE_DELAY);
                    }
                    isShowing = false;
                }
            }
            else if (lastFirstVisibleItem > firstVisibleItem)
            {
                if (onListViewScrollingListener != null && !isShowing)
                {
                    scrollHandler.removeCallbacksAndMessages(null);
                    onListViewScrollingListener.onShowListViewElements();
                    isShowing = true;
                }


            }
            // Stored on every call that passes the guards, so the next call can compare against
            // it.
            lastFirstVisibleItem = firstVisibleItem;
        }
    };


    private void initSort()
    {
        // Does nothing when the header has no sort control.
        if(sortHolder == null)
        {
            return;
        }
        // Applies the session's sort column and order through SearchUIHelper with a null view
        // argument. A tap opens the sort dialog for the parent result through the parent fragment
        // manager.
        SearchUIHelper.setSort(getActivity(), null, JalvivexSession.getInstance(getActivity()).getSearchCondition().getSortColumn(), JalvivexSession.getInstance(getActivity()).getSearchCondition().getSortOrder());
        sortHolder.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                SortDialogFragment dialog = SortDialogFragment.newInstance(getResult());
                dialog.show(getParentFragmentManager(), dialog.getTag());
            }
        });

    }

    public void stopRefreshProgress()
    {
        if(mList == null) return;
        // Ends the load-more footer progress once the parent finishes a page.
        mList.stopLoadMore();
    }

    public void setRefreshEnable(boolean canPullUp)
    {
        // A call made before onCreateView is ignored and does not update canPullUp either. The
        // stored value is what gets saved with the instance state.
        if(mList == null) return;
        mList.setPullLoadEnable(canPullUp);
        this.canPullUp = canPullUp;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the listener so a delayed show message that fires after detach finds null and does
        // nothing.
        if(null != onListViewScrollingListener)
            onListViewScrollingListener = null;

    }

    public void setHomeHolderPurpose(HomeHolderPurpose homeHolderPurpose) {
        this.homeHolderPurpose = homeHolderPurpose;
    }

    /**
     * Tells bindHomeHolder which screen is binding. FAVORITE_LIST and MAGIC_LIST skip the viewed
     * mask, and SEARCH_MAP enables the group container. The other values take the default paths in
     * that method.
     */
    public enum HomeHolderPurpose {

        NONE,
        SEARCH_LIST,
        SEARCH_MAP,
        FAVORITE_LIST,
        MAGIC_LIST,
        DSP_VIEW,
        DPP_VIEW,
        DPP_GO_SEE_LEAD,
        CUSTOM_INFO_WINDOW,
        FEED_LIST,
    }

    /**
     * Load-more flag, true by default. It is saved and restored with the instance state and
     * applied to the list in onResume.
     */
    public boolean canPullUp = true;
    /**
     * Gate for onScroll, set through setScrollToMoreEnable.
     */
    public boolean isScrolledEnable = true;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A host that implements the interface is picked up automatically. Other hosts can set a
        // listener through setOnListViewScrollingListener.
        if (context instanceof OnListViewScrollingListener)
        {
            onListViewScrollingListener = (OnListViewScrollingListener) context;
        }
    }

    /**
     * Host callbacks driven by scrollListener: hide when the list moves down or flings, and show
     * when it moves up, reaches its end, or a delayed show message fires.
     */
    public interface OnListViewScrollingListener
    {
        void onHideListViewElements();

        void onShowListViewElements();

    }
}
