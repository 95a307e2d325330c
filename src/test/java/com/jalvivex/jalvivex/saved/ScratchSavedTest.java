package com.jalvivex.jalvivex.saved;

import android.app.Activity;
import android.view.View;
import com.jalvivex.jalvivex.AppHost;
import com.jalvivex.jalvivex.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchSavedTest {
    @Test
    public void look() throws Exception {
        SavedHost s = new SavedHost();
        Activity a = s.tab(R.id.home);
        a.findViewById(R.id.list_map_switch_holder).performClick();
        s.host.runFor(2000);
        System.out.println("SCR " + AppHost.screen(a));
        View heart = a.findViewById(R.id.phone_favorite);
        System.out.println("HEART " + heart);
        if (heart != null) { heart.performClick(); s.host.runFor(3000); }
        System.out.println("FAVS " + s.favorites());
        a = s.tab(R.id.saved);
        System.out.println("SCR " + AppHost.screen(a));
        s.stop();
    }
}
