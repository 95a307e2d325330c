/*
 * Parses a property-detail response and prepares it for display. When the status code is 0, it
 * records the favorite flag locally if a user is logged in and broadcasts that the property was
 * viewed. It then passes the response through public-record formatting, price-history logo flags,
 * the sold-price fallback and the recently-viewed comparison list, in that order. It also flattens
 * categorized photos into one indexed list with preview URLs. The task's cancel flag is checked
 * before parsing, after parsing and before returning, and any of these checks can return null
 * instead of the response.
 */
package com.jalvivex.jalvivex.response.handler;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jalvivex.jalvivex.JalvivexContentProvider;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.PhoneLayout.DppPhoto;
import com.jalvivex.jalvivex.models.AllPhotosDetails;
import com.jalvivex.jalvivex.models.CurrentPriceHistory;
import com.jalvivex.jalvivex.models.DppCategorizationPhotos;
import com.jalvivex.jalvivex.models.HomeInfos;
import com.jalvivex.jalvivex.models.RawPublicRecord;
import com.jalvivex.jalvivex.models.SimpleHome;
import com.jalvivex.jalvivex.response.DppResponse;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import will.android.library.Logs;
import will.android.library.Utils;
import will.android.library.net.json.SharedJsonMapper;
import will.android.library.net.task.IResponseHandler;
import will.android.library.net.task.ITask;

/**
 * Each process method below returns the same response object it was given, or the input unchanged
 * when required data is absent, so the calls can be nested.
 */
public class DppResponseHandler implements IResponseHandler<DppResponse> {

	@SuppressWarnings("deprecation")
	@Override public DppResponse responseHandler(final ITask<?> task, final InputStream in) throws Exception {
		final Context context = task.getContext();
		if (task.isCanceled()) return null;

		DppResponse response;
		// At debug log level the whole stream is read into a UTF-8 string so it can be logged
		// before parsing; otherwise the shared mapper reads the stream directly.
		if (Logs.LogLevel <= Log.DEBUG) {
			String res = Utils.getUtf8StringFromInputStream(in);
			Logs.D("Response", res);
			response = SharedJsonMapper.getSharedObjectMapper().readValue(res, DppResponse.class);
		} else {
			response = SharedJsonMapper.getSharedObjectMapper().readValue(in, DppResponse.class);
		}

		if (task.isCanceled()) return null;
		
		// Only status code 0 triggers the enrichment below; any other code returns the parsed
		// response as it is.
		if(response.getStatus().getCode() == 0){
			// only when the user is logged in
			if(!Utils.isNullOrEmpty(JalvivexSession.getInstance(context).getUid()))
				JalvivexContentProvider.TABLE_PROPERTY_SHARE.updateFavorite(context, response.getData().getPropertyId(), response.getData().isFavorite());

			//update view status 
			Intent changeIntent = new Intent("com.jalvivex.jalvivex.commonFilterAction.ACTION_VIEWED_CHANGED");
			changeIntent.addCategory("com.jalvivex.jalvivex.common.FilterAction.Category");
			changeIntent.putExtra("PROPERTY_ID", response.getData().getPropertyId());
			context.sendBroadcast(changeIntent);
			
			// Innermost runs first: public records, then price history, then sold price, then the
			// viewed-homes list; only the public-records and viewed-homes steps need the context.
			response = putCompareViewedHomeProperties(processSolePrice(processPriceHistory(processPublicRecords(response, context))), context);

			// The compare list is given the same list reference as the nearby homes, not a copy.
			response.getData().setCompareNearbys(response.getData().getNearbyHomes());

			// collect photo details and preview urls from the categorized photos
			if(response.getData().getImagesURL() == null || response.getData().getImagesURL().size() == 0){

				// An existing empty list is kept and filled; only a null one is replaced.
				if(response.getData().getImagesURL() == null) response.getData().setImagesURL(new ArrayList<String>());

				// globalIndex counts every photo across all categories, viewPagerIndex counts
				// every category including null or empty ones, and smallIndex restarts at 0 for
				// each category. For categories A (2 photos), B (empty), C (1 photo): A's photos
				// get global 0 and 1 with view 0; B only moves view to 1; C's photo gets global 2,
				// view 2, small 0.
				int globalIndex = 0, viewPagerIndex = 0, smallIndex = 0;
				
				if(response.getData().getCategorizedPhotos() != null && response.getData().getCategorizedPhotos().size() > 0){
					
					// The details list is replaced only when categorized photos exist; otherwise
					// it keeps whatever the parser set.
					response.getData().setAllPhotosDetails(new ArrayList<AllPhotosDetails>());
					AllPhotosDetails photoDetails;
					for(DppCategorizationPhotos category : response.getData().getCategorizedPhotos()){
						if(category != null && category.getPhotos() != null && category.getPhotos().size() > 0){
							
							// A category's local index is the global index of its first photo.
							category.setLocalIndex(globalIndex);

							boolean addedPreviewUrl = true;
							String previewUrl = null;
							smallIndex = 0;
							for(DppPhoto p : category.getPhotos()){
								// Only photos with a non-empty "p" image entry get a details
								// entry, but every photo still advances globalIndex and
								// smallIndex, so indices in the details list can skip numbers.
								if(p.getImages() != null && !Utils.isNullOrEmpty(p.getImages().get("p"))){
									previewUrl = com.jalvivex.jalvivex.common.Utils.getPreviewSizeUrl(p.getUrl(), p.getImages().get("p"));
									
									photoDetails = new AllPhotosDetails(viewPagerIndex, globalIndex, p, category, smallIndex);
									response.getData().getAllPhotosDetails().add(photoDetails);

									// The details entry is added even when the preview URL is
									// empty, but imagesURL receives only non-empty URLs.
									if(!Utils.isNullOrEmpty(previewUrl)){
										response.getData().getImagesURL().add(previewUrl);
										p.setPreviewUrl(previewUrl);
										
										// The category preview is the first non-empty preview URL
										// found in that category.
										if(addedPreviewUrl){
											category.setPreviewUrl(previewUrl);
											addedPreviewUrl = false;
										}
									}
								}
								globalIndex ++;
								smallIndex ++;
							}
						}
						viewPagerIndex ++;
					}
				}
			}
		}

		if(task.isCanceled()) return null;

		return response;
	}
	
	/*
	 * Process publicRecord
	 */
	public final DppResponse processPublicRecords(DppResponse response, Context context){
		// Missing response, data or context leaves both public-record maps unset.
		if(response == null || response.getData() == null || context == null)
			return response;

		RawPublicRecord resource = response.getData().getPublicRecord();
		if(resource == null)
			return response;

		List<Integer> publicRecordBasicInfoListKey = new ArrayList<Integer>();

		List<Integer> publicRecordFeaturesListKey = new ArrayList<Integer>();

		// Insertion-ordered maps keyed by string resource ids, so rows appear in the order of the
		// put calls below.
		Map<Integer, String> publicRecordBasicInfoList = new LinkedHashMap<Integer, String>();
		Map<Integer, String> publicRecordFeaturesList = new LinkedHashMap<Integer, String>();

		// US currency with no fraction digits, used only for the last sale price.
		NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(Locale.US);
		currencyFormat.setMaximumFractionDigits(0);

		// Default-locale number format with no fraction digits, used for building area and lot
		// size.
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(0);

		publicRecordBasicInfoList.put(R.string.pr_beds, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getNumBeds()));
		publicRecordBasicInfoList.put(R.string.pr_baths, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getNumBaths()));
		// A valid area shows as the formatted number, the space resource and the unit; otherwise
		// the default_value string is shown.
		publicRecordBasicInfoList.put(R.string.pr_sqft, com.jalvivex.jalvivex.common.Utils.isValidData(resource.getBuildingArea()) ? com.jalvivex.jalvivex.common.Utils.formatNum(numberFormat, resource.getBuildingArea()) + context.getResources().getString(R.string.space) + resource.getBuildingAreaUnit() : context.getResources().getString(R.string.default_value));
		publicRecordBasicInfoList.put(R.string.pr_type, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getLandUseCodeDesc()));
		publicRecordBasicInfoList.put(R.string.pr_part, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getNumPartBathsDesc()));
		publicRecordBasicInfoList.put(R.string.pr_rooms, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getNumRooms()));
		publicRecordBasicInfoList.put(R.string.pr_lotSize, com.jalvivex.jalvivex.common.Utils.isValidData(resource.getLotSize()) ?  com.jalvivex.jalvivex.common.Utils.formatNum(numberFormat, resource.getLotSize()) + context.getResources().getString(R.string.space) + resource.getLotSizeUnit() : context.getResources().getString(R.string.default_value));
		publicRecordBasicInfoList.put(R.string.pr_yearBuilt, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getYearBuilt()));

		// A valid last sale price is formatted as whole US dollars; otherwise default_value is
		// used.
		publicRecordBasicInfoList.put(R.string.pr_last_price, com.jalvivex.jalvivex.common.Utils.isValidData(resource.getLastSalePrice()) ? com.jalvivex.jalvivex.common.Utils.formatNum(currencyFormat, resource.getLastSalePrice()) : context.getResources().getString(R.string.default_value));
		publicRecordBasicInfoList.put(R.string.pr_last_date, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getLastSaleDate()));

		publicRecordFeaturesList.put(R.string.pr_basement, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getBasementDesc()));
		publicRecordFeaturesList.put(R.string.pr_heating, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getHeatingDesc()));
		publicRecordFeaturesList.put(R.string.pr_style, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getStyleDesc()));
		publicRecordFeaturesList.put(R.string.pr_cooling, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getAirConditioningDesc()));
		publicRecordFeaturesList.put(R.string.pr_cons_type, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getTypeConstructionDesc()));
		publicRecordFeaturesList.put(R.string.pr_pool, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getPoolDesc()));		

		publicRecordFeaturesList.put(R.string.pr_exterior, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getExteriorWallsDesc()));
		publicRecordFeaturesList.put(R.string.pr_elevator, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getElevatorDesc()));
		publicRecordFeaturesList.put(R.string.pr_foundation, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getFoundationDesc()));
		publicRecordFeaturesList.put(R.string.pr_fire_place, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getFireplace()));
		publicRecordFeaturesList.put(R.string.pr_roof_cover, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getRoofCoverDesc()));
		publicRecordFeaturesList.put(R.string.pr_garage_type, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getGarageTypeDesc()));
		publicRecordFeaturesList.put(R.string.pr_garage_num, com.jalvivex.jalvivex.common.Utils.checkZeroOrNAData(context, resource.getNumGarages()));

		response.getData().setPublicRecordBasicInfoList(publicRecordBasicInfoList);
		response.getData().setPublicRecordFeaturesList(publicRecordFeaturesList);

		return response;
	}
	
	/*
	 * Process price history
	 */
	public final DppResponse processPriceHistory(DppResponse response){

		// A null or empty history leaves the response unchanged.
		if(response == null || response.getData() == null || response.getData().getPriceHistory() == null || response.getData().getPriceHistory().size() == 0){
			return response;
		}

		// A single entry always shows the MLS logo.
		if(response.getData().getPriceHistory().size() == 1){
			response.getData().getPriceHistory().get(0).setIsNeedShowMlsLogo(true);
		}else{
			CurrentPriceHistory current, next;
			// Adjacent entries are compared by their MLS number concatenated with their MLS id,
			// and a later pair can overwrite an earlier flag. For keys X, X, Y: pair 0 gives
			// false, true; pair 1 sets entry 1 true and entry 2 false; the last entry is then
			// forced true, giving false, true, true. In effect, the logo shows on the last entry
			// of each run of equal keys.
			for(int i = 0; i < response.getData().getPriceHistory().size() - 1; i++){
				current = response.getData().getPriceHistory().get(i);
				next = response.getData().getPriceHistory().get(i + 1);
				if(((next.getMlsNumber() + next.getMlsId()).equals(current.getMlsNumber() + current.getMlsId()))) {
					current.setIsNeedShowMlsLogo(false);
					next.setIsNeedShowMlsLogo(true);
				}else{
					current.setIsNeedShowMlsLogo(true);
					next.setIsNeedShowMlsLogo(false);
				}
			}
			response.getData().getPriceHistory().get(response.getData().getPriceHistory().size() - 1).setIsNeedShowMlsLogo(true);
		}
		return response;
	}

	public final DppResponse putCompareViewedHomeProperties(DppResponse response, Context context){

		if(response == null || response.getData() == null)
			return response;

		// Session map of recently viewed homes, taken in its iteration order.
		LinkedHashMap<String, SimpleHome> viewedResult = JalvivexSession.getInstance(context).getRecentViewedHomeProperties();

		// With no viewed homes, the compare list is left as the parser set it.
		if(viewedResult == null || viewedResult.size() == 0)
			return response;

		List<SimpleHome> res = new ArrayList<SimpleHome>(viewedResult.values());

		List<SimpleHome> compareViewed = new ArrayList<SimpleHome>();

		// newest first, skipping the current property, at most 99 homes
		for(int i = res.size() - 1, index = 0; i >= 0; i--){
			if(!res.get(i).getPropertyId().equals(response.getData().getPropertyId())){
				compareViewed.add(res.get(i));
				index ++;
			}

			// index counts only homes that were added, so the loop stops after 99 entries other
			// than the current property, or when the list runs out.
			if(index >= 99)
				break;
		}

		response.getData().setCompareHomeViewed(compareViewed);

		return response;
	}

	public final DppResponse processSolePrice(DppResponse response){
		if(response == null || response.getData() == null)
			return response;

		// The "$" prefix, grouping and up to two fraction digits make, for example, 450000 format
		// as "$450,000".
		DecimalFormat df = new DecimalFormat("$,###.##");
		//if no price, get list price
		if(!com.jalvivex.jalvivex.common.Utils.isValidData(response.getData().getPrice())){
			// The list price replaces the price only for sold or off-market homes; other statuses
			// keep the invalid price.
			if(HomeInfos.getDisplayStatus(response.getData()) == HomeInfos.SOLD_OR_OFF_MARKET){
				response.getData().setPrice(com.jalvivex.jalvivex.common.Utils.formatNum(df, String.valueOf(response.getData().getListPrice())));
				response.getData().setPriceRaw(response.getData().getListPrice());
			}
		}
		
		return response;
	}
}
