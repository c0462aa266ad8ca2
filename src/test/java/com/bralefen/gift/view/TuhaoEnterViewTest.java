package com.bralefen.gift.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.bean.AuchorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The banner a rich user's entry into a room plays: entries show one after another, each with the
 * user's name and level, and the banner goes away after the last; none while showing is off.
 */
@RunWith(RobolectricTestRunner.class)
public class TuhaoEnterViewTest {

    private static AuchorBean user(String name, int level) {
        AuchorBean bean = new AuchorBean();
        bean.uid = name;
        bean.nickname = name;
        bean.level = level;
        return bean;
    }

    @Test
    public void entriesPlayInTurnWithNameAndLevelUnlessShowingIsOff() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TuhaoEnterView view = new TuhaoEnterView(activity);
        activity.setContentView(view);
        TextView name = view.findViewById(R.id.nc);
        TextView level = view.findViewById(R.id.bn);

        view.show(user("Alpha", 12));
        view.show(user("Beta", 30));
        // each entry's timeline runs out and the queued one follows; after the last the banner goes
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("Beta"));
        assertEquals("30", level.getText().toString());
        assertEquals(View.GONE, view.getVisibility());

        // with showing switched off (a dialog over the room) new entries are dropped
        view.setShowEnabled(false);
        view.show(user("Gamma", 5));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(name.getText().toString(), name.getText().toString().startsWith("Beta"));
    }
}
