/*
 * Opens the inner web page activity with an address whose query carries share fields, taps the top
 * bar's right view, and checks that the dialog it shows lists the share channels and closes once
 * one is picked. A ServerReplies dispatcher answers the share-report path with an empty data
 * object, and the test ends only after the app has sent that request. findText searches a view
 * tree for a label by exact text, so channel rows are reached without knowing their ids.
 */
package com.bralefen.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.dispatch.ActivityH5Inner;
import com.bralefen.start.ServerReplies;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.views.TopBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sharing a web page: the page's share button opens the share panel with its channels; picking
 * one hands the page to that channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePopupMenuTest {

    @Test
    public void theWebPagesShareButtonOpensThePanelAndAChannelSharesThePage() throws Exception {
        // The reply is set before the activity is built; ServerReplies answers a request to any
        // path without a reply with a 404.
        ServerReplies server = ServerReplies.start().ok("/task/userShareLive", "{}");
        UserUtilsLite.setUid("1001");
        String page = "https://h1.mainhost.example/act/rank.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityH5Inner.class);
        // The nested addresses go through Uri.encode so that their own "/", ":" and "?" become
        // escapes such as "%2F" and do not split the outer query; shareLinkurl carries the page
        // address without its query.
        intent.putExtra("URL", page + "?shareTitle=Rank&shareContent=Top&shareImage="
                + Uri.encode("https://h1.mainhost.example/a.png") + "&shareLinkurl=" + Uri.encode(page));
        Activity inner = Robolectric.buildActivity(ActivityH5Inner.class, intent).setup().get();

        View share = ((TopBarView) inner.findViewById(R.id.d1)).mRight;
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The click may post its work to the main looper; idling runs that work so the dialog
        // exists before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        View weixin = findText(panel.getWindow().getDecorView(), "微信");
        assertNotNull(findText(panel.getWindow().getDecorView(), "朋友圈"));
        assertNotNull(findText(panel.getWindow().getDecorView(), "QQ"));
        assertNotNull(weixin);
        // The label may not hold the click listener itself, so this climbs to the nearest ancestor
        // that does. It stops at the top-most View if none has one, and the click below then does
        // nothing.
        while (!weixin.hasOnClickListeners() && weixin.getParent() instanceof View) {
            weixin = (View) weixin.getParent();
        }
        weixin.performClick();
        // No looper idle comes between the click and this check, so the panel must be dismissed
        // during the click itself.
        assertFalse(panel.isShowing());
        // the app reports the share to the server
        server.await("/task/userShareLive");
    }

    /**
     * Depth-first and in child order, it returns the first TextView whose whole text equals the
     * argument; a substring does not match. It returns null when nothing matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
