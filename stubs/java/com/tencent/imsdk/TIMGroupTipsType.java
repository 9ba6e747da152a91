// Stand-in for Tencent IM SDK 4's TIMGroupTipsType.
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join
}
