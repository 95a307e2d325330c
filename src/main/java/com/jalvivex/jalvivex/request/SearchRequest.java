/*
 * Bundles a search's user id, school filter, path, SearchCondition and geo result into one object
 * for Jackson to serialize, and lets a geo lookup be pushed into the conditions.
 */
package com.jalvivex.jalvivex.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.jalvivex.jalvivex.models.GEO.GEOResult;
import com.jalvivex.jalvivex.models.JalvivexGeo;

import java.util.LinkedHashMap;

import will.android.library.Utils;

public final class SearchRequest {
	
	@JsonInclude(Include.NON_NULL)
	public String userId;
	
	@JsonInclude(Include.NON_NULL)
	public String schoolId;
	
	/**
	 * LinkedHashMap keeps insertion order in the JSON, and NON_EMPTY drops the key while the map
	 * is empty.
	 */
	@JsonInclude(Include.NON_EMPTY)
	public LinkedHashMap<String, Object> schoolInfo = new LinkedHashMap<String, Object>();
	
	@JsonInclude(Include.NON_NULL)
	public String path;
	
	@JsonInclude(Include.NON_NULL)
	public SearchCondition conditions;
	
	/**
	 * Serialized under "geoInfo" instead of the field name.
	 */
	@JsonInclude(Include.NON_NULL)
	@JsonProperty("geoInfo")
	public GEOResult geoResult;
	
	/**
	 * @return the schoolId
	 */
	public String getSchoolId() {
		return schoolId;
	}
	/**
	 * @param schoolId the schoolId to set
	 */
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	
	/**
	 * @return the schoolInfo
	 */
	public LinkedHashMap<String, Object> getSchoolInfo() {
		return schoolInfo;
	}
	/**
	 * @param schoolInfo the schoolInfo to set
	 */
	public void setSchoolInfo(LinkedHashMap<String, Object> schoolInfo) {
		this.schoolInfo = schoolInfo;
	}
	
	public SearchCondition getConditions() {
		return conditions;
	}
	public void setConditions(SearchCondition conditions) {
		this.conditions = conditions;
	}
	public GEOResult getGeoResult() {
		return geoResult;
	}
	public void setGeoResult(GEOResult geoResult) {
		this.geoResult = geoResult;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Returns early on a missing geo, name or input; conditions has no initializer, so
	 * setConditions must have given it a value before this runs.
	 */
	public void updateWithJalvivexGeo(JalvivexGeo tt){
		
		if(tt == null || tt.getName() == null || tt.getName().getInput() == null){
			return;
		}
		
		conditions.updateWithJalvivexGeo(tt);
        
        // searchType changes only when the geo's local type is non-empty, so a blank type leaves
        // the previous one in place.
        if(!Utils.isNullOrEmpty(tt.getLocalSearchType())){
        	conditions.setSearchType(tt.getLocalSearchType());
        }
	}
}
