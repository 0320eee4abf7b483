import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends SimCanvas implements Constants , DeviceConstants , Runnable
{

 private static GraphicFont font_default;


 // current map list
 private static int map_index = 0, num_maps;
 private static boolean block_keys;


 public static final String isBuy = "isbuy";

 // game states
 private static int state = 0, last_state = -1;


 static String EXString = "";
 private static int[] personal_data;
 private static int[] temp_personal_data;
 private static int[] temp_present_name;

 // scenario data
 private static int[] scenario_data;

 private static String message;

 /** wrapped strings */
 private static char[] wrapped;

 private static int num_completed;

 private static int scenario_offset;
 private static int[] scenario_param;

 private static int[] game_param;
 private static byte[][] map_data;
 private static int[] map_list;
 private static String[] map_name;
 private static String map_info;
 private static int map_sel;

 // menus
 private static int[] current_menu;
 private static String[] current_str;
 private static int[] current_num = new int[4], // for statistics demand graph
     current_percent = new int[4]; // for statistics demand graph
 private static int menu_csr, menu_ofs, help_ofs;
 private static int string_height;
 
 /** numeric up/down? */
 private static boolean num_up_down;

 private static String info_msg = "";

 // miscellaneous
 private static int progress = 0, progmax = 40;
 private static Image[] img;
 
 public static int lang_offset = 0;

 public static Sim parent;

 /** current graphics unit */
 public static DojaGraphics buffer;


 private static boolean overwrite_confirmed, sys_sub_sub;
 private static boolean sys_sub_help;
 /** if false, the menu has no selectable items */
 private static boolean sys_selectable;
 /** heading while in sub_sub menu */
 private static String sys_sub_sub_head;

 /** need to update softkeys outside a paint() */
 private static boolean update_softkeys = false;

 private static int game_mode;
 private static int pre_tutorial_mode;
 private static int tut_num = 0;
 private static int gataNum = 0;

 static byte[][]  Imagebuffer = new byte[28][] ;
 static int[] ImageSize =  new int[28];

/**
 * Dispatches a menu action by id and may recurse into other ids. Per-call flags are reset first,
 * so each case only sets the ones that differ from the defaults.
 */
private static void exec_menu(int id) {
 boolean keep_csr = false;
 // if last message was closed, walk a level up
 boolean was_sys_sub_sub = sys_sub_sub;

 sys_sub_sub = false;
 sys_sub_help = false;
 sys_selectable = true;
 help_ofs = 0;
 string_height = 0;
 info_msg = "";

 switch (id) {

 // Back action. The target depends on the current state: those states go to the main menu (170),
 // help pages 20..26 go to help (205), and map info (3) goes to the map list (171).
 case -2:
  overwrite_confirmed = false;
  if (state == 5 || state == 2 || state == 4 || state == 14 || state == 15 || state == 31 || state == 301) {
   exec_menu(170);
  } else if (state >= 20 && state <= 26 || state == 15 || state == 31) {
   exec_menu(205);
  } else if (state == 3) {
   exec_menu(171);
  } else {
   PLAY(5);
   // Closing a sub-sub popup returns to the options menu (3); otherwise the game resumes in state
   // 10.
   if (was_sys_sub_sub)
    exec_menu(3);
   else
    state = 10;
  }
  break;

 case 0:

  // update Monthly Tax menu
  current_menu = sys_tax;

  if (game_mode == 2) {
   // A value of -1 marks an entry as not selectable. The cursor-skip loop at the end of this
   // method relies on it.
   current_menu[0] = -1;
   current_menu[1] = -1;
   current_menu[2] = -1;
   current_menu[3] = -1;
   sys_selectable = false;
  } else {
   current_menu[0] = 10;
   current_menu[1] = 11;
   current_menu[2] = 12;
   current_menu[3] = 13;

  }

  current_str = copyStrings(sys_tax_s);
  // The year is shown 1-based: a YearOfDays result of 0 displays as 1.
  current_str[0] = Integer.toString(YearOfDays(scenario_param[5]) + 1) + "\u7684" + current_str[0];
  num_up_down = false;
  break;

 case 1:
  // save menu
  current_str = copyStrings(sys_save_s);
  current_str[2] += personal_data[13] == 0 ? strings[177] : strings[178];
  // Copied so that the tutorial overrides below do not change the shared sys_save constant.
  current_menu = new int[sys_save.length];
  System.arraycopy(sys_save, 0, current_menu, 0, sys_save.length);
  if (game_mode == 2) {
   current_menu[0] = 22;
   current_menu[1] = -1;
   current_menu[2] = -1;
   current_menu[3] = -1;
   current_str[0] = strings[151];
   current_str[1] = strings[93];
   current_str[2] = strings[93];
   current_str[3] = strings[93];
  }
  break;

 case 2:

  // update Statistics menu
  {
   int counts[] = {
     0,0,0,0
   };
   int i1 ;
   // The grid is indexed [y][x]. Its height is scenario_data[17] and its width scenario_data[16].
   for (int y = 0; y < scenario_data[17]; y++) {
    for (int x = 0; x < scenario_data[16];x++) {
     i1 = map_data[y][x];

     // RCI codes must lie in 33..36, because counts has only 4 slots. Slot 3 is shared with other
     // buildings.
     if (IS_RCI(i1))
      counts[i1 - 33]++;
     else if(IS_OTHER_BUILD(i1)){
        counts[3]++;
     }
    }
   }
   // The total of zoned and built tiles is the base for the percentages below.
   final int total = counts[0] + counts[1] + counts[2] + counts[3];
   for (i1 = 0; i1 < 4; ++i1) {
    Constants.sys_stat_s[i1] = Constants.sys_stat_name[i1];
   }
   current_menu = Constants.sys_stat;
   current_str = copyStrings(Constants.sys_stat_s);
   for (i1 = 0; i1< 4; ++i1) {
    // demand num for each zone
    current_num[i1] = counts[i1];

    // percents:
    current_percent[i1] = (total == 0) ? 0 : counts[i1] *100 / total;
   }
   // Reserves 20 for each menu entry.
   string_height = (20 * current_menu.length);

  }
  sys_selectable = false;
  break;

 case 3:
  current_menu = sys_opt;
  current_str = copyStrings(sys_opt_s);
  // The labels run in reverse order: value 0 shows strings[167] and value 3 shows strings[164].
  switch (scenario_param[4]) {
  case 0:
   current_str[2] = strings[148] + ": " + strings[167];
   break;
  case 1:
   current_str[2] = strings[148] + ": " + strings[166];
   break;
  case 2:
   current_str[2] = strings[148] + ": " + strings[165];
   break;
  case 3:
   current_str[2] = strings[148] + ": " + strings[164];
   break;
  default:
   break;
  }

  current_str[3] += strings[personal_data[1] == 0 ? 177 : 178];

  // The vibration entry exists only when slot 4 of this menu holds id 29.
  if (current_menu[4] == 29) {
   current_str[4] += strings[personal_data[2] == 0 ? 177 : 178];
  }

  break;

 case 4:
  current_menu = Constants.op_help;
  current_str = copyStrings(Constants.op_help_s);
  break;

 case 5:
  current_menu = Constants.sys_map;
  current_str = copyStrings(Constants.sys_map_s);
  break;

 case 10:
 case 11:
 case 12:
 case 13:
  // Entries 10..13 toggle numeric up/down editing in place, so the cursor is kept.
  num_up_down = !num_up_down;
  keep_csr = true;
  break;

 case 20:
 case 21:
  if (!isBuy()) {
   gotoOfficial();
  }
  // Two-step confirmation. The first call shows a popup and rewrites the last two entries of
  // current_menu to -2 (cancel) and this id (confirm). The confirm then re-enters here with
  // overwrite_confirmed set. The back action clears the flag.
  if (!overwrite_confirmed) {
   // ask before overwriting the saved game
   message = strings[250];
   if (game_mode == 0) {
    message += strings[237];
   } else if (game_mode == 1) {
    message += strings[235];
   }
   message += strings[251];
   wrapped = font_default.wrap(message, 211);
   message = new String(wrapped);
   message += "||" + strings[103] + "|" + strings[102];
   setPopupMenuText(message);
   current_menu[current_menu.length - 2] = -2;
   current_menu[current_menu.length - 1] = id;
   overwrite_confirmed = true;
   break;
  }
  current_menu = Constants.sys_saving;
  current_str = copyStrings(Constants.sys_saving_s);
  sys_selectable = false;
  // The saving screen is drawn and flushed before the save runs, so it is visible while the save
  // blocks.
  redraw(31);
  buffer.unlock(true);
  save_temp_pd();
  save();
  if (id == 20) {
   state = 7;
  } else {
   exec_menu(170);
  }
  break;

 case 22:
  current_menu = Constants.sys_tit;
  current_str = copyStrings(Constants.sys_tit_s);
  menu_csr = 3;
  menu_ofs = 0;
  keep_csr = true;
  break;

 case 23:
  exec_menu(170);
  break;

 case 25:
  // Cycles 0..3. For example, 3 becomes 4, and 4 % 4 gives 0.
  scenario_param[4] = ++scenario_param[4] % 4;
  switch (scenario_param[4]) {
  case 0:
   current_str[menu_csr] = strings[148] + ": " + strings[167];
   break;
  case 1:
   current_str[menu_csr] = strings[148] + ": " + strings[166];
   break;
  case 2:
   current_str[menu_csr] = strings[148] + ": " + strings[165];
   break;
  case 3:
   current_str[menu_csr] = strings[148] + ": " + strings[164];
   break;
  default:
   break;
  }
  keep_csr = true;
  break;

 case 26:
  personal_data[12] = personal_data[12] == 0 ? 1 : 0;
  current_str[menu_csr] = strings[259] + strings[personal_data[12] == 0 ? 177 : 178];
  keep_csr = true;
  save_pd();
  break;

 case 27:
  if (!isBuy()) {
   personal_data[13] = 1;
   current_str[menu_csr] = strings[234] + strings[178];
   keep_csr = true;
   save_pd();
   break;
  }
  personal_data[13] = personal_data[13] == 0 ? 1 : 0;
  current_str[menu_csr] = strings[234] + strings[personal_data[13] == 0 ? 177 : 178];
  keep_csr = true;
  save_pd();
  break;

 case 28: {
  // Points still needed for the next level L: 25*L*(L+11) - personal_data[5]. For example, L=2
  // with 500 points gives 650 - 500 = 150.
  int requiredW = (25*personal_data[6]*(personal_data[6]+11)) - personal_data[5];
  message = strings[185] + personal_data[6] + ".";
  // From level 50 on, no requirement is shown.
  if (personal_data[6] < 50) {
   message += "|" + strings[192] + requiredW + strings[193] + " " + strings[194];
  }
  message = new String(font_default.wrap(message, 211));
  sys_sub_sub = true;
  sys_selectable = false;
  sys_sub_sub_head = strings[191];
  setPopupMenuText(message);
  break;
 }

 case 29:
  personal_data[2] = personal_data[2] == 0 ? 1 : 0;
  current_str[menu_csr] = strings[161] + strings[personal_data[2] == 0 ? 177 : 178];
  if (personal_data[2] == 0) {
   // Vibrates as feedback when the flag becomes 0.
   Device.vibrate(300);
  }
  keep_csr = true;
  save_pd();
  break;

 case 30:
  personal_data[1] = personal_data[1] == 0 ? 1 : 0;
  current_str[menu_csr] = strings[160] + (personal_data[1] == 0 ? strings[177] : strings[178]);
  if (personal_data[1] == 0) {
   // Music plays when personal_data[1] is 0 and stops otherwise.
   PLAY(4);
  } else {
   bgm_stop();
  }
  keep_csr = true;
  save_pd();
  break;

 case 31:
  if(game_mode == 2) {
  	message = new String(font_default.wrap(strings[Constants.tut_item_in_s[tut_num]] , 210));
  }else{
  // Map info is loaded on first use only. In mode 0 the map list is loaded before the scenario's
  // entry.
  if (map_info == null) {
   if (game_mode == 0) {
    map(1, 0);
    map(2, scenario_data[0]);
   } else {
    map_info = strings[238];
   }
  }
  message = new String(font_default.wrap(
    map_info, 210));
   }
  sys_sub_sub = true;
  sys_selectable = false;
  sys_sub_sub_head = strings[159];
  setPopupMenuText(message);
  break;

 case 32:
  {
   sys_sub_sub = true;
   sys_sub_sub_head = strings[162];
   int pnum = present_num();
   // One extra slot holds the back entry (-2). The ids 33+i run up to 48, so at most 16 presents
   // fit.
   current_menu = new int[pnum + 1];
   current_str = new String[pnum + 1];
   for (int i2 = 0; i2 < pnum; ++i2) {
    current_menu[i2] = 33 + i2;
    current_str[i2] = strings[temp_present_name[i2]];
   }
   current_menu[pnum] = -2;
   current_str[pnum] = strings[pnum == 0 ? 189 : 179];
   break;
  }
 case 33:
 case 34:
 case 35:
 case 36:
 case 37:
 case 38:
 case 39:
 case 40:
 case 41:
 case 42:
 case 43:
 case 44:
 case 45:
 case 46:
 case 47:
 case 48:
  {
  // The name is read before current_str is replaced below.
  final String pname = current_str[menu_csr];
  current_menu = Constants.sys_item;
  current_str = copyStrings(Constants.sys_item_s);
  // This changes the shared sys_item array. Slot 3 becomes the matching drop id, so 33 maps to 49
  // and 48 maps to 64.
  current_menu[3] = 49 + (id - 33);

  current_str[1] = pname + "?";
  menu_csr = 4;
  menu_ofs = 0;
  keep_csr = true;
  break;

}
 case 49:
 case 50:
 case 51:
 case 52:
 case 53:
 case 54:
 case 55:
 case 56:
 case 57:
 case 58:
 case 59:
 case 60:
 case 61:
 case 62:
 case 63:
 case 64:
  // Drop index 0..15 for ids 49..64.
  temp_drop_present(id - 49);

  state = 7;
  PLAY(4);
  break;

 case 80:
 case 81:
 case 82:
 case 83:
 case 84:
  draw_small_map(id);
  current_menu = Constants.sys_mapvw;
  current_str = copyStrings(Constants.sys_mapvw_s);
  sys_selectable = false;
 
  break;

 case 166: {
  // more games
  if (Sim.moreGamesUrl != null) {
   try {
    boolean exit = parent.platformRequest(Sim.moreGamesUrl);
    // In MIDP, true means the MIDlet must exit before the request can be handled.
    if (exit) {
     terminate();
    }
   } catch (ConnectionNotFoundException e) {
    // The URL is cleared so that the fallback text below is shown.
    Sim.moreGamesUrl = null;
   }
  }
  if (Sim.moreGamesUrl == null) {
   wrapped = font_default.wrap(strings[Sim.moreGames == Sim.MOREGAMES_STATIC ? 254 : 255], 211);
   message = new String(wrapped);
   state = 31;
   current_menu = Constants.op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  }
  break;
 }

/* option menu */

 case 167:
 case 168: {
  copy_pd();
  // Id 168 selects mode 0 and id 167 selects mode 1.
  game_mode =(id ==  168) ? 0 : 1;
  // The new/continue choice is offered only when personal_data[12] is nonzero and is_zero is false
  // for this mode's slot (0 or 4).
  if ((personal_data[12] != 0 ) && ! is_zero(( game_mode==0) ? 0 : 4) ) {
   exec_menu(169);
   break;
  }
  exec_menu(171);
  break;
 }
 case 169: {
  // ask newgame/continue
  current_menu = op_new_continue;
  current_str = copyStrings(op_new_continue_s);
  state = 5;
  break;
 }

 case 170: {
  // main menu
  if (Sim.moreGames == Sim.MOREGAMES_DISABLED) {
   // leave out the last entry
   current_menu = new int[Constants.op_menu.length - 1];
   short[] str = new short[Constants.op_menu_s.length - 1];
   System.arraycopy(Constants.op_menu, 0, current_menu, 0, current_menu.length);
   System.arraycopy(Constants.op_menu_s, 0, str, 0, str.length);
   current_str = copyStrings(str);
  } else {
   current_menu = Constants.op_menu;
   current_str = copyStrings(Constants.op_menu_s);
  }
  // Requires img to have at least 30 entries. Only images 21 and 22 are rebuilt; any exception
  // text is kept in EXString.
  for (int i = 0; i < 30; i++) {
   img[i] = null;
  }
  try {
   for (int i = 21; i < 23; i++) {
    img[i] = Image.createImage(Imagebuffer[i], 0, ImageSize[i]);
   }
  } catch (Exception e) {
   EXString = e.toString();
  }
  state = 1;
  break;
 }

 case 171: {
  // Before the tutorials are done, every mode is redirected to the tutorial. The chosen mode is
  // kept in pre_tutorial_mode.
  if (personal_data[12] == 0) {
    // if tutorials not completed, redirect
    pre_tutorial_mode = game_mode;
    game_mode = 2;
   exec_menu(174);
   break;
  }
  info_msg = strings[188];
  setSoftLabel(0, 93);
  setSoftLabel(1, 93);

  // The loading message is drawn and flushed before the map list loads.
  redraw(31);
  buffer.unlock(true);

  // init menus for each game type
  if (game_mode == 0) {
    menu_ofs = 0;
    menu_csr = 0;
    keep_csr = true;

    // The list loads only when it is null. A language change sets it to null to force a reload.
    if (map_list == null && !map(1, personal_data[6])) {
      exec_menu(170);
      break;
    }
    menu_csr = map_index;
    // Scrolls so the cursor sits near the bottom. For example, cursor 5 gives offset 2, and the
    // last of 8 maps (cursor 7) gives offset 3.
    int mOffset = ((map_index == map_list.length - 1)) ? 4 : 3;
    menu_ofs = Math.max(0, menu_csr - mOffset);
    info_msg = "";
    current_menu = new int[map_list.length];
    current_str = new String[map_list.length];
    for (int i3 = 0; i3 < map_list.length; ++i3) {
      // Map entries use ids 174..203, so at most 30 maps can be listed.
      current_menu[i3] = 174 + i3;
      current_str[i3] = map_name[i3];
    }
    state = 2;

  } else {
  exec_menu(174);
  }

  break;
  }
  case 172: { // "Continue the Game" selected


   setSoftLabel(0, 93);
   setSoftLabel(1, 93);
   if (load()) {
    state = 6;
    if (game_mode == 0) {
     map(1, 0);
     map(2, scenario_data[0]);
    } else {
     map_info = strings[238];
    }
   } else {
    exec_menu(170);
   }
   break;
  }

  case 173: { // start the game
 	 progress = 0;
 	 progmax = 313;
   state = 0;
   redraw(31);
   buffer.unlock(true);

   // Image 21 is released only after the map loads successfully.
   if (map(3, map_list[map_sel])) {
    block_keys = true;
    img[21] = null;
    state = 6;
   } else {
    exec_menu(170);
    break;
   }
    break;
  }
  case 174:
  case 175:
  case 176:
  case 177:
  case 178:
  case 179:
  case 180:
  case 181:
  case 182:
  case 183:
  case 184:
  case 185:
  case 186:
  case 187:
  case 188:
  case 189:
  case 190:
  case 191:
  case 192:
  case 193:
  case 194:
  case 195:
  case 196:
  case 197:
  case 198:
  case 199:
  case 200:
  case 201:
  case 202:
  case 203: {
   switch (game_mode) {
   case 0: // singleplayer
    // Converts the menu id back into a 0-based index into map_list.
    map_sel = id - 174;
    scenario_offset = map_sel;
    if (map(2, map_list[map_sel])) {
     current_menu = op_mapinf;
     state = 3;
    } else {
     exec_menu(170);
    }
    break;
   case 1: // multiplayer
    map_info = strings[238];
    state = 3;
    break;
   case 2: // tutorial
    map_info = new String(strings[261]);
    state = 3;
    break;
   default:
    break;
   }

   break;
  }

 case 204: {
  // options menu; the last entry is left out unless EFIGS or default language 0
  int menuLength;
  // The last options entry is dropped only when EFIGS is off and default_language is nonzero.
  if (!Sim.EFIGS) {
   if (Sim.default_language != 0) {
    menuLength = op_options_s.length - 1;
   } else {
    menuLength = op_options_s.length;
   }
  } else {
   menuLength = op_options_s.length;
  }

  int[] tempMenu = new int[menuLength];
  String[] tempStrings = new String[menuLength];
  for (int i2 = 0; i2 < menuLength; i2++) {
   tempMenu[i2] = op_options[i2];
   tempStrings[i2] = strings[op_options_s[i2]];
  }
  current_menu = tempMenu;
  current_str = tempStrings;

  int range = 0;
  // Order of toggles: sound, then vibration if present, then personal_data[12], then
  // personal_data[13]. Range tracks the shift that the optional entry causes.
  current_str[range] += strings[personal_data[1] == 0 ? 177 : 178];

  if (current_menu[1] == 29) {
   current_str[++range] += strings[personal_data[2] == 0 ? 177 : 178];

  }

  current_str[++range] += strings[personal_data[12] == 0 ? 177 : 178];
  current_str[++range] += strings[personal_data[13] == 0 ? 177 : 178];

  state = 4;

  break;
 }

 case 205:
  current_menu = Constants.op_help;
  current_str = copyStrings(Constants.op_help_s);
  state = 14;
  break;

 case 206:
  wrapped = font_default.wrap(strings[190], 211);
  message = new String(wrapped);
  current_menu = Constants.op_text;
  current_str = new String[] { message };
  
  string_height = font_default.getStringHeight(wrapped);
  state = 15;
  break;

  case 207: {
   int requiredW = (25*personal_data[6]*(personal_data[6]+11)) - personal_data[5];

   info_msg = strings[185] + Integer.toString(personal_data[6]) + ".";
   if(personal_data[6] < 50){
     info_msg += "|" + strings[192] + Integer.toString(requiredW) + strings[193];
     info_msg += "|" + strings[194];
   }
   state = 28;
   break;
  }

  case 208:
  info_msg = strings[216];
  state = 27;
  break;

  case 209:
  wrapped = font_default.wrap(strings[208], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 20;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[203];
   setPopupMenuText(message);
  }
  break;

  case 210:
  wrapped = font_default.wrap(strings[209], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 21;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[204];
   setPopupMenuText(message);
  }
  break;

 case 211:
  wrapped = font_default.wrap(strings[210], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 22;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[97];
   setPopupMenuText(message);
  }
  break;

 case 212:
  wrapped = font_default.wrap(strings[211], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 23;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[148];
   setPopupMenuText(message);
  }
  break;

 case 213:
  wrapped = font_default.wrap(strings[212], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 24;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[205];
   setPopupMenuText(message);
  }
  break;

 case 214:
  wrapped = font_default.wrap(strings[213], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 25;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[206];
   setPopupMenuText(message);
  }
  break;

 case 215:
  wrapped = font_default.wrap(strings[214], 211);
  message = new String(wrapped);
  if (state != 11) {
   state = 26;
   current_menu = op_text;
   current_str = new String[] { message };
   string_height = font_default.getStringHeight(wrapped);
  } else {
   keep_csr = true;
   sys_sub_help = true;
   sys_selectable = false;
   sys_sub_sub_head = strings[149];
   setPopupMenuText(message);
  }
  break;

  case 216: { //Language
  current_menu = op_lang;
  current_str = copyStrings(op_lang_s);
  state = 30;

  break;
 }
 
 case 217: case 218: case 219: case 220: case 221: {
  info_msg = strings[188];
  redraw(31);
  buffer.unlock(true);
  // Ids 217..221 map to language offsets 1..5. The offset is stored in personal_data[9].
  lang_offset = id - 217 + 1;
  personal_data[9] = lang_offset;
  // The map list is cleared so that its names reload in the new language.
  map_list = null;
  loadStrings();
  save_pd();
  state = 1;
  exec_menu(170);
  break;
  }


  case 222: {
  // map cleared
  current_menu = ed_clr;
   current_str[0] = "";
   
  // The reward text is shown only when game_param[24] is at least 60.
  if(game_param[24] >= 60){
    current_str[0] += "\u83b7\u5f97 " + Integer.toString(game_param[24]) + strings[187] + Integer.toString(50*gataNum) + strings[293];

    if(game_param[25]>0){
      current_str[0] += strings[185] + Integer.toString(game_param[25]) + "."+"|";
      
    }else if(personal_data[6] < 50){
      int requiredW = (25*personal_data[6]*(personal_data[6]+11)) - personal_data[5];
     current_str[0] += strings[192] + Integer.toString(requiredW) +strings[193] + " " + strings[194];
      }
   }
   
  if(game_param[26]>=0){
    current_str[0] += strings[143] + strings[temp_present_name[game_param[26]]] + "|";
    if(PresentLimit(game_param[26])==0){
       current_str[0] += strings[225] + "|";
    }else if(PresentLimit(game_param[26])==1){
      current_str[0] += strings[224] + "|";
    }
  }

 // personal_data[10] is a bitmask of cleared scenarios. Java masks int shift counts to 5 bits, so
 // scenario_offset 32 would reuse bit 0.
 if((personal_data[10] & (1 << scenario_offset)) == 0){
	personal_data[10] |= (1 << scenario_offset);
    map(1, personal_data[6]); 

    if(num_completed + 5 <= num_maps)
  	current_str[0]  += strings[233];
 }

   // personal_data[14] ensures the all-maps-complete header is shown only once.
   if (num_completed == num_maps && personal_data[14] == 0){
     current_str[0] = strings[252] + current_str[0] ;
     personal_data[14]=1;
   }else{
     current_str[0] = strings[142] + current_str[0] ; 
     current_str[0] += strings[144];
    }

  // Each present owns 10 slots of temp_personal_data starting at 25. Presents with limit 1 have
  // their first slot cleared.
  for (int prs_id = 0; prs_id < 16; prs_id++)
   if (PresentLimit(prs_id) == 1) {
    temp_personal_data[25 + 10 * prs_id] = 0;
   }

  wrapped = font_default.wrap(current_str[0], 211);
  current_str[0] = new String(wrapped);
  string_height = font_default.getStringHeight(wrapped);

  save_temp_pd();
  save_pd();
  break;
  }

 case 223:
  info_msg = strings[222] + strings[223] + "\u7ee7\u7eed" + "?" ;
  state = 29;
  break;

 case 301:
  gotoUpload();
  break;

 default:
  break;
 }
 // Cases that set keep_csr preserve the cursor; all others start at the top.
 if (!keep_csr) {
  menu_ofs = 0;
  menu_csr = 0;
 }
 // skip entries that cannot be selected
 while (menu_csr < current_menu.length - 1 && current_menu[menu_csr] == -1 &&
  !current_menu.equals(Constants.sys_saving)
 ) {
  menu_csr++;
 }

 if (!sys_selectable) {
  update_softkeys = true;
 }


 // A redraw happens here only when the state did not change.
 if (last_state == state) {
  redraw(31);
 }


}
 
}   // class
