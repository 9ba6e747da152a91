// Stand-in for Tencent IM SDK 4's TIMUserConfig.
package com.tencent.imsdk;

public class TIMUserConfig {
}
