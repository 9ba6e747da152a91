// Stand-in for Tencent IM SDK 4's TIMGroupBaseInfo; the stand-in's groups are named by their id.
package com.tencent.imsdk.ext.group;

public class TIMGroupBaseInfo {
    private final String groupId;

    public TIMGroupBaseInfo(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupId;
    }

    /**
     * Fixed in this stub; the IM SDK gives each group's own type.
     */
    public String getGroupType() {
        return "Public";
    }
}
