// Stand-in for FlycoRoundView's RoundConstraintLayout: no registry serves the library; a ConstraintLayout whose
// background (colour, corner radius) is drawn by its RoundViewDelegate.
package com.flyco.roundview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.constraintlayout.widget.ConstraintLayout;

public class RoundConstraintLayout extends ConstraintLayout {
    private final RoundViewDelegate delegate;

    public RoundConstraintLayout(Context context) { this(context, null); }

    public RoundConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundViewDelegate(this);
    }

    public RoundViewDelegate getDelegate() { return delegate; }
}
