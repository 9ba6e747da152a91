// Stand-in for Tencent IM SDK 4's TIMFriendshipManager: the logged-in account's black list, kept by
// TIMManager's in-process IM service.
package com.tencent.imsdk;

import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMManager.getInstance().account().blackList.addAll(identifiers);
        // The callback runs before this returns; the SDK calls back asynchronously once its server
        // replies.
        callBack.onSuccess(results(identifiers));
    }

    public void deleteBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> callBack) {
        TIMManager.getInstance().account().blackList.removeAll(identifiers);
        callBack.onSuccess(results(identifiers));
    }

    public void getBlackList(TIMValueCallBack<List<TIMFriend>> callBack) {
        List<TIMFriend> friends = new ArrayList<TIMFriend>();
        for (String identifier : TIMManager.getInstance().account().blackList) friends.add(new TIMFriend(identifier));
        callBack.onSuccess(friends);
    }

    private static List<TIMFriendResult> results(List<String> identifiers) {
        List<TIMFriendResult> results = new ArrayList<TIMFriendResult>();
        for (int i = 0; i < identifiers.size(); i++) results.add(new TIMFriendResult());
        return results;
    }
}
