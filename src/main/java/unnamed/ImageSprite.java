/*
 * A map sprite that draws one image at its map position times BaseScreen.scale, with anchor 33
 * (HCENTER|BOTTOM) putting that point at the image's bottom middle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class ImageSprite extends MapSprite
{
    private Image image;
    
    public ImageSprite(final int x, final int y, final Image image) {
        this.x = x;
        this.y = y;
        this.image = image;
        this.width = (short)image.getWidth();
    }
    
    public final void render(final Graphics graphics) {
        // Drawing is skipped when the image's span, half its width on each side of x times scale,
        // lies wholly left or right of the camera window; there is no vertical test.
        if (this.x * BaseScreen.scale + this.width / 2 < CameraView.x || this.x * BaseScreen.scale - this.width / 2 > CameraView.x + GameCanvas.screenWidth) {
            return;
        }
        graphics.drawImage(this.image, this.x * BaseScreen.scale, this.y * BaseScreen.scale, 33);
    }
}
