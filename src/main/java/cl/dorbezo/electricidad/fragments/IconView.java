package cl.dorbezo.electricidad.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that draws a home grid cell's icon.
 */
public class IconView extends WebView {
	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
