package app.quicklogin.span;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.nis.quicklogin.listener.ClickEventListener;

/**
 * A protocol link in the privacy text. A tap tells the listener which protocol it was (1 the
 * operator's, 2 to 4 the custom protocols 1 to 3), then opens the link with its title.
 */
public class ProtocolClickSpan extends ClickableSpan {
    private final ClickEventListener listener;
    private final String url;
    private final String title;
    private final int protocolId;

    public ProtocolClickSpan(ClickEventListener listener, String url, String title, int protocolId) {
        this.listener = listener;
        this.url = url;
        this.title = title;
        this.protocolId = protocolId;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onProtocolClick(protocolId, url, title);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            widget.getContext().startActivity(intent);
        } catch (RuntimeException ignored) {
            // no app on the device opens the link
        }
    }

    /** Keeps the colour the text was given (the protocol colour) and drops the underline. */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
