// Stand-in for Tencent IM SDK 4's TIMManager, with the IM service kept in the process: each account
// has its conversations (by type and peer), messages, unread counts and black list; groups are kept
// with their members. Messages for the logged-in account go to the registered listeners.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    final Map<String, Set<String>> groups = new LinkedHashMap<String, Set<String>>();
    private final List<TIMMessageListener> listeners = new ArrayList<TIMMessageListener>();
    private boolean initialized;
    private String loginUser;

    static class Account {
        final Map<String, TIMConversation> conversations = new LinkedHashMap<String, TIMConversation>();
        final Map<String, List<TIMMessage>> messages = new HashMap<String, List<TIMMessage>>();
        final Set<String> blackList = new LinkedHashSet<String>();
    }

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * Only marks the manager initialized and ignores the context and the config's app id, whereas
     * the real SDK starts its service for that app id here.
     */
    public void init(Context context, TIMSdkConfig config) {
        initialized = true;
    }

    /**
     * The config is dropped, so listeners set on it are never called by this stub, unlike the real
     * SDK, which applies them.
     */
    public void setUserConfig(TIMUserConfig config) {
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Any identifier and userSig are accepted unchecked, whereas the real SDK has the server
     * verify the userSig and fails on a bad one.
     */
    public void login(String identifier, String userSig, TIMCallBack callBack) {
        if (!initialized) {
            callBack.onError(6013, "sdk not initialized");
            return;
        }
        loginUser = identifier;
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        loginUser = null;
        callBack.onSuccess();
    }

    public String getLoginUser() {
        return loginUser;
    }

    Account account() {
        return account(loginUser);
    }

    private Account account(String identifier) {
        Account account = accounts.get(identifier);
        if (account == null) accounts.put(identifier, account = new Account());
        return account;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return conversation(account(), type, peer);
    }

    private static TIMConversation conversation(Account account, TIMConversationType type, String peer) {
        TIMConversation conversation = account.conversations.get(type + ":" + peer);
        if (conversation == null) {
            conversation = new TIMConversation(account, type, peer);
            account.conversations.put(type + ":" + peer, conversation);
        }
        return conversation;
    }

    public List<TIMConversation> getConversationList() {
        return new ArrayList<TIMConversation>(account().conversations.values());
    }

    /** Removes the conversation; its local messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return account().conversations.remove(type + ":" + peer) != null;
    }

    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        account().messages.remove(type + ":" + peer);
        return deleteConversation(type, peer);
    }

    Set<String> members(String groupId) {
        Set<String> members = groups.get(groupId);
        if (members == null) groups.put(groupId, members = new LinkedHashSet<String>());
        return members;
    }

    /** Puts msg in the recipient's conversation with peer, and hands it on if the recipient is logged in. */
    void deliver(String recipient, TIMMessage msg, String peer, boolean unread) {
        TIMConversation conversation = conversation(account(recipient), msg.getConversation().getType(), peer);
        TIMMessage copy = conversation == msg.getConversation() ? msg : msg.copyTo(conversation);
        conversation.messages().add(copy);
        if (unread) conversation.unread++;
        if (recipient.equals(loginUser)) {
            for (TIMMessageListener listener : new ArrayList<TIMMessageListener>(listeners)) {
                if (listener.onNewMessages(Collections.singletonList(copy))) break;
            }
        }
    }
}
