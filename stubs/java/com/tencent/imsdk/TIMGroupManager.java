// Stand-in for Tencent IM SDK 4's TIMGroupManager, on TIMManager's in-process IM service: joining a
// group (made on its first join) posts a join's group tips to it.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    private static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        // Joins at once and ignores reason; in the SDK this sends an application that the group's
        // settings may approve or refuse.
        manager.members(groupId).add(manager.getLoginUser());
        TIMMessage tips = new TIMMessage();
        tips.addElement(new TIMGroupTipsElem(TIMGroupTipsType.Join, Collections.singletonList(manager.getLoginUser())));
        manager.getConversation(TIMConversationType.Group, groupId).sendMessage(tips, null);
        callBack.onSuccess();
    }

    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> callBack) {
        TIMManager manager = TIMManager.getInstance();
        List<TIMGroupBaseInfo> infos = new ArrayList<TIMGroupBaseInfo>();
        for (Map.Entry<String, Set<String>> group : manager.groups.entrySet()) {
            if (group.getValue().contains(manager.getLoginUser())) infos.add(new TIMGroupBaseInfo(group.getKey()));
        }
        callBack.onSuccess(infos);
    }
}
