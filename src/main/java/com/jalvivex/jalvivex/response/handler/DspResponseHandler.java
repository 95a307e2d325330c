/*
 * Parses a school-detail response, and on status code 0 builds an ordered map from localized
 * labels to display values. The values come from the school's basic, census, summary and
 * state-rating sections, and the dash string stands in for any section that is null. The method
 * also wraps each review's comments in a SpannableStringBuilder. If any step throws, the
 * school-details map is set to an empty map. The task's cancel flag is checked before parsing,
 * after parsing and before returning, and any of these checks can return null instead of the
 * response.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.models.DSP.DspObject;
import com.jalvivex.jalvivex.models.DSP.SchoolReviews;
import com.jalvivex.jalvivex.response.DspResponse;

import java.io.InputStream;
import java.util.LinkedHashMap;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

public class DspResponseHandler implements IResponseHandler<DspResponse> {

	@Override
	public DspResponse responseHandler(ITask<?> task, final InputStream in) throws Exception {
		final Context context = task.getContext();
		if (task.isCanceled()) {
			return null;
		}
		
		DspResponse response;
		// At debug log level the body is read into a string and logged before parsing; otherwise
		// the stream is parsed directly.
		if (Logs.LogLevel <= Log.DEBUG) {
			String res = Utils.getUtf8StringFromInputStream(in);
			Logs.D("Response", res);
			response = SharedJsonMapper.getSharedObjectMapper().readValue(res, DspResponse.class);
		} else {
			response = SharedJsonMapper.getSharedObjectMapper().readValue(in, DspResponse.class);
		}

		if (task.isCanceled()) {
			return null;
		}
		
		// Non-zero status codes skip the processing and return the parsed response as is.
		if(response.getStatus().getCode() == 0)
			response = processResponse(context, response);

		if(task.isCanceled()) return null;
		
		return response;
	}

	public final DspResponse processResponse(final Context context, final DspResponse response){
		try{
			if(response == null || response.getData() == null || context == null)
				return response;

			final DspObject dsp = response.getData();

			if(dsp == null) return response;

			// Insertion order is the display order; keys are the localized label strings.
			LinkedHashMap<String, String> details = new LinkedHashMap<String, String>(10);

			StringBuilder address = new StringBuilder();
			// The dash string is the placeholder for missing values.
			String temp = context.getString(R.string.dash);
			if(dsp.getBasic() == null){
				address.append(temp);
			}else{
				// The street is appended without a separator, while city, state and zip each get a
				// leading ", ". So a null street with city Austin gives ", Austin".
				if(dsp.getBasic().getStreet()== null) address.append(""); else address.append(dsp.getBasic().getStreet());

				if(dsp.getBasic().getCity() == null) address.append(""); else {
					address.append(", ");
					address.append(dsp.getBasic().getCity());
				}

				if(dsp.getBasic().getState() == null) address.append(""); else {
					address.append(", ");
					address.append(dsp.getBasic().getState());
				}

				if(dsp.getBasic().getZip() == null) address.append(""); else {
					address.append(", ");
					address.append(dsp.getBasic().getZip());
				}

				// The dash is used only when all four address parts are null.
				if(TextUtils.isEmpty(address.toString())) address.append(temp);
			}

			details.put(context.getString(R.string.dsp_address), address.toString());
			// With no basic section, all four basic rows show the dash; otherwise each value goes
			// through the zero-or-NA check.
			if(dsp.getBasic() == null){
				details.put(context.getString(R.string.dsp_type), temp);
				details.put(context.getString(R.string.dsp_grade), temp);
				details.put(context.getString(R.string.dsp_level), temp);
				details.put(context.getString(R.string.dsp_district), temp);
			}else{
				details.put(context.getString(R.string.dsp_type), com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dsp.getBasic().getType()));
				details.put(context.getString(R.string.dsp_grade), com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dsp.getBasic().getLevel()));
				details.put(context.getString(R.string.dsp_level), com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dsp.getBasic().getSubType()));
				details.put(context.getString(R.string.dsp_district), com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dsp.getBasic().getDistrictName()));
			}

			if(dsp.getCensus() == null){
				details.put(context.getString(R.string.dsp_ratio), temp);
				details.put(context.getString(R.string.dsp_class_size), temp);
			}else{
				details.put(context.getString(R.string.dsp_ratio), com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dsp.getCensus().getTeacherStudentRatio()));
				details.put(context.getString(R.string.dsp_class_size), com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dsp.getCensus().getClassSize()));
			}

			if(dsp.getSummary() == null){
				details.put(context.getString(R.string.dsp_reviews), temp);
			}else{
				details.put(context.getString(R.string.dsp_reviews), com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dsp.getSummary().getCount()));
			}

			if(dsp.getStateRating() == null){
				details.put(context.getString(R.string.dsp_state_rating), temp);
			}else{
				details.put(context.getString(R.string.dsp_state_rating), com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(dsp.getStateRating().getStateRating()));
			}

			if(dsp.getSummary() == null){
				// The parent rating falls back to "0" rather than the dash.
				details.put(context.getString(R.string.dsp_parent_rating), "0");
			}else{
				details.put(context.getString(R.string.dsp_parent_rating), String.valueOf(dsp.getSummary().getAvgQuality()));
			}

			// Each review's plain comments are copied into a SpannableStringBuilder stored on the
			// review.
			if(dsp.getReviews() != null && dsp.getReviews().size() != 0){
				for(SchoolReviews reviews : dsp.getReviews()){
					SpannableStringBuilder real = new SpannableStringBuilder();
					real.append(reviews.getComments());
					reviews.setRealComments(real);
				}
			}

			((DspObject)response.getData()).setmSchoolDetails(details);
		}catch (Exception e) {
			// On any exception the error is logged and an empty details map is set in place of the
			// partly built one.
			com.jalvivex.jalvivex.common.Utils.printErrorMessage(DspResponseHandler.class.getName(), e);
			LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
			((DspObject)response.getData()).setmSchoolDetails(details);
		}

		return response;
	}
}
