/*
 * A fragment showing a card for a group of property units at one address, with a title giving the
 * unit count and address and a list of the units. The view is inflated with a tablet or phone
 * layout, and the home arrives later through setGroupPropertyHome, which rebinds the title and
 * list; it must follow onCreateView because it uses the views found there. The fragment's icon
 * caches the home and broadcasts a hide request, while the static loadPropertyCard binds the same
 * card elsewhere and its icon broadcasts a show request. Both broadcasts use the same action and
 * extra keys and differ only in the message type code.
 */
package com.jalvivex.jalvivex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.adapter.PropertiesGroupListAdapter;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.enumType.MessageDoSearchType;
import com.jalvivex.jalvivex.fragment.listener.ISearch;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.system.JalvivexSystem;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;

public class PropertyGroupDialogFragment extends JalvivexFragment {
    public final ISearch searchListener;
    public TextView groupTitleView;
    public RecyclerView recyclerView;
    public PropertiesGroupListAdapter listAdapter;
    /**
     * Null until setGroupPropertyHome is called; the icon click handler reads it.
     */
    public SimpleHome groupPropertyHome;

    public PropertyGroupDialogFragment(ISearch searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (JalvivexSystem.getInstance(getBaseActivity()).getIsTablet()) {
            view = inflater.inflate(R.layout.group_property_card_with_frame_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.group_property_card_with_frame, container, false);
        }
        // Runs with a null listener; if no home is set yet it does nothing. If one is set, the
        // click listener it attaches is replaced by the one set below, since a view holds only one
        // click listener.
        loadPropertyCard(getContext(), view, null, groupPropertyHome);

        groupTitleView = view.findViewById(R.id.group_item_address_title_holder);
        recyclerView = view.findViewById(R.id.group_list_view);

        View image = view.findViewById(R.id.search_property_type_icon);
        // Tablets show a close icon and phones a down arrow; both trigger the same hide broadcast.
        if (JalvivexSystem.getInstance(getBaseActivity()).getIsTablet()) {
            ((ImageView) image).setImageResource(R.drawable.ic_navigation_close);
        } else {
            ((ImageView) image).setImageResource(R.drawable.ic_section_down_arrow);
        }
        image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The home is cached under the same property id that is sent as the broadcast
                // extra.
                MemoryCacheUtil.getInstance().setModelObject(groupPropertyHome.getPropertyId(), groupPropertyHome);

                Intent intent = new Intent();
                intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG",MessageDoSearchType.HIDE_GROUP_PROPERTY_CARD.getCode());
                intent.putExtra("PROPERTY_SEARCH_ID_TAG",groupPropertyHome.getPropertyId());
                intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                getBaseActivity().sendBroadcast(intent);
                // Records the collapse event; the static card records expand instead.
                AnalyticsHelper.EventButtonEngagedTrack(getActivity(),getActivity().getString(R.string.track_property_group_card_collapse),null);
            }
        });
        return view;
    }

    /**
     * Needs the views from onCreateView and a non-null home. Only the text before the first '#' is
     * shown, e.g. "12 Oak St#Unit 3" gives "12 Oak St"; an address without '#' is shown whole.
     */
    public void updateUI() {
        String[] addressArrs = groupPropertyHome.getAddress().split("#");
        if(addressArrs != null) {
            groupTitleView.setText(getResources().getString(R.string.multi_units_card_title, groupPropertyHome.getGroupSize(), addressArrs[0]));
        } else {
            groupTitleView.setText(getResources().getString(R.string.multi_units_card_title, groupPropertyHome.getGroupSize(), groupPropertyHome.getAddress()));
        }

        // A fresh adapter is built on each call, passing the fragment's own search listener.
        listAdapter = new PropertiesGroupListAdapter(getBaseActivity(), searchListener, groupPropertyHome);
        recyclerView.setAdapter(listAdapter);
    }

    public void setGroupPropertyHome(SimpleHome home) {
        groupPropertyHome = home;
        updateUI();
    }



    /**
     * Binds a group card onto any view holding these ids; with a null home the view is left
     * untouched.
     */
    public static void loadPropertyCard(
            final Context context,
            View view,
            final ISearch searchListener,
            final SimpleHome groupPropertyHome)
    {
        TextView groupTitleView = view.findViewById(R.id.group_item_address_title_holder);
        if(groupPropertyHome != null ){
            String[] addressArrs = groupPropertyHome.getAddress().split("#");
            if (addressArrs != null) {
                groupTitleView.setText(context.getResources().getString(R.string.multi_units_card_title, groupPropertyHome.getGroupSize(), addressArrs[0]));
            } else {
                groupTitleView.setText(context.getResources().getString(R.string.multi_units_card_title, groupPropertyHome.getGroupSize(), groupPropertyHome.getAddress()));
            }

            RecyclerView recyclerView = view.findViewById(R.id.group_list_view);
            // The listener is passed through as given and may be null, as in the fragment's own
            // call.
            recyclerView.setAdapter(new PropertiesGroupListAdapter(context, searchListener, groupPropertyHome));

            ImageView image = view.findViewById(R.id.search_property_type_icon);
            image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MemoryCacheUtil.getInstance().setModelObject(groupPropertyHome.getPropertyId(), groupPropertyHome);

                    Intent intent = new Intent();
                    // Sends SHOW rather than the HIDE code used by the fragment's own icon, so
                    // this card's icon asks for the full group card.
                    intent.putExtra("MESSAGE_DO_SEARCH_TYPE_TAG",MessageDoSearchType.SHOW_GROUP_PROPERTY_CARD.getCode());
                    intent.putExtra("PROPERTY_SEARCH_ID_TAG",groupPropertyHome.getPropertyId());
                    intent.setAction("com.jalvivex.jalvivex.common.FilterAction.MSP_DO_SEARCH");
                    context.sendBroadcast(intent);
                    AnalyticsHelper.EventButtonEngagedTrack(context,context.getString(R.string.track_property_group_card_expand),null);
                }
            });

            // On tablets the icon is removed, so this card offers no expand action there.
            if(JalvivexSystem.getInstance(context).getIsTablet()) {
                image.setVisibility(View.GONE);
            }
        }
    }
}
