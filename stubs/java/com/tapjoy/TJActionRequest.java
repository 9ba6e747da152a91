// Stand-in for the Tapjoy SDK's TJActionRequest; the stand-in's content makes no requests.
package com.tapjoy;

public class TJActionRequest {
}
