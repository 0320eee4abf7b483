import javax.microedition.lcdui.Image;

public final class MainCanvas extends SimCanvas implements Constants, DeviceConstants, Runnable {
	static Image keyStar;
	static Image keyPound;
	static int curX = 0;
	static int curY = 0;
	private static int highlight = 0xdede00;
	private static GraphicFont font_default;
	private static String softkeyLeft;
	private static String softkeyRight;
	private static int map_index = 0;
	private static boolean block_keys;
	private static int state = 0;
	private static int last_state = -1;
	private static int[] personal_data;
	private static int[] temp_present_name;
	private static int[] scenario_data;
	private static String message;
	private static String marq_msg;
	private static int marq_ofs = 0;
	private static int[] scenario_param;
	private static int[] game_param;
	private static byte[][] map_data;
	private static int[][] map_param;
	private static int[] map_list;
	private static String map_info;
	private static int[] current_menu;
	private static String[] current_str;
	private static int[] current_num = new int[4];
	private static int[] current_percent = new int[4];
	private static int cmd_sel;
	private static int cmd_csr = 0;
	private static int cmd_ofs = 0;
	private static int sys_csr = 0;
	private static int sys_ofs = 0;
	private static int menu_csr, menu_ofs;
    private static int help_ofs;
	private static int string_height;
	private static boolean num_up_down;
	private static boolean pendingRefresh;
	private static String info_msg = "";
	private static int progress = 0;
	private static int progmax = 40;
    private static Image map_cache, small_map;
    public static Image loading;
	private static String small_map_name;
	private static boolean paint_keyCode = true;
	private static boolean zero_pressed;
	private static boolean pound_pressed;
	private static boolean present_complete, map_complete;
	public static DojaGraphics buffer;
	private static boolean textInMarquee;
	private static boolean overwrite_confirmed;
	private static boolean sys_sub_sub;
	private static boolean sys_sub_help;
	private static boolean sys_selectable;
	private static String sys_sub_sub_head;
	private static int game_mode;
	private static int tutorial_state = 0;
	private static int tut_num = 0;
	private static String tut_msg = null;
	private static String buyInfo = null;


	/**
	 * Paints the current state into the off-screen buffer and sets pendingRefresh. For map states,
	 * draw_area chooses parts: 0x20 rebuilds the map cache, 0x10 or 0x20 draws the map, 1 the top
	 * status bar, 2 the marquee line, 4 the left command column, and 8 the popup window.
	 */
	private static void	redraw(int draw_area) {

		DojaGraphics g = buffer;

		String popmsg = null;
		GraphicFont font = g.getFont();
		// font keeps the font that was active before the switch to font_default. State 3 wraps and
		// state 13 measures with it.
		g.setFont(font_default);

		System.out.println("last_state..." + last_state);
		System.out.println("state....." + state);

		switch (state) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 12:
		case 14:
		case 15:
		case 16:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 31:	
                      
		try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}

			// Window states share a 240x220 panel below y = 100. Text and the framed border are
			// drawn inside it, then the window parts image Img(21) goes on top.
			g.setClip(0, 100, 240, 220);
			g.setColor(0x2400AA);
			g.fillRect(0, 100, 240, 220);

			// メッセージをレンダリング

			if (info_msg.length() > 0)
				g.drawString(info_msg, 120, 210, 12);
			else {
				if (state == 6)
				;else {
					if ((state >= 20 && state <= 26) || state == 15 || state == 31
							|| state == 12) {
					    g.setClip(12, 129, 240, 220);					
						g.drawString(current_str[0], 12, 129+help_ofs);					
						g.clearClip();
					} else {
					    if (state == 3){
					    String message = new String(font.wrap(map_info,220));	
					    g.drawString(message, 120, 210, 12);
					    g.clearClip();				
					}else {
					    
					    int len = current_menu.length;
						int h = 0;
						// Lists shorter than six rows are pushed down 10 px per missing row to
						// centre them. For example, 4 entries give 20 px.
						if (len < 6)
							h = 10 * (6 - len);
						
						g.setClip(0, 129, 240, 220);
						// Draws from one row above menu_ofs to one row past the six visible ones,
						// so rows scrolled partly out are clipped at y = 129 instead of popping
						// in.
						len = Math.min(len, menu_ofs + 6+1);
						for (int i = Math.max(0, menu_ofs-1); i < len; ++i) {
							if (i == menu_csr) {
							    if(state == 2){
							    // In state 2 the highlighted row also picks the map. Bit menu_csr
							    // of personal_data[10] marks that map as completed.
							    map_index = menu_csr; // 選択中の街の番号
                                                            present_complete = map_has_present(map_list[menu_csr]);
                                                            map_complete = (personal_data[10] & (1 << menu_csr)) != 0;
							    
							    }	
								font_default.setColor(highlight);
							}
							g.drawString(
								current_str[i],
								120,
								0 + 129 + (i - menu_ofs) * 25 + h,
								4);
							g.setFont(font_default);
							font_default.setColor(0xffffff);
						}
						g.clearClip();
					}
					}
				    }
			}

			    g.setColor(0x181831);
    			g.drawRect(7, 107, 226, 205);
                            g.setColor(0x6D6DAA);
    			g.drawRect(6, 106, 228, 207);
    			g.drawRect(0, 100, 240, 219);
                            g.setColor(0xB6B6AA);
    			g.drawRect(5, 105, 230, 209);
    			g.drawRect(4, 104, 232, 211);
    			g.drawRect(1, 101, 238, 217);


			g.setColor(0xffffff);
			g.drawRect(2, 102, 236, 215);
			g.drawRect(3, 103, 234, 213);
			
			g.drawImage(Img(21), 0, 0); //ウィンドウパーツ描画
			break;

		case 7:
			// Only entering state 7 resets these. The other map states keep the marquee and
			// overwrite flags.
			textInMarquee = false; 			                                 
			overwrite_confirmed=false;
		case 8:
		case 9:
		case 10:
		case 11:
			{
				
				if ((draw_area & 0x30) !=0) {
					if ((draw_area & 0x20) != 0) {
						update_map();
					}
					g.drawImage(map_cache, 0, 60);
				
					if (state ==7) {
					int i = cmd_size(cmd_sel);
					
					// Cursor cell on the isometric map: x and y are diagonal sums of the
					// scenario_param coordinates. The cursor sprite is cut from Img(20) at i * 30
					// by i * 14 px for a command of size i. For example, size 2 gives a 60x28 px
					// cut, placed at 15 px per x step and 7 px per y step.
					int x = scenario_param[2] - scenario_param[3] - scenario_param[0] + scenario_data[17] - i;
					curX=x;
				        int y = scenario_param[2] + scenario_param[3] - scenario_param[1] + 1;
					curY=0;
					g.drawImage(Img(20), 0 + x * 15, 54 + y * 7 - 0, 0,
								csr_ofs(i), i * 30, i * 14);
								
				if (pound_pressed) {
    				    
				    // map_data and map_param are indexed [row][column], with scenario_param[3] as
				    // the row and scenario_param[2] as the column.
				    int i1 = map_data[scenario_param[3]][scenario_param[2]];
    				int j = map_param[scenario_param[3]][scenario_param[2]];
					// A tile code of 32 takes its item code and parameter from the cell given by
					// GetRoundY/GetRoundX of its own parameter.
					if (i1 == 32) {
					    
                        i1 = map_data[GetRoundY(j)][GetRoundX(j)];
                        j = map_param[GetRoundY(j)][GetRoundX(j)];
                    }
                    
    				popmsg = strings[item_name[i1]];
    								
    				// Codes 50, 51 and 46 also show game_param[11], wrapped by strings[247] and
    				// strings[249].
    				if ((i1 == 50) || (i1 == 51) || (i1 == 46)) {
                        popmsg = popmsg + strings[247] + Integer.toString(game_param[11]) + strings[249];
    				}					
                    // Codes 54 and above carry up to two effects, read from the tile parameter. A
                    // zero kind adds nothing.
                    if (i1 >= 54) {
    				    String effect = "";
    					for (int k = 0 ; k < 2 ; k++) {
    						int kind  = k == 0 ? GetPresentKind1(j)   : GetPresentKind2(j);
    						if (kind != 0) {
    							int param = k == 0 ? GetPresentParam1(j) : GetPresentParam2(j);
    							effect = effect + getEffect(kind, param);
    						}
    					}
    					// This is a reference comparison. It holds only while nothing was
    					// appended, since effect is then still the "" literal. strings[246] stands
    					// in for "no effect".
    					if (effect == "")
                			effect = strings[246];   	
                		popmsg = popmsg + effect;
    				}
    				
    			}
                if (zero_pressed || paint_keyCode) {
    				if(pound_pressed){
    			        // While # is held on the map, the key image moves to the top (y = 54) when
    			        // the cursor's diagonal row is under 18. Otherwise it sits just above the
    			        // softkey bar at 300. This matches the popup move further down.
    			        y= ((state==7) && ((scenario_param[2] + scenario_param[3] - scenario_param[1])<18))?54:300-Img(4).getHeight();
    			    }
    			    else{
                    	y= 300-Img(4).getHeight();
    			    }
    			    System.out.println("y...."+ y);
                    if (!pound_pressed) {
                    	g.drawImage(Img(4), 240-Img(4).getWidth(), y);
                    }
        			
                }
				
			block_keys = false;
					
				}
			}
				
				if ((draw_area & 1) != 0) {
					g.setColor(0);
					g.fillRect(38, 0, 202, 18);
					g.setColor(0x135F09);
					g.fillRect(38, 18, 202, 18);

					g.setColor(0);
					g.drawRect(0, 0, 38, 35);
					g.setColor(0x737373);
					g.drawRect(1, 1, 36, 33);
					g.setColor(0x949494);
					g.fillRect(2, 2, 35, 34);

					g.drawImage(Img(24), 43, 20, 26, 0, 9, 18);
					g.drawImage(Img(24), 106, 2, 7, 0, 19, 18);
					g.drawImage(Img(24), 77, 2, 0, 0, 7, 18);

					g.setColor(0x646464);
					g.fillRect(40, 0, 1, 18);
					g.drawRect(40, 19, 202, 18);
					g.drawRect(22, 37, 240, 22);
					g.fillRect(0, 38, 21, 1);

					g.setColor(0xD0CFCF);
					g.drawRect(38, 0, 201, 35);
					g.drawRect(38, 0, 201, 17);
					g.fillRect(103, 0, 1, 17);

					g.drawRect(0, 36, 239, 23);
					g.setColor(0xA0A0A0);
					g.drawRect(39, 0, 201, 36);
					g.drawRect(39, 18, 201, 18);
					g.fillRect(104, 1, 1, 16);
					g.drawRect(21, 36, 239, 23);
					g.fillRect(0, 37, 21, 1);

					g.setColor(0xD0CFCF);
					g.fillRect(239, 0, 1, 60);

					g.drawImage(Img(2), 1, 10);

					// Year modulo 10000 keeps the drawn number at four digits at most.
					draw_number(g, 68, 0, YearOfDays (scenario_param[5]) % 10000);				
					draw_number(g, 93, 0, MonthOfDays(scenario_param[5]));				
					draw_number(g, 193, 0, scenario_param[6]);
					draw_number(g, 193, 18, scenario_param[7]);

				    g.setColor(0xff0000);
				    // Three gauges (red, blue, yellow) share a baseline at y = 10. A positive
				    // value grows upward, so 3 fills y = 7 to 10. A negative value draws down from
				    // y = 25.
				    if (scenario_param[23] > 0)
				    	g.fillRect(7, 5 + (5-scenario_param[23]), 4, scenario_param[23]);
				    else if(scenario_param[23] < 0)
                        		g.fillRect(7, 25, 4, -scenario_param[23]);
				    g.setColor(0xff);
				    if (scenario_param[24] > 0)
				    	g.fillRect(18, 5 + (5-scenario_param[24]), 4, scenario_param[24]);
				    else if(scenario_param[24] < 0)
				    	g.fillRect(18, 25, 4, -scenario_param[24]);
				    g.setColor(0xffff00);
				    if (scenario_param[25] > 0)
				    	g.fillRect(29, 5 + (5-scenario_param[25]), 4, scenario_param[25]);
				    else if(scenario_param[25] < 0)
				    	g.fillRect(29, 25, 4, -scenario_param[25]);
		

                    if (pound_pressed) {
                        g.drawImage(Img(0), 0, 38, 105, 84, 21, 21); 
                    } else {
        				int i = cmd_sel;
        				// A cmd_sel of 40 or more is a present card, drawn with
        				// PresentIcon(cmd_sel - 40).
        				if (i >= 40) // present card
        					i = PresentIcon(i - 40);
        				if (cmd_disabled(cmd_sel))
        					g.drawImage(Img(1), 0, 38, img_cmd_icn_x(i), img_cmd_icn_y(i), 21, 21);
        				else
        					g.drawImage(Img(0), 0, 38, img_cmd_icn_x(i), img_cmd_icn_y(i), 21, 21);
                    }            

                   
                    g.setColor(0xffffcc);
                    g.drawRect(0, 38, 21, 20);
                    g.drawRect(1, 39, 19, 18);
				}

				if ((draw_area & 2) != 0) {
				    
				    g.setClip(21, 36, 218, 23);
				    g.setColor(0x58);
				    g.fillRect(21, 36, 218, 23);
				    
                    // textInMarquee marks that a fixed menu caption occupies the line. The
                    // scrolling marq_msg returns only after a later pass clears the flag.
                    if (state == 11 && strings[sys_menu_s[sys_csr + sys_ofs]] != null) {
                        if (current_menu.equals(sys_mapvw)) {
                            g.drawString(strings[sys_menu_s[sys_csr + sys_ofs]], 24, 36, 0);
                            g.drawString(small_map_name, 108, 36);
                        } else if (sys_sub_sub || sys_sub_help) {
                            g.drawString(sys_sub_sub_head, 24, 36, 0);
                        } else {
                            if (game_mode == 2) {
                                g.drawString(strings[sys_menu_tut_s[sys_csr + sys_ofs]], 24, 36, 0);                            
                            } else {
                                g.drawString(strings[sys_menu_s[sys_csr + sys_ofs]], 24, 36, 0);     
                            }
                        }
                        textInMarquee = true;
                    } else if (state == 9 && strings[cmd1_msg[cmd_csr + cmd_ofs]] != null) {
                        g.drawString(strings[cmd1_msg[cmd_csr + cmd_ofs]], 24, 36, 0);
                        textInMarquee = true;
                    } else if (!textInMarquee && marq_msg != null) {
    					g.drawString(marq_msg, 21 + marq_ofs, 36);
                    } else {
                        if (state == 7 && tutorial_state == 0) {
                            g.drawString(strings[288], 21 + marq_ofs, 36);
                        }
                        textInMarquee = false;
                    }
                    
                    g.clearClip();
				}

				int j;
				if ((draw_area & 4) != 0) {
					int i;

					switch (state) {
					case 8:
						for (i = 0 ; i < 8 ; i++) {
							if (cmd_menu[i].length == 1) {
								if (cmd_disabled(cmd_menu[i][0])) 
									g.drawImage(Img(1), 0, 59 + 21 * i, 0, 21 * i, 21, 21);
								else if (cmd_menu[i][0] == cmd_sel) {
									g.drawImage(Img(0), 0, 59 + 21 * i, 0, 21 * i, 21, 21);
									g.setColor(0xffffcc);
									g.drawRect(0, 59 + 21 * i, 21, 20);
									g.drawRect(1, 59 + 21 * i + 1, 19, 18);
								}
								else{
									g.drawImage(Img(0), 0, 59 + 21 * i, 0, 21 * i, 21, 21);
								}
									
							} else {
								g.drawImage(Img(0), 0, 59 + 21 * i, 0, 21 * i, 21, 21);
							}
						}
						g.drawImage(Img(20), 0, 59 + cmd_csr * 21, 60, 0, 21, 21);
						popmsg = strings[cmd1_msg[cmd_csr + cmd_ofs]];
						// The price is appended only for single-command rows other than row 7,
						// which is the present-card group.
						if (cmd_menu[cmd_csr + cmd_ofs].length == 1 && cmd_csr + cmd_ofs != 7)							
        					popmsg = popmsg + "|$" + Integer.toString(cmd_cost[cmd_menu[cmd_csr + cmd_ofs][0]]);

						break;
					case 9:
                        // Commands are paged eight to a column. For example, menu_csr 11 shows
                        // entries 8 to 15 with the cursor in slot 3. Slots past the end of
                        // current_menu get icon 28.
                        for (i = 0, j = menu_csr / 8 * 8 ; i < 8 ; i++, j++) {
                            if (j >= current_menu.length) {
                                g.drawImage(Img(0), 0, 59 + 21 * i, img_cmd_icn_x(28), img_cmd_icn_y(28), 21, 21);
    						} else {
    						int k = current_menu[j];
    							// Ids of 40 and above are present cards. They share icon 22 here,
    							// while the status icon uses PresentIcon(id - 40).
    							if (k >= 40) // present card
    								k = 22;
    							if (cmd_disabled(current_menu[j])) {
    								g.drawImage(Img(1), 0, 59 + 21 * i, img_cmd_icn_x(k), img_cmd_icn_y(k), 21, 21);
    							}else {
    								g.drawImage(Img(0), 0, 59 + 21 * i, img_cmd_icn_x(k), img_cmd_icn_y(k), 21, 21);
    									if (current_menu[j] == cmd_sel) {
    										g.setColor(0xffffcc);
    										g.drawRect(0, 59 + 21 * i, 20, 20);
    										g.drawRect(1, 59 + 21 * i + 1, 18, 18);
    									}
    								}
    						}
                        }
						g.drawImage(Img(20), 0, 59 + menu_csr % 8 * 21, 60, 0, 21, 21);
						if(menu_csr < current_menu.length){
					    i = current_menu[menu_csr + menu_ofs];
						 // Ids below 22 are plain commands: name via cmd_item, price from
						 // cmd_cost. Ids of 40 and above index present j = id - 40.
						 if (i < 22) {
							popmsg = strings[item_name[cmd_item[i]]] + "|$" + Integer.toString(cmd_cost[i]);
					    } else if (i >= 40) {
    					    j = i - 40;
    					    popmsg = strings[temp_present_name[j]] + "|$" + Integer.toString(PresentCost(j));
    
    					    // 効果
    					    String effect = "";
    					    for (int k = 0 ; k < 2 ; k++) {
    					        int kind  = k == 0 ? PresentKind1(j) : PresentKind2(j);
    					        if (kind != 0) {
    					            int param = k == 0 ? PresentParam1(j) : PresentParam2(j);
    					    effect = effect + getEffect(kind, param);
    						}
    				    }
    				    if (effect == "")
    					    effect = strings[246];
    					popmsg = popmsg + effect;
		
					} else if (i == 29 ||i == 30 ||i == 31)
						{ popmsg = strings[134];} 
					}
  				break;					
                    
                    
					case 11:
                    case 10:
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException ex) {
                        }
                        g.setFont(font_default);
                        g.drawImage(Img(0), 0, 59, 105, 0, 21, 168);
                        g.drawImage(Img(20), 0, 59 + sys_csr * 21, 60, 0, 21, 21);
                        if (state == 10) {
                            if ((sys_csr == 1) && (game_mode == 2)) {
                                popmsg = strings[sys_menu_tut_s[sys_csr + sys_ofs]];
                            } else {
                                popmsg = strings[sys_menu_s[sys_csr + sys_ofs]];
                            }
                        } else {
                            int x, y;
                            if (current_menu.equals (sys_mapvw)) {
                                x = 130;
                                y = 120;
                            } else {
                                x = 218;                                
                                // The window grows 20 px per row, up to 7 rows from menu_ofs. The
                                // stat view adds 60 px for its summary line.
                                y = Math.min(current_str.length - menu_ofs, 7)*20;
                                if (current_menu.equals (sys_stat)) y += 60;
                            }
                            g.setColor(0x2400AA);
                            g.fillRect(21, 61, x, y + 4 + 100);
                            g.setColor(0x6D6DAA);
                            g.drawRect(22, 60, x-1, y + 5 + 100);
                            g.setColor(0xffffff);
                            g.drawRect(21, 59, x-1, y + 7 + 100);
                            
                            if (current_menu.equals(sys_stat)) {
                                for (i = 0 ; i < 4 ; i++) {
                                    g.drawString(current_str[i], 25, 63 + i * 20);
                                    g.drawString(Integer.toString(current_num[i]), 145, 63 + i * 20);
                                    g.drawString(Integer.toString(current_percent[i]) + "%", 236, 63 + i * 20, 2);
                                }
                                // Completion is min(100, game_param[1] * 100 / game_param[11]).
                                // The max(1, ...) keeps a zero total from dividing by zero. For
                                // example, 7 of 20 gives 35%.
                                g.drawString(strings[247] + "|  " + Integer.toString(game_param[11]) + strings[249]+strings[248]+Integer.toString(Math.min(100, game_param[1] * 100 / Math.max(1, game_param[11])))+"%", 25, 63+60);
                            } else {
                                g.setClip(21, 61, 218, y + 4 + 100);
                                for (i = Math.max(0, menu_ofs) ; i < current_str.length ; i++) {
                                    g.drawString(current_str[i], 25, 63 + (i - menu_ofs + MAP_Y_ADD()) * 20 + help_ofs);
                                }
                                g.clearClip();
                            }
                            if (sys_selectable) {
                                font_default.setColor(highlight);
                                // Resets the cursor to the first row if the list shrank below it,
                                // so current_str is never read past its end.
                                if (menu_csr >= current_str.length) menu_csr = 0;
                                g.drawString(current_str[menu_csr], 25, 63 + (menu_csr - menu_ofs+MAP_Y_ADD()) * 20);
                                g.setFont(font_default);
                                font_default.setColor(0xffffff);
                            }                            
                            
                            if (current_menu.equals (sys_tax)) {
                                for (i = 0 ; i < 4 ; i++) {
                                    if (i == menu_csr && num_up_down) {
                                        font_default.setColor(highlight);
                                    }
                                    // Tax rates live in scenario_param[9..12], one per row. The
                                    // highlighted value is being edited with up/down.
                                    g.drawString(Integer.toString(scenario_param[i + 9]) + "%", 236, 63 + i * 20, 2);
                                    g.setFont(font_default);
                                    font_default.setColor(0xffffff);
                                }
                            } else if (current_menu.equals (sys_mapvw)) {
                                g.drawImage(small_map, 25, 63);
                                g.setColor(0x000000);
                                // Small-map marker at 2 px per tile, shifted by (60 -
                                // scenario_data[16]). For example, a value of 40 and tile (10, 5)
                                // give x = 25 + 20 + 20 = 65 and y = 63 + 20 + 10 = 93. The four 2
                                // px arms leave a 2x2 gap at the centre.
                                x = 25 +(60 - scenario_data[16])/1 + scenario_param[2] * 2;
                                y = 63 +(60 - scenario_data[16])/1 + scenario_param[3] * 2;
                                g.fillRect(x - 4, y, 4, 2);
                                g.fillRect(x + 2, y, 4, 2);
                                g.fillRect(x, y - 4, 2, 4);
                                g.fillRect(x, y + 2, 2, 4);
                            }
                            g.setClip(21, 59, x, y + 7 + 10);
                        }
                        g.setFont(font_default);
                        break;
                    default:
                        break;
                    }
				}

				if ((draw_area & 8) != 0) {
					int y = 59;
					// In tutorial states 1, 3, 4 and 5 the window height follows the wrapped text
					// at 211 px, plus 110 px. Any other case uses a fixed 210 px window.
					if (popmsg != null || (tutorial_state != 0 && state == 7)) {
						if (tutorial_state == 1) {
							tut_msg = new String(font_default.wrap(strings[262], 211 ));
							int h = font_default.getStringHeight(font_default.wrap(strings[262], 211 )) + 50;
							g.setColor(0x2400AA);
							g.fillRect(21, y, 218, h + 60);
							g.setColor(0x6D6DAA);
							g.drawRect(22, y + 1, 217, h - 1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, h - 1 + 60);
						}
						else if (tutorial_state == 3) {							
							tut_msg = new String(font_default.wrap(strings[tut_item_in_s[tut_num]], 211 ));
					        int h = font_default.getStringHeight(font_default.wrap(strings[tut_item_in_s[tut_num]], 211 )) + 50;	
					        g.setColor(0x2400AA);
						    g.fillRect(21, y, 218, h + 60);
						    g.setColor(0x6D6DAA);
						    g.drawRect(22, y + 1, 217, h - 1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, h - 1 + 60);
						} 
	                    else if (tutorial_state == 4) {							
							tut_msg = new String(font_default.wrap(strings[tut_item_out_s[tut_num]], 211 ));
					        int h = font_default.getStringHeight(font_default.wrap(strings[tut_item_out_s[tut_num]], 211 )) + 50;	
					        g.setColor(0x2400AA);
						    g.fillRect(21, y, 218, h + 60);
						    g.setColor(0x6D6DAA);
						    g.drawRect(22, y + 1, 217, h - 1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, h - 1 + 60);
						} 
						else if (tutorial_state == 5) {
							tut_msg = new String(font_default.wrap(strings[279], 211 ));
							int h = font_default.getStringHeight(font_default.wrap(strings[279], 211 )) + 50;
							g.setColor(0x2400AA);
							g.fillRect(21, y, 218, h + 60);
							g.setColor(0x6D6DAA);
							g.drawRect(22, y + 1, 217, h - 1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, h - 1 + 60);
						}
						 else {
                            // The generic popup drops 108 px when the cursor sits in the upper map
                            // rows, so it does not cover the cursor.
                            if (state == 7 && ((scenario_param[2] + scenario_param[3]-scenario_param[1]<18))){
							    y = 59 + 108;}
							g.setColor(0x2400AA);
							g.fillRect(21, y, 218, 150 + 60);
							g.setColor(0x6D6DAA);
							g.drawRect(22, y + 1, 217, 150-1 + 60);
							g.setColor(0xffffff);
							g.drawRect(21, y, 217, 150-1 + 60);
						}	
            
					if (tutorial_state != 0 && state == 7) {
						g.drawString(tut_msg, 25, 58);
					}
					else {
						// '|' があればそこで、無ければ幅で2行に分ける
						int i = popmsg.indexOf('|');
						if (i >= 0)
							j = i + 1;
						else
							j = i = font_default.getLineBreak(popmsg, 0, popmsg.length(), 210);
						g.drawString(popmsg.substring(0, i), 25, 4 + y);
						g.drawString(popmsg.substring(j, popmsg.length()), 25, 24 + y);
					}

                        // Explains why the selected command is disabled. Command 22 gets
                        // strings[221]. A failed education or tutorial check gets strings[217].
                        // Money below the cost gets strings[218].
                        if (state == 8 || (state == 9 && cmd_csr + cmd_ofs != 7)) {
            				int cmd = cmd_menu[cmd_csr + cmd_ofs][menu_csr + menu_ofs];

                            if (cmd_disabled(cmd)) {
    							if (cmd == 22) {
                        			g.drawString(strings[221], 25, 44 + y);
    							} else if (!((scenario_param[13] >= cmd_edu(cmd))
									&& ((game_mode != 2) || (cmd_menu[cmd_csr + cmd_ofs].length != 1))
									&& ((game_mode != 2) || (state != 9)))) {
    								g.drawString(strings[217], 25, 21 + 83 + y);
    							} else if (scenario_param[7] < cmd_cost[cmd]) {
    								g.drawString(strings[218], 25, 62 + 42 + y);
    							}				
                            }							
                        } else if (state == 9 && cmd_csr + cmd_ofs == 7) {
                            int n = 4;   // present card
    						int cmd = current_menu[menu_csr + menu_ofs];

                            if (!cmd_disabled(cmd)) {
                                if (cmd >= 40) {
            						cmd -= 40;
            						if (PresentLimit(cmd) == 0){
            							g.drawString(strings[225], 25, 24 + 20 * n + y);
                                       	n++;
            						    } else if (PresentLimit(cmd) == 1) {
            							g.drawString(strings[224], 25, 24 + 20 * n + y);
            							n++;
            						    }
                                }
                            } else {
                                if (cmd_disabled(cmd) && cmd >= 40) {
            				        	cmd -= 40;
            							if (PresentLimit(cmd) == 0){
            							g.drawString(strings[225], 25, 24 + 20 * n + y);
                                       	n++;
            						    } else if (PresentLimit(cmd) == 1) {
            							g.drawString(strings[224], 25, 24 + 20 * n + y);
            							n++;
            						    }
            					    // A single-use present already used on this map
            					    // (scenario_data[0]) takes precedence over the cost message.
            					    if (PresentLimit(cmd) == 1 && scenario_data[0] == PresentUseMap(cmd)) {
            							g.drawString(strings[220], 25, 124 + y);
            					   } else if (scenario_param[7] < PresentCost(cmd)) {
            							g.drawString(strings[218], 25, 124 + y);
    						        } 
                                }
                            }                            
                        } 
					}
				}
                }
				break;
			
			case 13:
				g.setOrigin(0, 0);
				g.setClip(0, 0, 240, 320);
				g.setColor(0);
				g.fillRect(0, 0, 240, 320);
				// When the message fits in 240 px it is centred in both directions. Otherwise it
				// is split at the line break into two left-aligned lines centred vertically.
				int i = font.getLineBreak(info_msg, 0, info_msg.length(), 240);		
				if (i >= info_msg.length())
					g.drawString(info_msg, (240 - font.stringWidth(info_msg)) / 2, (300 - font.getHeight()) / 2);
				else {
					int x = 0;
					int y1 = (300 - font.getHeight() * 2) / 2;
					g.drawString(info_msg.substring(0, i), x, y1);
					g.drawString(info_msg.substring(i, info_msg.length()), x, y1 + font.getHeight());
				 }
				break;
			
			case 17:
				g.setClip(0, 0, 240, 320);
				g.setColor(0xffffff);
				g.fillRect(0, 0, 240, 320);
				g.drawAnchorImage(Img(28), 120, 160, 3);
				break;
                
			case 18:
				g.setClip(0, 0, 240, 320);
				g.setColor(0xffffff);
				g.fillRect(0, 0, 240, 320);
				g.drawAnchorImage(Img(28), 120, 160, 3);
				break;
                
            case 0:
				g.setColor(0);
				g.setClip(0, 0, 240, 320);
				g.fillRect(0, 0, 240, 320);
						
			    // last_state of -1 shows a plain white screen. Otherwise the loading image is
			    // loaded again on each redraw, and if that load fails only the bar is drawn.
			    if(last_state != -1){
				    
				    try {
						loading = Image.createImage("/loading.png");
						g.drawImage(loading, 120 - (loading.getWidth() >> 1), 112);
						} 
					catch (Exception e) {}
				    g.setColor(0xcccccc);
				    g.drawRect(50, 144, 136, 24);
				    g.setColor(0xffff00);
				    // Multiplying before dividing keeps integer precision. For example, progress
				    // 10 of the default 40 gives 33 px of the 132 px bar.
				    g.fillRect(52, 146, (132*progress) / progmax, 20);
			        }
				else {
					g.setColor(0xffffff);
					g.fillRect(0, 0, 240, 320);
			    }
				break;
				case 34:
				    g.setClip(0, 100, 240, 220);
			        g.setColor(0x2400AA);
                    g.fillRect(0,100, 240, 220);

			        g.setClip(12, 129, 240, 220);					
					g.drawString(current_str[0], 12, 129+help_ofs);		
                    System.out.println("current_str[0] : " + current_str[0]);	
		    		g.clearClip();
			
			        g.setColor(0x181831);
			        g.drawRect(7, 107, 226, 205);
			        g.setColor(0x6D6DAA);
			        g.drawRect(6, 106, 228, 207);
			        g.drawRect(0, 100, 240, 219);
			        g.setColor(0xB6B6AA);
			        g.drawRect(5, 105, 230, 209);
			        g.drawRect(4, 104, 232, 211);
			        g.drawRect(1, 101, 238, 217);


					g.setColor(0xffffff);
					g.drawRect(2, 102, 236, 215);
					g.drawRect(3, 103, 234, 213);

					g.drawImage(Img(21), 0, 0); //ウィンドウパーツ描画			
			  break;
			case 35: case 36 : case 37: case 38:
					int y = 54;
					int h = 150;

							
					g.setColor(0x2400AA);
					g.fillRect(21, y, 218, h + 60);
					g.setColor(0x6D6DAA);
					g.drawRect(22, y + 1, 217, h - 1 + 60);
					g.setColor(0xffffff);
					g.drawRect(21, y, 217, h - 1 + 60);
					g.drawString(buyInfo, 25, 58); 
					break;
			default:
					break;
			}
			 
		// States 17, 18 and 0 fill the whole 240x320 screen and get no softkey bar. All others
		// reserve the bottom 20 px for it.
		if(state!=17 && state!=18 && state!=0){	
		
		g.setOrigin(0, 0);
		g.setClip(0, 0, 240, 320);
		g.setFont(font_default);
		g.setColor(0xffffff);
		g.drawRect(0, 300, 240, 20);
		g.setColor(0xc6);
        	g.fillRect(0, 300 + 1, 240, 20);
        	int l = 300;
		g.drawString(softkeyLeft, 2, l - 1, 0);
		g.drawString(softkeyRight, 240 -2, l - 1, 2);
		
		if(state==7){
			
			// On the map screen the * and # key images sit left of the Img(4) key image, spaced by
			// multiples of their own widths.
			g.drawImage(keyStar, 240-Img(4).getWidth() - keyStar.getWidth() * 6,l + 1 );
			g.drawImage(keyPound, 240-Img(4).getWidth() - keyPound.getWidth() * 4, l + 1 );
			}
				
			g.setClip(0, 0, 240, 300);
						
		}	
		// Scrolled text moves up as help_ofs turns negative. The down arrow shows while more text
		// lies below (help_ofs > 120 - string_height), and the up arrow shows once scrolled.
		if ((state >= 20 && state < 26) || state == 15 || state == 31
				|| state == 12 || state == 34) {
		 
				if (help_ofs > 120 - string_height) {
					g.drawImage(Img(23), 96, 311, 0, 6, 12, 6);
				}

				if (help_ofs < 0) {
					g.drawImage(Img(23), 144, 311, 0, 0, 12, 6);
				}
			}
                else if (state == 2 || state == 4) {
    				// Six rows fit in a list. The arrows show whether entries lie beyond either
    				// end of that window.
    				if (6 + menu_ofs < current_menu.length)
    					g.drawImage(Img(23), 96, 311, 0, 6, 12, 6);
    				if (menu_ofs > 0)
    					g.drawImage(Img(23), 144, 311, 0, 0, 12, 6);
    
                    if (state == 2) {
                        // プレゼント／マップ達成アイコン
        				if (present_complete)
        					g.drawImage(Img(22), 92, 303, 0, 0, 16, 16);
        				if (map_complete)
        					g.drawImage(Img(22), 132, 303, 16, 0, 18, 16);
                    }
				}
			 else if (state == 11) {  
			 	if (sys_selectable && current_menu.equals (sys_tax)) {	
			 		if (num_up_down) {
                        // Arrows show only in directions the rate can still move, between 0 and
                        // tax_max for that row.
                        if (scenario_param[menu_csr + 9] > 0) { 
                            g.drawImage(Img(23), 96, 311, 0, 6, 12, 6); 
                            g.drawImage(Img(23), 106, 305, 12, 0, 6, 12); 
                        }
                        if (scenario_param[menu_csr + 9] < tax_max(menu_csr)) {                            	
                            g.drawImage(Img(23), 144, 311, 0, 0, 12, 6); 
                            g.drawImage(Img(23), 127, 305, 18, 0, 6, 12); 
                        }   
                    }
 				} else if (!sys_selectable) {
                    if (help_ofs > 140 - string_height) {
                        g.drawImage(Img(23), 96, 311, 0, 6, 12, 6);
                    }

                    if (help_ofs < 0) {
                        g.drawImage(Img(23), 144, 311, 0, 0, 12, 6);
                    }				
           		}	
			}
		// Set after every redraw, whatever the state.
		pendingRefresh = true;
	}
}
