import javax.microedition.lcdui.Image;

public final class MainCanvas extends SimCanvas implements Constants, DeviceConstants, Runnable {

    //Fonts
    private static GraphicFont font_default;

    private static String softkeyLeft;
    private static String softkeyRight;



    private static int state = 0;


    private static int init_state = 0;

    private static int[] personal_data;
    private static int[] temp_personal_data;
    private static int[] present_name;
    private static int[] temp_present_name;
    private static int[] scenario_data;
    private static int sc_present_name;
    private static int[] marquee_msg;
    private static int[] scenario_param;
    private static int[] game_param;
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

    private static Image map_cache;
    private static Image small_map;
    private static DojaGraphics map_cache__graphics;
    private static DojaGraphics small_map__graphics;

    private static int progress = 0;
    private static int progmax = 40;

    private static int cmd_sel;

    private static Image[] img;

    private static long[] imageLastRequested;

    public static DojaGraphics buffer;

    private static Image canvas;

    /**
     * Clamps the scroll offsets, then shifts the view origin so the cursor stays on screen; the
     * origin is read first so a change can be detected.
     */
    private static void adjust_ofs() {
        int csr_size = cmd_size(cmd_sel);
        int x = scenario_param[0];
        int y = scenario_param[1];

        // Offset 2 is kept within 0 to scenario_data[16] minus the cursor size, and offset 3
        // within 0 to scenario_data[17] minus the cursor size.
        if (scenario_param[2] < 0) scenario_param[2] = 0;
        else if (scenario_param[2] >= scenario_data[16] - csr_size)
            scenario_param[2] = (int) (scenario_data[16] - csr_size);
        if (scenario_param[3] < 0) scenario_param[3] = 0;
        else if (scenario_param[3] >= scenario_data[17] - csr_size)
            scenario_param[3] = (int) (scenario_data[17] - csr_size);

        int dif;

        // Scroll the view in steps of 6 until the cursor is visible
        if ((dif = (y - (scenario_param[2] + scenario_param[3]))) > 0) {
            // Rounds the shift up to a multiple of 6, e.g. dif 7 gives ((7+5)/6)*6 = 12.
            scenario_param[1] -= ((dif + 5) / 6) * 6;
        } else if ((dif = ((scenario_param[2] + scenario_param[3] + csr_size * 2) - (y + 36))) > 0) {
            scenario_param[1] += ((dif + 5) / 6) * 6;
        }

        if ((dif = (x
                - (scenario_data[17] + scenario_param[2] - scenario_param[3] - csr_size))) > 0) {
            scenario_param[0] -= ((dif + 5) / 6) * 6;
        } else if ((dif = ((scenario_data[17] + scenario_param[2] - scenario_param[3] + csr_size)
                - (x + 16))) > 0) {
            scenario_param[0] += ((dif + 5) / 6) * 6;
        }

        // An unchanged origin needs only redraw(24); any scroll uses redraw(40).
        if (x == scenario_param[0] && y == scenario_param[1]) redraw(24);
        else redraw(40);
    }

    // Moves the low key bits to their high equivalents and clears the originals
    private static int remap_key(int key) {
        if ((key & 0x4) != 0) key = key | 0x20000;
        if ((key & 0x10) != 0) key = key | 0x10000;
        if ((key & 0x40) != 0) key = key | 0x40000;
        if ((key & 0x100) != 0) key = key | 0x80000;
        if ((key & 0x20) != 0) key = key | 0x100000;

        // 0x174 is exactly the five source bits 0x4, 0x10, 0x20, 0x40 and 0x100, so a new mapping
        // needs its bit added here too.
        key &= ~0x174;
        return key;
    }

    /**
     * Runs one stage per call; init_state advances even on a failed stage, and calls after stage 4
     * do nothing.
     */
    void init() {
        switch (init_state++) {
            case 0: {
                canvas = Image.createImage(240, 320);
                map_cache = Image.createImage(240, 258);
                small_map = Image.createImage(120, 120);
                map_cache__graphics = new DojaGraphics(null, map_cache.getGraphics());
                small_map__graphics = new DojaGraphics(null, small_map.getGraphics());
                break;
            }
            case 1: {
                font_default = new GraphicFont(1);
                GraphicFont.REGION_WIDTH = 240;

                // Needs canvas from stage 0, so the stage order must stay.
                buffer = new DojaGraphics(this, canvas.getGraphics());
                GraphicFont.graphics = buffer;
                break;
            }
            case 2: {
                personal_data = new int[200];
                temp_personal_data = new int[200];

                scenario_data = new int[160];
                scenario_param = new int[80];
                game_param = new int[30];

                present_name = new int[17];
                temp_present_name = new int[17];

                personal_data[13] = 1;
                // Names and marquee start filled with 93, the same value as sc_present_name.
                for (int i = 0; i < 17; i++) present_name[i] = 93;

                marquee_msg = new int[33];
                for (int i = 0; i < 33; i++) marquee_msg[i] = 93;

                sc_present_name = 93;

                map_data = new byte[60][60];
                map_param = new int[60][60];

                build_count = new short[60];
                build_count_temp = new short[60];

                ele_lack_mark = new byte[900];

                police_aura = new byte[10][10];
                police_aura_temp = new byte[10][10];

                fire_aura = new byte[10][10];
                fire_aura_temp = new byte[10][10];

                pollu_aura = new byte[10][10];
                pollu_aura_temp = new byte[10][10];

                popu_aura = new short[10][10];
                popu_aura_temp = new short[10][10];

                sea_aura = new byte[10][10];
                sea_aura_temp = new byte[10][10];

                // Sized 30 to match the img array built in stage 3.
                imageLastRequested = new long[30];
                break;
            }
            case 3: {
                img = new Image[30];
                try {
                    // On failure img[28] stays null, so readers must allow for it.
                    img[28] = Image.createImage("/ea_splash.png");

                } catch (Throwable t) {
                    // splash image is optional
                }
                break;
            }
            case 4: {
                softkeyLeft = "";
                softkeyRight = "";

                // Resets the progress range from its initial 40 to 216.
                progmax = 216;
                progress = 0;


                // Data must be loaded before is_zero(8) decides whether init_pd runs.
                load_pd();
                loadScratchpad();


                loadStrings();
                if (is_zero(8)) init_pd();
                if (getResBuffer()) state = 17;

                break;
            }
            default: {
            }
        }
    }

}
