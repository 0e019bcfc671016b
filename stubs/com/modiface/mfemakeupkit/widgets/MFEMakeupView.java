// Stand-in for the Modiface makeup kit (com.modiface.mfemakeupkit, proprietary, not served by any registry):
// the view the engine draws the camera picture on; here it shows the look's colour.
package com.modiface.mfemakeupkit.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MFEMakeupView extends View {
    public MFEMakeupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
