// Stand-in for Tencent IM SDK 4's TIMImageElem; the stand-in sends no images.
package com.tencent.imsdk;

public class TIMImageElem extends TIMElem {
    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
