// Stand-in for ShowcaseView's com.github.amlcurran.showcaseview.targets.Target (the app uses a fork
// whose API the served 5.4.3 lacks).
package com.github.amlcurran.showcaseview.targets;

import android.graphics.Point;

public interface Target {

    /** The point to highlight, in window coordinates. */
    Point getPoint();
}
