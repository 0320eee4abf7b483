import com.cv.sms.SmsScreen;
import com.cv.sms.sms;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * The game thread. Each pass of run() handles at most one queued key event and one derived key
 * code, then advances the simulation and the ticker, all driven by the static state value.
 */
public final class MainCanvas extends SimCanvas implements Constants, DeviceConstants, Runnable {
  static Image keyStar;
  static Image keyPound;
  long keyTime;
  long currentTime;
  private static GraphicFont font_default;
  private static int state = 0;
  private static int last_state = -1;
  private static int init_state = 0;
  static String EXString = "";
  private static int[] personal_data;
  private static int[] scenario_data;
  private static String message;
  private static char[] wrapped;
  private static String marq_msg = null;
  public static boolean back_from_resume = false;
  private static int marq_len = 0;
  private static int marq_ofs = 0;
  private static int marq_cnt = 0;
  private static int[] scenario_param;
  private static int[] map_list;
  private static int[] current_menu;
  private static String[] current_str;
  private static int cmd_sel;
  private static int cmd_csr = 0;
  private static int cmd_ofs = 0;
  private static int sys_csr = 0;
  private static int sys_ofs = 0;
  private static int menu_csr;
  private static int menu_ofs;
  private static int help_ofs;
  private static int keycode = -1;
  private static int currkey = 0;
  private static int lastkey = 0;
  private static int string_height;
  private static boolean num_up_down;
  private static boolean pendingRefresh;
  private static String info_msg = "";
  private static Image[] img;
  private static int keyevent = 0;
  public static int lang_offset = 0;
  private static boolean zero_pressed;
  private static boolean pound_pressed;
  private static boolean cheatMode;
  private static boolean godzillaCheat;
  private static boolean ufoCheat;
  private static boolean tornadoCheat;
  public static Sim parent;
  public static boolean running;
  public static DojaGraphics buffer;
  private static byte[] scratchpad = new byte[12];
  private static long currentTimeMillis = System.currentTimeMillis();
  private static boolean sys_sub_sub;
  private static boolean sys_sub_help;
  private static boolean sys_selectable;
  private static final Vector keyevents = new Vector(4);
  private static boolean update_softkeys = false;
  private static int game_mode;
  private static int pre_tutorial_mode;
  private static int tutorial_state = 0;
  private static int tut_num = 0;
  private static String buyInfo = null;
  private static int gataNum = 0;
  public static long timeout;

  /**
   * Type 0 is a press and any other value is a release. key is a bit index into keypadState.
   */
  class KeyEvent {
    public int key;
    public int type;
    KeyEvent(int key, int type) {
      this.key = key;
      this.type = type;
    }
  }

  static boolean isOver = false;

  static int keypadState = 0;

  static byte[][] Imagebuffer = new byte[28][];
  static int[] ImageSize = new int[28];

  static sms m_sms = null;
  static SmsScreen m_SmsScreen = null;
  public static String m_CostCode = "0004";
  public static boolean isUpload;

  public void run() {
    long gametimer = 0;
    long keytimer = 0;
    long reptimer = 0;
    long marqtimer = 0;
    boolean select_pressed = false;
    timeout = System.currentTimeMillis() + 4000;
    while (running) {
      // Once isOver is set the thread stays alive but only sleeps, 800 ms per pass, handling no
      // input and drawing nothing.
      if (isOver) {
        try {
          Thread.sleep(800);
        } catch (Exception e) {
        }
        continue;
      }
      // Only init runs, once per pass, until init_state reaches 5.
      if (init_state < 5) {
        init();
        continue;
      }
      // The time is read once per pass so that every handler below sees the same value.
      currentTimeMillis = System.currentTimeMillis();

      // Both key snapshots are zeroed after resume. The edge detection below therefore starts
      // over, and any bit still set in keypadState counts as a fresh press on this pass.
      if (back_from_resume) {
        currkey = 0;
        lastkey = 0;
        back_from_resume = false;
      }

      if (state == 1 && info_msg.length() > 0) {
        info_msg = "";
        redraw(31);
      } else if ((state == 17) || (state == 18)) {
        // The splash only advances after the soft-key block has run once for this state, so that
        // last_state equals state, and after timeout has passed. Each splash state gets 4000 ms
        // unless a key sets timeout to 0.
        if ((last_state == state) && (currentTimeMillis > timeout)) {
          if (state == 17) {
            try {
              img[21] = Image.createImage(Imagebuffer[21], 0, ImageSize[21]);
              img[28] = Image.createImage("/sim_splash.png");
              if (Sim.ESRB) {
                img[29] = Image.createImage("/E.png");
              }
              keyStar = Image.createImage("/keyStar.png");
              keyPound = Image.createImage("/keyPound.png");
            } catch (Throwable e) {
              // A failed load is only recorded in EXString. The splash still moves on to state 18
              // so start-up never stops here.
              EXString = e.toString();
            }
            try {
              Thread.sleep(1000);
            } catch (InterruptedException ex) {
            }
            state = 18;
            // State 18 gets its own 4000 ms, measured from this pass.
            timeout = currentTimeMillis + 4000;
          } else {
            // The splash images are released before the menu opens so their memory can be
            // reclaimed.
            img[28] = null;
            if (Sim.ESRB) {
              img[29] = null;
            }
            try {
              Thread.sleep(1200);
            } catch (InterruptedException ex) {
            }
            state = 0;
            exec_menu(170);
          }

          // The frame is drawn and pushed at once, because the next pass may not come for a while
          // after the sleeps above.
          redraw(31);
          buffer.unlock(true);
        }
      } else if (state == 7 && scenario_param[7] == 0 && scenario_param[42] == 0 && game_mode != 2) {
        scenario_param[42] = 1;
        exec_menu(223);
      }

      // Soft labels are set once per state change or on request. clear_keys drops input that was
      // meant for the previous state.
      if (last_state != state || update_softkeys) {
        clear_keys();
        switch (last_state = state) {
          case 1:
            setSoftLabel(0, 95);
            setSoftLabel(1, 96);
            bgm_stop();
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 11:
            if (!sys_selectable) setSoftLabel(0, 93);
            else
            setSoftLabel(0, 95);
            setSoftLabel(1, 99);
            break;
          case 6:
            // State 6 is only a reset step. It clears the cheat flags, restarts the game timer and
            // switches to 7, so the next pass runs this block again for state 7.
            godzillaCheat = false;
            ufoCheat = false;
            tornadoCheat = false;
            cheatMode = false;
            zero_pressed = false;
            pound_pressed = false;
            gametimer = currentTimeMillis;
            state = 7;
            break;
          case 7:
            if (tutorial_state != 0) {
              setSoftLabel(0, 94);
              setSoftLabel(1, 93);
            } else {
              setSoftLabel(0, 97);
              setSoftLabel(1, 98);
            }
            adjust_ofs();
            break;
          case 8:
            setSoftLabel(0, 100);
            setSoftLabel(1, 98);
            break;
          case 10:
            setSoftLabel(0, 97);
            setSoftLabel(1, 100);
            break;
          case 12:
            setSoftLabel(0, 94);
            setSoftLabel(1, 93);
            bgm_stop();
            break;
          case 13:
            setSoftLabel(0, 93);
            setSoftLabel(1, 96);
            break;
          case 14:
            setSoftLabel(0, 95);
            setSoftLabel(1, 99);
            break;
          case 15:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 26:
          case 28:
          case 31:
            setSoftLabel(0, 93);
            setSoftLabel(1, 99);
            break;
          case 16:
          case 27:
          case 29:
            setSoftLabel(0, 102);
            setSoftLabel(1, 103);
            break;
          case 30:
            setSoftLabel(0, 95);
            setSoftLabel(1, (lang_offset == 0) ? 96 : 99);
            break;
          case 32:
            setSoftLabel(0, 286);
            setSoftLabel(1, 99);
            break;
          case 33:
            setSoftLabel(0, 93);
            setSoftLabel(1, 93);
            break;
          case 34:
          case 35:
          case 36:
            setSoftLabel(0, 289);
            setSoftLabel(1, 290);
            break;
          case 37:
          case 38:
            setSoftLabel(0, 287);
            setSoftLabel(1, 93);
            break;
          default:
            break;
        }
        update_softkeys = false;
        redraw(47);
      }
      // one queued key event is handled per loop pass
      if (!keyevents.isEmpty()) {
        KeyEvent event = (KeyEvent)keyevents.firstElement();
        if (event.type == 0) {
          // keypadState keeps one bit per key index, so key must lie in 0..31. Type 0 sets the bit
          // and any other type clears it.
          keypadState |= (1 << event.key);
          keyTime = System.currentTimeMillis();
        } else {
          keypadState &= ~(1 << event.key);
          keyTime = 0;
        }
        // The event is handled before it is removed, so a handler that looks at the queue still
        // sees it at the front.
        processEvent(event.type, event.key);
        keyevents.removeElementAt(0);
      }
      keycode = -1;
      lastkey = currkey;
      currkey = keypadState;
      // The single keyevent value is used only when no keypad bit is held and play is not in state
      // 7. It is consumed once.
      if (currkey == 0 && keyevent != 0 && state != 7) {
        currkey = remap_key(keyevent);
        keyevent = 0;
      }

      select_pressed = (currkey & 0x100000) != 0;
      if (currkey != 0) {
        long now = currentTimeMillis;
        // Only bits that were not set on the previous pass count as new presses. If two keys go
        // down in the same pass, the lowest bit index becomes keycode and the other is ignored.
        int x = currkey & (~lastkey);
        if (x != 0) {
          for (int i = 0; i < 32; i++) {
            if ((x & (1 << i)) != 0) {
              keycode = i;
              break;
            }
          }
          reptimer = 0;
        } else {
          // auto-repeat for held direction keys
          if ((currkey & 0xf0000) != 0) {
            // With reptimer at 0 the first branch applies, because the current time is far above
            // 2000, so the first repeat comes 500 ms after the press. After that the repeat rate
            // is 1000 ms until 2000 ms have passed since the first repeat, then 500 ms. For a
            // press at t=0, repeats fire at 500, 1500, 2500, 3000, 3500 and so on.
            if ((now >= reptimer + 2000) ? (now >= keytimer + 500) : (now >= keytimer + 1000)) {
              // When several direction bits are held, only one repeats, in the order 0x20000,
              // 0x80000, 0x10000, 0x40000.
              if ((currkey & 0x20000) != 0) keycode = 17;
              else if ((currkey & 0x80000) != 0) keycode = 19;
              else if ((currkey & 0x10000) != 0) keycode = 16;
              else if ((currkey & 0x40000) != 0) keycode = 18;
              if (reptimer == 0) reptimer = now;
            }
          } else reptimer = 0;
        }
        if (keycode != -1) keytimer = now;
      } else reptimer = 0;
      if (keycode >= 0) {
        currentTime = System.currentTimeMillis();
        int i;
        switch (state) {
          case 1:
            if (keycode == 22) {
              info_msg = strings[195];
              state = 16;
            } else if ((keycode == 21) || (keycode == 20) || (keycode == 5)) {
              exec_menu(current_menu[menu_csr]);
            } else if (keycode == 17) {
              if (menu_csr > 0) menu_csr--;
              else if (menu_csr == 0) menu_csr = current_menu.length - 1;
              redraw(31);
            } else if (keycode == 19) {
              if (menu_csr < current_menu.length - 1) menu_csr++;
              else if (menu_csr == current_menu.length - 1) menu_csr = 0;
              redraw(31);
            }
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 11:
          case 12:
          case 14:
          case 15:
          case 20:
          case 21:
          case 22:
          case 23:
          case 24:
          case 25:
          case 26:
          case 30:
          case 31:
            if ((keycode == 21) || (state == 12 && keycode == 20) || (keycode == 5)) {
              if (state == 3 && game_mode == 1) {
                load_freeplay_map();
                state = 7;
              } else if (state == 3 && game_mode == 2) {
                load_tutorial_map();
                tutorial_state = 1;
                state = 7;
              } else if (state == 12) {
                setPass(gataNum);
                exec_menu(171);
              } else if (!((state >= 20 && state <= 26) || state == 15 || state == 31 || !sys_selectable)) {
                exec_menu(current_menu[menu_csr]);
              }
            } else if (keycode == 22) {
              if (state == 3 && ((game_mode == 2) || (game_mode == 1))) {
                exec_menu(170);
              } else if (state == 11 && (!current_menu.equals(sys_tax))) {
                if (current_menu.equals(sys_mapvw)) {
                  state = 11;
                  update_softkeys = true;
                  exec_menu(5);
                } else if (sys_sub_sub) {
                  state = 11;
                  update_softkeys = true;
                  exec_menu(3);
                } else if (sys_sub_help) {
                  state = 11;
                  update_softkeys = true;
                  exec_menu(4);
                } else exec_menu(-2);
              } else if (state == 30) {
                if (lang_offset == 0) {
                  info_msg = strings[195];
                  state = 16;
                } else {
                  exec_menu(204);
                }
              } else if (state != 12) exec_menu(-2);
            } else if (keycode == 20) {
              if (state == 3 && game_mode == 1) {
                load_freeplay_map();
                state = 7;
              } else if (state == 3 && game_mode == 2) {
                load_tutorial_map();
                tutorial_state = 1;
                state = 7;
              } else if (!((state >= 20 && state <= 26) || state == 15 || state == 31 || state == 12 || !sys_selectable)) {
                // gataNum is 1-based from entry id 174. For example, id 174 gives 1 and id 176
                // gives 3.
                if (state == 2) gataNum = current_menu[menu_csr] - 174 + 1;
                exec_menu(current_menu[menu_csr]);
              }
            } else if (keycode == 16) {
              if ((state == 11) && (current_menu.equals(sys_mapvw))) {
                if (scenario_param[2] > 0) {
                  scenario_param[2]--;
                  adjust_ofs();
                  redraw(4);
                }
              } else if ((current_menu.equals(sys_tax)) && num_up_down) {
                if (scenario_param[menu_csr + 9] > 0) {
                  // The value steps down by 5 and is clamped at 0. For example, 3 becomes 0
                  // instead of -2.
                  scenario_param[menu_csr + 9] -= 5;
                  if (scenario_param[menu_csr + 9] < 0) scenario_param[menu_csr + 9] = 0;
                  redraw(4);
                }
              }
            } else if (keycode == 18) {
              if ((state == 11) && (current_menu.equals(sys_mapvw))) {
                // The position stays low enough for the selected command's footprint to fit. For
                // example, with scenario_data[16] at 64 and cmd_size 3, the highest value is 61.
                if (scenario_param[2] < scenario_data[16] - cmd_size(cmd_sel)) {
                  scenario_param[2]++;
                  adjust_ofs();
                  redraw(4);
                }
              } else if ((current_menu.equals(sys_tax)) && num_up_down) {
                if (scenario_param[menu_csr + 9] < tax_max(menu_csr)) {
                  // The value steps up by 5 and is clamped at tax_max. For example, with a max of
                  // 50, 48 becomes 50.
                  scenario_param[menu_csr + 9] += 5;
                  if (scenario_param[menu_csr + 9] > tax_max(menu_csr)) scenario_param[menu_csr + 9] = tax_max(menu_csr);
                  redraw(4);
                }
              }
            } else if (keycode == 17) {
              // Breaking out of this block skips the wrap to the last entry that follows.
              scroll_up: {
                if ((state == 11) && (current_menu.equals(sys_mapvw))) {
                  if (scenario_param[3] > 0) {
                    scenario_param[3]--;
                    adjust_ofs();
                  }
                } else if ((current_menu.equals(sys_tax)) && num_up_down) {
                  if (scenario_param[menu_csr + 9] < tax_max(menu_csr)) {
                    scenario_param[menu_csr + 9]++;
                  }
                } else if ((state >= 20 && state <= 26) || state == 15 || state == 31 || state == 12) {
                  // help_ofs stays at or below 0 and moves in steps of 20.
                  if (help_ofs < 0) help_ofs += 20;
                } else if (state == 11 && (!sys_selectable)) {
                  if (help_ofs < 0) help_ofs += 20;
                } else {
                  if (menu_csr != 0) {
                    for (i = menu_csr - 1; i >= 0; i--) {
                      if (current_menu[i] != -1) {
                        menu_csr = i;
                        if (menu_ofs > 0 && menu_csr < menu_ofs) {
                          if (state != 2 && state != 14 && state != 4) {
                            // Outside states 2, 14 and 4 the menu pages by 7 entries. Those three
                            // states scroll one line at a time.
                            menu_ofs -= 7;
                          } else menu_ofs--;
                        }
                        break scroll_up;
                      }
                    }
                    // no selectable entry above: wrap to the last one
                    menu_csr = current_menu.length - 1;
                  } else {
                    menu_csr = current_menu.length - 1;
                    if (state != 2 && state != 14 && state != 4) {
                      // Trailing -1 entries are skipped here. This needs at least one entry that
                      // is not -1.
                      if (state == 11 && game_mode == 2) while (current_menu[menu_csr] == -1) menu_csr--;
                      if (menu_ofs == 0) {
                        // This gives the start of the last page of 7. For example, a length of 17
                        // gives 14. The check below sets it back to 0 if that start lies past the
                        // cursor.
                        menu_ofs = current_menu.length / 7 * 7;
                        redraw(31);
                      } else menu_ofs += 7;
                      if (menu_ofs > menu_csr) menu_ofs = 0;
                    } else {
                      // This keeps the last entry visible in the one-line scrolling states. For
                      // example, a length of 10 puts the cursor at 9 and the offset at 4.
                      menu_ofs = menu_csr - 5;
                      if (menu_ofs < 0) menu_ofs = 0;
                    }
                  }
                }
              }
              redraw(15);
            } else if (keycode == 19) {
              if (state == 11 && (current_menu.equals(sys_mapvw))) {
                if (scenario_param[3] < scenario_data[17] - cmd_size(cmd_sel)) {
                  scenario_param[3]++;
                  adjust_ofs();
                }
              } else if ((current_menu.equals(sys_tax)) && num_up_down) {
                if (scenario_param[menu_csr + 9] > 0) {
                  scenario_param[menu_csr + 9]--;
                }
              } else if ((state >= 20 && state <= 26) || state == 15 || state == 31 || state == 12) {
                // The lower scroll limit depends on the text height. For example, a height of 300
                // allows help_ofs down to -180.
                if (help_ofs > 120 - string_height) help_ofs -= 20;
              } else if (state == 11 && (!sys_selectable)) {
                if (help_ofs > 140 - string_height) help_ofs -= 20;
              } else {
                if (menu_csr != current_menu.length - 1) {
                  for (i = menu_csr + 1; i < current_menu.length; i++) {
                    if (current_menu[i] != -1) {
                      menu_csr = i;
                      if (state != 2 && state != 14 && state != 4) {
                        if (menu_ofs < current_menu.length - 7 && menu_csr > menu_ofs + 6) {
                          menu_ofs += 7;
                          redraw(31);
                        }
                      } else {
                        // The window moves one line once the cursor passes its fifth row.
                        if (menu_ofs < current_menu.length - 6 && menu_csr > menu_ofs + 6 - 2) menu_ofs++;
                      }
                      break;
                    }
                  }
                } else {
                  if (sys_selectable) {
                    menu_csr = 0;
                    menu_ofs = 0;
                    // The cursor wraps to the first entry that is not -1. It stops on the last
                    // entry even if that one is -1.
                    while (current_menu[menu_csr] == -1 && menu_csr < current_menu.length - 1) {
                      menu_csr++;
                    }
                  }
                }
              }
              redraw(15);
            }
            break;
          case 7:
            if (tutorial_state == 0) {
              if (keycode == 21) {
                menu_csr = 0;
                menu_ofs = 0;
                state = 8;
                if (pound_pressed) pound_adjust();
              } else if (keycode == 22) {
                state = 10;
                if (pound_pressed) pound_adjust();
              } else if ((keycode == 3) || (keycode == 17)) {
                if (scenario_param[3] > 0) {
                  // While zero_pressed is set, the cursor moves 6 cells at a time and is clamped
                  // to the map edge.
                  if (zero_pressed) scenario_param[3] = Math.max(0, scenario_param[3] - 6);
                  else scenario_param[3]--;
                  adjust_ofs();
                  // Holding select while moving a one-cell command runs it on every cell the
                  // cursor enters.
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(47);
                  }
                }
              } else if ((keycode == 7) || (keycode == 19)) {
                if (scenario_param[3] < scenario_data[17] - cmd_size(cmd_sel)) {
                  if (zero_pressed) scenario_param[3] = Math.min(scenario_data[17] - cmd_size(cmd_sel), scenario_param[3] + 6);
                  else scenario_param[3]++;
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(47);
                  }
                }
              } else if ((keycode == 1) || (keycode == 16)) {
                if (scenario_param[2] > 0) {
                  if (zero_pressed) scenario_param[2] = Math.max(0, scenario_param[2] - 6);
                  else scenario_param[2]--;
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(47);
                  }
                }
              } else if ((keycode == 9) || (keycode == 18)) {
                if (scenario_param[2] < scenario_data[16] - cmd_size(cmd_sel)) {
                  if (zero_pressed) scenario_param[2] = Math.min(scenario_data[16] - cmd_size(cmd_sel), scenario_param[2] + 6);
                  else scenario_param[2]++;
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(47);
                  }
                }
              } else if (keycode == 6) {
                if (scenario_param[2] < scenario_data[16] - cmd_size(cmd_sel) && scenario_param[3] > 0) {
                  if (zero_pressed) {
                    scenario_param[2] = Math.min(scenario_data[16] - cmd_size(cmd_sel), scenario_param[2] + 6);
                    scenario_param[3] = Math.max(0, scenario_param[3] - 6);
                  } else {
                    scenario_param[2]++;
                    scenario_param[3]--;
                  }
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(47);
                  }
                }
              } else if (keycode == 4) {
                if (scenario_param[2] > 0 && scenario_param[3] < scenario_data[17] - cmd_size(cmd_sel)) {
                  if (zero_pressed) {
                    scenario_param[2] = Math.max(0, scenario_param[2] - 6);
                    scenario_param[3] = Math.min(scenario_data[17] - cmd_size(cmd_sel), scenario_param[3] + 6);
                  } else {
                    scenario_param[2]--;
                    scenario_param[3]++;
                  }
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(47);
                  }
                }
              } else if (keycode == 2) {
                if (scenario_param[2] > 0 && scenario_param[3] > 0 && scenario_param[2] <= scenario_data[16] - cmd_size(cmd_sel)) {
                  if (zero_pressed) {
                    scenario_param[2] = Math.max(0, scenario_param[2] - 6);
                    scenario_param[3] = Math.max(0, scenario_param[3] - 6);
                  } else {
                    scenario_param[2]--;
                    scenario_param[3]--;
                  }
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(47);
                  }
                }
              } else if (keycode == 8) {
                if (scenario_param[3] < scenario_data[17] - cmd_size(cmd_sel) && scenario_param[2] < scenario_data[16] - cmd_size(cmd_sel)) {
                  if (zero_pressed) {
                    scenario_param[2] = Math.min(scenario_data[16] - cmd_size(cmd_sel), scenario_param[2] + 6);
                    scenario_param[3] = Math.min(scenario_data[17] - cmd_size(cmd_sel), scenario_param[3] + 6);
                  } else {
                    scenario_param[2]++;
                    scenario_param[3]++;
                  }
                  adjust_ofs();
                  if (select_pressed && cmd_size(cmd_sel) == 1) {
                    cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]);
                    redraw(47);
                  }
                }
              } else if ((keycode == 20) || (keycode == 5)) {
                if (tutorial_state == 3) {
                  tutorial_state = 0;
                } else if (tutorial_state == 4) {
                  tutorial_state = 3;
                  tut_num++;
                } else if (!pound_pressed) {
                  if (cmd_exec(cmd_sel, scenario_param[2], scenario_param[3]))
                    redraw(47);
                  else PLAY(9);
                }
              } else if (keycode == 10) {
                gotoBuyCoin();
              }
            } else {
              if (keycode == 21) {
                if (tutorial_state == 1) tutorial_state = 3;
                else if (tutorial_state == 3) {
                  tutorial_state = 0;
                  update_softkeys = true;
                } else if (tutorial_state == 4) {
                  if (tut_num == 7) tutorial_state = 5;
                  else {
                    tut_num++;
                    tutorial_state = 3;
                  }
                } else if (tutorial_state == 5) {
                  // Leaving the tutorial frees the first 30 images, records completion in
                  // personal_data and restores the earlier game mode. All of this is saved before
                  // the state changes.
                  for (i = 0; i < 30; i++) {
                    img[i] = null;
                  }
                  tutorial_state = 0;
                  personal_data[12] = 1;
                  personal_data[4] = 0;
                  game_mode = pre_tutorial_mode;
                  save_pd();
                  state = 1;
                  if (is_zero((game_mode == 0) ? 0 : 4)) {
                    exec_menu(171);
                  } else {
                    exec_menu(169);
                  }
                }
                if (tutorial_state != 0) {
                  redraw(24);
                }
              }
            }
            break;
          case 8:
            if (keycode == 21) {
              state = 7;
            } else if (keycode == 22) {
              state = 10;
            } else if (keycode == 17) {
              if (cmd_csr > 0) cmd_csr--;
              else if (cmd_csr == 0) cmd_csr = 7;
              redraw(15);
            } else if (keycode == 19) {
              if (cmd_csr < 7) cmd_csr++;
              else if (cmd_csr == 7) cmd_csr = 0;
              redraw(15);
            } else if ((keycode == 20) || (keycode == 5)) {
              if (cmd_menu[cmd_csr + cmd_ofs].length > 1) {
                current_menu = cmd_menu[cmd_csr + cmd_ofs];
                menu_csr = 0;
                state = 9;
              } else {
                if ((cmd_csr + cmd_ofs) != 7) {
                  if (cmd_disabled(cmd_menu[cmd_csr + cmd_ofs][0])) PLAY(9);
                  else {
                    cmd_sel = cmd_menu[cmd_csr + cmd_ofs][0];
                    adjust_ofs();
                    state = 7;
                  }
                } else {
                  // Slot 7 opens a list only when init_cmd_present() reports entries. Otherwise it
                  // plays sound 9.
                  if (init_cmd_present()) {
                    menu_csr = 0;
                    menu_ofs = 0;
                    state = 9;
                  } else PLAY(9);
                }
              }
            }
            break;
          case 9:
            if (keycode == 21) {
              menu_csr = 0;
              menu_ofs = 0;
              state = 8;
            } else if (keycode == 22) {
              state = 10;
            } else if (keycode == 17) {
              // The list is laid out in pages of 8. Up from the top row jumps to row 7 of the same
              // page, clamped to the last entry. For example, with a length of 12, a cursor at 8
              // goes to 15 and then to 11.
              if ((menu_csr % 8) > 0) menu_csr--;
              else if ((menu_csr % 8) == 0) {
                menu_csr += 7;
                if (menu_csr > current_menu.length - 1) menu_csr = current_menu.length - 1;
              }
              redraw(15);
            } else if (keycode == 19) {
              if (((menu_csr % 8) < 7) && (menu_csr < (current_menu.length - 1))) menu_csr++;
              else if ((menu_csr % 8) == 7) menu_csr -= 7;
              else if ((menu_csr) == current_menu.length - 1) menu_csr -= ((menu_csr) % 8);
              redraw(15);
            } else if (keycode == 16) {
              if (((menu_csr + menu_ofs) / 8) > 0) {
                menu_csr -= 8;
                redraw(15);
              }
            } else if (keycode == 18) {
              if ((menu_csr / 8) < ((current_menu.length - 1) / 8)) {
                menu_csr += 8;
                if (menu_csr > current_menu.length - 1) menu_csr = current_menu.length - 1;
                redraw(15);
              }
            } else if ((keycode == 20) || (keycode == 5)) {
              // A cursor past the end is mapped to 28, which is always refused with sound 9 below.
              if (menu_csr + menu_ofs < current_menu.length) i = current_menu[menu_csr + menu_ofs];
              else i = 28;

              if (i == 29) {
                if (((menu_csr + menu_ofs) / 8) > 0) {
                  // This reduces to menu_csr = 0. For example, 13 minus (8 + 5) gives 0.
                  menu_csr -= (8 + (menu_csr - 8));
                  redraw(31);
                }
              } else if (i == 30 || i == 31) {
                if ((menu_csr / 8) < ((current_menu.length) / 8)) {
                  menu_csr++;
                  redraw(15);
                }
              } else {
                if ((i != 28) && (!cmd_disabled(i))) {
                  cmd_sel = i;
                  adjust_ofs();
                  state = 7;
                } else PLAY(9);
              }
            }
            break;
          case 10:
            if (keycode == 21) {
              menu_csr = 0;
              menu_ofs = 0;
              state = 8;
            } else if (keycode == 22) {
              state = 7;
            } else if ((keycode == 20) || (keycode == 5)) {
              PLAY(6);
              state = 11;
              exec_menu(sys_menu[sys_csr + sys_ofs]);
            } else if (keycode == 17) {
              if (sys_csr > 0) sys_csr--;
              else if (sys_csr == 0) sys_csr = sys_menu.length - 1;
              redraw(15);
            } else if (keycode == 19) {
              if (sys_csr < sys_menu.length - 1) sys_csr++;
              else if (sys_csr == sys_menu.length - 1) sys_csr = 0;
              redraw(15);
            }
            break;
          case 13:
            if (keycode == 22 || keycode == 20 || keycode == 5) {
              terminate();
            }
            break;
          case 16:
            if (keycode == 21) {
              // The SMS screen is built once and reused on later visits.
              if (m_SmsScreen == null) {
                Display display = Display.getDisplay(parent);
                m_sms = new sms(parent);
                sms.SetCostCode(m_CostCode);
                m_SmsScreen = new SmsScreen(display,m_sms,display.getCurrent());
              }
              if( SmsScreen.ShowExitScreen()){
                // The four strings are wrapped to a width of 211 and kept in one string.
                // string_height later sets the scroll limit.
                wrapped = font_default.wrap(strings[282] + strings[284] + strings[283] + strings[285], 211);
                message = new String(wrapped);
                state = 34;
                current_menu = op_text;
                current_str = new String[] {message };
                string_height = font_default.getStringHeight(wrapped);
              }else{
                isUpload = true;
                state = 1;
              }
            } else if (keycode == 22) {
              if (lang_offset == 0 && Sim.EFIGS && Sim.default_language == 0) {
                exec_menu(216);
              } else {
                exec_menu(170);
              }
            }
            break;
          case 17:
          case 18:
            if (keycode == 20 || keycode == 5) {
              // A zero timeout makes the splash step above advance on the next pass.
              timeout = 0;
            } else clear_keys();
            break;
          case 27:
            if (keycode == 21) {
              // The notice is drawn and pushed before the reset and saves run, so it shows while
              // they work.
              info_msg = strings[232];
              setSoftLabel(0, 93);
              setSoftLabel(1, 93);
              redraw(31);
              buffer.unlock(true);
              reset_pd();
              // The first three scratchpad bytes and the ints at offsets 0 and 4 are cleared, then
              // written back.
              scratchpad[0] = (byte) 0;
              scratchpad[1] = (byte) 0;
              scratchpad[2] = (byte) 0;
              map_list = null;
              save();
              spSaveInt(0, 0);
              spSaveInt(4, 0);
              saveScratchpad();
              exec_menu(170);
            } else if (keycode == 22) exec_menu(204);
            break;
          case 28:
            if (keycode == 22) exec_menu(204);
            break;
          case 29:
            if (keycode == 21) {
              state = 7;
            } else if (keycode == 22) exec_menu(170);
            break;
          case 32:
            if (keycode == 21 || keycode == 20 || keycode == 5) {
              System.out.println("upLand");
            } else if (keycode == 22) {
              exec_menu(170);
            }
            break;
          case 34:
            if (keycode == 21) {
              try {
                // A failed platform request is ignored, and the application ends either way.
                parent.platformRequest("http://wap.games.example");
              } catch (ConnectionNotFoundException ex) {
              }
              terminate();
            } else if (keycode == 22) {
              terminate();
            } else if (keycode == 17) {
              if (help_ofs < 0) help_ofs += 20;
            } else if (keycode == 19) {
              if (help_ofs > 120 - string_height) help_ofs -= 20;
            }
            redraw(34);
            break;
          case 35:
            if (keycode == 21) {
              try {
                parent.sendSms("0002", 3);
                setCoin();
              } catch (Exception ex) {
                // If sending fails, state 38 shows the wrapped notice and waits for soft key 21 to
                // return to play.
                buyInfo = new String(font_default.wrap(strings[295], 211));
                state = 38;
              }
            } else if (keycode == 22) {
              isUpload = false;
              state = 7;
            }
            break;
          case 36:
            if (keycode == 21) {
              try {
                parent.sendSms("0001", 6);
                setOfficial();
              } catch (Exception ex) {
                // Failure and cancel both lead to the opening.
                gotoOpening();
              }
            } else if (keycode == 22) {
              gotoOpening();
            }
            break;
          case 37:
          case 38:
            if (keycode == 21) state = 7;
            break;
          default:
            break;
        }
        // Input gathered while this key was handled is dropped, so one key causes at most one
        // action per pass.
        clear_keys();
      }
      if (state == 7 && scenario_param[4] != 0) {
        long now = currentTimeMillis;
        // If the clock went backwards, the timer is reset so the simulation does not stall until
        // it catches up.
        if (now < gametimer) gametimer = 0;
        // A zero speed in scenario_param[4] pauses the simulation. Otherwise sim runs at most once
        // per pass, so a slow pass delays ticks rather than queuing them.
        if ((now - gametimer) >= speed_factor(scenario_param[4])) {
          gametimer = now;
          sim(true);
        }
      }
      long now = currentTimeMillis;
      if (now < marqtimer) marqtimer = 0;
      // The ticker moves 6 units every 150 ms. A message with marq_len 120 travels from 219 to
      // below -120 in 57 steps, about 8.5 s per pass.
      if ((now - marqtimer) >= 150) {
        marqtimer = now;
        if (marq_msg != null) {
          marq_ofs -= 6;
          if (marq_ofs < -marq_len) {
            marq_ofs = 220 - 1;
            // marq_cnt is the number of passes left. The message is cleared when it reaches 0.
            if (--marq_cnt <= 0) marq_msg = null;
          }
          redraw(2);
        } else if (state == 7 && tutorial_state == 0) {
          marq_ofs -= 6;
          if (marq_ofs < -buffer.getFont().stringWidth(strings[288])) {
            marq_ofs = 220 - 1;
            marq_cnt--;
          }
          redraw(2);
        } else marq_ofs = 0;
      }
      // A refresh requested anywhere in this pass is pushed once, at the end.
      if (pendingRefresh) {
        buffer.unlock(true);
        pendingRefresh = false;
      }
    }
  }
}
