package com.pelmevio.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.main.MainActivity;
import com.bralefen.main.ShellBackend;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A changed privacy agreement: the main page's start asks the server with the version the user
 * accepted; a newer one opens the agreement screen, whose text links the agreement, and agreeing
 * keeps that version for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPrivacyActivityTest {

    @Test
    public void aNewerAgreementOpensItsScreenAndAgreeingKeepsItsVersion() throws Exception {
        ShellBackend.signIn("10001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] opened = new Intent[1];
        LocalApiServer.awaitOnMain(() -> (opened[0] = ShellBackend.started(main, ModifyPrivacyActivity.class)) != null);

        ModifyPrivacyActivity page = Robolectric.buildActivity(ModifyPrivacyActivity.class, opened[0]).setup().get();
        TextView text = page.findViewById(R.id.ps);
        String shown = text.getText().toString();
        int label = shown.indexOf("《用户隐私协议》");
        assertTrue(shown, label >= 0);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(label, label + 1, ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals(label, ((Spanned) text.getText()).getSpanStart(links[0]));

        page.findViewById(R.id.y1).performClick();
        assertTrue(page.isFinishing());
        assertEquals("2", PreferenceManagerLite.getStringPreference("key_privacy_version10001"));
    }
}
