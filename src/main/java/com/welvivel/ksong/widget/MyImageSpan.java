/*
 * Subclass of ImageSpan that adds no behaviour of its own. Each of its ten constructors passes its
 * arguments straight to the matching ImageSpan constructor, so it draws a bitmap, resource, URI or
 * drawable inside text exactly as the base span does.
 */
package com.welvivel.ksong.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class MyImageSpan extends ImageSpan {

	public MyImageSpan(Context context, Bitmap b, int verticalAlignment) {
		super(context, b, verticalAlignment);
	}

	public MyImageSpan(Context context, Bitmap b) {
		super(context, b);
	}

	public MyImageSpan(Context context, int resourceId, int verticalAlignment) {
		super(context, resourceId, verticalAlignment);
	}

	public MyImageSpan(Context context, int resourceId) {
		super(context, resourceId);
	}

	public MyImageSpan(Context context, Uri uri, int verticalAlignment) {
		super(context, uri, verticalAlignment);
	}

	public MyImageSpan(Context context, Uri uri) {
		super(context, uri);
	}

	/**
	 * The Drawable constructors use the given drawable as it is, with no Context needed.
	 */
	public MyImageSpan(Drawable b, int verticalAlignment) {
		super(b, verticalAlignment);
	}

	public MyImageSpan(Drawable b, String source, int verticalAlignment) {
		super(b, source, verticalAlignment);
	}

	public MyImageSpan(Drawable b, String source) {
		super(b, source);
	}

	public MyImageSpan(Drawable b) {
		super(b);
	}

}
