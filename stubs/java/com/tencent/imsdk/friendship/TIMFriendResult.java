// Stand-in for Tencent IM SDK 4's TIMFriendResult: the outcome for one identifier.
package com.tencent.imsdk.friendship;

public class TIMFriendResult {
    private final String identifier;

    public TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
