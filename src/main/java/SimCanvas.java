/*
 * Abstract Canvas base holding the menu tables, each a parallel pair: the int array lists option
 * ids and the short array gives the string id shown for each, index by index.
 */
import javax.microedition.lcdui.Canvas;

public abstract class SimCanvas extends Canvas implements Constants {
	public static final int op_options[] = { SYS_SOUND, SYS_TUTORIAL, SYS_AUTOSAVE, OP_PLAYER_LEVEL, OP_RESET_SAVED, OP_LANGUAGES };

	public static final short op_options_s[] = { IDS_SOUND, IDS_TUTORIAL, IDS_AUTOSAVE, IDS_VIEW_LEVEL, IDS_RESET_SAVED, IDS_LANGUAGES };

	public static final int sys_opt[] = { SYS_VIEWGOAL, SYS_VIEWLEVEL, SYS_SPEED, SYS_SOUND, SYS_DROPITEM };

	/**
	 * This reference isn't final, so it can be reassigned.
	 */
	public static short sys_opt_s[] = { IDS_MAP_GOAL, IDS_VIEW_LEVEL, IDS_GAME_SPEED, IDS_SOUND, IDS_DELETE_PRESENT };

	public static final int sys_save[] = { SYS_SAVE, SYS_SAVEQUIT, SYS_AUTOSAVE, SYS_TITLE_MENU };

	public static final short sys_save_s[] = { IDS_SAVE, IDS_SAVE_N_QUIT, IDS_AUTOSAVE, IDS_MAIN_MENU };
}
