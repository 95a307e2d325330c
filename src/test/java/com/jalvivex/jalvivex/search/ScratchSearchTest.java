package com.jalvivex.jalvivex.search;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import com.jalvivex.jalvivex.common.JalvivexSession;
import com.jalvivex.jalvivex.fragment.SearchFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchSearchTest {
    AppHost host;
    SearchFragment sf;

    void p(String what) {
        System.out.println("STEP " + what + " title=" + ((TextView) sf.getView().findViewById(R.id.search_title_holder)).getText()
                + " input=" + JalvivexSession.getInstance(sf.getActivity()).getSearchCondition().getInput()
                + " markers=" + (sf.searchMapFragment.result == null ? -1 : sf.searchMapFragment.result.size())
                + " total=" + sf.getTotal() + " size=" + sf.getSize());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < sf.getSize(); i++) b.append(sf.getSimpleHome(i).getPropertyId()).append(':').append(sf.getSimpleHome(i).getPriceRaw()).append(' ');
        System.out.println("HOMES " + b);
    }

    void dlg(String tag) {
        for (Fragment f : sf.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                StringBuilder out = new StringBuilder();
                System.out.println("DLG " + tag + " " + f.getClass().getSimpleName() + "\n" + dump(((DialogFragment) f).getDialog().getWindow().getDecorView()));
            }
        }
    }
    static String dump(View v) {
        StringBuilder sb = new StringBuilder();
        try { java.lang.reflect.Method m = AppHost.class.getDeclaredMethod("dump", View.class, String.class, StringBuilder.class); m.setAccessible(true); m.invoke(null, v, " ", sb);} catch (Exception e) { sb.append(e); }
        return sb.toString();
    }
    void closeDialogs() {
        for (Fragment f : sf.getChildFragmentManager().getFragments()) if (f instanceof DialogFragment) ((DialogFragment) f).dismissAllowingStateLoss();
    }

    @Test
    public void look() throws Exception {
        host = new AppHost();
        host.launchApp();
        Activity main = host.logIn("demo@example.com", "demo1234");
        ((BottomNavigationView) main.findViewById(R.id.bttm_nav)).setSelectedItemId(R.id.home);
        Activity a = host.runFor(3000);
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) if (f instanceof SearchFragment) sf = (SearchFragment) f;
        p("start");
        TextView box = a.findViewById(R.id.search_text_holder);
        box.setText("Ballard");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.runFor(3000);
        p("ballard");
        System.out.println("RECENT " + JalvivexSession.getInstance(a).getLastSearchInputs());
        a.findViewById(R.id.list_map_switch_holder).performClick();
        host.runFor(1500);
        a.findViewById(R.id.sort_holder).performClick();
        host.runFor(1500);
        dlg("sort");
        try {
        for (Fragment f : sf.getChildFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("SortDialogFragment")) {
                ListView lv = f.getView().findViewById(R.id.sort_listview);
                for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("SORTROW " + i + " " + lv.getAdapter().getItem(i));
                lv.performItemClick(null, 2, 2);
                host.runFor(300);
                f.getView().findViewById(R.id.btn_sort).performClick();
                System.out.println("TAG " + sf.currentSearchRequestTag + " svc=" + org.robolectric.Shadows.shadowOf(host.app).peekNextStartedService());
            }
        }
        for (int k = 0; k < 8; k++) { host.runFor(500); p("sortwait" + k); System.out.println("svc=" + org.robolectric.Shadows.shadowOf(host.app).peekNextStartedService()); }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            StringBuilder b = new StringBuilder("THREAD " + e.getKey().getName() + " " + e.getKey().getState());
            for (int i = 0; i < Math.min(14, e.getValue().length); i++) b.append("\n   ").append(e.getValue()[i]);
            System.out.println(b);
        }
        p("sorted " + JalvivexSession.getInstance(a).getSearchCondition().getSortColumn() + JalvivexSession.getInstance(a).getSearchCondition().getSortOrder());
        } catch (Throwable t) { t.printStackTrace(); }
        int[] ids = {R.id.filter_price_holder, R.id.filter_bed_bath_holder, R.id.filter_home_type_holder, R.id.filter_more_holder, R.id.save_search_holder};
        for (int id : ids) {
            try {
                closeDialogs(); host.runFor(500);
                a.findViewById(id).performClick();
                host.runFor(2000);
                dlg(a.getResources().getResourceEntryName(id));
            } catch (Throwable t) { t.printStackTrace(); }
        }
        closeDialogs(); host.runFor(500);
        box.setText("Nowhereville");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.runFor(3000);
        p("nowhere");
        System.out.println("SCR3 " + AppHost.screen(a));
        System.out.println("RECV " + host.server.received);
        host.stop();
    }
}
