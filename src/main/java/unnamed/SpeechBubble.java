/*
 * Each render draws the selector image at the point, then the bubble frame and the white label
 * above it. Both are shifted down by frame/2 map units while frame counts through 0 to 7, so the
 * bubble bobs over eight calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameCanvas;

/**
 * Label that bobs above a map point. x and y are in map units and are multiplied by
 * BaseScreen.scale to get screen pixels.
 */
public final class SpeechBubble extends MapSprite
{
    private String label;
    private byte frame;
    
    public SpeechBubble(final String s, final int x, final int y) {
        this.x = x;
        this.y = y;
        this.label = s;
        this.frame = 0;
    }
    
    public final void render(final Graphics graphics) {
        // While TerrainManager flag 1 is 1, nothing is drawn and frame does not advance.
        if (TerrainManager.getInstance().flags[1] == 1) {
            return;
        }
        // Points outside the camera window are culled, with 10 extra pixels allowed below the
        // bottom edge.
        if (this.x * BaseScreen.scale < CameraView.x || this.x * BaseScreen.scale > CameraView.x + GameCanvas.screenWidth || this.y * BaseScreen.scale < CameraView.y || this.y * BaseScreen.scale > CameraView.y + GameCanvas.screenHeight + 10) {
            return;
        }
        graphics.drawImage(Level.selectorImage, this.x * BaseScreen.scale, this.y * BaseScreen.scale, 3);
        // Resetting before use keeps frame in 0..7, so the offset is 0..3 map units; frame 5 puts
        // the bubble at (y - 8) times scale.
        if (this.frame >= 8) {
            this.frame = 0;
        }
        WorldMap.bubble.drawFrame(0, this.x * BaseScreen.scale, (this.y - 10 + this.frame / 2) * BaseScreen.scale, 0, 33, graphics);
        GameCanvas.fontWhite.drawString(graphics, this.label, this.x * BaseScreen.scale, (this.y - 32 + this.frame / 2) * BaseScreen.scale, 2);
        ++this.frame;
    }
}
