/*
 * Wraps text typed or pasted into a TextView by inserting line breaks wherever the next character
 * would push the current line past width. filter first measures how much of the current line
 * already sits in dest before the insertion point. It then walks the inserted characters,
 * measuring each growing line with the view's paint and starting a new line on overflow. Only the
 * inserted text is changed; text after the insertion point is not measured.
 */
package com.h3c.smarthome.app.common;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * Breaks inserted text into lines that fit in width pixels when measured with the view's own
 * paint, so that long text without spaces wraps instead of running off the view.
 */
public class AutoWrapInputFilter implements InputFilter {
    private final TextView view;
    private final int width; // 控件的宽度

    public AutoWrapInputFilter(TextView view, int width) {
        super();
        this.view = view;
        this.width = width;
    }

    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        TextPaint p = this.view.getPaint();
        SpannableStringBuilder result = new SpannableStringBuilder();
        // Scans back to the last newline before dstart, so prefix is the width of the part of the
        // current line that is already in dest.
        int destLineStart = dstart;
        while (destLineStart > 0 && dest.charAt(destLineStart - 1) != '\n') {
            destLineStart--;
        }
        float prefix = Layout.getDesiredWidth(dest, destLineStart, dstart, p);
        int lineStart = start;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // A character overflows only if something precedes it on its line. A lone character
            // wider than width therefore keeps its own line instead of getting an empty line
            // before it. With width 100, prefix 0 and 30 px characters, the fourth character
            // measures 120 and gets a newline in front of it.
            if (c == '\n') {
                lineStart = i + 1;
                prefix = 0;
            } else if ((i > lineStart || prefix > 0)
                    && prefix + Layout.getDesiredWidth(source, lineStart, i + 1, p) > this.width) {
                // The character that overflows starts the next line.
                result.append('\n');
                // The overflowing character begins the new line, so the next measurement starts
                // from it.
                lineStart = i;
                prefix = 0;
            }
            result.append(c);
        }
        return result;
    }
}
