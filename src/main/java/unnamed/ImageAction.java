/*
 * Action that holds one image for its MenuComponent; setImage stores it and applyImage hands it to
 * the component's setIcon.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageAction extends Action {
    private MenuComponent owner = null;

    private Image image = null;

    public ImageAction(MenuComponent owner) {
        this.owner = owner;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final void applyImage() {
        owner.setIcon(image);
    }
}
