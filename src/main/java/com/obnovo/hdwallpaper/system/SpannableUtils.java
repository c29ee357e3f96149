/*
 * Turns username mentions in a string into bold, colored, tappable spans and makes them clickable
 * in a TextView without a movement method. buildUsernameSpans finds matches of a caller-supplied
 * prefix followed by a username pattern. applyUsernameSpans sets the result and installs a touch
 * listener that maps each touch to a text offset and fires the span's click on release.
 */
package com.obnovo.hdwallpaper.system;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpannableUtils {

    public static void applyUsernameSpans(TextView shortDescTextView, String source, String regex, int spanTextColor, int maxSpans, final Clickable listener) {
        SpannableStringBuilder stringBuilder = buildUsernameSpans(source, regex, spanTextColor, maxSpans, listener);

        // Clicks are dispatched by the touch listener installed below, not by a movement method.
        shortDescTextView.setMovementMethod(null);
        shortDescTextView.setText(stringBuilder);
        shortDescTextView.setOnTouchListener(new EnableClickableSpan());
    }

    public static SpannableStringBuilder buildUsernameSpans(String source, String regex, int spanTextColor, int maxSpans, final Clickable listener) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(source);
        // The prefix is inserted as regex source, so the caller must escape special characters. It
        // is followed by 3 to 30 letters, digits, underscores or dots, with no dot first or last.
        // Example: prefix "@" in "hi @john.doe!" matches "@john.doe" from 3 to 12.
        Pattern pattern = Pattern.compile(regex + "[0-9a-zA-Z_][0-9a-zA-Z_\\.]{1,28}[0-9a-zA-Z_]");
        Matcher matcher = pattern.matcher(source);
        // At most maxSpans matches get spans; 0 adds none.
        for (int i = 0; i < maxSpans; i++) {
            if (!matcher.find()) {
                break;
            }

            int start = matcher.start();
            int end = matcher.end();

            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(spanTextColor);
            // The username handed to the listener includes the matched prefix, for example
            // "@john.doe".
            UsernameClickableSpan clickableSpan = new UsernameClickableSpan(source.substring(start, end), listener);

            // INCLUSIVE_EXCLUSIVE lets text inserted at the start of a match join the span, but
            // not text added at its end.
            stringBuilder.setSpan(boldSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return stringBuilder;
    }

    public interface Clickable {
        void onUsernameClicked(String username);
    }

    private static class UsernameClickableSpan extends ClickableSpan {
        private String username;
        private Clickable listener;

        public UsernameClickableSpan(String username, Clickable listener) {
            super();
            this.username = username;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onUsernameClicked(username);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the default link underline; the color comes from the separate foreground span.
            ds.setUnderlineText(false);
        }
    }

    private static class EnableClickableSpan implements View.OnTouchListener {
        @Override
        public boolean onTouch(View textview, MotionEvent motionEvent) {
            TextView widget = (TextView) textview;

            Spannable buffer = Spannable.Factory.getInstance().newSpannable(widget.getText());
            boolean foundClickableSpan = false;

            int action = motionEvent.getAction();

            // Returning true for a DOWN over a span keeps the gesture, so the matching UP reaches
            // this listener; the click fires only on UP. Touches elsewhere return false and are
            // left to the view's own handling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();

                // Converts view coordinates to layout coordinates by removing padding and adding
                // scroll, then finds the character offset under the touch.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);

                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);

                if (spans.length != 0) {
                    foundClickableSpan = true;
                    if (action == MotionEvent.ACTION_UP) {
                        spans[0].onClick(textview);
                    }
                }
            }
            return foundClickableSpan;
        }
    }
}
