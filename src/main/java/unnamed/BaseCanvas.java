/*
 * Reads the screen size once, when the class loads, from a throwaway EmptyPanel and copies it into
 * MenuComponent. Subclasses turn full-screen mode on when shown and off when hidden.
 */
package unnamed;

public abstract class BaseCanvas extends FullScreenCanvas {
    public static int screenHeight;
    public static int screenWidth;

    static {
        FullScreenCanvas emptyPanel = new EmptyPanel();
        screenWidth = emptyPanel.getWidth();
        screenHeight = emptyPanel.getHeight();
        MenuComponent.screenWidth = screenWidth;
        MenuComponent.screenHeight = screenHeight;
    }

    protected void hideNotify() {
        setFullScreenMode(false);
    }

    protected void showNotify() {
        setFullScreenMode(true);
    }
}
