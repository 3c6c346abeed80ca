package com.ww.luzhoutong.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView that lowers its font size one unit at a time until the text fits. At the
 * minimum size it cuts the text and appends "...".
 */
public class AutoFontSizeTextView extends TextView {

	private static float DEFAULT_MIN_TEXT_SIZE = 7f;
	private final String namespace = "http://ww.com.ui";
	private Paint paint;
	private Context _context;
	private float minTextSize;
	String oldText = "";
	int fontSizeP = 0;
	int oldFontSize = -1;
	int refitDepth = 1;

	public AutoFontSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		fontSizeP = getFontSizeP();
		// The minimum size is read as an integer from the custom namespace and defaults to 7.
		minTextSize = attrs.getAttributeIntValue(namespace, "min_font_size", (int) DEFAULT_MIN_TEXT_SIZE);
		initialise();
	}

	private void initialise() {
		paint = new Paint();
		paint.set(getPaint());
		setSingleLine(true);
	}

	private void refitText(String text, int textWidth) {
		if (textWidth > 0) {
			// textWidth is in density-independent units, so the pixel padding is converted too.
			int availableWidth = textWidth - (int) ((getPaddingLeft() + getPaddingRight()) / _context.getResources().getDisplayMetrics().density + 0.5f);
			float trySize = fontSizeP;
			paint.setTextSize(trySize);

			while ((trySize > minTextSize) && paint.measureText(text) > availableWidth) {
				trySize -= 1;
				if (trySize <= minTextSize) {
					trySize = minTextSize;
					int i = 3;
					// Each pass cuts `i` characters from the current text and adds "...", with `i`
					// rising 3, 5, 7. A length of 20 becomes 20, then 18, then 14. A cut longer
					// than the text leaves only "...". It stops once the text fits or is 4
					// characters or fewer.
					while ((paint.measureText(text) > availableWidth) && text.length() > 4) {
						text = text.substring(0, Math.max(0, text.length() - i)) + "...";
						i += 2;
					}
					break;
				}
				paint.setTextSize(trySize);
			}

			// setTextSize without a unit takes scaled pixels, and the size applied is two below
			// the fitted one.
			setTextSize(trySize - 2);
			// setText below re-enters onTextChanged, which refits only a text other than oldText;
			// this counter caps such nested refits at 12.
			refitDepth++;
			oldText = text;
			setText(text);
			refitDepth--;
		}
	}

	public int getFontSizeP() {
		float scale = _context.getResources().getDisplayMetrics().density;
		// Converts pixels to density-independent units, rounded: 48 px at density 3 gives 16.
		return (int) (getTextSize() / scale + 0.5f);
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		super.onTextChanged(text, start, before, after);
		if (oldFontSize < 0) {
			oldFontSize = getFontSizeP();
		}
		if (oldText != null && !oldText.equals(text.toString()))
			if (refitDepth <= 12) {
				// The width is passed in density-independent units, rounded, the same as the font
				// size.
				refitText(text.toString(), (int) ((getWidth() / _context.getResources().getDisplayMetrics().density) + 0.5f));
			}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw)
			if (refitDepth <= 12) {
				refitText(this.getText().toString(), (int) ((w / _context.getResources().getDisplayMetrics().density) + 0.5f));
			}
	}

	public void setDefaultSize() {
		if (getTextSize() < oldFontSize) {
			setTextSize(oldFontSize);
		}
	}

	public void resetFontSize() {
		refitText(this.getText().toString(), (int) ((getWidth() / _context.getResources().getDisplayMetrics().density) + 0.5f));
	}

	public void resetFontSizeP() {
		fontSizeP = getFontSizeP();
	}

}
