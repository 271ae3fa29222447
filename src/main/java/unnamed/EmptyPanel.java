/*
 * Full-screen canvas whose paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EmptyPanel extends FullScreenCanvas {
    public final void paint(Graphics g) {
    }
}
