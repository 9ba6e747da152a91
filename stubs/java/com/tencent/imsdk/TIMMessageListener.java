// Stand-in for Tencent IM SDK 4's TIMMessageListener; returning true stops later listeners.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
