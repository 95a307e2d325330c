/*
 * Offers the user who just left a buyer lead a form for the address and zip of a home they sell.
 * newInstance stores the hotlead type and the property id in the arguments and puts the property
 * itself in MemoryCacheUtil; onCreate reads both back, so the cache must still hold the property
 * under that id. Submit passes the typed address and zip to DppHelper.sendSellHotlead. Skip goes
 * straight to the thank-you screen with the buyer flow.
 */
package com.jalvivex.jalvivex.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.response.HotleadResponse;

/**
 * "Also selling?": after a buyer lead, asks for the address of the home the user sells and sends
 * a seller lead with the contact details of the buyer lead.
 */
public class SellHotLeadFragment extends JalvivexFragment {
    public static boolean isFromCategorization = false;

    public HotleadType hotleadType;
    public DppObject dppObject;

    /**
     * Only the property's id goes into the Bundle, and the object itself goes into the memory
     * cache under that id. With a null property no id is stored, and onCreate leaves dppObject
     * null.
     */
    public static SellHotLeadFragment newInstance(HotleadType hotleadType, DppObject dppObject) {
        SellHotLeadFragment fragment = new SellHotLeadFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HOTLEAD_TYPE", hotleadType);
        if (dppObject != null) {
            bundle.putString("CURRENT_DPP_ID", dppObject.getPropertyId());
            MemoryCacheUtil.getInstance().setModelObject(dppObject.getPropertyId(), dppObject);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hotleadType = (HotleadType) getArguments().getSerializable("HOTLEAD_TYPE");
        String id = getArguments().getString("CURRENT_DPP_ID");
        if (id != null) dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sell_hot_lead, container, false);
        final EditText address = view.findViewById(R.id.sell_hotlead_address);
        final EditText zip = view.findViewById(R.id.sell_hotlead_zip);
        view.findViewById(R.id.sell_hotlead_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read when the button is clicked, so the latest text is sent. The
                // hotlead type is passed twice, once as the enum and once as its name.
                DppHelper.sendSellHotlead(SellHotLeadFragment.this, dppObject, address.getText().toString(), zip.getText().toString(),
                        "", null, null, "", null, 0, "", "", hotleadType, hotleadType.name());
            }
        });
        view.findViewById(R.id.sell_hotlead_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showThankYou("buyer");
            }
        });
        return view;
    }

    public final void showThankYou(String flow) {
        getBaseActivity().replaceFragment(HotLeadThankYouFragment.newInstance(flow, dppObject), HotLeadThankYouFragment.class.getName());
    }

    @Override
    public <Result extends Parcelable, T> void postResult(Long requestCode, Result result, T extra) {
        super.postResult(requestCode, result, extra);
        // Only request code 24577 is handled here. A status code of 0 replaces this screen with
        // the seller thank-you; any other code shows the status as an error.
        if (24577L == requestCode) {
            HotleadResponse response = (HotleadResponse) result;
            if (response.getStatus().getCode() == 0) {
                showThankYou("seller");
            } else {
                AlertUtils.AlertError(getActivity(), response.getStatus());
            }
        }
    }
}
