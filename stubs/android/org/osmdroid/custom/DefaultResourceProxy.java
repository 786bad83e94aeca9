package org.osmdroid.custom;

import android.content.Context;
import android.graphics.Bitmap;

import org.osmdroid.DefaultResourceProxyImpl;

/**
 * Stand-in for the customised osmdroid's resource proxy: hands on to osmdroid's own default proxy.
 */
public class DefaultResourceProxy extends DefaultResourceProxyImpl {
	private final DefaultResourceProxyImpl proxy;

	public DefaultResourceProxy(Context context) {
		super(context);
		proxy = new DefaultResourceProxyImpl(context);
	}

	// osmdroid reads its images beside the proxy's own class
	@Override
	public Bitmap getBitmap(bitmap pResId) {
		return proxy.getBitmap(pResId);
	}
}
