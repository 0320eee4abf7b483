/*
 * Wraps a MIDP Font behind a small font API, picking the size from a type bitmask and measuring
 * text one character at a time.
 */
import javax.microedition.lcdui.Font;

public final class DojaFont {
	public static final int TYPE_DEFAULT = 0;
	public static final int SIZE_MEDIUM = 0x70000200;
	public Font font;

	public static final DojaFont getFont(int type) {
		int face = Font.FACE_PROPORTIONAL;
		int style = 0;
		int size = 0;
		DojaFont font = new DojaFont();
		// Any bit shared with SIZE_MEDIUM selects the medium size on a proportional face.
		if ((type & SIZE_MEDIUM) != 0)
			size = Font.SIZE_MEDIUM;
		else if ((type & TYPE_DEFAULT) != 0) {
			size = Font.SIZE_SMALL;
			style = Font.STYLE_BOLD;
			face = Font.FACE_SYSTEM;
		}
		font.font = Font.getFont(face, style, size);
		return font;
	}

	public final int getAscent() {
		return font.getBaselinePosition();
	}

	/**
	 * Returns the index of the first character that would overflow width, or off+len if all fit;
	 * with 5 px characters, width 12 and off 0 it returns 2.
	 */
	public final int getLineBreak(String text, int off, int len, int width) {
		int totalWidth = 0;
		int i;
		for (i = off; i < off + len; i++) {
			int w = font.stringWidth("" + text.charAt(i));
			if (totalWidth + w > width)
				break;
			totalWidth += w;
		}
		return i;
	}

	public final int stringWidth(String s) {
		return font.stringWidth(s);
	}

	public final int getHeight() {
		return font.getHeight();
	}
}
