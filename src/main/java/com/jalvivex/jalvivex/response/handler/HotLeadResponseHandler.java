/*
 * Parses a hot-lead response with the shared Jackson mapper and fires first-hot-lead analytics
 * when the server reports a hot-lead count of exactly one and the task carries a tag. The
 * HotleadRequest stored in the tag Bundle under ServiceHelp.TAG_KEY supplies the lead type,
 * property type and property id. The property's DppObject is fetched from MemoryCacheUtil to build
 * the event properties. Each qualifying case sends an AnalyticsHelper lead event plus a
 * FirebaseHelper event whose value comes from the mapper's getValue.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.os.Bundle;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.AnalyticsEventPropertiesMapper;
import com.jalvivex.jalvivex.common.MemoryCacheUtil;
import com.jalvivex.jalvivex.enumType.HotleadType;
import com.jalvivex.jalvivex.models.DppObject;
import com.jalvivex.jalvivex.request.HotleadRequest;
import com.jalvivex.jalvivex.response.HotleadResponse;
import com.jalvivex.jalvivex.widget.AnalyticsHelper;
import com.jalvivex.jalvivex.widget.FirebaseHelper;

import java.io.InputStream;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;
import will.android.library.service.ServiceHelp;

public class HotLeadResponseHandler implements IResponseHandler<HotleadResponse> {

	@Override
	public HotleadResponse responseHandler(ITask<?> task, InputStream in) throws Exception {
		if (task.isCanceled()) {
			return null;
		}
		Context context = task.getContext();
		HotleadResponse hot_response = null;
		// At log level 3 or lower the body is buffered into a string so it can be logged before
		// parsing; otherwise the mapper reads the stream directly. Either way the stream is
		// consumed once.
		if (Logs.LogLevel <= 3) {
			String jsStr = Utils.getUtf8StringFromInputStream(in);
			Logs.D("Response", jsStr);
			hot_response = SharedJsonMapper.getSharedObjectMapper().readValue(jsStr, HotleadResponse.class);
		} else {
			hot_response = SharedJsonMapper.getSharedObjectMapper().readValue(in, HotleadResponse.class);
		}

		// Only a count of exactly 1 triggers events. The tag is cast to Bundle without a type
		// check, so it must be one.
		if(hot_response.getData() != null && hot_response.getData().getHotLeadCount()==1 && task.getTag()!=null) {
			Bundle tag = (Bundle) task.getTag();
			HotleadRequest hotLeadRequest = tag.getParcelable(ServiceHelp.TAG_KEY);
			if(hotLeadRequest!=null) {
				Logs.D("HotLeadResponseHandler", " tag leadType = " + hotLeadRequest.getHotLeadType() +  " propertyType = "+hotLeadRequest.getPropertyType());
				// valueOf throws IllegalArgumentException if the request's lead type string
				// matches no HotleadType constant.
				HotleadType lead_type = HotleadType.valueOf(hotLeadRequest.getHotLeadType());
				DppObject dppObject = (DppObject) MemoryCacheUtil.getInstance().getModelObject(hotLeadRequest.getPropertyId());
				// Property types other than MOBILE and LAND get an extra pair of events here, on
				// top of the general pair below. A null property type skips this pair but still
				// gets the general one.
				if(hotLeadRequest.getPropertyType()!=null && !hotLeadRequest.getPropertyType().equals("MOBILE") && !hotLeadRequest.getPropertyType().equals("LAND")){
					AnalyticsEventPropertiesMapper prop = new AnalyticsEventPropertiesMapper(context, dppObject);
					prop.useLead(hotLeadRequest, hot_response, lead_type.name());
					AnalyticsHelper.EventButtonLeadTrack(context, context.getResources().getString(R.string.track_lead_first_hot_lead_nlm), prop);
					Bundle params = new Bundle();
					params.putString(context.getResources().getString(R.string.para_link_module), context.getResources().getString(R.string.value_lead));
					params.putLong(context.getResources().getString(R.string.para_event_value), prop.getValue());
					FirebaseHelper.EventTrack(context, context.getResources().getString(R.string.event_lead_first_hot_lead_nlm), params);
				}

				AnalyticsEventPropertiesMapper prop = new AnalyticsEventPropertiesMapper(context, dppObject);
				prop.useLead(hotLeadRequest, hot_response, lead_type.name());
				AnalyticsHelper.EventButtonLeadTrack(context, context.getResources().getString(R.string.track_lead_first_hot_lead), prop);
				Bundle params = new Bundle();
				params.putString(context.getResources().getString(R.string.para_link_module), context.getResources().getString(R.string.value_lead));
				params.putLong(context.getResources().getString(R.string.para_event_value), prop.getValue());
				FirebaseHelper.EventTrack(context, context.getResources().getString(R.string.event_lead_first_hot_lead), params);
			}
		}
		return hot_response;
	}
}
