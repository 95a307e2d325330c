package com.jalvivex.jalvivex.fragment.listener;

import android.widget.TextView;

import com.jalvivex.jalvivex.models.Disclaimers1ForAPP;
import com.jalvivex.jalvivex.models.SimpleHome;

import java.util.Map;

/**
 * Contract for a search screen: boundary and location modes, the home list, favorites and paging.
 */
public interface ISearch extends ITotal {
    void setBoundaryMode(final int mode);

    void disableHighLight();

    <T> void enterCurrentLocation(final T params);

    <T> void exitCurrentLocation(final T params);

    void updateSearchText();

    boolean isInBoundaryLineFromBoundaryHomeRoamMode();

    void resetJalvivexGeoLocation();

    boolean isInBoundaryMode();

    /**
     * @return return true if current search mode is normal in
     * boundary search
     */
    public boolean isInBoundaryNormalMode();

    /**
     * return true if current in boundary mode and select roam me.
     */
    public boolean isInBoundaryHomeRoamMode();

    public boolean isHomeRoam();

    public void updateTitleWithBoundary();

    public void changeBoundaryTitleTColor(final int color);

    public boolean isInCurrentLocationeMode();

    public void exitHomeRoam();

    public void bindBoundaryButtonOperation(final TextView textView);

    /**
     * method to return the requested Disclaimers1ForAPP
     *
     * @param param : to get Desclaimers 1 for added homes
     * @return : returning requested Disclaimers1ForAPP
     */
    public <T> Map<String, Disclaimers1ForAPP> getDisclaimer(final T param);

    /**
     * Prefer the id-based lookups below; the index-based overloads are deprecated.
     */
    public <T> void selectProperty(final T param, final String viewName, final int position);

    /**
     * Looks up a home by its id rather than by list position.
     */
    SimpleHome getSimpleHome(final String mpsId);

    String getSelectedPropertyId();

    int getSize();

    /**
     * @param position : position of the required home
     * @return : return the SimpleHome referenced by position
     */
    @Deprecated
    SimpleHome getSimpleHome(final int position);

    @Deprecated
    int getSelectedIndex();

    @Deprecated
    <T> void deleteHome(final T param, final int position);


    <T> void changeFavoriteStatus(final T param, final String mpsID);

    /**
     * Deprecated index form; prefer the overload that takes an id.
     */
    @Deprecated
    <T> void changeFavoriteStatus(final T param, final int position);

    @Deprecated
    <T> void openDpp(final T param, final String mpsID);

    public <T> void sendSearchRequest(final T param, final String searchString);

    public <T> void searchMore(final T param);

    public <T> void updateTitle(final T param, String title);
}
