/*
 * Names search activity kinds with codes 0 to 5. valueof(int) returns the constant with that code,
 * or NONE for any other value such as 6.
 */
package com.jalvivex.jalvivex.enumType;

public enum SearchActivityType {
	NONE(0),
	SEARCH_MSP(1),
	SEARCH_FAVORITE(2),
	SEARCH_MAGIC(3),
	SEARCH_NOTIFICATION(4),
    SEARCH_FEED(5);


    public final int code;

	private SearchActivityType(int code) {
        this.code = code;
    }
	
	public final int getCode() {
		return code;
	}
	
	public static SearchActivityType valueof(int code){
		for (SearchActivityType type : SearchActivityType.values()) {
			if (type.getCode() == code)
				return type;
		}
		return NONE;
	}
}
