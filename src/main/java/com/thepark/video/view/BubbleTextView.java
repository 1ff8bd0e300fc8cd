package com.thepark.video.view;

import android.content.Context;
import android.view.View;

/**
 * A text bubble on the sticker layer; the editor only turns its edit mode off.
 */
public class BubbleTextView extends View {
    public boolean inEdit;

    public BubbleTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }
}
