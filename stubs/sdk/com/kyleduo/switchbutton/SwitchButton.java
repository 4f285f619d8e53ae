// Stand-in for the SwitchButton widget com.kyleduo.switchbutton.SwitchButton (not served by any
// registry here): Android's own Switch, a CompoundButton that toggles on tap and reports its
// checked state to its OnCheckedChangeListener.
package com.kyleduo.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class SwitchButton extends Switch {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
