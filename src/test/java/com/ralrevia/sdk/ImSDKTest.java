/*
 * Exercises ImSDK against the TIMManager used in tests. Several accounts log in one after another
 * in the same process, so messages sent by one account are waiting when the next logs in.
 * Callbacks add readable lines to got, and each test compares got with the lines and order it
 * expects. The setup starts the activity, initialises the SDK and removes any message listener
 * before each test.
 */
package com.ralrevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.ralrevia.luaext.Script;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImSDKTest {
    private final List<String> got = new ArrayList<>();
    /**
     * A message line reads receiver, type, sender and text, plus the user for system messages.
     */
    private final ImSDK.MessageCallback messages = (receiver, type, sender, message, time) ->
            got.add(receiver + " " + type + " " + sender + ": " + message.text + (message.isSystem ? " by " + message.user : ""));
    /**
     * A conversation line is receiver, type, the last message's sender and text, then the unread
     * count in brackets.
     */
    private final ImSDK.ConversationCallback conversations = (receiver, type, message, unread, time) ->
            got.add(receiver + " " + type + " " + message.sender + ": " + message.text + " (" + unread + ")");

    /**
     * Records name on success, or name, failed and the error code on error.
     */
    private TIMCallBack result(String name) {
        return new TIMCallBack() {
            public void onError(int code, String desc) {
                got.add(name + " failed " + code);
            }

            public void onSuccess() {
                got.add(name);
            }
        };
    }

    /**
     * Logs in, then drops the login's own line, so got holds only what the test causes afterwards.
     */
    private void login(String account) {
        ImSDK.Login(account, "sig", result("login " + account));
        got.clear();
    }

    @Before
    public void init() {
        Script.start();
        ImSDK.InitSDK("1400000001", "36862");
        // Removing the listener keeps one registered in an earlier test from hearing this test's
        // messages.
        ImSDK.RemoveMessageListener();
    }

    @Test
    public void loginAndLogoutFollowInit() {
        // A non-numeric app id throws NumberFormatException.
        assertThrows(NumberFormatException.class, () -> ImSDK.InitSDK("app", "36862"));
        ImSDK.Login("ann", "sig", result("login"));
        assertEquals("ann", TIMManager.getInstance().getLoginUser());
        ImSDK.Logout();
        assertNull(TIMManager.getInstance().getLoginUser());
        assertEquals("[login]", got.toString());
    }

    @Test
    public void messagesReachTheReceiverAndGroupMembersAndEchoToAnOutsider() {
        login("amy");
        ImSDK.SendMessage("bob", "C2C", "hi bob", messages);
        login("bob");
        // bob reads amy's earlier message from their C2C conversation.
        ImSDK.GetMessage("amy", "C2C", 10, 0, messages);
        ImSDK.JoinGroup("guild");
        ImSDK.RegisterNewMessageEvent(messages);
        ImSDK.SendMessage("guild", "Group", "hello guild", messages);
        assertEquals("[amy C2C amy: hi bob, guild Group bob: hello guild]", got.toString());
        login("amy");
        // amy never joined guild, yet her message comes back through the callback passed to
        // SendMessage.
        ImSDK.SendMessage("guild", "Group", "from outside", messages);
        assertEquals("[guild Group amy: from outside]", got.toString());
    }

    @Test
    public void listenerHearsTextAndGroupTipsUntilRemoved() {
        login("cat");
        ImSDK.RegisterNewMessageEvent(messages);
        // A null callback is accepted, so the note reaches got only through the registered
        // listener.
        ImSDK.SendMessage("cat", "C2C", "note to self", null);
        // Joining posts a system tip, heard as Join by cat.
        ImSDK.JoinGroup("club");
        ImSDK.RemoveMessageListener();
        // Once the listener is removed, nothing hears this message, so unheard never appears.
        ImSDK.SendMessage("cat", "C2C", "unheard", null);
        assertEquals("[cat C2C cat: note to self, club Group cat: Join by cat]", got.toString());
    }

    @Test
    public void conversationsListTheirLastMessageAndMessagesComeNewestFirst() {
        login("dan");
        ImSDK.SendMessage("eve", "C2C", "one", null);
        ImSDK.SendMessage("eve", "C2C", "two", null);
        // Getting fox's conversation creates an empty one, which the list shows with no sender or
        // text.
        ImSDK.GetConversation("fox", "Group", null);
        ImSDK.JoinGroup("team");
        ImSDK.GetConversationList(conversations);
        // Asking for team as C2C still answers with the group conversation, so team appears twice:
        // once from the list and once here.
        ImSDK.GetConversation("team", "C2C", conversations);
        // With a count of 1, only the newest message, two, comes back.
        ImSDK.GetMessage("eve", "C2C", 1, 0, messages);
        assertEquals(Arrays.asList("eve C2C dan: two (0)", "fox Group :  (0)", "team Group dan:  (0)", "team Group dan:  (0)", "eve C2C dan: two"), got);
        // eve, fox and team make three conversations.
        assertEquals(3, new ImSDK().GetConversationCount());
    }

    @Test
    public void unreadCountsLeaveSystemOutAndClearWhenRead() {
        login("fay");
        ImSDK.SendMessage("gus", "C2C", "a", null);
        ImSDK.SendMessage("gus", "C2C", "b", null);
        login("hal");
        ImSDK.SendMessage("gus", "C2C", "c", null);
        ImSDK.SendMessage("gus", "System", "maintenance", null);
        login("gus");
        // fay sent two C2C messages. hal's System message counts only under System, and the total
        // of 3 is fay's two plus hal's one C2C message.
        assertEquals(2, ImSDK.GetUnReadMessageNum("fay", "C2C"));
        assertEquals(1, ImSDK.GetUnReadMessageNum("hal", "System"));
        assertEquals(3, ImSDK.GetUnReadMessageTotalNum());
        // The type matches regardless of case: c2c clears fay's unread messages, leaving hal's
        // one.
        ImSDK.SetReadMessage("fay", "c2c");
        assertEquals(0, ImSDK.GetUnReadMessageNum("fay", "C2C"));
        assertEquals(1, ImSDK.GetUnReadMessageTotalNum());
    }

    @Test
    public void deletingDropsMessagesConversationsOrBoth() {
        login("ivy");
        for (String peer : new String[] {"jay", "kim", "lee", "max"}) ImSDK.SendMessage(peer, "C2C", "to " + peer, null);
        ImSDK.DeleteMessage("jay", "C2C", false);
        ImSDK.DeleteMessage("kim", "C2C", true);
        ImSDK.DeleteConversation("lee", "C2C");
        ImSDK.DeleteLocalMessage("max", "C2C", result("deleted"));
        ImSDK.GetConversationList(conversations);
        // jay, whose messages were deleted with false, stays listed as an empty conversation, and
        // so does max after DeleteLocalMessage. kim, deleted with true, and lee, whose
        // conversation was deleted, are gone from the list.
        assertEquals("[deleted, jay C2C :  (0), max C2C :  (0)]", got.toString());
        got.clear();
        for (String peer : new String[] {"jay", "kim", "lee", "max"}) ImSDK.GetMessage(peer, "C2C", 10, 0, messages);
        // Only lee's message survives, because deleting a conversation left its messages.
        assertEquals("[lee C2C ivy: to lee]", got.toString());
    }

    @Test
    public void joinGroupPostsTheJoinAndTheBlackListAnswersMembership() {
        login("ned");
        ImSDK.JoinGroup("raid");
        // The Join tip can be read back from the group's messages.
        ImSDK.GetMessage("raid", "Group", 10, 0, messages);
        ImSDK.AddBlackList("spam");
        ImSDK.AddBlackList("bot");
        // IsInBlackList calls the first callback when the user is listed and the second when not.
        // After DelBlackList, spam is out while bot stays in.
        ImSDK.IsInBlackList("spam", result("in"), result("out"));
        ImSDK.IsInBlackList("friend", result("in"), result("out"));
        ImSDK.DelBlackList("spam");
        ImSDK.IsInBlackList("spam", result("in"), result("out"));
        ImSDK.IsInBlackList("bot", result("in"), result("out"));
        assertEquals("[raid Group ned: Join by ned, in, out, out, in]", got.toString());
    }
}
