// Stand-in for the WeChat SDK's WXMediaMessage: a titled message around a media object.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public String title;
	public String description;
	/**
	 * This stub has no size check, unlike the SDK, whose sendReq refuses a message whose thumbData
	 * is over 32 KB.
	 */
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
