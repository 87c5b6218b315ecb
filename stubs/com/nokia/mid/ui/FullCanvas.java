/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas that is in
 * full-screen mode, nothing more. MainCanvas extends it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, declares no soft-key constants and lets addCommand work rather than
 * throw IllegalStateException.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
