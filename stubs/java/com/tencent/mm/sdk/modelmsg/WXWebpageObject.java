package com.tencent.mm.sdk.modelmsg;

/**
 * Plain stand-in for the WeChat web page share object.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}

	public WXWebpageObject(String url) {
		webpageUrl = url;
	}
}
