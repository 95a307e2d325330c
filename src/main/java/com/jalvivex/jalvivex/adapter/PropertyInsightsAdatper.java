/*
 * Feeds a RecyclerView from one mixed list in which PropertyInsightHeader entries become header
 * rows and every other entry is cast to PropertyInsightSectionItem wrapping a ListItem.
 * getItemViewType picks the row kind with an instanceof check on the entry. onCreateViewHolder
 * inflates the matching layout for that kind. onBindViewHolder casts the entry at the same
 * position and fills the holder. Item rows load a background image with Picasso from a URL
 * assembled from the version string and the item's image name, and show the description parsed as
 * HTML.
 */
package com.jalvivex.jalvivex.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.activity.BaseActivity;
import com.jalvivex.jalvivex.models.ListItem;
import com.jalvivex.jalvivex.models.PropertyInsightHeader;
import com.jalvivex.jalvivex.models.PropertyInsightSectionItem;
import com.jalvivex.jalvivex.widget.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Adapter for property insight section
 */
public class PropertyInsightsAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in both onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    public final int TYPE_HEADER = 0;
    public final int TYPE_ITEMS = 1;
    /**
     * Headers and section items in display order. A null list gives zero rows in getItemCount,
     * while getItemViewType and onBindViewHolder index into it directly.
     */
    public List<Object> propertyInsightContent;
    public BaseActivity context;
    /**
     * Inserted as one path segment of every item image URL built in onBindViewHolder.
     */
    public String version;

    public PropertyInsightsAdatper(BaseActivity context, List<Object> propertyInsightContent, String version) {
        this.context = context;
        this.propertyInsightContent = propertyInsightContent;
        this.version = version;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any viewType other than TYPE_HEADER gets the item layout and holder.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.property_insights_header, parent, false);
            return new viewHolderPropetyInsightsHeader(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.property_insights_item, parent, false);
            return new viewHolderPropetyInsightsItem(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is read again from the list, not from the holder, so the cast below holds only
        // while the entry at this position keeps the kind it had when the holder was created.
        int type = getItemViewType(position);

        if (type == TYPE_HEADER) {
            viewHolderPropetyInsightsHeader viewHolderPropetyInsightsHeader = (viewHolderPropetyInsightsHeader) holder;
            // The header text is the toString of whatever object the header wraps.
            viewHolderPropetyInsightsHeader.title.setText(((PropertyInsightHeader) propertyInsightContent.get(position)).getObject().toString());
        } else {

            // The URL is a fixed prefix, then the version, then a fixed path, then the ListItem's
            // image name. With version "v2" and image "a.png", those two strings fill the variable
            // slots. The image loads asynchronously into the background view.
            RequestCreator load = Picasso.get().load("https://img.example/" + version + "/novaimgs/images/desktop/dpp/" + ((ListItem) ((PropertyInsightSectionItem) propertyInsightContent.get(position)).getObject()).getImage());
            viewHolderPropetyInsightsItem viewHolderPropetyInsightsItem = (viewHolderPropetyInsightsItem) holder;
            load.into(viewHolderPropetyInsightsItem.background);

            viewHolderPropetyInsightsItem.title.setText(((ListItem) ((PropertyInsightSectionItem) propertyInsightContent.get(position)).getObject()).getTitle());

            viewHolderPropetyInsightsItem.value.setText(((ListItem) ((PropertyInsightSectionItem) propertyInsightContent.get(position)).getObject()).getValue());

            // A null description skips the setText call. Otherwise the HTML markup is turned into
            // styled text.
            if (((ListItem) ((PropertyInsightSectionItem) propertyInsightContent.get(position)).getObject()).getDescription() != null) {
                viewHolderPropetyInsightsItem.description.setText(Html.fromHtml(((ListItem) ((PropertyInsightSectionItem) propertyInsightContent.get(position)).getObject()).getDescription()));
            }

        }

    }

    @Override
    public int getItemCount() {
        return propertyInsightContent != null ? propertyInsightContent.size() : 0;
    }


    @Override
    public int getItemViewType(int position) {
        // Only PropertyInsightHeader instances are headers; every other entry, null included, is
        // treated as an item.
        if (propertyInsightContent.get(position) instanceof PropertyInsightHeader) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEMS;
        }
    }

    /**
     * Holds the header title view, looked up once when the row is inflated.
     */
    public class viewHolderPropetyInsightsHeader extends RecyclerView.ViewHolder {
        public TextViewWithFont title;

        public viewHolderPropetyInsightsHeader(View itemView) {
            super(itemView);
            title = (TextViewWithFont) itemView.findViewById(R.id.property_insight_title); // title


        }
    }

    /**
     * The four item views are looked up once per inflated row and reused on every bind.
     */
    public class viewHolderPropetyInsightsItem extends RecyclerView.ViewHolder {
        public ImageView background;
        public TextViewWithFont title;
        public TextViewWithFont value;
        public TextViewWithFont description;

        public viewHolderPropetyInsightsItem(View itemView) {
            super(itemView);
            background = (ImageView) itemView.findViewById(R.id.title_background);// image title
            title = (TextViewWithFont) itemView.findViewById(R.id.property_insight_title); // title
            value = (TextViewWithFont) itemView.findViewById(R.id.property_insight_value); // value
            description = (TextViewWithFont) itemView.findViewById(R.id.property_insight_description); // description
        }
    }

}
