/*
 * Reuses AccountActivity unchanged under a separate activity class.
 */
package com.jalvivex.jalvivex.activity;

public class AccountLandActivity extends AccountActivity {

}
