/*
 * Shows the homes grouped under one selected SimpleHome as cards in a RecyclerView, each with key
 * facts, a price, a unit label and an image. The item count and the data both come from
 * selectedHome.getGroupList(), and a null selectedHome gives zero items and an early return from
 * binding. Each bound card stores its SimpleHome on the holder, and a tap passes that home's
 * property id to the ISearch listener and records an analytics event. Cards with no photos show
 * the first map image or a default drawable, and the others load their thumbnail path.
 */
package com.jalvivex.jalvivex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.Utils;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.squareup.picasso.Picasso;

public class PropertiesGroupListAdapter extends RecyclerView.Adapter<PropertiesGroupListAdapter.GroupListItemViewHolder>{

    public Context context;
    public ISearch searchListener;
    public SimpleHome selectedHome;
    public int selectedPosition;
    public boolean isNavigate;

    public PropertiesGroupListAdapter(Context context, ISearch searchListener, SimpleHome selectedHome) {
        this.isNavigate = false;
        this.selectedPosition = -1;
        this.context = context;
        this.searchListener = searchListener;
        this.selectedHome = selectedHome;
    }


    @Override
    public GroupListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.property_group_item_view, parent, false);
        GroupListItemViewHolder groupViewHolder = new GroupListItemViewHolder(view);
        return groupViewHolder;
    }

    @Override
    public void onBindViewHolder(final GroupListItemViewHolder holder, int position) {

        // The group list is indexed by the holder's layout position rather than by the position
        // argument.
        int pos = holder.getLayoutPosition();

        if(selectedHome == null) {
            return;
        }

        SimpleHome item = selectedHome.getGroupList().get(pos);
        // Land or lot cards reuse the bed slot for acreage and hide the bath and sqft views, while
        // other homes show bed, bath and sqft through Utils.checkZeroOrNAData. Both branches set
        // every visibility they touch, because holders are recycled between the two kinds of card.
        if (item.isLandOrLot()) {
            holder.sqftInfo.setVisibility(View.GONE);
            holder.sqftTitle.setVisibility(View.GONE);
            holder.bathInfo.setVisibility(View.GONE);
            holder.bathTitle.setVisibility(View.GONE);
            holder.bedInfo.setText(Utils.roundofDecimal(item.getLotSizeRawAcre()).toString());
            holder.bedTitle.setText("Acre");
            holder.priceInfo.setText(item.getRoundOfPricePerAcre());
            holder.avgPrice.setVisibility(View.GONE);
        }else{
            holder.sqftInfo.setVisibility(View.VISIBLE);
            holder.sqftTitle.setVisibility(View.VISIBLE);
            holder.bathInfo.setVisibility(View.VISIBLE);
            holder.bathTitle.setVisibility(View.VISIBLE);
            holder.bedInfo.setText(Utils.checkZeroOrNAData(context, String.valueOf(item.getBed())));
            holder.bedTitle.setText("Bd");
            holder.bathInfo.setText(Utils.FormatBaths(Utils.checkZeroOrNAData(context, String.valueOf(item.getBath()))));
            holder.bathTitle.setText("Ba");
            holder.sqftInfo.setText(Utils.checkZeroOrNAData(context, item.getSqftTotalLabel()));
            holder.sqftTitle.setText("Sqft");
            holder.avgPrice.setVisibility(View.GONE);
        }
        if(item.getGeo() != null && !will.android.library.Utils.isNullOrEmpty(item.getGeo().getSubPremise())){
            String address = item.getGeo().getSubPremise();
            // Every occurrence of APT is replaced, so "APT 12" becomes "Unit # 12".
            address = address.replace("APT", "Unit #");
            holder.address.setText(address);
        }
        holder.priceInfo.setText(Utils.checkZeroOrNAData(context, item.getPrice()));

        if(item.isRentals()) {
            holder.priceTitle.setVisibility(View.VISIBLE);
        }else {
            holder.priceTitle.setVisibility(View.GONE);
        }

        // The click listener reads holder.home at click time, so after a rebind it opens whichever
        // home the holder shows at that moment.
        holder.home = item;

        holder.position = pos;

        // Any pending Picasso load into this ImageView is cancelled, so a request started for the
        // holder's previous item cannot land on the new one.
        Picasso.get().cancelRequest(holder.propertyImage);
        holder.itemHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleHome h  = holder.home;
                if(searchListener != null){
                    searchListener.openDpp(context, h.getPropertyId());
                    AnalyticsHelper.EventButtonEngagedTrack(context, context.getString(R.string.track_property_group_card_open_dpp), null);
                }

            }
        });

        Picasso picasso = Picasso.get();
        // Both sides use the same dimension, so images are resized to a square and centre-cropped.
        int width= (int)context.getResources().getDimension(R.dimen.space_80);
        int height=(int)context.getResources().getDimension(R.dimen.space_80);

        int hasImg = Integer.valueOf(item.getPhotoCount());

        // With a photo count of zero or less, the first map URL is used if the list has one, and
        // otherwise the default drawable is set directly.
        if( hasImg <= 0){
            if(item.getMapUrlList() == null || item.getMapUrlList().size() <= 0) {
                holder.propertyImage.setImageResource(R.drawable.default_img);
            }else{
                picasso.load(Utils.convertUrlScheme(item.getMapUrlList().get(0))).resize(width, height).placeholder(R.drawable.default_img).centerCrop().into(holder.propertyImage);
            }
        }else {
            String url = item.getTnImgPath();
            // When the ImageView's tag already equals the thumbnail URL, binding returns here and
            // the current image stays in place.
            if (holder.propertyImage.getTag() != null && holder.propertyImage.getTag().equals(url)) {
                return;
            }
            holder.propertyImage.setImageDrawable(null);
            // An empty thumbnail path leaves the view cleared, with no placeholder.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Only exceptions thrown while building or starting the request are caught here, and
            // they show the default drawable; failures that Picasso reports later during the load
            // do not reach this block.
            try {
                picasso.load(Utils.convertUrlScheme(url)).resize(width, height).placeholder(R.drawable.default_img).centerCrop().into(holder.propertyImage);
            }catch (Exception e) {
                holder.propertyImage.setImageDrawable(will.android.library.Utils.getDrawable(context, R.drawable.default_img));
            }
        }

    }

    @Override
    public int getItemCount() {

        // The count is zero when either the selected home or its group list is null.
        return (selectedHome != null && selectedHome.getGroupList() != null) ? selectedHome.getGroupList().size() : 0;
    }

    public static class GroupListItemViewHolder extends RecyclerView.ViewHolder {

        public View itemHolder;
        public TextView address, bedInfo, bedTitle;
        public TextView bathInfo, bathTitle;
        public TextView sqftInfo, sqftTitle;
        public TextView priceInfo, priceTitle;
        public ImageView propertyImage;
        public TextView avgPrice;
        public int position;
        public SimpleHome home;

        public GroupListItemViewHolder(View itemHolder) {
            super(itemHolder);

            address = (TextView) itemHolder.findViewById(R.id.group_item_address_holder);
            bedInfo = (TextView) itemHolder.findViewById(R.id.group_item_bed_lot_size);
            bathInfo = (TextView) itemHolder.findViewById(R.id.group_item_bath_price_per_acre);
            sqftInfo = (TextView) itemHolder.findViewById(R.id.group_item_sqft);
            priceInfo = (TextView) itemHolder.findViewById(R.id.group_item_price_holder);

            bedTitle = (TextView) itemHolder.findViewById(R.id.group_item_bed_lot_title);
            bathTitle = (TextView) itemHolder.findViewById(R.id.group_item_bath_price_per_acre_title);
            sqftTitle = (TextView) itemHolder.findViewById(R.id.group_item_sqft_title);
            priceTitle = (TextView) itemHolder.findViewById(R.id.group_item_per_month_holder);

            propertyImage = (ImageView) itemHolder.findViewById(R.id.group_item_image_holder);

            avgPrice = (TextView) itemHolder.findViewById(R.id.group_item_avg_price);
            this.itemHolder = itemHolder;
        }
    }
}
