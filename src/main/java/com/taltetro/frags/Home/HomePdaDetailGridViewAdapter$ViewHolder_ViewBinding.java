/*
 * Binds the grid cell's image and text views into a ViewHolder's fields and later clears them. The
 * constructor finds both views by id inside the source view, and unbind nulls the fields so the
 * holder no longer references those views.
 */
package com.taltetro.frags.Home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taltetro.mobilepos.R;

public class HomePdaDetailGridViewAdapter$ViewHolder_ViewBinding implements Unbinder {

    private HomePdaDetailGridViewAdapter.ViewHolder target;

    public HomePdaDetailGridViewAdapter$ViewHolder_ViewBinding(HomePdaDetailGridViewAdapter.ViewHolder target, View source) {
        this.target = target;

        target.theImageView = Utils.findRequiredViewAsType(source, R.id.theImageView, "field 'theImageView'", ImageView.class);
        target.theTextView = Utils.findRequiredViewAsType(source, R.id.theTextView, "field 'theTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        HomePdaDetailGridViewAdapter.ViewHolder target = this.target;
        // Once the first unbind has nulled target, a second call fails here instead of silently
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.theImageView = null;
        target.theTextView = null;
    }
}
