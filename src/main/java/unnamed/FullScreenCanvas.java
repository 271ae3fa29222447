/*
 * Base canvas that switches to full-screen mode when constructed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public abstract class FullScreenCanvas extends Canvas
{

    public FullScreenCanvas()
    {
        setFullScreenMode(true);
    }
}
