package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toolbar;

/**
 * Stand-in for the phone maker's toolbar widget, which no registry serves: a plain Toolbar.
 */
public class HwToolbar extends Toolbar {
    public HwToolbar(Context context) {
        super(context);
    }

    public HwToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
