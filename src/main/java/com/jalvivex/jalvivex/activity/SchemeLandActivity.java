/*
 * Subclass of SchemePortraitActivity adding no members, so it behaves exactly like its parent.
 */
package com.jalvivex.jalvivex.activity;

public class SchemeLandActivity extends SchemePortraitActivity {

}
