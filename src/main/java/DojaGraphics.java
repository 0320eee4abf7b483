/*
 * Adapts a MIDP Graphics to a drawing API with clipped sub-image blits, absolute origins and text
 * drawn through an attached GraphicFont; unlock forces a synchronous repaint of the canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DojaGraphics {
	public Canvas canvas;
	public Graphics g;
	public GraphicFont font;

	public static final int BLACK = 0;
	public static final int BLUE = 0xff;
	public static final int GRAY = 0xcccccc;
	public static final int RED = 0xff0000;
	public static final int YELLOW = 0xffff00;
	public static final int WHITE = 0xffffff;

	DojaGraphics(Canvas canvas, Graphics g) {
		this.canvas = canvas;
		this.g = g;
	}

	public final void clearClip() {
		g.setClip(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public final void drawImage(Image img, int x, int y) {
		g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws only the area_w × area_h region of img that starts at (area_x, area_y), placed at (x,
	 * y): the clip is set to the target box and the image is shifted back, so area_x 28 with x 10
	 * draws the image at -18. The caller's clip is saved and restored around the draw.
	 */
	public final void drawImage(Image img, int x, int y, int area_x, int area_y,
			int area_w, int area_h) {

		int ox = g.getClipX(), oy = g.getClipY(), ow = g.getClipWidth(), oh = g
				.getClipHeight();

		g.setClip(x, y, area_w, area_h);
		g.drawImage(img, x - area_x, y - area_y, Graphics.LEFT | Graphics.TOP);
		g.setClip(ox, oy, ow, oh);
	}

	/**
	 * The anchor argument is ignored here and the image is drawn from its top-left;
	 * drawAnchorImage passes the anchor through.
	 */
	public final void drawImage(Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, Graphics.LEFT | Graphics.TOP);
	}

	public final void drawAnchorImage(Image img, int x, int y, int anchor) {
		g.drawImage(img, x, y, anchor);
	}

	public final void drawRect(int x, int y, int w, int h) {
		g.drawRect(x, y, w, h);
	}

	/**
	 * Text is drawn only when a GraphicFont has been set; otherwise nothing appears.
	 */
	public final void drawString(String s, int x, int y) {
		if (font != null)
			font.print(s, x, y, 0);
	}

	public final void drawString(String s, int x, int y, int anchor) {
		if (font != null)
			font.print(s, x, y, anchor);
	}

	/**
	 * Packs 0–255 components into 0xRRGGBB, so (255, 255, 0) gives YELLOW.
	 */
	public static final int getColorOfRGB(int r, int gr, int b) {
		return (r << 16) | (gr << 8) | b;
	}

	public final void fillRect(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	public final void setClip(int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	public final int getClipX() {
		return g.getClipX();
	}

	public final int getClipY() {
		return g.getClipY();
	}

	public final int getClipWidth() {
		return g.getClipWidth();
	}

	public final int getClipHeight() {
		return g.getClipHeight();
	}

	public final void setColor(int color) {
		g.setColor(color);
	}

	public final GraphicFont getFont() {
		return font;
	}

	public final void setFont(GraphicFont font) {
		this.font = font;
	}

	public final void setOrigin(int x, int y) {
		// translate is relative, so the current offset is subtracted to make (x, y) absolute:
		// moving from 10 to 30 translates by 20.
		g.translate(x - g.getTranslateX(), y - g.getTranslateY());
	}

	public final void unlock(boolean flush) {
		// serviceRepaints blocks until the paint is done, and only then are the two keypad bits
		// cleared.
		if (canvas != null && flush) {
			canvas.repaint();
			canvas.serviceRepaints();
			// clear keypad state
			MainCanvas.keypadState &= ~0x200000;
			MainCanvas.keypadState &= ~0x400000;
		}

	}
}
