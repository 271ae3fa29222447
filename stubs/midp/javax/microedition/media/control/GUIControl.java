/*
 * Compile-time stand-in for the device API javax.microedition.media.control.GUIControl (JSR-135 MMAPI),
 * which MicroEmulator 2.0.4 does not ship. Only what VideoControl needs.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

/**
 * The MMAPI GUIControl also declares USE_GUI_PRIMITIVE and initDisplayMode; this one declares
 * nothing.
 */
public interface GUIControl extends Control {
}
