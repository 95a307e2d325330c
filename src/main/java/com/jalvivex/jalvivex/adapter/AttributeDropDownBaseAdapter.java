/*
 * Backs an auto-complete drop-down of attribute suggestions that shows at most max rows.
 * Suggestions arrive through attributeDropDownDataReceived or setList, and each replaces the whole
 * list and refreshes the view. The Filter does no matching of its own, so the rows shown are
 * exactly what the data callbacks last supplied. showAttributeDropDown builds an adapter and wires
 * it to an edit text in one step.
 */
package com.jalvivex.jalvivex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.AttributeTagInfo;
import com.jalvivex.jalvivex.widget.JalvivexEditTextWithFont;

import java.util.ArrayList;
import java.util.List;

public class AttributeDropDownBaseAdapter<T> extends BaseAdapter implements Filterable, InterfaceHelper.IAttributeDropDownDataListener<T> {

    public List<T> list;
    public Context context;
    /**
     * Upper limit on rows shown; getCount never reports more than this.
     */
    public int max;

    public AttributeDropDownBaseAdapter(Context context,int max) {
        super();
        this.context=context;
         this.list=new ArrayList<T>(max);
         this.max=max;
    }

    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // Caps the row count. With max 5 and 8 items, 5 rows show; with 3 items, 3 show.
        if(list.size()<max){
            return list.size();
        }
        return max;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end yield null instead of throwing.
        if (list == null || list.size() == 0 || position >= list.size())
            return null;
        return  list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.attribute_dropdown_item, parent, false);
        }

        // BaseAdapter's default view type is 0, so this branch runs for every row here.
        if(getItemViewType(position) == 0) {
            TextView txtView = convertView.findViewById(R.id.attribute_dropdown_textview);
            // Tag items show their display name and are stored as the view's tag; plain strings
            // show as text with their compound drawables removed.
            if(getItem(position) instanceof AttributeTagInfo) {
                AttributeTagInfo info= (AttributeTagInfo) getItem(position);
                txtView.setText(info.getDisplayName());
                txtView.setTag(info);
            }else if(getItem(position) instanceof String) {
                txtView.setText((String)getItem(position));
                txtView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }
        return convertView;
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Ignores the constraint and returns a copy of the current list, so typing never narrows the
     * suggestions here. publishResults just refreshes the view.
     */
    public Filter filter = new Filter() {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            List<T> FilteredArrayNames = new ArrayList<T>();
            FilteredArrayNames.addAll(list);
            results.values = FilteredArrayNames;
            results.count = FilteredArrayNames.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence arg0, FilterResults results) {
            notifyDataSetChanged();
        }

    };

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Replaces the contents without applying max; getCount still caps what is shown.
     */
    public void setList(List<T> t){
        this.list.clear();
        this.list.addAll(t);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * The click listener reopens the drop-down on every tap of the field, not only on focus. The
     * drop-down sits 1 pixel below the field.
     */
    public static AttributeDropDownBaseAdapter showAttributeDropDown(Context context, JalvivexEditTextWithFont editText, AdapterView.OnItemClickListener  onItemClickListener, int maxNumber) {
        AttributeDropDownBaseAdapter dropDownBaseAdapter=new AttributeDropDownBaseAdapter(context,maxNumber);

        dropDownBaseAdapter.getList().clear();
        editText.setAdapter(dropDownBaseAdapter);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.showDropDown();
            }
        });
        editText.setDropDownBackgroundDrawable(context.getDrawable(R.drawable.bg_white_bottom_corner_25));
        editText.setDropDownVerticalOffset(1);

        editText.setOnItemClickListener(onItemClickListener);


        return dropDownBaseAdapter;
    }
    

    @Override
    public void attributeDropDownDataReceived(List<T> dataList,String query) {
        // Keeps only the first max entries; with max 5 and 12 results, entries 0 to 4 are kept.
        // The query string is not used.
        getList().clear();
        if(dataList.size()>max) {
            getList().addAll(dataList.subList(0,max));
        }else {
            getList().addAll(dataList);
        }
        notifyDataSetChanged();
    }
}
