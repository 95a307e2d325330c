/*
 * Maps an integer font code to a typeface loaded from the app's assets and sets it on any
 * TextView. The code is either read from the TextFont styleable or passed in directly. The
 * attribute overload reads the code and hands it to the int overload, and both return the code
 * unchanged, including unrecognised ones, so views can store it. Each typeface is created on its
 * first request and cached in a static field, so every later call and every view shares one
 * instance per font.
 */
package com.jalvivex.jalvivex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalvivex.jalvivex.R;

public class UIFontsHelper {
    public static Typeface RobotoLightName;
    public static Typeface HelveticaNeueLight;
    public static Typeface RobotoMediumName;
    public static Typeface RobotoBoldName;
    public static Typeface RobotoSlabRegular;
    public static Typeface RobotoSlabBold;
    public static Typeface RobotoRegularName;
    public static Typeface RobotoLightItalic;

    public static <T extends TextView> int textViewWithCustomFont(T textView, Context context, AttributeSet attrs) {
        final TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.TextFont);
        // A missing attribute yields 0, which the switch treats as no custom font, leaving the
        // view's current typeface untouched.
        int fontValue = attributeArray.getInteger(0, 0);
        textViewWithCustomFont(textView, context, fontValue);

        // The integer has already been copied out, so the array is recycled only after the
        // delegate call.
        attributeArray.recycle();
        return fontValue;
    }

    /**
     * Applies the typeface matching the given font value to the text view.
     */
    public static <T extends TextView> int textViewWithCustomFont(T textView, Context context, int fontValue) {

        // Codes 1 to 8 each select one font; for example, 5 picks the regular Roboto Slab face.
        // Any other value, including 0 or a negative number, falls to default and changes nothing.
        switch (fontValue) {
            case 1:
                textView.setTypeface(getRobotoLightTypeface(context));
                break;
            case 2:
                textView.setTypeface(getRobotoRegularTypeface(context));
                break;
            case 3:
                textView.setTypeface(getRobotoMediumTypeface(context));
                break;
            case 4:
                textView.setTypeface(getRobotoBoldTypeface(context));
                break;
            case 5:
                textView.setTypeface(getRobotoSlabTypeFace(context));
                break;
            case 6:
                textView.setTypeface(getRobotoSlabBoldTypeFace(context));
                break;
            case 7:
                textView.setTypeface(getRobotoLightItalicTypeface(context));
                break;
            case 8:
                textView.setTypeface(getHelveticaNeueLightTypeface(context));
                break;
            default:
                break;
        }

        // The input is returned as is, whether or not a font was applied.
        return fontValue;
    }

    public static Typeface getRobotoLightTypeface(Context context){
        // The asset is loaded on the first call only; later calls return the cached instance
        // whatever context is passed. If the asset file is missing, createFromAsset throws, so the
        // field stays null and the next call tries again.
        if( RobotoLightName == null) {
            RobotoLightName = Typeface
                    .createFromAsset(context.getApplicationContext().getAssets(),
                            "fonts/Roboto-Light.ttf");
        }

        return RobotoLightName;
    }

    public static Typeface getRobotoRegularTypeface(Context context){
        if(RobotoRegularName == null) {
            RobotoRegularName = Typeface
                    .createFromAsset(context.getApplicationContext().getAssets(),
                            "fonts/Roboto-Regular.ttf");
        }

        return RobotoRegularName;
    }

    public static Typeface getHelveticaNeueLightTypeface(Context context){
        // Code 8 is the only switch case that reaches this getter.
        if(HelveticaNeueLight == null) {
            HelveticaNeueLight = Typeface
                    .createFromAsset(context.getApplicationContext().getAssets(),
                            "fonts/HelveticaNeue-Light.ttf");
        }
        return HelveticaNeueLight;
    }


    public static Typeface getRobotoMediumTypeface(Context context){
        // This if has no braces, so only the assignment is conditional and the return runs on
        // every call.
        if( RobotoMediumName == null)
            RobotoMediumName = Typeface
                    .createFromAsset(context.getApplicationContext().getAssets(),
                            "fonts/Roboto-Medium.ttf");
        return RobotoMediumName;

    }

    public static Typeface getRobotoBoldTypeface(Context context){
        if( RobotoBoldName == null)
            RobotoBoldName = Typeface
                    .createFromAsset(context.getApplicationContext().getAssets(),
                            "fonts/Roboto-Bold.ttf");

        return RobotoBoldName;
    }

    public static Typeface getRobotoSlabTypeFace(Context context) {
        if(RobotoSlabRegular == null)
            RobotoSlabRegular = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/RobotoSlab-Regular.ttf");

        return RobotoSlabRegular;
    }

    public static Typeface getRobotoSlabBoldTypeFace(Context context) {
        if(RobotoSlabBold == null)
            RobotoSlabBold = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                    "fonts/RobotoSlab-Bold.ttf");

        return RobotoSlabBold;
    }

    public static Typeface getRobotoLightItalicTypeface(Context context){
        if( RobotoLightItalic == null)
            RobotoLightItalic = Typeface
                    .createFromAsset(context.getApplicationContext().getAssets(),
                            "fonts/Roboto-LightItalic.ttf");
        return RobotoLightItalic;
    }

}
