package com.jalvivex.jalvivex.saved;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScratchSavedTest {
    @Test
    public void look() throws Exception {
        SavedHost s = new SavedHost();
        Activity a = s.tab(R.id.home);
        TextView st = a.findViewById(R.id.search_text_holder);
        st.setText("Seattle");
        st.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        s.host.runFor(2500);
        System.out.println("TITLE " + ((TextView) a.findViewById(R.id.search_title_holder)).getText());
        a.findViewById(R.id.save_search_holder).performClick();
        s.host.runFor(1000);
        View save = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager().getFragments())
            for (androidx.fragment.app.Fragment c : f.isAdded() ? f.getChildFragmentManager().getFragments() : java.util.List.<androidx.fragment.app.Fragment>of())
                if (c instanceof androidx.fragment.app.DialogFragment) { System.out.println("DLG " + c + "\n" + dump(c.getView())); save = c.getView().findViewById(R.id.searchsaved_btsave_holder); ((TextView) c.getView().findViewById(R.id.save_search_area)).setText("Near the canal"); }
        if (save != null) { save.performClick(); s.host.runFor(3000); }
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
        System.out.println("SS " + s.savedSearches());
        a = s.tab(R.id.saved);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        s.host.runFor(3000);
        System.out.println("SCR " + AppHost.screen(a));
        android.widget.ListView lv = a.findViewById(R.id.saved_searches_list);
        System.out.println("LV " + lv.getCount() + " children " + lv.getChildCount() + " h " + lv.getHeight() + " w " + lv.getWidth() + " adapter " + lv.getAdapter());
        View p = lv; while (p.getParent() instanceof View) { p = (View) p.getParent(); System.out.println("  PARENT " + p.getClass().getSimpleName() + " h " + p.getHeight() + " vis " + p.getVisibility()); }
        View del = a.findViewById(R.id.saved_search_delete);
        if (del != null) { del.performClick(); s.host.runFor(1000); System.out.println("SS-DEL " + s.savedSearches()); 
          a.findViewById(R.id.saved_search_undo).performClick(); s.host.runFor(1000); System.out.println("SS-UNDO " + s.savedSearches()); }
        s.host.runFor(2000);
        View row = a.findViewById(R.id.saved_search_content_holder);
        if (row != null) { row.performClick(); s.host.runFor(4000); System.out.println("SCR-OPEN " + AppHost.screen(s.host.current)); }
        s.stop();
    }
    static String dump(View v) { StringBuilder b = new StringBuilder(); AppHostDump.d(v, "  ", b); return b.toString(); }
}
