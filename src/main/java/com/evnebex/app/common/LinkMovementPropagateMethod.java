/*
 * Link-aware touch handling for a text view that passes clicks on URL spans to a listener instead
 * of opening them directly. It maps a touch point to a character offset, finds any clickable span
 * there, selects it on press and fires it on release. Touches outside spans clear the selection
 * and fall through to the default scrolling behavior.
 */
package com.evnebex.app.common;

import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkMovementPropagateMethod extends LinkMovementMethod {
    /**
     * When null, URL spans fall back to their own onClick.
     */
    public LinkMovementPropagateMethod.OnUrlClickListener urlClickListener = null;

    public LinkMovementPropagateMethod(LinkMovementPropagateMethod.OnUrlClickListener listener) {
        this.urlClickListener = listener;
    }

    public interface OnUrlClickListener {
        void onUrlClick(Uri uri);
    }

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point into layout coordinates: x=50 with left padding 10 and
            // scrollX 5 gives 45.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range returns spans that cover this one offset; only the first match is
            // used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Only URL spans go to the listener; other clickable spans run their own
                    // onClick.
                    if (link[0] instanceof URLSpan  && this.urlClickListener != null) {
                        URLSpan span = (URLSpan)link[0];
                        Uri uri = Uri.parse(span.getURL());
                        this.urlClickListener.onUrlClick(uri);
                    } else {
                        link[0].onClick(widget);
                    }

                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Highlighting the span on press gives feedback before the release fires it.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }
                // Consuming both press and release keeps the default handler from acting on a link
                // touch.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }
        // Other actions, such as move, use the parent handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
