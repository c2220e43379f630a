package com.tencent.mm.sdk.constants;

/**
 * Plain stand-in for the WeChat SDK's level constants: the level from which Moments (timeline)
 * sharing is supported.
 */
public final class Build {

	public static final int TIMELINE_SUPPORTED_SDK_INT = 1;
}
