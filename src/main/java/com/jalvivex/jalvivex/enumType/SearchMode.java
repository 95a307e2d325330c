/*
 * Lists search display modes coded 0 to 4. valueof(4) gives ALL_MAP, and unknown codes give NONE.
 */
package com.jalvivex.jalvivex.enumType;

public enum SearchMode {
	NONE(0),
	LIST(1),
	PICTURE(2),
	NORMAL(3),
	ALL_MAP(4);
	
	public final int code;

	private SearchMode(int code) {
        this.code = code;
    }
	
	public final int getCode() {
		return code;
	}
	
	public static SearchMode valueof(int code){
		for (SearchMode mode : SearchMode.values()) {
			if (mode.code == code)
				return mode;
		}
		return NONE;
	}
}
