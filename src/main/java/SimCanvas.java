import javax.microedition.lcdui.Canvas;

public abstract class SimCanvas extends Canvas implements Constants {
	public static final int op_options[] = { 30, 26, 27, 207, 208, 216 };

	public static final short op_options_s[] = { 160, 259, 234, 191, 215, 226 };

	public static final int sys_opt[] = { 31, 28, 25, 30, 32 };

	/**
	 * Not final, unlike the other tables, so it can be changed at run time.
	 */
	public static short sys_opt_s[] = { 159, 191, 148, 160, 162 };

	public static final int sys_save[] = { 20, 21, 27, 22 };

	public static final short sys_save_s[] = { 186, 150, 234, 151 };
}
