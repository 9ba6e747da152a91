// Stand-in for Tencent IM SDK 4's TIMManagerExt.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMManager;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    public long getConversationCount() {
        return TIMManager.getInstance().getConversationList().size();
    }
}
