/*
 * Single-method callback; each implementer decides what enabling the save button does.
 */
package com.jalvivex.jalvivex.fragment.listener;

public interface IEnableSaveButton {

    public void enableSaveButton();
}
