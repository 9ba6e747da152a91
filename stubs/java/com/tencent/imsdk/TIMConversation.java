// Stand-in for Tencent IM SDK 4's TIMConversation: one account's conversation with a peer, kept by
// TIMManager's in-process IM service.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TIMConversation {
    private final TIMManager.Account owner;
    private final TIMConversationType type;
    private final String peer;
    long unread;

    TIMConversation(TIMManager.Account owner, TIMConversationType type, String peer) {
        this.owner = owner;
        this.type = type;
        this.peer = peer;
    }

    List<TIMMessage> messages() {
        List<TIMMessage> messages = owner.messages.get(type + ":" + peer);
        if (messages == null) owner.messages.put(type + ":" + peer, messages = new ArrayList<TIMMessage>());
        return messages;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /**
     * Stamps msg as sent by the logged-in account now. C2C: it lands, unread, in the receiver's
     * conversation with the sender. Group: it lands in the group's conversation of every member,
     * unread for all but the sender.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager manager = TIMManager.getInstance();
        String sender = manager.getLoginUser();
        msg.stamp(sender, this, System.currentTimeMillis() / 1000);
        if (type == TIMConversationType.Group) {
            Set<String> members = manager.members(peer);
            if (!members.contains(sender)) messages().add(msg);
            for (String member : members) manager.deliver(member, msg, peer, !member.equals(sender));
        } else if (peer.equals(sender)) {
            manager.deliver(sender, msg, peer, false);
        } else {
            messages().add(msg);
            manager.deliver(peer, msg, sender, true);
        }
        if (callBack != null) callBack.onSuccess(msg);
    }

    public TIMMessage getLastMsg() {
        List<TIMMessage> messages = messages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public long getUnreadMessageNum() {
        return unread;
    }

    /** Up to count messages older than lastMsg (the newest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> messages = messages();
        List<TIMMessage> page = new ArrayList<TIMMessage>();
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        for (int i = end - 1; i >= 0 && page.size() < count; i--) page.add(messages.get(i));
        callBack.onSuccess(page);
    }

    /** Marks the conversation read. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack callBack) {
        // Clears all unread whatever lastMsg is; Tencent IM marks read only up to lastMsg, all
        // when null.
        unread = 0;
        if (callBack != null) callBack.onSuccess();
    }

    public void deleteLocalMessage(TIMCallBack callBack) {
        owner.messages.remove(type + ":" + peer);
        callBack.onSuccess();
    }
}
