/*
 * An input filter that keeps each line of inserted text within a pixel width, measured with the
 * view's own paint. Once a line overflows, its last three kept characters become "..." and the
 * rest of that line is dropped. A newline starts the measurement again from zero.
 */
package com.h3c.smarthome.app.common;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

public class LengthLimitInputFilter implements InputFilter {
	private final TextView view;
	private final int width; // 控件的宽度

	public LengthLimitInputFilter(TextView view, int width) {
		super();
		this.view = view;
		this.width = width;
	}

	/**
	 * Only the inserted text is measured, and the result always replaces it. For example, if ten
	 * characters fit and fifteen are pasted, the overflow is found at the eleventh character and
	 * the first seven plus "..." are kept.
	 */
	public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
		TextPaint p = this.view.getPaint();
		SpannableStringBuilder resouce = new SpannableStringBuilder();
		boolean temp = false;
		for (int i = start; i < end; i++) {
			if (!temp
					&& Layout.getDesiredWidth(source, start, i + 1, p) > this.width) {
				// If the overflow comes within the first three characters of a line, the part that
				// fits is kept without an ellipsis.
				if ((i - 3) > start) {
					resouce.append(source.subSequence(start, i - 3));
					resouce.append("...");
				}else{
					resouce.append(source.subSequence(start, i));
				}
				temp = true;
			}
			// After an overflow, characters are skipped until a newline; the newline is kept and
			// the next line is measured from just after it.
			if (source.charAt(i) == '\n' && temp) {
				resouce.append(source.subSequence(i, i + 1));
				start = i + 1;
				temp = false;
			}
		}
		// The tail is added only when the last line never overflowed, because an overflowing line
		// has already been cut.
		if(start < end && temp == false){
			resouce.append(source.subSequence(start, end));
		}

		return resouce;
	}
}
