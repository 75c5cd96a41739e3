/*
 * Connects ShowContentActivity's three TextView fields to the views with matching IDs and clears
 * them again. The one-argument constructor searches the window's decor view, and the two-argument
 * one searches any given root. unbind nulls the fields and may run only once.
 */
package com.taltetro.mobilepos;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowContentActivity_ViewBinding implements Unbinder {
    private ShowContentActivity target;

    public ShowContentActivity_ViewBinding(ShowContentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShowContentActivity_ViewBinding(ShowContentActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, when an ID is missing from the root or
        // the view is not a TextView.
        target.theBackImageButton = Utils.findRequiredViewAsType(source, R.id.theBackImageButton, "field 'theBackImageButton'", TextView.class);
        target.theTitleTextView = Utils.findRequiredViewAsType(source, R.id.theTitleTextView, "field 'theTitleTextView'", TextView.class);
        target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    }

    @Override
    public void unbind() {
        ShowContentActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of passing
        // silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.theBackImageButton = null;
        target.theTitleTextView = null;
        target.contentText = null;
    }
}
