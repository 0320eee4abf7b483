/*
 * Draws strings in a small system font one character at a time, where '|' in the text means a line
 * break. wrap inserts those breaks to fit a width, getLineWidth and getStringHeight measure the
 * result, and print uses them to justify and place each line through the shared static
 * DojaGraphics.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GraphicFont implements Constants {
	public static DojaGraphics graphics;
	public static int REGION_WIDTH;

	public Image image;
	public int[] widths;

	public int width;
	public int height;

	public final int tracking;

	private final boolean fixed;

	public static final int WORDWRAP = 1;
	public static final int JUSTIFY_RIGHT = 2;
	public static final int JUSTIFY_HCENTER = 4;
	public static final int JUSTIFY_VCENTER = 8;

	public GraphicFont(int tracking) {

		// The font field initializer runs before this body, so font is already set here.
		height = font.getHeight();

		this.tracking = tracking;
		this.fixed = true;
	}

	int color;

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * justify is a bitmask of WORDWRAP and one JUSTIFY_ flag; horizontal centering wraps to
	 * REGION_WIDTH, and the other modes wrap to REGION_WIDTH - xPos.
	 */
	public final void print(String s, int xPos, int yPos, int justify) {
		graphics.setColor(color);
		int len = s.length();

		int charWidth = 0;
		int clip_x = graphics.getClipX();
		int clip_y = graphics.getClipY();
		int clip_width = graphics.getClipWidth();
		int clip_height = graphics.getClipHeight();
		int limit = clip_x + clip_width;

		int x = xPos;

		char[] string;

		if ((justify & JUSTIFY_HCENTER) != 0) {
			string = ((justify & WORDWRAP) != 0) ? wrap(s, REGION_WIDTH) : s
					.toCharArray();
			// Centering moves the start left by half the first line's width, so a 60 px line at
			// xPos 120 starts at 90.
			x -= getLineWidth(string, 0) >> 1;
		} else if ((justify & JUSTIFY_RIGHT) != 0) {
			string = ((justify & WORDWRAP) != 0) ? wrap(s, REGION_WIDTH - xPos)
					: s.toCharArray();
			x -= getLineWidth(string, 0);
		} else {
			string = ((justify & WORDWRAP) != 0) ? wrap(s, REGION_WIDTH - xPos)
					: s.toCharArray();
		}
		// wrapping inserts line breaks, so the text may have grown
		len = string.length;

		int y = yPos;

		if ((justify & JUSTIFY_VCENTER) != 0) {
			y -= getStringHeight(string) >> 1;
		}

		for (int i = 0; i < len; i++) {
			char c = string[i];

			if (c != '|') {
				// Characters that start at or past the clip's right edge are skipped up to the
				// next '|'.
				if (x < limit) {
					// print symbol
					charWidth = font.charWidth(c);
					graphics.g.drawChar(c, x, y, 0);
				} else {
					// skip the rest of the line
					while (i + 1 < len && string[i + 1] != '|')
						i++;
				}

				x += charWidth + tracking;
			} else {
				// Each '|' returns x to xPos, moves down one line plus a 1 px gap, and
				// re-justifies using the following line's width.
				x = xPos;
				y += height + 1;
				if ((justify & JUSTIFY_HCENTER) != 0) {
					x -= getLineWidth(string, i + 1) >> 1;
				} else if ((justify & JUSTIFY_RIGHT) != 0) {
					x -= getLineWidth(string, i + 1);
				}
			}
		}
		graphics.setClip(clip_x, clip_y, clip_width, clip_height);
	}

	int[] lineStarts = new int[50];

	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/**
	 * Breaks at any character, not at spaces: each line start gets a '|' before it, so "abcd"
	 * split at 2 becomes "ab|cd". A '|' already in the text starts a new line without another.
	 * At most 48 breaks fit, since lineStarts holds 50 entries.
	 */
	public final char[] wrap(String s, int width) {
		int len = s.length();
		int lineWidth = 0;
		int charWidth = 0;
		int lineCount = 1;
		lineStarts[0] = 0;

		char[] string = s.toCharArray();

		int i;
		for (i = 0; i < len; i++) {
			charWidth = font.charWidth(string[i]);
			if (string[i] == '|') {
				lineWidth = 0;
			} else if (lineWidth + charWidth + (this.width >> 1) + tracking > width) {
				lineStarts[lineCount++] = i;
				lineWidth = charWidth;
			} else {
				lineWidth += charWidth + tracking;
			}
		}

		lineStarts[lineCount++] = len;

		// copy the segments, inserting a '|' before each line start
		char wrapped[] = new char[len + lineCount - 2];
		for (i = 0; i < lineCount - 1; i++) {
			// Segment i shifts right by i to leave room for the earlier bars, and its own bar goes
			// at lineStarts[i] + i - 1, just before it.
			System.arraycopy(string, lineStarts[i], wrapped, i + lineStarts[i],
					lineStarts[i + 1] - lineStarts[i]);
			if (i > 0)
				wrapped[lineStarts[i] + i - 1] = '|';
		}
		return wrapped;
	}

	/**
	 * Sums each character's width plus tracking from start up to the next '|' or the end of the
	 * array.
	 */
	public int getLineWidth(char[] string, int start) {
		int width = 0;
		int i = start;

		while (i < string.length) {
			char c = string[i++];
			if (c == '|')
				break;
			width += font.charWidth(c) + tracking;
		}

		return width;
	}

	public int getLineWidth(String string) {
		return getLineWidth(string.toCharArray(), 0);
	}

	/**
	 * Each '|' adds one line plus 1 px, so two bars with height 12 give 12 + 13 + 13 = 38.
	 */
	public int getStringHeight(char[] string) {
		int height = this.height;
		for (int i = 0; i < string.length; i++) {
			if (string[i] == '|')
				height += 1 + this.height;
		}

		return height;
	}

	public int stringWidth(String s) {
		return getLineWidth(s);
	}

	public int getLineBreak(String text, int off, int len, int width) {
		int totalWidth = 0;
		int i;
		for (i = off; i < off + len; i++) {
			int w = stringWidth("" + text.charAt(i));
			if (totalWidth + w > width)
				break;
			totalWidth += w;
		}
		// When even the first character doesn't fit, off + len is returned rather than off; len 0
		// returns off.
		if (i == off)
			return off + len;
		else
			return i;
	}

	public int getHeight() {
		return height;
	}
}
