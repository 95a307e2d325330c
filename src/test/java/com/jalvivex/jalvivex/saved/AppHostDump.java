package com.jalvivex.jalvivex.saved;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
class AppHostDump {
    static void d(View v, String indent, StringBuilder out) {
        if (v == null) return;
        out.append(indent).append(v.getClass().getSimpleName()).append(v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (v.getId() > 0) try { out.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception e) {}
        if (v instanceof TextView) out.append(" \"").append(((TextView) v).getText()).append('"');
        out.append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) d(((ViewGroup) v).getChildAt(i), indent + "  ", out);
    }
}
