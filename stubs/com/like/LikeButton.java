// Stand-in for the LikeButton library's view, which no registry here serves: a plain button that
// shows the word its layout gives it (Share, Delete, Play) and takes click listeners.
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button here; the library's LikeButton is a FrameLayout showing an icon that toggles and
 * animates its liked state on tap.
 */
public class LikeButton extends Button {

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
