import javax.microedition.lcdui.Image;

public final class MainCanvas extends SimCanvas implements Constants, DeviceConstants, Runnable {
	private static int[] game_param;
	private static int state = 0;
	private static int[] personal_data;
	private static int[] scenario_data;
	private static int[] scenario_param;

	private static byte[][] map_data;
	private static int[][] map_param;

	private static byte[][] police_aura;
	private static byte[][] police_aura_temp;
	private static byte[][] fire_aura;
	private static byte[][] fire_aura_temp;
	private static byte[][] pollu_aura;
	private static byte[][] pollu_aura_temp;
	private static short[][] popu_aura;
	private static short[][] popu_aura_temp;
	private static byte[][] sea_aura;
	private static byte[][] sea_aura_temp;
	private static short[] build_count;
	private static short[] build_count_temp;
	private static byte[] ele_lack_mark;

	static int keypadState = 0;
	private static Image[] img;

	private static long anime_timer = 0;
	private static int anime_fire = 0;
	private static int anime_road = 0;

	private static boolean godzillaCheat = false;
	private static boolean ufoCheat = false;
	private static boolean tornadoCheat = false;

	private static long currentTimeMillis = System.currentTimeMillis();
	private static int game_mode;

	/**
	 * Advances the simulation by one map row per call, using game_param[0] as the row. Totals
	 * collect in the *_temp arrays and in even game_param slots, and are published after the last
	 * row. With dynamic_sim false, tiles are counted and auras rebuilt, but the date, money,
	 * population, traffic decay, fires and disasters stay unchanged.
	 */
	private static void sim(boolean dynamic_sim) {
		int disas_x = -1;
		int disas_y = -1;

		int lastdate = scenario_param[5];
		if (dynamic_sim) {
			// The date moves 120 / map height per row, so one full sweep is about 120 days. With a
			// height of 60 that is 2 per row. Integer division makes the step 0 once the height
			// exceeds 120.
			scenario_param[5] += (120 / scenario_data[17]);
			if (MonthOfDays(lastdate) != MonthOfDays(scenario_param[5])) {
				// 每月初.
				int k = 0;
				int j = 0;
				int i = 0;
				// Scans in 6x6 blocks, which only stays inside map_data when both map sizes are
				// multiples of 6.
				for (int y = 0; y < scenario_data[17]; y += 6) {
					for (int x = 0; x < scenario_data[16]; x += 6) {
						if (PolluIndex(x, y) >= 8)
							i++;
						if (CrimeIndex(x, y) >= 8)
							j++;
						int l;
						if ((l = TrafficIndex(x, y)) >= 2) {
							blockScan:
							for (int yy = 0; yy < 6; yy++) {
								for (int xx = 0; xx < 6; xx++) {
									if (IS_ROAD(map_data[y + yy][x + xx])) {
										k++;
										break blockScan;
									}
									if(l >= 3 && IS_HIGHWAY(map_data[y + yy][x + xx])) {
										k++;
										break blockScan;
									}
								}
							}
						}
					}
				}

				// 檢查留言
				if (game_mode != 2) {
					// A MarqueeMonth of 0 ends the list. Only the first matching message in a
					// month is shown.
					for (int m = game_mode == 0 ? 0 : 1; m < 33; m++) {
						int n = MarqueeMonth(m);
						if (n == 0)
							break;
						if (n == MonthOfDays(scenario_param[5])) {
							int l;
							switch (MarqueeObject(m)) {
								case 0:
									l = scenario_param[7];
									break;
								case 1:
									l = scenario_param[6];
									break;
								case 2:
									l = game_param[4];
									break;
								case 3:
									l = i;
									break;
								case 4:
									l = j;
									break;
								case 6:
									l = scenario_param[13];
									break;
								case 7:
									// Shifts the -5..5 indices into 0..10 before comparing.
									l = scenario_param[23] + 5;
									break;
								case 8:
									l = scenario_param[24] + 5;
									break;
								case 9:
									l = scenario_param[25] + 5;
									break;
								case 10:
									l = scenario_param[9];
									break;
								case 11:
									l = game_param[11] + game_param[13];
									break;
								case 12:
									l = game_param[3];
									break;
								case 13:
									l = game_param[14] + game_param[16];
									break;
								case 14:
									l = Math.max(0, scenario_param[6] - (game_param[14] + game_param[16]));
									break;
								case 15:
									l = build_count[37];
									break;
								case 16:
									l = build_count[38];
									break;
								case 17:
									l = build_count[36];
									break;
								case 18:
									l = game_param[17] + game_param[19];
									break;
								case 19:
									l = Math.max(0, scenario_param[6] - (game_param[17] + game_param[19]));
									break;
								case 20:
									int tmp_road = game_param[5] + game_param[7] + game_param[9];
									int tmp_build = build_count[33] + build_count[34] + build_count[35];
									// The max(1, ...) keeps the division safe when there are no
									// R/C/I buildings.
									l = tmp_road / Math.max(1, tmp_build);
									break;
								default:
									continue;
							}
							if (compare(l, MarqueeValue(m), MarqueeComp(m))) {
								// 検査がヒットしたので…
								set_marquee(m);
								// When set_marquee moves the game to state 12, the rest of this
								// call is skipped, including the yearly accounts and the row scan.
								if(state == 12)
									return;
								break;
							}
						}
					}
				}
			}

			if (YearOfDays(lastdate) != YearOfDays(scenario_param[5])) {
				// 每年初

				// 對市民徵收所得稅
				int k = Math.max(1, Math.min(12, personal_data[6] * 10 / scenario_data[2]));
				for (int y = 0; y < scenario_data[17]; y++) {
					for (int x = 0; x < scenario_data[16]; x++) {
						byte item = map_data[y][x];
						if (IS_RCI(item)) {
							int param = map_param[y][x];
							int i = GetPopu(param);
							int j = GetPrice(param);
							if (i > 0)
								scenario_param[7] += 160 * (i + j) * scenario_param[8] * k / 1000;  // M$ 每年所得稅
						}
					}
				}
				// This year was taxed at the old rate, and the rate in slot 9 applies from next
				// year on.
				scenario_param[8] = scenario_param[9];

				// 經費基本計算
				scenario_param[7] +=
					game_param[20] - game_param[22]
					- game_param[5] * 201 / 100
					- game_param[9] * 2010 / 100
					- game_param[7] * 402 / 100
					- (100 * build_count[39] + 250 * build_count[41] + 300 * build_count[43]) * scenario_param[10] / 100
					- (100 * build_count[40] + 250 * build_count[42] + 300 * build_count[43]) * scenario_param[11] / 100
					- (scenario_param[14] / 800
					+ scenario_param[15] / 150
					+ scenario_param[16] / 300)
					- (scenario_param[14] / 1000
					+ scenario_param[15] / 600
					+ scenario_param[16] / 200);

				// Funds never go below zero.
				scenario_param[7] = Math.max(0, scenario_param[7]);

				scenario_param[13] += build_count[53];
			}
		}

		// Simulation cycle
		if (game_param[0] == 0) { // 表示才剛開始卷軸
			// On row 0, reset every accumulator that the final row will publish.
			for (int i = 59; i >= 0; i--)
				build_count_temp[i] = 0;
			game_param[2] = game_param[6] = game_param[8] = game_param[10] = game_param[12] = game_param[15] = game_param[18] = game_param[21] = game_param[23] = scenario_param[17] = scenario_param[18] = scenario_param[19] = 0;
			for (int y = game_param[29] - 1; y >= 0; y--) {
				for (int x = game_param[28] - 1; x >= 0; x--) {
					police_aura_temp[y][x] = fire_aura_temp[y][x] = pollu_aura_temp[y][x] = sea_aura_temp[y][x] = 0;
					popu_aura_temp[y][x] = 0;
				}
			}
		}
		int price = 0;
		for (int x = 0; x < scenario_data[16]; x++) {
			int item = map_data[game_param[0]][x];
			boolean ele_stop = false;
			if (IS_USE_ELE(item)) {
				if (dynamic_sim) {
					// game_param[2] numbers electricity users in scan order. A user is cut only if
					// last sweep marked its number in ele_lack_mark.
					if (game_param[2] < game_param[1] && ele_lack_mark[game_param[2]] != 0) { // 停電
						map_param[game_param[0]][x] = SetEleStop(map_param[game_param[0]][x]);
					} else if (game_param[1] == 0 || game_param[11] + game_param[13] <= 0) { // 無電源
					} else { //通電
						map_param[game_param[0]][x] = ClrEleStop(map_param[game_param[0]][x]);
					}
				}
				ele_stop = IsEleStop(map_param[game_param[0]][x]);
				if (!ele_stop) {
					build_count_temp[item]++;
				}
				game_param[2]++;
			} else {
				build_count_temp[item]++;
			}
			// The price index is read once per 6-column block and reused for the tiles in it.
			if (x % 6 == 0)
				price = PriceIndex(x, game_param[0]);
			int popu, i;
			switch (item) {
				case 2:
				case 3:
				case 4:
					add_pollu_aura(x, game_param[0], POLLU_PTS[1]);
					break;
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					add_sea_aura(x, game_param[0], 1);
					break;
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
					// Road and highway tiles fall through into the 14–19 case on purpose, so they
					// are also counted as transit and can decay.
					if (IS_ROAD(item)) {
						i = Math.min(2, TrafficIndex(x, game_param[0]));
						add_pollu_aura(x, game_param[0], ROAD_POLLU[i]);
						game_param[6]++;
					} else {
						i = Math.max(0, TrafficIndex(x, game_param[0]) - 1);
						add_pollu_aura(x, game_param[0], HIGHWAY_POLLU[i]);
						game_param[10]++;
						game_param[21] += (i == 1 ? 30 : (i == 2 ? 50 : 0));
					}
					map_param[game_param[0]][x] = SetTraffic(map_param[game_param[0]][x], i);
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
					if (IS_TRANSIT(item))
						game_param[8]++;
					// Decay only happens while scenario_param[12] is below 100. The chance per
					// tile is about 3*(100-p)/total * 1/10, and burning tiles are skipped.
					if (dynamic_sim && scenario_param[12] < 100 && (game_param[5] + game_param[9] + game_param[7]) > 0 && Rand(game_param[5] + game_param[9] + game_param[7]) < 3 * (100 - scenario_param[12]) && !IsBurning(map_param[game_param[0]][x])) {
						if (Rand(10) == 1) {
							remove_traffic(x, game_param[0]);
							// The tile is read again because removal changed it, and the fire
							// checks below use the new value.
							item = map_data[game_param[0]][x];
						}
					}
					break;
				case 33:
					popu = GetPopu(map_param[game_param[0]][x]);
					if (dynamic_sim) {
						// Homes shrink when unpowered, or when game_param[14]+[16] from last sweep
						// is less than the total population.
						if (ele_stop || game_param[14] + game_param[16] < scenario_param[6]) {
							popu--;
						} else {
							if (popu == 0) {
								popu++;
							} else if (popu == 1) {
								// Growth odds in percent are (14 - tax) * 100 / (7 + pollution +
								// crime + gap). At tax 7 with everything else 0, that is 700/7 =
								// 100, so growth is certain. At a tax of 14 or more it is 0.
								if (build_count[34] != 0 && build_count[35] != 0 && has_traffic(x, game_param[0], item_size(33)) && Rand(100) < Math.max(0, 14 - scenario_param[8]) * 100 / Math.max(1, 7 + PolluIndex(x, game_param[0]) + CrimeIndex(x, game_param[0]) + (scenario_data[2] - personal_data[6])))
									popu++;
							} else {
								if (build_count[33] == 0 || Rand(100) >= build_count[35] * 2 * 100 / build_count[33] || Rand(100) >= build_count[34] * 2 * 100 / build_count[33] || scenario_param[6] >= 30000 && build_count[37] == 0 || !has_traffic(x, game_param[0], item_size(33))) {
									if (Rand(2) == 0) popu--;
								} else if (Rand(100) < Math.max(0, 14 - scenario_param[8]) * 100 / Math.max(1, 7 + PolluIndex(x, game_param[0]) + CrimeIndex(x, game_param[0]) + (scenario_data[2] - personal_data[6])))
									popu++;
							}
						}
						if (popu < 0) popu = 0;
						// Residential and commercial levels stay in 0..5. Industrial levels stay
						// in 0..4 and its price in 0..1.
						if (popu > 5) popu = 5;
						map_param[game_param[0]][x] = SetPopu(map_param[game_param[0]][x], popu);
						map_param[game_param[0]][x] = SetPrice(map_param[game_param[0]][x], price);
						scenario_param[17] += popu_num[popu];
						add_popu_aura(x, game_param[0], popu_num[popu]);
					}
					break;
				case 34:
					popu = GetPopu(map_param[game_param[0]][x]);
					if (dynamic_sim) {
						if (ele_stop || game_param[14] + game_param[16] < scenario_param[6])
							popu--;
						else if (build_count[35] == 0 || (scenario_param[14] - (scenario_param[16] + scenario_param[15])) < 0) {
							if (Rand(2) == 0)
								popu--;
						} else if (popu == 0)
							popu++;
						else if (!has_traffic(x, game_param[0], item_size(34))) {
							if (Rand(2) == 0)
								popu--;
						} else
							popu++;
						if (popu < 0) popu = 0;
						if (popu > 5) popu = 5;
						map_param[game_param[0]][x] = SetPopu(map_param[game_param[0]][x], popu);
						map_param[game_param[0]][x] = SetPrice(map_param[game_param[0]][x], price);
						scenario_param[18] += popu_num[popu];
						add_popu_aura(x, game_param[0], popu_num[popu]);
					}
					break;
				case 35: {
					popu = GetPopu(map_param[game_param[0]][x]);
					if (dynamic_sim) {
						if (ele_stop || game_param[14] + game_param[16] < scenario_param[6])
							popu--;
						else if (build_count[34] == 0 || (scenario_param[14] - (scenario_param[16] + scenario_param[15])) < 0) {
							if (Rand(2) == 0)
								popu--;
						} else if (popu == 0)
							popu++;
						else if (!has_traffic(x, game_param[0], item_size(35))) {
							if (Rand(2) == 0)
								popu--;
						} else
							popu++;
						if (popu < 0) popu = 0;
						if (popu > 4) popu = 4;
						map_param[game_param[0]][x] = SetPopu(map_param[game_param[0]][x], popu);
						map_param[game_param[0]][x] = SetPrice(map_param[game_param[0]][x], Math.min(1, price));
						scenario_param[19] += popu_num[popu];
						add_pollu_aura(x, game_param[0], I_POLLU[Math.min(1, price)][popu]);
						add_popu_aura(x, game_param[0], popu_num[popu]);
					}
					break;
				}
				case 36:
					add_pollu_aura(x, game_param[0], POLLU_PTS[0]);
					add_sea_aura(x, game_param[0], 6);
					break;
				case 37:
					game_param[21] += 100;
					break;
				case 38:
					game_param[21] += 200;
					add_sea_aura(x, game_param[0], 6);
					break;
				case 39:
				case 41:
					if (!ele_stop)
						add_police_aura(x, game_param[0], PFD_PTS[item==39 ? 3 : 5]);
					break;
				case 40:
				case 42:
					if (!ele_stop)
						add_fire_aura(x, game_param[0], PFD_PTS[item==40 ? 3 : 5]);
					break;
				case 43:
					if (!ele_stop) {
						add_police_aura(x, game_param[0], PFD_PTS[4]);
						add_fire_aura(x, game_param[0], PFD_PTS[4]);
					}
					break;
				case 44:
					// Without sea nearby, this falls through and gets the case 45 amount of 50000
					// instead of 150000.
					if(has_sea(x, game_param[0], item_size(44))) {
						game_param[15] += 150000;
						break;
					}
				case 45:
					game_param[15] += 50000;
					break;
				case 46: {
					if(scenario_param[6]>0)
						game_param[12] += 10;
					game_param[18] += 50000;
					add_pollu_aura(x, game_param[0], POLLU_PTS[3]);
					break;
				}
				case 47:
					game_param[18] += 150000;
					add_pollu_aura(x, game_param[0], POLLU_PTS[4]);
					break;
				case 48:
					add_pollu_aura(x, game_param[0], POLLU_PTS[5]);
					break;
				case 49:
					add_pollu_aura(x, game_param[0], POLLU_PTS[6]);
					break;
				case 50:
					game_param[12]+=50;
					add_pollu_aura(x, game_param[0], POLLU_PTS[2]);
					break;
				case 51:
					game_param[12]+=100;
					break;
				case 54:
					add_sea_aura(x, game_param[0], 6);
					// Each tile of this kind carries two kind/param pairs. The param is clamped to
					// each table's last index.
					for(i=0; i<2; i++){
						int param = map_param[game_param[0]][x];
						int j = i==0 ? GetPresentKind1(param) : GetPresentKind2(param);
						int k = i==0 ? GetPresentParam1(param) : GetPresentParam2(param);
						switch(j) {
							case 1:
								add_police_aura(x, game_param[0], PFD_PTS[Math.min(k, PFD_PTS.length-1)]);
								break;
							case 2:
								add_fire_aura(x, game_param[0], PFD_PTS[Math.min(k, PFD_PTS.length-1)]);
								break;
							case 3:
								build_count[53] += k;
								break;
							case 4:
								add_pollu_aura(x, game_param[0], POLLU_PTS[Math.min(k, POLLU_PTS.length-1)]);
								break;
							case 5:
								game_param[12] += k;
								break;
							case 6:
								game_param[15] += k*10000;
								break;
							case 7:
								game_param[21] += k*100;
								break;
							case 8:
								game_param[18] += k*10000;
								break;
							case 9:
								game_param[23] += k*100;
								break;
						}
					}
					break;
			}
			if (dynamic_sim) {
				int i1 = build_count[33] + build_count[34] + build_count[35];
				// A new fire can only start when none is burning. It needs a powered R/C/I tile
				// with a fire index below 5, and the chance is 1 in 16 times the number of R/C/I
				// buildings.
				if (personal_data[4] == 0 && i1 > 0 && IS_RCI(item) && game_param[4] == 0 && !ele_stop && (Rand(16 * i1) == 0) && FireIndex(x, game_param[0]) < 5) {
					map_param[game_param[0]][x] = SetBurning(map_param[game_param[0]][x]);
					disas_x = x;
					disas_y = game_param[4]++ == 0 ? game_param[0] : -1;
				} else if (game_param[4] != 0 && IS_BURN(item)) {
					if (IsBurning(map_param[game_param[0]][x])) {
						map_param[game_param[0]][x] = SetOldBurn(map_param[game_param[0]][x]);
						// A tile that was already burning burns down with odds of FireIndex*3+30
						// percent, for example 45% at index 5.
						if (Rand(100) < (FireIndex(x, game_param[0]) * 3 + 30))
							burn_down(x, game_param[0]);
					} else if (personal_data[4] == 0 && burn_around(x, game_param[0]) && Rand(2) == 0) {
						map_param[game_param[0]][x] = SetBurning(map_param[game_param[0]][x]);
						game_param[4]++;
					}
				}
			}
		}
		// Disasters advance on even rows only, unless forced by a cheat.
		if ((dynamic_sim && (game_param[0] % 2) == 0) || // 半卷軸動作2回執行1回
			(tornadoCheat && scenario_param[33] == 0 && scenario_param[41] == -1)) { /* 龍捲風（Tornado） */
			if (scenario_param[26] != -1) {
				// The tornado moves from (27,28) to (29,30), one cell at a time along the longer
				// axis. From (0,0) to (10,4), step x=5 gives y = 4*5/10 = 2.
				int x = scenario_param[29] - scenario_param[27];
				int y = scenario_param[30] - scenario_param[28];
				if (Math.abs(x) > Math.abs(y)) {
					scenario_param[31] += (x > 0 ? 1 : -1);
					scenario_param[32] = scenario_param[28] + (y * (scenario_param[31] - scenario_param[27]) / x);
					if (scenario_param[31] == scenario_param[29])
						scenario_param[26] = -1;
				} else {
					scenario_param[32] += (y > 0 ? 1 : -1);
					scenario_param[31] = scenario_param[27] + (x * (scenario_param[32] - scenario_param[28]) / y);
					if (scenario_param[32] == scenario_param[30])
						scenario_param[26] = -1;
				}
				if (scenario_param[26] != -1) {
					// While the tornado is active, slot 26 cycles 0,1,2. A value of -1 means idle.
					if (++scenario_param[26] >= 3)
						scenario_param[26] = 0;
					disaster(scenario_param[31], scenario_param[32], 3, 3);
				}
			} else if (personal_data[4] == 0 && MonthOfDays(scenario_param[5]) == 9 && MonthOfDays(lastdate) != MonthOfDays(scenario_param[5]) && Rand(32) == 0 || tornadoCheat) {
				scenario_param[31] = scenario_param[27] = Rand(scenario_data[16] - 3);
				scenario_param[32] = scenario_param[28] = Rand(scenario_data[17] - 3);
				scenario_param[29] = Rand(scenario_data[16] - 3);
				scenario_param[30] = Rand(scenario_data[17] - 3);
				// When the start equals the end, no tornado is started.
				if (scenario_param[27] != scenario_param[29] || scenario_param[28] != scenario_param[30]) {
					if (personal_data[2] == 0)
						Device.vibrate(50);
					scenario_param[26] = 1;
					tornadoCheat = false;
					disas_x = scenario_param[31];
					disas_y = scenario_param[32];
					disaster(scenario_param[31], scenario_param[32], 3, 3);
				}
			} else {
				// When nothing is active, these images are released.
				img[14] = null;
			}
		}

		if ((dynamic_sim && (game_param[0] % 2) == 0) || godzillaCheat) { // 半卷軸動作2回執行1回
			if (scenario_param[26] != -1) { /* 龍捲風活動中 */
			} else if (scenario_param[41] != -1) { /* UFO穿越中 */
			} else if (scenario_param[33] > 0) { /* 哥吉拉（Super Godzilla） */
				// When the countdown reaches 0, slot 34 records the date. A new appearance then
				// needs more than 360 days to pass.
				if (--scenario_param[33] == 0) {
					scenario_param[34] = scenario_param[5];
				} else {
					boolean turn = false;
					// After 10 steps in one of directions 0..3, the creature turns.
					if (scenario_param[37] <= 3 && ++scenario_param[34] >= 10) {
						turn = true;
					}
					switch (scenario_param[37]) {
						case 0:
							if (scenario_param[36] > 0)
								scenario_param[36]--;
							else
								turn = true;
							break;
						case 1:
							if (turn && scenario_param[36] + 4 <= scenario_data[17] - 1) {
								scenario_param[37] = 4;
								scenario_param[34] = 0;
								turn = false;
							} else {
								if (scenario_param[36] < (scenario_data[17] - 2) - 1)
									scenario_param[36]++;
								else
									turn = true;
							}
							break;
						case 2:
							if (scenario_param[35] > 0)
								scenario_param[35]--;
							else
								turn = true;
							break;
						case 3:
							if (turn && scenario_param[35] + 4 <= scenario_data[16] - 1) {
								scenario_param[37] = 5;
								scenario_param[34] = 0;
								turn = false;
							} else {
								if (scenario_param[35] < (scenario_data[16] - 2) - 1)
									scenario_param[35]++;
								else
									turn = true;
							}
							break;
						case 4:
						case 5:
							// States 4 and 5 pause for 4 steps and strike once on the third.
							// Afterward they go back to moving along 1 or 3.
							if (++scenario_param[34] >= 4) {
								scenario_param[37] = scenario_param[37] == 4 ? 1 : 3;
								turn = true;
							} else if (scenario_param[34] == 3) {
								disaster(scenario_param[35] + (scenario_param[37] == 5 ? 4 : 0), scenario_param[36] + (scenario_param[37] == 4 ? 4 : 0), 1, 1);
							}
							break;
						case 6:
						case 8:
							scenario_param[37] = 2;
							break;
						case 7:
						case 9:
							scenario_param[37] = 3;
							break;
						case 10:
						case 12:
							scenario_param[37] = 0;
							break;
						case 11:
						case 13:
							scenario_param[37] = 1;
							break;
					}
					if (turn) {
						scenario_param[37] = GodzillaTurn(scenario_param[37]);
						scenario_param[34] = 0;
					}
					disaster(scenario_param[35], scenario_param[36], 2, 2);
				}
			} else {
				// Because of precedence, godzillaCheat skips the random and cool-down checks.
				if (personal_data[4] == 0 && Rand(2) == 0 && (scenario_param[5] - scenario_param[34]) > 360 || godzillaCheat) {
					int i = 0;
					if(!godzillaCheat)
						for (int y = game_param[29] - 1; y >= 0; y--) {
							for (int x = game_param[28] - 1; x >= 0; x--) {
								if (PolluIndex(x, y) >= 8) {
									// The count stops at 10, which is all the threshold needs.
									if (++i >= 10) break;
								}
							}
							if (i >= 10)
								break;
						}
					else
						i = 10;
					if (i >= 10) {
						if (personal_data[2] == 0)
							Device.vibrate(50);
						// An appearance lasts 40 steps.
						scenario_param[33] = 40;
						scenario_param[34] = 0;
						disas_x = scenario_param[35] = Rand(scenario_data[16] - 2);
						disas_y = scenario_param[36] = Rand(scenario_data[17] - 2);
						scenario_param[37] = Rand(4);
						godzillaCheat = false;
						disaster(scenario_param[35], scenario_param[36], 2, 2);
					}
				} else {
					img[15] = null;
					img[16] = null;
					img[17] = null;
					img[18] = null;
				}
			}
		}
		if ((dynamic_sim && (game_param[0] % 2) == 0) || ufoCheat) {
			if (scenario_param[26] == -1 && scenario_param[33] == 0) {
				if (scenario_param[41] != -1) { /* UFO穿越中 */
					boolean turn = false;
					scenario_param[38]++;
					if (scenario_param[41] != 4) {
						// The flight ends after 64 steps. Every 8th step it switches to state 4 to
						// hover.
						if (scenario_param[38] >= 64)
							scenario_param[41] = -1;
						else if ((scenario_param[38] % 8) == 0) {
							scenario_param[41] = 4;
						}
					}
					if (scenario_param[41] == 0) {
						if (scenario_param[40] > 0)
							scenario_param[40]--;
						else
							turn = true;
					} else if (scenario_param[41] == 1) {
						if (scenario_param[40] < (scenario_data[17] - 1) - 1)
							scenario_param[40]++;
						else
							turn = true;
					} else if (scenario_param[41] == 2) {
						if (scenario_param[39] > 0)
							scenario_param[39]--;
						else
							turn = true;
					} else if (scenario_param[41] == 3) {
						if (scenario_param[39] < (scenario_data[16] - 1) - 1)
							scenario_param[39]++;
						else
							turn = true;
					} else if (scenario_param[41] == 4) {
						if ((scenario_param[38] % 8) == 1) {
							disaster(scenario_param[39], scenario_param[40], 1, 1);
						} else if ((scenario_param[38] % 8) >= 2) {
							// This rewinds the two hover steps, so only movement counts toward 64.
							// Then a new random direction is chosen.
							scenario_param[38] -= 2;
							turn = true;
						}
					}
					if (turn) {
						scenario_param[41] = Rand(4);
					}
				} else if (personal_data[4] == 0 && MonthOfDays(scenario_param[5]) == 6 && MonthOfDays(lastdate) != MonthOfDays(scenario_param[5]) &&
					(Rand(100) < (scenario_data[15]) / Math.max(1, YearOfDays(scenario_param[5] - personal_data[7]))) || ufoCheat) {
					if (personal_data[2] == 0)
						Device.vibrate(50);
					scenario_param[39] = Rand(scenario_data[16] - 1);
					scenario_param[40] = Rand(scenario_data[17] - 1);
					scenario_param[38] = 0;
					scenario_param[41] = Rand(4);
					disas_x = scenario_param[39];
					disas_y = scenario_param[40];
					ufoCheat = false;
				} else {
					img[19] = null;
				}
			}
		}
		// After the last row, the collected totals replace the live values used during the next
		// sweep.
		if (++game_param[0] > scenario_data[17] - 1) {
			System.arraycopy(build_count_temp, 0, build_count, 0, 60);
			if (dynamic_sim) {
				scenario_param[14] = scenario_param[17];
				scenario_param[15] = scenario_param[18];
				scenario_param[16] = scenario_param[19];
				scenario_param[6] = scenario_param[14] + scenario_param[15] + scenario_param[16];
			}
			// Each even slot collected during the sweep is published to the odd slot just before
			// it.
			game_param[1] = game_param[2];
			game_param[5] = game_param[6];
			game_param[7] = game_param[8];
			game_param[9] = game_param[10];
			game_param[11] = game_param[12];
			game_param[14] = game_param[15];
			game_param[17] = game_param[18];
			game_param[20] = game_param[21];
			game_param[22] = game_param[23];
			for (int y = game_param[29] - 1; y >= 0; y--) {
				System.arraycopy(police_aura_temp[y], 0, police_aura[y], 0, 10);
				System.arraycopy(fire_aura_temp[y], 0, fire_aura[y], 0, 10);
				System.arraycopy(pollu_aura_temp[y], 0, pollu_aura[y], 0, 10);
				System.arraycopy(popu_aura_temp[y], 0, popu_aura[y], 0, 10);
				System.arraycopy(sea_aura_temp[y], 0, sea_aura[y], 0, 10);
			}
			calc_ele_lack();
			// 失業率推定
			if (build_count[34] + build_count[35] >= build_count[33]) {
				if (scenario_param[23] < 5)
					scenario_param[23]++;
			} else if (scenario_param[23] > -5)
				scenario_param[23]--;

			// 貧富差測定
			if (scenario_param[15] + scenario_param[16] > scenario_param[14]) {
				if (scenario_param[24] > -5)
					scenario_param[24]--;
			} else if (scenario_param[16] >= scenario_param[15]) {
				if (scenario_param[24] < 5)
					scenario_param[24]++;
			}
			if (scenario_param[15] + scenario_param[16] > scenario_param[14]) {
				if (scenario_param[25] > -5)
					scenario_param[25]--;
			} else if (scenario_param[15] >= scenario_param[16]) {
				if (scenario_param[25] < 5)
					scenario_param[25]++;
			}

			game_param[0] = 0;
		}
		if (dynamic_sim) {
			if (disas_x >= 0) {
				scenario_param[2] = disas_x;
				scenario_param[3] = disas_y;
				adjust_ofs();
			}
			// This uses the cached static time, not a fresh clock read. If the clock goes
			// backwards, the timer resets.
			long now = currentTimeMillis;
			if (now < anime_timer)
				anime_timer = 0;
			if (now - anime_timer >= 1000) {
				anime_timer = now;
				if (++anime_fire >= 2)
					anime_fire = 0;
				if (++anime_road >= 3)
					anime_road = 0;
				redraw(47);
			} else {
				// While keys are held and there is no new disaster, a partial redraw runs only
				// every 6th row.
				if (game_param[0] != 0 && keypadState != 0 && disas_x < 0) {
					if (game_param[0] % 6 == 0)
						redraw(41);
				} else {
					redraw(47);
				}
			}
		}
	}

}
