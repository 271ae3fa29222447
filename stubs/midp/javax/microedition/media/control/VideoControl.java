/*
 * Compile-time stand-in for the device API javax.microedition.media.control.VideoControl (JSR-135 MMAPI),
 * which MicroEmulator 2.0.4 does not ship. Only the members the MIDlet calls.
 */
package javax.microedition.media.control;

public interface VideoControl extends GUIControl {
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setVisible(boolean visible);
}
