/* Stand-in for the old WeChat SDK's WXMediaMessage.IMediaObject: the content object of a shared message. */
package com.tencent.mm.sdk.modelmsg;

public interface IMediaObject {
}
