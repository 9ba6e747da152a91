// Stand-in for Tencent IM SDK 4's TIMElemType.
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, GroupTips
}
