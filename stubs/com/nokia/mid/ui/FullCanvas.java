/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves. It is a plain MIDP
 * Canvas that asks for full-screen mode; nothing more of the Nokia API is given.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
