/*
 * Tests NotifyInfoProvider against the message database. setUp routes RxJava's io scheduler to
 * trampoline so database writes and reads finish within each call, opens the database for uid
 * 10086 and empties the provider. reload() clears memory, loads again and idles the main looper so
 * that posted results arrive; counts checked after it come from stored rows. Lists keeps the last
 * NotifyConversationEvent on the EventBus whose list is non-null.
 */
package com.bralefen.imchat.newVersion.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.db.MessageDbManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.imchat.newVersion.message.OfficialNotifyMessage;
import com.bralefen.manager.EventBusManager;
import com.bralefen.user.UserUtilsLite;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * The notice conversations of a signed-in user: kept in memory, written to the user's message
 * database, and read back from it after the memory is cleared (as on a restart).
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyConversationsTest {

    private NotifyInfoProvider provider;

    @Before
    public void setUp() {
        AppEnvLite.init(RuntimeEnvironment.getApplication());
        // the database work runs on the io scheduler: run it in place, so it is done when the call returns
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        UserUtilsLite.setUid("10086");
        UserUtilsLite.setToken("tok-1");
        MessageDbManager.getInstance().init("");
        MessageDbManager.getInstance().init("10086");
        provider = NotifyInfoProvider.getInstance();
        // Cleared at the start of each test so that conversations in memory from a previous test
        // do not add to the counts.
        provider.clearConversations();
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the trampoline override does not reach other tests.
        RxJavaPlugins.reset();
    }

    /** The last conversation lists posted on the bus. */
    public static class Lists {
        NotifyConversationEvent last;

        @Subscribe
        public void onEvent(NotifyConversationEvent event) {
            // Events with null conversations are skipped, so last keeps the most recent full list.
            if (event.conversations != null) {
                last = event;
            }
        }
    }

    private static OfficialNotifyMessage notice(String title, String content, long time) {
        OfficialNotifyMessage message = new OfficialNotifyMessage();
        message.sendUid = "99";
        message.sendUserName = "Team";
        message.title = title;
        message.content = content;
        message.mTime = time;
        return message;
    }

    private void reload() {
        provider.clearConversations();
        provider.loadConversations();
        // The idle delivers what loadConversations posted to the main thread, including the event
        // that Lists records.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticesAreCountedPerSenderAndSurviveAReload() {
        // Two notices from sender 99 and one type-15 notify give three unread; after the reload
        // countByTarget("99") is 1 and countAllConversations is 2, so one sender's notices share a
        // single conversation holding 2 unread.
        provider.updateOfficialConversation(notice("", "hello", 1000));
        provider.updateOfficialConversation(notice("Sale", "ignored", 2000));
        provider.updateNotifyConversation(15, "from the secretary", 1500);
        assertEquals(3, provider.getTotalUnreadCount());

        reload();

        assertTrue(provider.isLoaded());
        assertEquals(3, provider.getTotalUnreadCount());
        assertEquals(1, provider.getNotifyUnreadCount());
        assertEquals(1, provider.countByTarget("99"));
        assertEquals(2, provider.countAllConversations());

        // Marking all read and then reloading gives 0, so the read state is written to the
        // database and not just held in memory.
        provider.markAllRead();
        reload();
        assertEquals(0, provider.getTotalUnreadCount());
    }

    @Test
    public void aPinnedSenderStaysPinnedAndADeletedOneIsGone() {
        provider.updateOfficialConversation(notice("Sale", "", 2000));
        provider.updateNotifyConversation(16, "someone subscribed", 1000);
        Lists lists = new Lists();
        EventBusManager.getInstance().getEventBus().register(lists);
        try {
            reload();
            // The conversation with type 14 is taken from the reloaded list and pinned; the later
            // check shows that its content is "Sale".
            provider.toggleTop(lists.last.conversations.stream().filter(c -> c.type == 14).findFirst().get());
            // Removes the type-16 conversation for target "0"; countByTarget("0") being 0 at the
            // end confirms it is gone from storage.
            provider.deleteConversation(16, "0");
            reload();
        } finally {
            // Unregistered in finally, so a failed step does not leave Lists on the shared bus.
            EventBusManager.getInstance().getEventBus().unregister(lists);
        }

        // After the second reload the one remaining conversation appears under topConversations,
        // and conversations is empty.
        assertEquals(0, lists.last.conversations.size());
        assertEquals(1, lists.last.topConversations.size());
        assertEquals("Sale", lists.last.topConversations.get(0).content);
        assertEquals(0, provider.countByTarget("0"));
    }
}
