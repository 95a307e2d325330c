/*
 * Holds seven int values as public fields with no behaviour, and each defaults to 0.
 */
package com.jalvivex.jalvivex.models;

public class HomeInfo {
    public int contentFilledColor;
    public int contentStrokeColor;
    public int filledColor;
    public int priceColor;
    public int strokeColor;
    public int tagResource;
    public int tagTextColor;
}
