package com.jalvivex.jalvivex.common;

import android.os.Bundle;

import com.jalvivex.jalvivex.enumType.LoginType;

/**
 * define the function to finish the work for home manager
 */
public interface IHome {

    <T> void Register(final T activity, final Object... data);

    <T> void Login(final T activity, LoginType type, Bundle bundle);

    <T> void openFavoriteHomes(final T activity);

    <T> void openSavedSearchesList(final T activity);

    <T> void openNotificationSetting(final T activity);
}
