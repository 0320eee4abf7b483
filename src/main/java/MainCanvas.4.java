import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class MainCanvas extends SimCanvas implements Constants, DeviceConstants, Runnable
{
	private static int state = 0;
	static String EXString = "";

	private static int[] personal_data;
	private static int[] present_name;

	private static int[] scenario_data;
	private static int   sc_present_name;
	private static int[] marquee_msg;
	private static int   scenario_offset;

	private static int[]    scenario_param;

	private static byte[][] map_data;
	private static int[][]  map_param;

	private static String   info_msg = "";
	private static int      progress = 0, progmax = 40;

	private static DojaGraphics map_cache__graphics;

	private static DojaGraphics small_map__graphics;
	private static String       small_map_name;

	private static int anime_fire = 0;
	private static int anime_road = 0;
	public  static int lang_offset = 0;

	public static DojaGraphics buffer;

	private static int  game_mode;




	private static Image canvas;
	private static int gataNum =0;
    public static long nMaxUsedMemory;
    public static long nCurrentUsedMemory;
    public static long totalMemory;

    static boolean isOver= false;;
	private static boolean load_pd()
    {
    	ByteArrayInputStream bin = null;
		DataInputStream      dis = null;
		boolean              result = true;

    	try
        {
    		RecordStore store = RecordStore.openRecordStore("personal_data", false);
			byte[]      record = store.getRecord(1);
    		bin = new ByteArrayInputStream(record);
    		dis = new DataInputStream(bin);

    		int i;
    		for (i = 0; i < 200; i ++)
    		{
    			personal_data[i] = dis.readInt();

    			++progress;
    			// The screen is redrawn only on odd progress values, which halves the redraws over
    			// 217 steps.
    			if ((progress % 2) == 1)
    			{
				    redraw(31);
					buffer.unlock(true);
    			}
    		}
    		gataNum = dis.readInt();
    		for (i = 0; i < 17; i ++)
    		{
    			present_name[i] = dis.readInt();
    			loadStringIntoArray(present_name[i]);

    			++progress;
    			if ((progress % 2) == 1)
    			{
				    redraw(31);
					buffer.unlock(true);
    			}
    		}

		} catch (Exception e) {
			result = false;
        }

    	try
		{
    		if (dis != null)
            	dis.close();
        	if (bin != null)
            	bin.close();
		}
    	catch (Exception e) {
        }

		// personal_data[6] is kept at least 1 even when reading failed.
		if (personal_data[6] < 1)
			personal_data[6] = 1;
		lang_offset = personal_data[9];


    	return result;
    }

	/**
	 * The record layout written here must match the read order in load(): 60 rows of 60 raw map
	 * bytes, 3600 ints of map_param, 160 ints of scenario_data, 80 of scenario_param,
	 * sc_present_name, 33 marquee ints, then scenario_offset.
	 */
	private static synchronized boolean save()
    {
        DataOutputStream     dos = null;
        ByteArrayOutputStream bout = null;
        boolean              result = true;
        int scid = scenario_data[0];

        try
        {
	        bout = new ByteArrayOutputStream();
	        dos  = new DataOutputStream(bout);

            int x, y;

            for (y = 0; y < 60; y++)
            	dos.write(map_data[y], 0, 60);
            for (y = 0; y < 60; y++)
            	for (x = 0; x < 60; x++)
                	dos.writeInt(map_param[y][x]);
            for (x = 0; x < 160; x ++)
            	dos.writeInt(scenario_data[x]);
            for (x = 0; x < 80; x++)
            	dos.writeInt(scenario_param[x]);
            dos.writeInt(sc_present_name);
            for (x = 0; x < 33; x ++)
            	dos.writeInt(marquee_msg[x]);
        	dos.writeInt(scenario_offset);

        	try
	        {
	        	byte[] b = bout.toByteArray();
	            // Game mode 0 uses the "scenario" store and any other mode uses "freeplay"; load()
	            // picks the store by the same rule.
	            RecordStore store = RecordStore.openRecordStore((game_mode == 0) ? "scenario" : "freeplay", true);
	            // Only record 1 is ever used: it is overwritten when the store already has a
	            // record, otherwise it is added as the store's first record.
	            if (store.getNumRecords() > 0)
	            	store.setRecord(1, b, 0, b.length);
	            else
	            	store.addRecord(b, 0, b.length);
	            store.closeRecordStore();
	        }
	        catch (Exception e2) {
	        }

            dos.close();
            bout.close();

			spSaveInt((game_mode == 0) ? 0 : 4, scid);

			result = save_pd();
	        MainCanvas.saveScratchpad();
        }
        catch (Exception e) {
        	try
			{
        		if (dos != null)
                	dos.close();
                if (bout != null)
                	bout.close();
			}
        	catch (Exception e2) {
            }
            result = false;
        }

        // scenario_data[0] is put back to its value on entry, whatever the calls above did to it.
        scenario_data[0] = scid;
        return result;
    }

	private static boolean load()
    {
    	ByteArrayInputStream bin = null;
    	DataInputStream      dis = null;
    	boolean           result = true;

    	progress = 0;
    	// 333 is one step per map_param row, scenario_data int, scenario_param int and marquee
    	// entry: 60 + 160 + 80 + 33. The raw map bytes do not advance progress.
    	progmax = 333;
    	state = 0;
		redraw(31);
		buffer.unlock(true);

		try
        {
			RecordStore store = RecordStore.openRecordStore((game_mode == 0) ? "scenario" : "freeplay", false);
			byte[] record = store.getRecord(1);
    		bin = new ByteArrayInputStream(record);
    		dis = new DataInputStream(bin);

        	int y;
	        for (y = 0; y < 60; y++)
	        	dis.readFully(map_data[y]);

        	int x;
	        for (y = 0; y < 60; y++)
	        {
	        	for (x = 0; x < 60; x++)
	            	map_param[y][x] = dis.readInt();

	            ++progress;
				redraw(31);
				buffer.unlock(true);
	        }

	        for (x = 0; x < 160; x++)
	        {
	        	scenario_data[x] = dis.readInt();

	            ++progress;
				redraw(31);
				buffer.unlock(true);
	        }
	        for (x = 0; x < 80; x++)
	        {
	        	scenario_param[x] = dis.readInt();

	            ++progress;
				redraw(31);
				buffer.unlock(true);
	        }
    		sc_present_name = dis.readInt();
    		loadStringIntoArray(sc_present_name);
            for (x = 0; x < 33; x ++)
            {
            	marquee_msg[x] = dis.readInt();
            	loadStringIntoArray(marquee_msg[x]);

	            ++progress;
				redraw(31);
				buffer.unlock(true);
            }
        	scenario_offset = dis.readInt();

            init_load_data();

    		info_msg = "";
		}
		catch (Exception e) {
			info_msg = "error|" + e.toString();
			result = false;
			EXString = e.toString();
       }

		try
		{
            if (dis != null)
                dis.close();
            if (bin != null)
                bin.close();
		}
		catch (Exception e) {
		}

        // info_msg is empty only on success, so the one-second pause happens only when loading
        // failed and the error text is shown.
        if (info_msg.length() > 0)
        {
		    redraw(31);
		    try { Thread.sleep(1000); } catch (Exception e) {}
    		info_msg = "";
    		redraw(31);
        }

        return result;
    }

	private static int csr_ofs(int n)
    {
         // Maps 2, 3 and 4 to 14, 42 and 84. Any other value gives 0.
         switch (n)
    	 {
    	 case 2:
           return 14;
         case 3:
           return 42;
         case 4:
           return 84;
    	 }
         return 0;
    }

	public void paint( Graphics g ){
		if(isOver){
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.setColor(0xff0000);
			g.drawString("游戏暂停", 80, 130, Graphics.LEFT | Graphics.TOP);
			g.drawString("请按确认键继续", 60, 160, Graphics.LEFT | Graphics.TOP);
		}else{
			// The clip is reset to the full screen before the offscreen canvas is copied.
			g.setClip(0, 0, 240, 320);
			try{
				g.drawImage(canvas, 0, 0,Graphics.LEFT | Graphics.TOP);
	     	}catch (Exception e) {
	     		e.printStackTrace();
			}
		}
	}

	public static void checkMemory()
    {
        totalMemory = Runtime.getRuntime().totalMemory();
        nCurrentUsedMemory = totalMemory - Runtime.getRuntime().freeMemory();

        if (nMaxUsedMemory < nCurrentUsedMemory)
        {
            nMaxUsedMemory = nCurrentUsedMemory;
        }
        // Usage is sampled before System.gc(), so the peak reflects memory in use before
        // collection.
        System.gc();
    }
    public static void drawMemory(Graphics g, int sx, int sy)
    {

        g.setColor(0xff0000);
        g.fillRect(sx, sy, 120, 15);
        g.setColor(0x00ff00);
        g.drawString("max:" + nMaxUsedMemory + " ,cur:" + nCurrentUsedMemory, sx + 1, sy, Graphics.LEFT | Graphics.TOP);
        g.drawString("total:" + totalMemory, sx + 1, sy + 15, Graphics.LEFT | Graphics.TOP);
    }

	private static String space_padding(int num, int width)
    {
    	String s = Integer.toString(num);

        if (width <= s.length())
        	return s;

    	// At most ten spaces are added, so width must not exceed the digit count plus ten. For
    	// example space_padding(42, 5) returns "   42".
    	s = "          " + s;
        return s.substring(s.length() - width, s.length());
    }
	private static void draw_number(DojaGraphics g, int x, int y, int num)
    {
        Image img_number = Img(3);

        // digits are drawn right to left, starting at x
        do {
            // Each digit is a 9x18 cell of image 3. The do/while draws a single "0" for num 0. For
            // example 305 draws 5 at x, 0 at x - 9 and 3 at x - 18. num must not be negative.
            g.drawImage(img_number, x, y, (num % 10) * 9, 0, 9, 18);
            num /= 10;
            x -= 9;
        } while (num > 0);
    }
	private static void update_map() {
        DojaGraphics g = map_cache__graphics;
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 258);

        final int map_h = scenario_data[17];
        final int map_w = scenario_data[16];
        // The view origin (scenario_param[0], [1]) is turned into the map cell under the top-left
        // of the isometric grid. map_h is used in both axes because the diamond is tilted by the
        // map height.
        final int mx0  = ((scenario_param[0] + scenario_param[1]) >> 1) - (map_h >> 1) + 1;
        final int my0  = ((scenario_param[1] - scenario_param[0]) >> 1) + (map_h >> 1) - 1;
        // walk the isometric screen grid and convert each cell back to map coordinates
        for (int y=-2; y < 38; y++) {
            // Each row starts at -7 or -6 by parity, so x + y is always odd: rows are offset by
            // half a tile, as the isometric layout needs.
            for (int x=((y - 1) % 2) - 6; x < 16; x+=2) {
				// Subtracting 1 for negative x makes Java's truncating division act as floor. For
				// example x = -7 gives -4, as floor(-3.5) does. Without it, cells left of or above
				// the screen would map to the wrong tile. The my line uses the same idea to take
				// the ceiling of y/2.
				int mx = mx0 + ((x -(x<0?1:0))/2) + ((y -(y<0?1:0))/2);
                int my = my0 - ((x -(x<0?1:0))/2) + ((y +(y<0?0:1))/2);
                if (mx < 0 || mx > map_w - 1 || my < 0 || my > map_h - 1)
					continue;

                int item  = (int)map_data[my][mx];
                int param = map_param[my][mx];

                // A large building's own cell is never drawn directly. It is drawn only through an
                // item-32 cell that points back to it and sits at its bottom row (ry + size - 1).
                int size   = item_size(item);
				if (item == 32)
				{
                	int rx = GetRoundX(param);
                	int ry = GetRoundY(param);
                    item = (int)map_data[ry][rx];
                    param= map_param[ry][rx];

                    size   = item_size(item);
                    // a large building is drawn only once, from its bottom cell
                    if (!(rx == mx && (ry + size - 1) == my))
						continue;
				}
                else if (size > 1)
					continue;

				// Tiles are 30 px wide and 14 px high with half-tile steps. dy is the sprite's
				// bottom edge, so each image is drawn at dy minus its height.
				int dx = x * 15;
				int dy = (y + size + 1)*7;

				int h;
				if (IsBurning(param))
				{
					switch (size)
					{
                    case 1:
						h = 26;
                        // Fire sprites have two frames side by side, each 30 * size wide,
                        // alternating with anime_fire.
                        g.drawImage(Img(12), dx, dy - h, (anime_fire % 2) * size * 30, 0, 30 * size, h);
                        break;

                    case 2:
						h = 44;
                        g.drawImage(Img(25), dx, dy - h, (anime_fire % 2) * size * 30, 0, 30 * size, h);
                        break;

                    case 3:
						h = 62;
                        g.drawImage(Img(26), dx, dy - h, (anime_fire % 2) * size * 30, 0, 30 * size, h);
                        break;

                    case 4:
						h = 79;
                        g.drawImage(Img(27), dx, dy - h, (anime_fire % 2) * size * 30, 0, 30 * size, h);
                        break;
					}
				}
                else
                {
                    if (size == 1)
                    {
                     	// Single tiles are drawn only in a band one cell narrower than the loop
                     	// range. The wider loop exists for tall multi-cell sprites that reach in
                     	// from off-screen.
                     	if (y>=-1 && y<=36 && x >=-1 && x <=16)
                        {
                    		if (item <= 13)
		                        g.drawImage(Img(5), dx, dy - 24, (item % 7) * 30, (item / 7) * 24, 30, 24);
                    		else if (item <= 0x1f)
                    		{
                    			// Items 14 to 31 sit in columns of three 14-px rows. Traffic level
                    			// h moves the source down by 42 * h. The column is picked by road
                    			// type plus the anime_road % 3 frame.
                    			int rx = ((item - 14) / 3) * 30;
                    			int ry = ((item - 14) % 3) * 14;

                    			if (IS_ANIME_ROAD(item))
                    			{
                        			if ((h = GetTraffic(param)) > 0)
                        			{
                        				rx = (((IS_ROAD(item)) ? 0 : 3) + (anime_road % 3)) * 30;
                        				ry += 42 * h;
                        			}
                    			}

	                       		g.drawImage(Img(6), dx, dy - 14, rx, ry, 30, 14);
                    		}
                        }
                    }
                    else
                    {
						int popu = GetPopu(param);
						int price= GetPrice(param);

						if (item == 33)
						{
							h = img_r_yh[price][popu][ 1];
							g.drawImage(Img(7), dx, dy - h, 0, img_r_yh[price][popu][0], size * 30, h);
						}
						else if (item == 34)
						{
							h = img_c_yh[price][popu][ 1];
							g.drawImage(Img(8), dx, dy - h, 0, img_c_yh[price][popu][0], size * 30, h);
						}
						else if (item == 35)
						{
							h = img_i_yh[price][popu][ 1];
							g.drawImage(Img(9), dx, dy - h, 0, img_i_yh[price][popu][0], size * 30, h);
						}
						else
                        {
                            // Item 54 is drawn as the item given by GetPresentItem. The others
                            // index img_inst_xyh from item 36, using sheet 10 below item 48 and
                            // sheet 11 from 48 on.
                            if (item == 54)
								item= GetPresentItem(param);

							h = img_inst_xyh[item - 36][2];
                            g.drawImage(Img((item < 48) ? 10 : 11), dx, dy - h,
                                       	img_inst_xyh[item - 36][0], img_inst_xyh[item - 36][1], size * 30, h);
                        }

						if (IsEleStop(param))
                           	g.drawImage(Img(13), dx + (30 * (size - 1) / 2), dy - 7 * (1 + size));
                    }
                }
            }
        }

        if (scenario_param[26] != -1)
        {
			// This converts map position (a, b) = (param[31], param[32]) to screen pixels with the
			// inverse of the grid walk above. The same formula is used for the other overlay
			// sprites below.
			int x = (scenario_param[31] - scenario_param[32] + map_h - scenario_param[0] - 1) * 15;
			int y = (scenario_param[31] + scenario_param[32] - scenario_param[1]) * 7;
            g.drawImage(Img(14), x, y - 49, scenario_param[26] * 30, 0, 30, 70);
        }
        if (scenario_param[33] > 0)
        {
        	int x = (scenario_param[35] - scenario_param[36] + map_h - scenario_param[0] - 1) * 15;
			int y = (scenario_param[35] + scenario_param[36] - scenario_param[1]) * 7;

			if (scenario_param[37] <= 3)
	            g.drawImage(Img(15), x, y - 31,
               				img_god_xy[scenario_param[37]][0] + (scenario_param[34] % 3) *  64,
                            img_god_xy[scenario_param[37]][1],  64, 52);
			else if (scenario_param[37] <= 5)
	            g.drawImage(Img((scenario_param[37] == 5) ? 17 : 18), x - ((scenario_param[37] == 4) ? 46 : 0), y - 31,
               				img_god_xy[scenario_param[37]][0] + (scenario_param[34] % 4 % 2) * 110,
                            img_god_xy[scenario_param[37]][1] + (scenario_param[34] % 4 / 2) * 70, 110, 70);
			else
	            g.drawImage(Img(16), x, y - 31,
               				img_god_xy[scenario_param[37]][0],
               				img_god_xy[scenario_param[37]][1], 64, 52);
	    }

        if (scenario_param[41] != -1)
        {
			int x = (scenario_param[39] - scenario_param[40] + map_h - scenario_param[0] - 1) * 15;
			int y = (scenario_param[39] + scenario_param[40] - scenario_param[1]) * 7;
            // Only state 4 animates, alternating frames 2 and 3. Every other state uses frame 0.
            g.drawImage(Img(19), x, y - 57, ((scenario_param[41] == 4) ? 2 + (scenario_param[38] % 2) : 0) * 30, 0, 30, 64);
        }

	}

	private static void draw_small_map(int menu)
    {
        DojaGraphics g = small_map__graphics;
        g.setColor(0x3f3fbf);
        g.fillRect(0, 0, 120, 120);

        // Each cell is 2 px, so offsetting by 60 minus the size centres the map in the 120-px
        // square. For example a 50-cell width gives origin 10, and the map spans 10 to 110.
        g.setOrigin((60 - scenario_data[16]) / 1, (60 - scenario_data[17]) / 1);
		// The title index is menu + 100 for menus 80 to 84. Any other menu shows strings[182].
		small_map_name = (menu == 83) ? strings[183]
			           : (menu == 84) ? strings[184]
        	               : (menu == 80) ? strings[180]
                                          : (menu == 81) ? strings[181] : strings[182];

        for (int y = 0; y < scenario_data[17]; y++)
        {
            for (int x = 0; x < scenario_data[16]; x++)
            {
            	if (menu == 83)
                {
                    int n;
                	if ((n = PolluIndex(x, y)) < 2)
                        g.setColor(0xbfbfbf);
                    else if (n < 4)
                        g.setColor(0x9fff3f);
                    else if (n < 6)
                        g.setColor(0xbfff3f);
                    else if (n < 8)
                        g.setColor(0xffff5f);
                    else if (n < 10)
                        g.setColor(0xffbf3f);
                    else
                        g.setColor(0xff3f3f);
                }
                else if (menu == 84)
                {
                    int n;
                	if ((n = CrimeIndex(x, y)) < 2)
                        g.setColor(0xbfbfbf);
                    else if (n < 4)
                        g.setColor(0x9fff3f);
                    else if (n < 6)
                        g.setColor(0xbfff3f);
                    else if (n < 8)
                        g.setColor(0xffff5f);
                    else if (n < 10)
                        g.setColor(0xffbf3f);
                    else
                        g.setColor(0xff3f3f);
                }
                else
                {
                    int item  = map_data[y][x];
                    int param = map_param[y][x];
                    // Item-32 cells take their colour from the cell they point to, so multi-cell
                    // buildings are filled in full.
                    if (item == 32)
                    {
                    	int rx = GetRoundX(param);
                    	int ry = GetRoundY(param);
                        item = (int)map_data[ry][rx];
                        param= map_param[ry][rx];
                    }

            		if (menu == 80 && item == 33) {
                        int n;
            			if ((n = GetPopu(param)) < 1)
	                        g.setColor(0x9fff3f);
            			else if (n < 2)
	                        g.setColor(0xbfff3f);
            			else if (n < 3)
	                        g.setColor(0xffff5f);
            			else if (n < 4)
	                        g.setColor(0xffbf3f);
            			else
	                        g.setColor(0xff3f3f);
            		} else if (menu == 81 && item == 34) {
                        int n;
            			if ((n = GetPopu(param)) < 1)
	                        g.setColor(0xbfbfbf);
            			else if (n < 2)
	                        g.setColor(0x9fff3f);
            			else if (n < 3)
	                        g.setColor(0xbfff3f);
            			else if (n < 4)
	                        g.setColor(0xffff5f);
            			else if (n < 5)
	                        g.setColor(0xffbf3f);
            			else
	                        g.setColor(0xff3f3f);
            		} else if (menu == 82 && item == 35) {
                        int n;
            			if ((n = GetPopu(param)) < 1)
	                        g.setColor(0xbfbfbf);
            			else if (n < 2)
	                        g.setColor(0x9fff3f);
            			else if (n < 3)
	                        g.setColor(0xffff5f);
            			else if (n < 4)
	                        g.setColor(0xffbf3f);
            			else
	                        g.setColor(0xff3f3f);
            		}
                    else
                    {
                        if (IS_SEA(item))
                        	g.setColor(0x0049ff);
                        else
                            g.setColor(0xbfbfbf);
            		}
            	}

                g.fillRect(x * 2, y * 2, 2, 2);
            }
        }
        // The colour is left white for whatever draws next on this graphics.
        g.setColor(0xffffff);
    }
}
