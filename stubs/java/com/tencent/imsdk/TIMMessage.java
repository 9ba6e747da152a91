// Stand-in for Tencent IM SDK 4's TIMMessage: elements, and the sender, conversation and time (in
// seconds) that sending stamps.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private String sender = "";
    private TIMConversation conversation;
    private long time;

    /**
     * Always returns 0 and accepts any element, including null, whereas the real SDK returns a
     * nonzero code for an element it rejects.
     */
    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public long timestamp() {
        return time;
    }

    void stamp(String sender, TIMConversation conversation, long time) {
        this.sender = sender;
        this.conversation = conversation;
        this.time = time;
    }

    TIMMessage copyTo(TIMConversation other) {
        TIMMessage copy = new TIMMessage();
        copy.elements.addAll(elements);
        copy.stamp(sender, other, time);
        return copy;
    }
}
