// Stand-in for Tencent IM SDK 4's TIMFriendResult: the outcome for one identifier, which the project
// does not read.
package com.tencent.imsdk.friendship;

public class TIMFriendResult {
}
