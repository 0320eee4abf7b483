/**
 * Compile-time constants for a tile-based city simulation. They cover screen geometry, image and
 * sound indices, draw flags, game states, slot layouts for the saved personal, scenario and
 * game-parameter records, map tile kinds, build commands and their costs, menu ids with matching
 * string ids, and key bit masks. Because interface fields are implicitly public, static and final,
 * any implementing class can use these names unqualified, along with whatever DeviceConstants
 * declares. Most groups are chains in which each value is the previous one plus one, so inserting
 * a member renumbers every later one. Several tables are cross-indexed: CMD_ ids index cmd_cost
 * and cmd_item, and MAP_ ids index item_cmd, item_name and item_effects.
 */
public interface Constants extends DeviceConstants {
    
    //stuff that can/will be changed for different devices	
	static final int SPLASH_TIME=4000;//the time the splash screen is shown for
    static final int TUTORIAL_TIMER = 500;//number of updates to wait until showing tutorial popup
    static final int MAX_INCREMENT = 5;//how much to scroll the map in each direction per update when a key is held
    static final int RAND_TRAFFIC_VAR = 10;//range to fluctuate traffic levels during updates to simulate other vehicles
    static final int REDRAW_RATE = 6;//the speed to scroll for trains and planes to keep up with tile
    static final int MARQUEE_RATE = 2;//the speed to scroll for the marquee text
    
    //Simulation constants
    static final int WHOLE_W = 60;//Width and height of map
    static final int WHOLE_H = 60;
    /**
     * 60 × 60 = 3600, so a map is stored at one byte per tile. SP_MAP_PARAM_OFS is built from this
     * value, so changing the map size also moves that offset.
     */
    static final int MAP_BYTES = 3600;//bytes per map
    
    static final int CMD_X=          0; //starting x and final y position for land function buttons
    static final int CMD_Y=         59;
    static final int CMD_NUM=        8; //number of buttons
    static final int CMD_W=         21; //width and height defined in image
    /**
     * 168 equals CMD_NUM × CMD_W (8 × 21). SYS_H below uses the same product with SYS_NUM and
     * SYS_W.
     */
    static final int CMD_H=        168;
    
    
     static final int CMD_SEL_X=     0;
     /**
      * 38 is CMD_Y minus one 21-pixel button width (59 − 21).
      */
     static final int CMD_SEL_Y=    38;
     
     static final int SYS_X=         0;
     static final int SYS_Y=       59;
     static final int SYS_NUM=        8;
     static final int SYS_W=         21;
     static final int SYS_H=        168;
     static final int SYS_ICN_W=     21;
     /**
      * The icon size equals SYS_W, so one system icon fills the whole width of the 21-pixel strip.
      */
     static final int SYS_ICN_H=     21;
     
     /**
      * 21 is SYS_W, so the window begins where the system strip ends. With SYS_WIN_W 218, its
      * right edge is at 21 + 218 = 239.
      */
     static final int SYS_WIN_X=     21;
     static final int SYS_WIN_Y=    59;
     static final int SYS_WIN_W=    218;
     
     /**
      * The message origin is inset 4 pixels inside the window on both axes (25 − 21 and 63 − 59).
      */
     static final int SYS_MSG_X=     25;
     static final int SYS_MSG_Y=     63;
     
    static final int SCRL_STEP=     6;
    
    static final int TORNADO_BLOCK_W =3; //width and height of tornado in tiles
    static final int TORNADO_BLOCK_H =3;
    /**
     * A tornado covers 3 × 3 = 9 tiles, a ufo one tile and a godzilla 2 × 2 = 4 tiles, which
     * matches its four quarter images IMG_GODZILLA1 to IMG_GODZILLA4.
     */
    static final int GODZILLA_BLOCK_W=2; //width and height of godzilla in tiles
    static final int GODZILLA_BLOCK_H=2;
    static final int UFO_BLOCK_W    =1;//width and height of ufo in tiles
    static final int UFO_BLOCK_H    =1;
    
    /**
    * Local resources indexes
    */
    static final int IMG_CMD        =0;
    static final int IMG_CMD_GRAY   =1;
    
    /**
     * These reuse 0 and 1 just as IMG_CMD and IMG_CMD_GRAY do, and IMG_SYS reuses 0 again. An
     * index is therefore distinct only within its own group.
     */
    static final int IMG_CMDICN     =0;
    static final int IMG_CMDICN_GRAY=1;
    
    static final int IMG_SYS        =0;
    
    /**
     * From here the indices run without gaps from 2 (IMG_RCI) to 29 (IMG_E).
     */
    static final int IMG_RCI=2;
    static final int IMG_NUMBER=    3;
    static final int IMG_3=         4;
    static final int IMG_LAND=      5;      /* default land */
    static final int IMG_ROAD=      6;      /* road */
    static final int IMG_R=         7;      /* R */
    static final int IMG_C=         8;      /* C */
    static final int IMG_I=         9;      /* I */
    static final int IMG_INST1=     10;     /* instruction 1 */
    static final int IMG_INST2=     11;     /* instruction 2 */
    /**
     * The burning frames are not consecutive: BURNING1 is 12 but BURNING2 to BURNING4 are 25 to
     * 27. IMG_BURNING1 + 1 gives 13 (IMG_ELEOFF), not the second frame; frame n for n ≥ 2 is
     * IMG_BURNING2 + n − 2.
     */
    static final int IMG_BURNING1=  12;     /* BURNING1 */
    static final int IMG_ELEOFF=    13;     /* power off mark */
    
    
    static final int IMG_TORNADO=   14; 
    /**
     * The four quarters are consecutive, so quarter k (0 top left, 1 top right, 2 bottom left, 3
     * bottom right) is IMG_GODZILLA1 + k.
     */
    static final int IMG_GODZILLA1= 15; //godzilla top left
    static final int IMG_GODZILLA2= 16;//                  right
    static final int IMG_GODZILLA3= 17;//                  bottom left
    static final int IMG_GODZILLA4= 18;//                  bottom right
    static final int IMG_UFO=       19; 
    
    static final int IMG_CURSOR=    20;
    static final int IMG_TITLE=     21;
    static final int IMG_GIFTMAP=   22;
    static final int IMG_SYS_UPDN=  23;
    static final int IMG_HUD=       24;
    
    static final int IMG_BURNING2=  25;     /* BURNING2 */
    static final int IMG_BURNING3=  26;     /* BURNING3 */
    static final int IMG_BURNING4=  27;     /* BURNING4 */
    static final int IMG_SPLASH=    28;
    
    static final int IMG_E=         29;     /* e */
    
    /**
     * Sound indices run without gaps from 3 to 9.
     */
    static final int SND_START=3;
    static final int SND_OK=4;
    static final int SND_CANCEL=5;
    static final int SND_SYS_WIN=6;
    static final int SND_CONST=7;
    static final int SND_REMOVE=8;
    static final int SND_BUBU=9;
    
    /** DrawState */

    static final int DRAW_INFO=         1;//Info Bar
    static final int DRAW_MARQUEE=      2;//Marquee
    static final int DRAW_MENU=         4;//Menus
    static final int DRAW_POPUP=        8;//Popups
    static final int DRAW_MAP=          16;//Map
    static final int DRAW_MAP_UPDATE=   32;//Flag to indicate that the map has drawn already and only needs small updates
    /**
     * 31 is 1 + 2 + 4 + 8 + 16, the OR of DRAW_INFO through DRAW_MAP, so it covers every region
     * with the DRAW_MAP_UPDATE bit clear.
     */
    static final int DRAW_ALL       =   31;//All but map update
    /**
     * 31 + 16 adds rather than ORs, and the carry gives 47 (binary 101111). That sets INFO,
     * MARQUEE, MENU, POPUP and DRAW_MAP_UPDATE (32) but clears DRAW_MAP (16), so (DRAW_ALL_UPDATE
     * & DRAW_MAP) is zero.
     */
    static final int DRAW_ALL_UPDATE=   31+16;//Flag to indicate that the map has drawn already and only needs small updates
      
    /**
     * Plain numbers 0 to 2, not bit flags. MODE_SCENARIO is 0, so it can only be told apart with
     * ==, never with a mask.
     */
    static final int MODE_SCENARIO=0;
    static final int MODE_FREEPLAY=1;    
    static final int MODE_TUTORIAL=2;


/**
 * Each state is the previous one plus one, giving a dense run from 0 (LOADING) to 38 (SEND_LOST).
 * Inserting or reordering an entry renumbers every state after it.
 */
static final int STATE_LOADING=0;
static final int STATE_OPENING=STATE_LOADING+1;
static final int STATE_OP_MAPLIST=STATE_OPENING+1;
static final int STATE_OP_MAPINFO=STATE_OP_MAPLIST+1;
static final int STATE_OP_OPTIONS=STATE_OP_MAPINFO+1;
static final int STATE_OP_NEW_CONTINUE=STATE_OP_OPTIONS+1;
static final int STATE_PLAYINIT=STATE_OP_NEW_CONTINUE+1;
static final int STATE_PLAYING=STATE_PLAYINIT+1;
static final int STATE_CMD_MENU=STATE_PLAYING+1;
static final int STATE_CMD_SUB=STATE_CMD_MENU+1;
static final int STATE_SYS_MENU=STATE_CMD_SUB+1;
static final int STATE_SYS_SUB=STATE_SYS_MENU+1;
static final int STATE_CLEAR=STATE_SYS_SUB+1;
static final int STATE_ERROR=STATE_CLEAR+1;
static final int STATE_OP_HELP=STATE_ERROR+1;
static final int STATE_OP_ABOUT=STATE_OP_HELP+1;
static final int STATE_EXITING=STATE_OP_ABOUT+1;
static final int STATE_SPLASH1=STATE_EXITING+1;
static final int STATE_SPLASH2=STATE_SPLASH1+1;
static final int STATE_RELOAD=STATE_SPLASH2+1;
/**
 * The help pages occupy 20 to 26 in the same order as OP_HELP_CONTROLS to OP_HELP_MAP (209 to
 * 215). For example, 214 − 209 + 20 = 25 = STATE_OP_HELP_BUDGET.
 */
static final int STATE_OP_HELP_CONTROLS=STATE_RELOAD+1;
static final int STATE_OP_HELP_HUD=STATE_OP_HELP_CONTROLS+1;
static final int STATE_OP_HELP_BUILDINGS=STATE_OP_HELP_HUD+1;
static final int STATE_OP_HELP_SPEED=STATE_OP_HELP_BUILDINGS+1;
static final int STATE_OP_HELP_STRATEGY=STATE_OP_HELP_SPEED+1;
static final int STATE_OP_HELP_BUDGET=STATE_OP_HELP_STRATEGY+1;
static final int STATE_OP_HELP_MAP=STATE_OP_HELP_BUDGET+1;  

/**
 * The chain resumes at 27 right after the help run.
 */
static final int STATE_OP_RESET_SAVED=STATE_OP_HELP_MAP+1;
static final int STATE_OP_PLAYER_LEVEL=STATE_OP_RESET_SAVED+1;  
static final int STATE_BANKRUPT=STATE_OP_PLAYER_LEVEL+1;
static final int STATE_LANGSELECT=STATE_BANKRUPT+1;
static final int STATE_OP_MORE_GAMES=STATE_LANGSELECT+1;
static final int STATE_OP_CENT_CASH=STATE_OP_MORE_GAMES+1;
static final int STATE_OP_UPLOAD_INFO=STATE_OP_CENT_CASH+1;
static final int STATE_MORE=STATE_OP_UPLOAD_INFO+1;
static final int STATE_OP_BUY_CONT=STATE_MORE+1;
static final int STATE_OP_BUY_OFFICAL=STATE_OP_BUY_CONT+1;
static final int STATE_SEND_SUCCEED=STATE_OP_BUY_OFFICAL+1;
/**
 * Last state in the chain, 38.
 */
static final int STATE_SEND_LOST=STATE_SEND_SUCCEED+1;

/**
 * −1 lies outside the 0 to 38 run, so it never equals a real state.
 */
static final int STATE_NONE=-1;

/** Save data */

static final int SP_SAVE_OFS=0;
/**
 * Both are 0, so personal data starts at the beginning of the save and the PD__ values are counted
 * from there.
 */
static final int SP_PERSONAL_DATA_OFS=SP_SAVE_OFS+0;

static final int PD__SAVE_DATA_VER=SP_PERSONAL_DATA_OFS+0;
/**
 * Also 0, the same slot as PD__SAVE_DATA_VER.
 */
static final int PD__SP_SAVE_DATA_VER=PD__SAVE_DATA_VER+0;//Int type

/**
 * Slots advance by one even after Int-typed entries, so each PD__ value is a slot index, not a
 * byte offset.
 */
static final int PD__SOUND_OFF=PD__SP_SAVE_DATA_VER+1;//Boolean type
static final int PD__VIBRATION_OFF=PD__SOUND_OFF+1;//Boolean type

/**
 * +2 skips slot 3. PD__SP_SOUND_OFF and PD__DISASTER_OFF (+0) both resolve to slot 4 and so share
 * one stored value.
 */
static final int PD__SP_SOUND_OFF=PD__VIBRATION_OFF+2;//Boolean type
static final int PD__DISASTER_OFF=PD__SP_SOUND_OFF+0;//Boolean type

/**
 * EXPERIENCE is slot 5 and LEVEL slot 6, counted from slot 4.
 */
static final int PD__EXPERIENCE=PD__SP_SOUND_OFF+1;//Int type
static final int PD__LEVEL=PD__EXPERIENCE+1;//Byte type

static final int PD__START_DATE=PD__LEVEL+1;//Int type
static final int PD__CLEAR_SC_ID=PD__START_DATE+1;//Byte type

static final int PD__LOCALIZATION=PD__CLEAR_SC_ID+1;//Byte type

/**
 * SCENARIOS_COMPLETED through GAME_COMPLETE take slots 10 to 14 in order.
 */
static final int PD__SCENARIOS_COMPLETED=PD__LOCALIZATION+1;//Byte type
static final int PD__PRESENTS_GOTTEN=PD__SCENARIOS_COMPLETED+1;
static final int PD__TUTORIAL_COMPLETE=PD__PRESENTS_GOTTEN+1;
static final int PD__AUTOSAVE_OFF=PD__TUTORIAL_COMPLETE+1;
static final int PD__GAME_COMPLETE=PD__AUTOSAVE_OFF+1;
/**
 * +2 skips slot 15, so PresentIndex is 16.
 */
static final int PresentIndex = PD__GAME_COMPLETE+2;

/**
 * The named PD__ slots stop at 16, well inside this length of 200.
 */
static final int PERSONAL_DATA_LEN=200;

static final int INITIAL_DATE=722160;
static final int EXP_MAX=     76249;

/**
 * 16 matches the sixteen SYS_ITEMYN ids and the sixteen SYS_DROPITEM ids below.
 */
static final int PRESENT_NUM=16;
/**
 * 10 equals the number of fields from SD__PRESENT_ID (3) to SD__PRESENT_PROB (12).
 */
static final int PRESENT_REC_SIZE=10;

static final int PRESENT_NONE=0;
static final int PRESENT_PD=1;
static final int PRESENT_FD=2;
static final int PRESENT_SCHOOL=3;
static final int PRESENT_POLLU=4;
static final int PRESENT_POWER=5;
static final int PRESENT_WATER=6;
static final int PRESENT_INCOME=7;
static final int PRESENT_DISPOSE=8;
static final int PRESENT_EXPENSE=9;

/**
 * Slot indices into a scenario data record of SCENARIO_DATA_LEN 160.
 */
static final int SD__ID=0;
static final int SD__BALANCE=1;
static final int SD__LEVEL=2;
static final int SD__PRESENT_INDEX=3;
/**
 * Both SD__PRESENT_INDEX and SD__PRESENT_ID are 3 and name the same slot.
 */
static final int SD__PRESENT_ID=3;
static final int SD__PRESENT_COST=4;
static final int SD__PRESENT_ICON=5;
static final int SD__PRESENT_LIMIT=6;
static final int SD__PRESENT_KIND1=7;
static final int SD__PRESENT_PARAM1=8;
static final int SD__PRESENT_KIND2=9;
static final int SD__PRESENT_PARAM2=10;
static final int SD__PRESENT_LEVEL=11;
static final int SD__PRESENT_PROB=12;
static final int SD__CLEAR_POPU=13;
static final int SD__REGION=14;
static final int SD__UFO_PROB=15;
static final int SD__MAP_W=16;
static final int SD__MAP_H=17;
static final int SCENARIO_DATA_LEN=160;
/**
 * 18 is the first slot after SD__MAP_H (17).
 */
static final int MARQUEE_INDEX = SD__MAP_H+1;

static final int MARQUEE_NUM = 33;

/**
 * Slot indices into the scenario parameter record. Each is the previous one plus one except where
 * an offset says otherwise.
 */
static final int SP__OFS_X=0;             /* Offset X */
static final int SP__OFS_Y=SP__OFS_X+1;             /* Offset Y */
static final int SP__CSR_X=SP__OFS_Y+1;             /* Cursor X */
static final int SP__CSR_Y=SP__CSR_X+1;             /* Cursor Y */
static final int SP__SPEED=SP__CSR_Y+1;             /* Game Speed */
static final int SP__DAYS=SP__SPEED+1;              /* DATE (Day integer) */
static final int SP__POPULATION=SP__DAYS+1;         /* Population */
static final int SP__BALANCE=SP__POPULATION+1;             /* Balance */
static final int SP__CURR_TAX_RATE=SP__BALANCE+1;
/**
 * TAX_RATE (9) to TRAFFIC_BUDGET (12) follow the TAX__ order. For example, SP__TAX_RATE +
 * TAX__FIRE_BUDGET = 9 + 2 = 11 = SP__FIRE_BUDGET.
 */
static final int SP__TAX_RATE=SP__CURR_TAX_RATE+1;             /* Tax Rate */
static final int SP__POLICE_BUDGET=SP__TAX_RATE+1;             /* Crime Rate(Police Budget) */
static final int SP__FIRE_BUDGET=SP__POLICE_BUDGET+1;         /* Fire Rate(Fire Budget) */
static final int SP__TRAFFIC_BUDGET=SP__FIRE_BUDGET+1;         /* Traffic Budget */
static final int SP__EDU_POINT=SP__TRAFFIC_BUDGET+1;         /* Education Point */
static final int SP__POPU_R=SP__EDU_POINT+1;  /* Zone Population R */
static final int SP__POPU_C=SP__POPU_R+1;  /* Zone Population C */
static final int SP__POPU_I=SP__POPU_C+1;  /* Zone Population I */
static final int SP__POPU_TEMP_R=SP__POPU_I+1;
static final int SP__POPU_TEMP_C=SP__POPU_TEMP_R+1;
static final int SP__POPU_TEMP_I=SP__POPU_TEMP_C+1;
/**
 * +4 leaves slots 20 to 22 without names, so REQ_R is 23, REQ_C 24 and REQ_I 25.
 */
static final int SP__REQ_R=SP__POPU_TEMP_I+4;              /* R Request */
static final int SP__REQ_C=SP__REQ_R+1;              /* C Request */
static final int SP__REQ_I=SP__REQ_C+1;              /* I Request */
/**
 * Tornado data fills slots 26 to 32, from the flag through the current Y.
 */
static final int SP__TORNADO_FLAG=SP__REQ_I+1;
static final int SP__TORNADO_START_X=SP__TORNADO_FLAG+1;
static final int SP__TORNADO_START_Y=SP__TORNADO_START_X+1;
static final int SP__TORNADO_END_X=SP__TORNADO_START_Y+1;
static final int SP__TORNADO_END_Y=SP__TORNADO_END_X+1;
static final int SP__TORNADO_X=SP__TORNADO_END_Y+1;
static final int SP__TORNADO_Y=SP__TORNADO_X+1;
/**
 * Godzilla data fills slots 33 to 37.
 */
static final int SP__GODZILLA_TIMER=SP__TORNADO_Y+1;
static final int SP__GODZILLA_COUNT=SP__GODZILLA_TIMER+1;
static final int SP__GODZILLA_X=SP__GODZILLA_COUNT+1;
static final int SP__GODZILLA_Y=SP__GODZILLA_X+1;
static final int SP__GODZILLA_STATE=SP__GODZILLA_Y+1;
/**
 * Ufo data fills slots 38 to 41.
 */
static final int SP__UFO_COUNT=SP__GODZILLA_STATE+1;
static final int SP__UFO_X=SP__UFO_COUNT+1;
static final int SP__UFO_Y=SP__UFO_X+1;
static final int SP__UFO_STATE=SP__UFO_Y+1;
static final int SP__BANKRUPT_ONCE=SP__UFO_STATE+1;
/**
 * BANKRUPT_ONCE is 42, so the length is 80 and slots 43 to 79 have no names here.
 */
static final int SCENARIO_PARAM_LEN=SP__BANKRUPT_ONCE+38;

static final int MARQUEE_BALANCE=0;          /* Balance */
static final int MARQUEE_POPULATION=MARQUEE_BALANCE+1;
static final int MARQUEE_FIRE=MARQUEE_POPULATION+1;          /* Fire Count */
static final int MARQUEE_POLLU=MARQUEE_FIRE+1;              /* Pollution */
static final int MARQUEE_CRIME=MARQUEE_POLLU+1;              /* Crime */
/**
 * +2 skips 5, so EDUPOINT is 6 and every later MARQUEE_ value sits one higher, ending at
 * MARQUEE_TRANS 20.
 */
static final int MARQUEE_EDUPOINT=MARQUEE_CRIME+2;         /* Education Point */
static final int MARQUEE_REQ_R=MARQUEE_EDUPOINT + 1;              /* R Request */
static final int MARQUEE_REQ_C=MARQUEE_REQ_R + 1;              /* C Request */
static final int MARQUEE_REQ_I=MARQUEE_REQ_C + 1;              /* I Request */
static final int MARQUEE_TAX=MARQUEE_REQ_I + 1;                /* Tax */
static final int MARQUEE_ELESUPPLY=MARQUEE_TAX + 1;   /* Before Misson Blackout or Misson Connected */
static final int MARQUEE_ELELACK=MARQUEE_ELESUPPLY + 1;         /* Blackout Area Count */
static final int MARQUEE_WATERSUPPLY=MARQUEE_ELELACK + 1;
static final int MARQUEE_WATERLACK=MARQUEE_WATERSUPPLY + 1;
static final int MARQUEE_STADIUM=MARQUEE_WATERLACK + 1;
static final int MARQUEE_AMUSEPARK=MARQUEE_STADIUM + 1;
static final int MARQUEE_BIGPARK=MARQUEE_AMUSEPARK + 1;
static final int MARQUEE_TRASHSUPPLY=MARQUEE_BIGPARK + 1;
static final int MARQUEE_TRASHLACK=MARQUEE_TRASHSUPPLY + 1;
static final int MARQUEE_TRANS=MARQUEE_TRASHLACK + 1;

static final int MARQUEE_EQ=0;                       /* Equal */
static final int MARQUEE_GE=1;                       /* Greater than or Equal */
static final int MARQUEE_LE=2;                       /* Less than or Equal */
static final int MARQUEE_GT=3;                       /* Greater than */
static final int MARQUEE_LT=4;                       /* Less than */
static final int MARQUEE_NE=5;                       /* Not Equal */

/**
 * SPEED_STOP is 0 and each step up adds one to SPEED_HIGH 3, so the speed order is the numeric
 * order.
 */
static final int SPEED_STOP=0;
static final int SPEED_LOW=1;
static final int SPEED_MID=2;
static final int SPEED_HIGH=3;

static final int TORNADO_NONE=-1;//no tornado active

/**
 * Directions 0 to 3 (UP, DOWN, LEFT, RIGHT) use the same numbers as UFO_UP to UFO_RIGHT.
 */
static final int GODZILLA_UP   	=0;
static final int GODZILLA_DOWN  =1;
static final int GODZILLA_LEFT  =2;

/**
 * After the four directions, values continue without gaps from 4 to 13.
 */
static final int GODZILLA_RIGHT =3;
static final int GODZILLA_FD    =4;
static final int GODZILLA_FR    =5;
static final int GODZILLA_U2L   =6;
static final int GODZILLA_U2R   =7;
static final int GODZILLA_D2L   =8;
static final int GODZILLA_D2R   =9;
static final int GODZILLA_L2U   =10;
static final int GODZILLA_L2D   =11;
static final int GODZILLA_R2U   =12;
static final int GODZILLA_R2D   =13;

/**
 * −1 sits below the four shared direction values, and UFO_BEAM takes the next number, 4.
 */
static final int UFO_NONE	=-1;
static final int UFO_UP		=0;
static final int UFO_DOWN	=1;
static final int UFO_LEFT	=2;
static final int UFO_RIGHT	=3;
static final int UFO_BEAM	=4;
	
/* Game parameter */
static final int GP__SIM_LINE=0;           /* Simulation Line */
/**
 * Game parameter slots run from 0 to 29, and each _TEMP slot comes directly after its partner.
 */
static final int GP__ELE_USE=GP__SIM_LINE+1;         /* electric power use of consumption */
static final int GP__ELE_USE_TEMP=GP__ELE_USE+1;
static final int GP__ELE_LACK=GP__ELE_USE_TEMP+1;
static final int GP__BURNING_COUNT=GP__ELE_LACK+1;
static final int GP__ROAD_COUNT=GP__BURNING_COUNT+1;              /* Road Count */
static final int GP__ROAD_COUNT_TEMP=GP__ROAD_COUNT+1;
static final int GP__TRANS_COUNT=GP__ROAD_COUNT_TEMP+1;              /* Transwarpway Count */
static final int GP__TRANS_COUNT_TEMP=GP__TRANS_COUNT+1;
static final int GP__HIGHWAY_COUNT=GP__TRANS_COUNT_TEMP+1;              /* Highway Count */
static final int GP__HIGHWAY_COUNT_TEMP=GP__HIGHWAY_COUNT+1;
static final int GP__ELE_SUPPLY=GP__HIGHWAY_COUNT_TEMP+1;            /* Electric Power Supply */
static final int GP__ELE_SUPPLY_TEMP=GP__ELE_SUPPLY+1;
static final int GP__ELE_TRADE=GP__ELE_SUPPLY_TEMP+1;               /* electric power trade */
static final int GP__WATER_SUPPLY=GP__ELE_TRADE+1;  /* Water Supply */
static final int GP__WATER_SUPPLY_TEMP=GP__WATER_SUPPLY+1;
static final int GP__WATER_TRADE=GP__WATER_SUPPLY_TEMP+1;  /* water trade */
static final int GP__TRASH_DISPOSAL=GP__WATER_TRADE+1;     /* Trash Capacity */
static final int GP__TRASH_DISPOSAL_TEMP=GP__TRASH_DISPOSAL+1;
static final int GP__TRASH_TRADE=GP__TRASH_DISPOSAL_TEMP+1;     /* trash disposal trade */
static final int GP__INCOME=GP__TRASH_TRADE+1;             /* Income */
static final int GP__INCOME_TEMP=GP__INCOME+1;
static final int GP__EXPENSE=GP__INCOME_TEMP+1;
static final int GP__EXPENSE_TEMP=GP__EXPENSE+1;
/**
 * The four GOT_ values take slots 24 to 27.
 */
static final int GP__GOT_EXP=GP__EXPENSE_TEMP+1;               /* GAME over Present exp */
static final int GP__GOT_LEVEL=GP__GOT_EXP+1;             /* GAME over Present level */
static final int GP__GOT_PRESENT=GP__GOT_LEVEL+1;           /* GAME over Present item index */
static final int GP__GOT_ESTIMATION=GP__GOT_PRESENT+1;         /* GAME over Estimation point */
static final int GP__AURA_W=GP__GOT_ESTIMATION+1;              /* Police/Fire Aura With */
static final int GP__AURA_H=GP__AURA_W+1;              /* Police/Fire Aura Height */
/**
 * 30 is one past GP__AURA_H (29), the last named slot.
 */
static final int GAME_PARAM_LEN=GP__AURA_H+1;

/**
 * These follow the same order as sys_tax, so SYS_TAX_RATE to SYS_TRAFFIC minus 10 gives the TAX__
 * index (SYS_FIRE 12 → 2).
 */
static final int TAX__RATE=0;
static final int TAX__POLICE_BUDGET=TAX__RATE+1;
static final int TAX__FIRE_BUDGET=TAX__POLICE_BUDGET+1;
static final int TAX__TRAFFIC_BUDGET=TAX__FIRE_BUDGET+1;

static final int SP_PRESENT_NAME_OFS=800;
static final int SP_MAP_DATA_OFS=1400;
/**
 * 1400 + 3600 = 5000, so the map parameters begin directly after one map's worth of tile bytes.
 */
static final int SP_MAP_PARAM_OFS=SP_MAP_DATA_OFS+MAP_BYTES;
/**
 * This leaves 14400 between the map parameters at 5000 and the scenario data.
 */
static final int SP_SCENARIO_DATA_OFS=19400;

static final int SP_ScID=0;
static final int SP_FpID=SP_ScID+4;
/**
 * The three header fields are four apart (0, 4, 8).
 */
static final int SP_SaveDataVer=SP_FpID+4;

/**
 * These are the CMD_NUM (8) top-level buttons. They index the rows of cmd_menu and cmd1_msg; for
 * example, CMD1_PARK 5 selects the row {CMD_PARK, CMD_BIGPARK, CMD_STADIUM, CMD_AMUSEPARK}.
 */
static final int CMD1_LAND=0;
static final int CMD1_ROAD=1;
static final int CMD1_R=         2;
static final int CMD1_C=         3;
static final int CMD1_I=         4;
static final int CMD1_PARK=      5;
/**
 * The cmd_menu row for this button holds 13 entries, including CMD_RIGHT (30) and CMD_LEFT (29).
 * Those two are not building commands and map to −1 in cmd_item.
 */
static final int CMD1_PUBLIC=    6;
static final int CMD1_PRESENT=   7;

/**
 * Ids 0 to 21 index cmd_cost, and cmd_item maps ids 0 to 31 to map kinds. For example,
 * cmd_item[CMD_ROAD 1] is MAP_ROAD_V 20, and item_cmd[20] leads back to CMD_ROAD.
 */
static final int CMD_LAND=       0;         /* Land */
static final int CMD_ROAD=       1;         /* Road */
static final int CMD_TRANSIT=    2;         /* Transit */
static final int CMD_HIGHWAY=    3;         /* Highway */
static final int CMD_R=          4;         /* R */
static final int CMD_C=          5;         /* C */
static final int CMD_I=          6;         /* I */
static final int CMD_PARK=       7;         /* PARK */
static final int CMD_BIGPARK=    8;         /* Big Park */
static final int CMD_STADIUM=    9;         /* Stadium */
static final int CMD_AMUSEPARK= 10;         /* Amusement Park */
static final int CMD_PD       = 11;         /* Police Department */
static final int CMD_FD       = 12;         /* Fire Department */
static final int CMD_SPD      = 13;         /* Small Police Department */
static final int CMD_SFD      = 14;         /* Small Fire Department */
static final int CMD_PFD      = 15;         /* Police&Fire Department */
static final int CMD_WATER    = 16;         /* Water Station */
static final int CMD_WELL     = 17;         /* Well */
static final int CMD_TRASHBURN= 18;         /* Trash Burning Plant */
static final int CMD_TRASHLAND= 19;         /* Trash Landfill */
static final int CMD_POWER    = 20;         /* Power Plant */
static final int CMD_NUCLEAR  = 21;         /* Nuclear Power Plant */
/**
 * cmd_item[22] is MAP_PRESENT, but 22 is one past the end of cmd_cost. cmd_item entries 23 to 27
 * give MAP_UFOSTATION to MAP_FOUNTAIN, which have no CMD_ names.
 */
static final int CMD_PRESENT  = 22;         /* Present Box */
/**
 * 28 to 31 are the last four entries of cmd_item, and each maps to −1.
 */
static final int CMD_NONE     = 28;         /* No Construction */
static final int CMD_LEFT     = 29;
static final int CMD_RIGHT    = 30;
static final int CMD_LR       = 31;
static final int CMD_PRESENT_OFS=40;

/**
 * Same value as cmd_cost[CMD_LAND].
 */
static final int CMD_LAND_COST =1;

/**
 * 1 << 31 is the int sign bit (0x80000000), so any value carrying this flag is negative.
 */
static final int ELE_STOP_FLAG=(1<<31);
/**
 * With ELE_STOP_FLAG, bits 29 and 30 make the top three bits flags, leaving bits 0 to 28 untouched
 * by them.
 */
static final int BURNING_FLAG=(1<<29);
static final int BURNING_OLD=(1<<30);

/**
 * This is the top bit of a byte. Cast to a byte it reads as −128, so (b == 0x80) is false for such
 * a byte, while (b & DL_BURNING_FLAG) works.
 */
static final int DL_BURNING_FLAG=0x80;
    
/** Tutorial display element indieces */
static final int TUT_NULL=    0;
static final int TUT_INTRO=      1;
static final int TUT_IN=         3;
static final int TUT_OUT=        4;
static final int TUT_CLOSE=      5;
/**
 * 8 matches the lengths of tut_item, tut_num_item, tut_item_in_s and tut_item_out_s.
 */
static final int NUM_TUT_ELEMENTS = 8;
    

/** Tutorial items */
static final int[] tut_item={20,17,1,4,6,5,11,12};
/** numbers for item->number */
static final int[] tut_num_item={1,1,8,4,2,2,1,1};

/**
 * These line up by position with tut_item, and each out id is its in id plus one (263 → 264, 273 →
 * 274).
 */
static final int[] tut_item_in_s={263,273,265,267,269,271,275,277};
static final int[] tut_item_out_s={264,274,266,268,270,272,276,278};

/**
 * Six ascending thresholds in steps of about 533. MAX_POPU 5 is the last valid index, so
 * popu_num[MAX_POPU] is 2667.
 */
static final int[] popu_num={0,533,1067,1600,2133,2667};
static final int MAX_POPU=5;

static final int MAX_PRICE=3;
static final int MAX_PRICE_I=1;

    static final int AURA_BLOCK=6;
    static final int AURA_W=10;
    static final int AURA_H=10;
    
    /**
     * One row per PFD_ constant (0 to 7). The rows differ in length (3, 2, 1, 4, 5, 6, 6, 6), so a
     * loop must bound each row by its own length. The three CRIME rows hold only negative values
     * and the rest only positive ones.
     */
    static final int[][] PFD_PTS={{-40,-20,-5},{-20,-5},{-10},{20,10,6,2},{20,15,10,6,2},{30,20,15,10,6,2},{40,24,18,12,8,3},{60,30,20,16,10,5}};
    static final int PFD_CRIME3=0;              /* police --- */
    static final int PFD_CRIME2=1;              /* police -- */
    static final int PFD_CRIME1=2;              /* police - */
    static final int PFD_NORMAL=3;              /* police +0 */
    static final int PFD_HYBRID=4;              /* police +1 */
    static final int PFD_STRONG=5;              /* police +2 */
    static final int PFD_VERYSTRONG=6;          /* police +3 */
    static final int PFD_MOSTSTRONG=7;          /* police +4 */
    
    /**
     * Seven rows indexed by POLLU_BIGPARK to POLLU_AIRPORT (0 to 6), with lengths 2, 1, 4, 3, 4,
     * 3, 5. Only the BIGPARK and GREEN rows are negative.
     */
    static final int[][] POLLU_PTS={{-16,-5},{-4},{50,20,10,10},{40,20,10},{60,40,30,10},{80,30,10},{100,50,30,10,10}};
    static final int POLLU_BIGPARK=0;
    static final int POLLU_GREEN=1;
    static final int POLLU_POWER=2;
    static final int POLLU_TRASHBURN=3;
    static final int POLLU_TRASHLAND=4;
    static final int POLLU_HARBOR=5;
    static final int POLLU_AIRPORT=6;
    
    /**
     * Three single-entry rows each. Row 0 is zero in both, and from row 1 the highway value is one
     * above the road value (4 vs 3, 5 vs 4).
     */
    static final int[][] ROAD_POLLU={{0},{3},{4}};
    static final int[][] HIGHWAY_POLLU={{0},{4},{5}};
    /**
     * Two planes of five rows. Row 0 is {0} and the other rows are pairs. In the second plane,
     * rows 2 to 4 repeat rows 1 to 3 of the first ({6,3}, {9,4}, {14,7}).
     */
    static final int[][][] I_POLLU={{{0},{6,3},{9,4},{14,7},{20,10}},{{0},{3,1},{6,3},{9,4},{14,7}}};
    
    static final int ELE_LACK_MAX=900;
    
    
    /**
     * Tile kinds 0 to 59. item_name and item_effects each have 60 entries indexed by these values.
     */
    static final int MAP_FIELD=0;
    static final int MAP_WASTE=1;
    static final int MAP_FOREST=2;
    static final int MAP_PARK1=3;
    static final int MAP_PARK2=4;
    static final int MAP_SEASIDE1=5;
    static final int MAP_SEASIDE2=6;
    static final int MAP_SEASIDE3=7;
    static final int MAP_SEASIDE4=8;
    static final int MAP_SEASIDE5=9;
    static final int MAP_SEASIDE6=10;
    static final int MAP_SEASIDE7=11;
    static final int MAP_SEASIDE8=12;
    static final int MAP_SEA=13;
    static final int MAP_TRANSIT_V=14;
    static final int MAP_TRANSIT_H=15;
    static final int MAP_TRANSIT_X=16;
    static final int MAP_TBR_V=17;
    static final int MAP_TBR_H=18;
    static final int MAP_TBR_X=19;
    /**
     * Each network uses six consecutive kinds, the _V, _H and _X trio followed by its ?BR_ trio:
     * transit 14 to 19, road 20 to 25, highway 26 to 31. item_cmd maps all six of a network to one
     * command.
     */
    static final int MAP_ROAD_V=20;
    static final int MAP_ROAD_H=21;
    static final int MAP_ROAD_X=22;
    static final int MAP_RBR_V=23;
    static final int MAP_RBR_H=24;
    static final int MAP_RBR_X=25;
    static final int MAP_HIGHWAY_V=26;
    static final int MAP_HIGHWAY_H=27;
    static final int MAP_HIGHWAY_X=28;
    static final int MAP_HBR_V=29;
    static final int MAP_HBR_H=30;
    static final int MAP_HBR_X=31;
    static final int MAP_ROUND=32;
    static final int MAP_R=33;
    static final int MAP_C=34;
    static final int MAP_I=35;
    static final int MAP_BIGPARK=36;
    static final int MAP_STADIUM=37;
    static final int MAP_AMUSEPARK=38;
    static final int MAP_PD=39;
    static final int MAP_FD=40;
    static final int MAP_SPD=41;
    static final int MAP_SFD=42;
    static final int MAP_PFD=43;
    static final int MAP_WATER=44;
    static final int MAP_WELL=45;
    static final int MAP_TRASHBURN=46;
    static final int MAP_TRASHLAND=47;
    static final int MAP_HARBOR=48;
    static final int MAP_AIRPORT=49;
    static final int MAP_POWER=50;
    static final int MAP_NUCLEAR=51;
    static final int MAP_HOSPITAL=52;
    static final int MAP_SCHOOL=53;
    static final int MAP_PRESENT=54;
    static final int MAP_UFOSTATION=55;
    static final int MAP_LABO=56;
    static final int MAP_LIBRARY=57;
    static final int MAP_MONUMENT=58;
    static final int MAP_FOUNTAIN=59;
    /**
     * The count of tile kinds, one past MAP_FOUNTAIN 59.
     */
    static final int MAP_NUM=60;

/**
 * 22 costs for CMD_LAND to CMD_NUCLEAR (0 to 21). For example, cmd_cost[CMD_STADIUM 9] is 3000.
 */
static final int[] cmd_cost={1,10,20,20,100,100,100,10,500,3000,5000,500,500,1000,1000,1200,3000,1500,3000,1000,3000,6000};

/** map item built by each command */
static final byte[] cmd_item={MAP_FIELD,MAP_ROAD_V,MAP_TRANSIT_V,MAP_HIGHWAY_V,MAP_R,MAP_C,MAP_I,MAP_PARK1,
MAP_BIGPARK,MAP_STADIUM,MAP_AMUSEPARK,MAP_PD,MAP_FD,MAP_SPD,MAP_SFD,MAP_PFD,MAP_WATER,MAP_WELL,MAP_TRASHBURN,MAP_TRASHLAND,MAP_POWER,MAP_NUCLEAR,
MAP_PRESENT,MAP_UFOSTATION,MAP_LABO,MAP_LIBRARY,MAP_MONUMENT,MAP_FOUNTAIN,-1,-1,-1,-1};
/** command for each map item */
static final int[] item_cmd=
{CMD_LAND,CMD_LAND,-1,CMD_PARK,CMD_PARK,-1,-1,-1,
-1,-1,-1,-1,-1,-1,CMD_TRANSIT,CMD_TRANSIT,CMD_TRANSIT,CMD_TRANSIT,CMD_TRANSIT,CMD_TRANSIT,CMD_ROAD,CMD_ROAD,CMD_ROAD,CMD_ROAD,CMD_ROAD,CMD_ROAD,CMD_HIGHWAY,CMD_HIGHWAY,CMD_HIGHWAY,CMD_HIGHWAY,CMD_HIGHWAY,
CMD_HIGHWAY,-1,CMD_R,CMD_C,CMD_I,CMD_BIGPARK,CMD_STADIUM,CMD_AMUSEPARK,CMD_PD,CMD_FD,CMD_SPD,CMD_SFD,CMD_PFD,
CMD_WATER,CMD_WELL,CMD_TRASHBURN,CMD_TRASHLAND,-1,-1,CMD_POWER,CMD_NUCLEAR,CMD_R,CMD_R,-1};

/* Command Menu */
static final int[][] cmd_menu={{CMD_LAND},{CMD_ROAD,CMD_TRANSIT,CMD_HIGHWAY},{CMD_R},{CMD_C},{CMD_I},
{CMD_PARK,CMD_BIGPARK,CMD_STADIUM,CMD_AMUSEPARK},
{CMD_PD,CMD_FD,CMD_SPD,CMD_SFD,CMD_PFD,CMD_WATER,CMD_WELL,CMD_RIGHT,CMD_TRASHBURN,CMD_TRASHLAND,CMD_POWER,CMD_NUCLEAR,CMD_LEFT},
{CMD_PRESENT}};

/* System Menu */
static final int SYS_NONE=-1;
/**
 * The special values are negative (−1 to −3), so they never collide with menu ids, which are all
 * zero or more.
 */
static final int SYS_CANCEL=-2;
static final int SYS_DUMMY=-3;
/**
 * 0 to 5 in the same order as sys_menu, so sys_menu[i] equals i.
 */
static final int SYS_TAX_MENU=0;
static final int SYS_SAVE_MENU=1;
static final int SYS_STAT_MENU=2;
static final int SYS_OPTION_MENU=3;
static final int SYS_HELP_MENU=4;
static final int SYS_MAP_MENU=5;
/**
 * 10 to 13 are the TAX__ indices plus 10, in the same order.
 */
static final int SYS_TAX_RATE=10;
static final int SYS_POLICE=11;
static final int SYS_FIRE=12;
static final int SYS_TRAFFIC=13;
static final int SYS_TAX_DONE=14;
static final int SYS_SAVE=20;
static final int SYS_SAVEQUIT=21;
static final int SYS_TITLE_MENU=22;
static final int SYS_QUIT=23;
static final int SYS_SPEED=25;
static final int SYS_TUTORIAL=26;
static final int SYS_AUTOSAVE=27;
static final int SYS_VIEWLEVEL=28;
static final int SYS_VIBRATION=29;
static final int SYS_SOUND=30;
static final int SYS_VIEWGOAL=31;
static final int SYS_DROPITEM=32;
/**
 * SYS_ITEMYNn is 33 + n for n from 0 to 15.
 */
static final int SYS_ITEMYN0=33;
static final int SYS_ITEMYN1=34;
static final int SYS_ITEMYN2=35;
static final int SYS_ITEMYN3=36;
static final int SYS_ITEMYN4=37;
static final int SYS_ITEMYN5=38;
static final int SYS_ITEMYN6=39;
static final int SYS_ITEMYN7=40;
static final int SYS_ITEMYN8=41;
static final int SYS_ITEMYN9=42;
static final int SYS_ITEMYN10=43;
static final int SYS_ITEMYN11=44;
static final int SYS_ITEMYN12=45;
static final int SYS_ITEMYN13=46;
static final int SYS_ITEMYN14=47;
static final int SYS_ITEMYN15=48;
/**
 * SYS_DROPITEMn is 49 + n, which is SYS_ITEMYNn + 16.
 */
static final int SYS_DROPITEM0=49;
static final int SYS_DROPITEM1=50;
static final int SYS_DROPITEM2=51;
static final int SYS_DROPITEM3=52;
static final int SYS_DROPITEM4=53;
static final int SYS_DROPITEM5=54;
static final int SYS_DROPITEM6=55;
static final int SYS_DROPITEM7=56;
static final int SYS_DROPITEM8=57;
static final int SYS_DROPITEM9=58;
static final int SYS_DROPITEM10=59;
static final int SYS_DROPITEM11=60;
static final int SYS_DROPITEM12=61;
static final int SYS_DROPITEM13=62;
static final int SYS_DROPITEM14=63;
static final int SYS_DROPITEM15=64;
/**
 * 80 to 84 in the same order as sys_map, whose labels are the five ids in sys_map_s.
 */
static final int SYS_MAP_R=80;
static final int SYS_MAP_C=81;
static final int SYS_MAP_I=82;
static final int SYS_MAP_POLLU=83;
static final int SYS_MAP_CRIME=84;

/* Opening Menu */
static final int OP_MORE_GAMES=166;
static final int OP_FREEPLAY=167;
static final int OP_SCENARIO=168;
static final int OP_NEW_CONTINUE=169;
static final int OP_MAIN_MENU=170;
static final int OP_MAP_LIST=171;
static final int OP_CONTINUE=172;
static final int OP_MAP_DOWNLOAD=173;
/**
 * OP_MAP_SELn is 174 + n for n from 0 to 29, thirty ids in all.
 */
static final int OP_MAP_SEL0=174;
static final int OP_MAP_SEL1=175;
static final int OP_MAP_SEL2=176;
static final int OP_MAP_SEL3=177;
static final int OP_MAP_SEL4=178;
static final int OP_MAP_SEL5=179;
static final int OP_MAP_SEL6=180;
static final int OP_MAP_SEL7=181;
static final int OP_MAP_SEL8=182;
static final int OP_MAP_SEL9=183;
static final int OP_MAP_SEL10=184;
static final int OP_MAP_SEL11=185;
static final int OP_MAP_SEL12=186;
static final int OP_MAP_SEL13=187;
static final int OP_MAP_SEL14=188;
static final int OP_MAP_SEL15=189;
static final int OP_MAP_SEL16=190;
static final int OP_MAP_SEL17=191;
static final int OP_MAP_SEL18=192;
static final int OP_MAP_SEL19=193;
static final int OP_MAP_SEL20=194;
static final int OP_MAP_SEL21=195;
static final int OP_MAP_SEL22=196;
static final int OP_MAP_SEL23=197;
static final int OP_MAP_SEL24=198;
static final int OP_MAP_SEL25=199;
static final int OP_MAP_SEL26=200;
static final int OP_MAP_SEL27=201;
static final int OP_MAP_SEL28=202;
static final int OP_MAP_SEL29=203;
static final int OP_OPTIONS=204;
static final int OP_HELP=205;
static final int OP_ABOUT=206;
static final int OP_PLAYER_LEVEL=207;
static final int OP_RESET_SAVED=208;
static final int OP_HELP_CONTROLS=209;
static final int OP_HELP_HUD=210;
static final int OP_HELP_BUILDINGS=211;
static final int OP_HELP_SPEED=212;
static final int OP_HELP_STRATEGY=213;
static final int OP_HELP_BUDGET=214;
static final int OP_HELP_MAP=215;
static final int OP_LANGUAGES=216;
/**
 * OP_LANG_n is OP_LANGUAGES + n (216 + n), and op_lang lists them in order.
 */
static final int OP_LANG_1=217;
static final int OP_LANG_2=218;
static final int OP_LANG_3=219;
static final int OP_LANG_4=220;
static final int OP_LANG_5=221;
static final int ED_CLEAR_MSG=222;
static final int ED_BANKRUPT=223;
/**
 * Here the ids jump from 223 to 301.
 */
static final int OP_CENT_CASH=301;
static final int OP_UPLOAD_INFO=302;
static final int OP_MORE=303;
static final int SYS_UPLOAD=8;
static final int SYS_MENU_NUM=7;

    //menu entries
    static final int[] op_menu={OP_FREEPLAY,OP_SCENARIO,OP_OPTIONS,OP_HELP,OP_ABOUT,OP_CENT_CASH,OP_MORE_GAMES};
    /**
     * Each menu array below pairs by position with the like-named _s string array further down.
     */
    static final int[] op_new_continue={OP_CONTINUE,OP_MAP_LIST};
    static final int[] op_help={OP_HELP_CONTROLS,OP_HELP_HUD,OP_HELP_BUILDINGS,OP_HELP_SPEED,OP_HELP_STRATEGY,OP_HELP_BUDGET,OP_HELP_MAP};
    static final int[] op_lang={OP_LANG_1,OP_LANG_2,OP_LANG_3,OP_LANG_4,OP_LANG_5};
    /**
     * Both arrays are empty, so a loop over either runs zero times.
     */
    static final int[] op_text=new int[0];
    static final int[] ed_clr=new int[0];
    /**
     * The first four positions hold −1, and only the fifth carries an action id.
     */
    static final int[] op_mapinf={-1,-1,-1,-1,OP_MAP_DOWNLOAD};
    /**
     * Holds exactly 0 to 5 in order, so an entry's index equals its value.
     */
    static final int[] sys_menu={SYS_TAX_MENU,SYS_SAVE_MENU,SYS_STAT_MENU,SYS_OPTION_MENU,SYS_HELP_MENU,SYS_MAP_MENU};
    static final int[] sys_save_tut={SYS_TITLE_MENU};
    static final int[] sys_saving={SYS_NONE,SYS_NONE};
    static final int[] sys_tit={SYS_NONE,SYS_NONE,SYS_QUIT,SYS_CANCEL};
    static final int[] sys_stat={SYS_NONE,SYS_NONE,SYS_NONE,SYS_NONE};
    /**
     * SYS_DROPITEM0 sits at position 3 and SYS_CANCEL at position 4, the same slots sys_item_s
     * fills with 102 and 103.
     */
    static final int[] sys_item={SYS_NONE,SYS_NONE,SYS_NONE,SYS_DROPITEM0,SYS_CANCEL};
    static final int[] sys_goal={SYS_NONE,SYS_NONE,SYS_NONE};
    static final int[] sys_map={SYS_MAP_R,SYS_MAP_C,SYS_MAP_I,SYS_MAP_POLLU,SYS_MAP_CRIME};
    static final short[] sys_map_s={180,181,182,171,172};
    /**
     * Seven entries where only the last, SYS_MAP_MENU, is an action.
     */
    static final int[] sys_mapvw={SYS_NONE,SYS_NONE,SYS_NONE,SYS_NONE,SYS_NONE,SYS_NONE,SYS_MAP_MENU};
    static final int[] sys_tax={SYS_TAX_RATE,SYS_POLICE,SYS_FIRE,SYS_TRAFFIC};

static final int SYNC_PD_STRICT=1;
static final int SYNC_PD_LOOSE=2;

static final int GET_MAP_LIST=1;
static final int GET_MAP_INFO=2;
static final int GET_MAP_DATA=3;

static final int TORNADO_SPEED=2;
static final int GODZILLA_SPEED=2;
static final int UFO_SPEED=2;

/**
 * The digit keys use bits 0 to 9, one bit each, so several keys can be held in one int and tested
 * with &.
 */
static final int K_0=(1<<0);
static final int K_1=(1<<1);
static final int K_2=(1<<2);
static final int K_3=(1<<3);
static final int K_4=(1<<4);
static final int K_5=(1<<5);
static final int K_6=(1<<6);
static final int K_7=(1<<7);
static final int K_8=(1<<8);
static final int K_9=(1<<9);
/**
 * The arrows use bits 16 to 19, leaving bits 10 to 15 unused by these masks.
 */
static final int K_LEFT=(1<<16);
static final int K_UP=(1<<17);
static final int K_RIGHT=(1<<18);
static final int K_DOWN=(1<<19);
/**
 * Bit 20 lies outside CURSOR_KEY, so the select key never counts as a cursor key.
 */
static final int K_SELECT=(1<<20);
/**
 * 0xF0000 equals K_LEFT | K_UP | K_RIGHT | K_DOWN (0x10000 + 0x20000 + 0x40000 + 0x80000).
 */
static final int CURSOR_KEY = 0xF0000;

static final int KEY_TIMER = 1000;
static final int REP_TIMER =2000;

    //Command menu strings
    static final short[] cmd1_msg={104,105,168,169,170,106,107,108};
    
    /**
     * One string id per MAP_ kind, 60 entries matching MAP_NUM. Variants repeat an id: SEASIDE1 to
     * SEASIDE8 share 113 and each network's six kinds share one id. MAP_R, MAP_C and MAP_I use
     * 168, 169 and 170, the ids cmd1_msg gives CMD1_R, CMD1_C and CMD1_I.
     */
    static final short[] item_name={
        109,110,111,112,112,113,113,113,113,113,113,113,113,114,115,115,115,115,115,
        115,116,116,116,116,116,116,117,117,117,117,117,117,93,168,169,170,118,119,120,121,122,
        123,124,125,126,127,128,129,130,131,132,133,135,136,137,93,93,93,93,93
    };
    
    /** Present Effects */
    static final int EFFECT_NONE            =0x00000;
    /**
     * Each effect is a distinct bit from 0x1 to 0x400, so effects combine with | and are tested
     * with &.
     */
    static final int EFFECT_POPULATION      =0x00001;
    static final int EFFECT_POLLUTION_INC   =0x00002;
    static final int EFFECT_POLLUTION_DEC   =0x00004;
    static final int EFFECT_POLICE          =0x00008;
    static final int EFFECT_FIRE            =0x00010;
    static final int EFFECT_WATER           =0x00020;
    static final int EFFECT_INCOME          =0x00040;
    static final int EFFECT_POWER_SUPPLY    =0x00080;
    static final int EFFECT_WATER_SUPPLY    =0x00100;
    static final int EFFECT_TRASH_DISPOSAL  =0x00200;
    static final int EFFECT_TRAFFIC_RELIEF  =0x00400;

    /**
     * One effect mask per MAP_ kind, 60 entries. For example, item_effects[MAP_TRASHBURN 46] is
     * 0x200 | 0x80 | 0x2 = 0x282, and item_effects[MAP_PFD 43] is 0x08 | 0x10 = 0x18.
     */
    static final int[] item_effects=
                        {EFFECT_NONE,EFFECT_NONE,EFFECT_POLLUTION_DEC,EFFECT_POLLUTION_DEC,EFFECT_POLLUTION_DEC,
                         EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,
                         EFFECT_NONE,EFFECT_WATER,
                         EFFECT_TRAFFIC_RELIEF,EFFECT_TRAFFIC_RELIEF,EFFECT_TRAFFIC_RELIEF,
                         EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,
                         EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,
                         EFFECT_TRAFFIC_RELIEF|EFFECT_POLLUTION_INC,
                         EFFECT_TRAFFIC_RELIEF|EFFECT_INCOME|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_INCOME|EFFECT_POLLUTION_INC,
                         EFFECT_TRAFFIC_RELIEF|EFFECT_INCOME|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_INCOME|EFFECT_POLLUTION_INC,
                         EFFECT_TRAFFIC_RELIEF|EFFECT_INCOME|EFFECT_POLLUTION_INC,EFFECT_TRAFFIC_RELIEF|EFFECT_INCOME|EFFECT_POLLUTION_INC,
                         EFFECT_NONE,EFFECT_POPULATION,EFFECT_POPULATION,EFFECT_POPULATION,
                         EFFECT_POLLUTION_DEC|EFFECT_WATER,EFFECT_INCOME,EFFECT_INCOME|EFFECT_WATER,
                         EFFECT_POLICE,EFFECT_FIRE,EFFECT_POLICE,EFFECT_FIRE,EFFECT_POLICE|EFFECT_FIRE,
                         EFFECT_WATER_SUPPLY,EFFECT_WATER_SUPPLY,
                         EFFECT_TRASH_DISPOSAL|EFFECT_POWER_SUPPLY|EFFECT_POLLUTION_INC,EFFECT_TRASH_DISPOSAL|EFFECT_POLLUTION_INC,
                         EFFECT_POLLUTION_INC,EFFECT_POLLUTION_INC,
                         EFFECT_POWER_SUPPLY|EFFECT_POLLUTION_INC,EFFECT_POWER_SUPPLY,
                         EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE,EFFECT_NONE
                        };

    //strings for menues
    static final short[] op_menu_s={235,237,147,140,141,280,253};
    /**
     * These string arrays have the same lengths as their menu arrays (op_menu 7, op_new_continue
     * 2, op_help 7, op_lang 5), so each menu entry has its string id at the same index.
     */
    static final short[] op_new_continue_s={138,139};
    static final short[] op_help_s={203,204,97,148,205,206,207};
    static final short[] op_lang_s={227,228,229,230,231};
    static final short[] ed_clr_s={93};
    static final short[] ed_entr_nick_s={197};
    static final short[] sys_menu_s={145,150,146,147,140,149};
    /**
     * Differs from sys_menu_s only at position 1, the SYS_SAVE_MENU slot (258 instead of 150).
     */
    static final short[] sys_menu_tut_s={145,258,146,147,140,149};
    static final short[] sys_save_tut_s={151};
    static final short[] sys_saving_s={152,153};
    static final short[] sys_tit_s={154,93,102,103};
    static final short[] sys_stat_s={93,93,93,93};
    /**
     * Four names, the same count as sys_stat and sys_stat_s.
     */
    static final short[] sys_stat_name={155,156,157,158};
    static final short[] sys_item_s={163,93,93,102,103};
    static final short[] sys_goal_s={93,93,93};
    static final short[] sys_mapvw_s={93,93,93,93,93,93,99};
    static final short[] sys_tax_s={173,174,175,176};

    /** Loading steps */
    static final int INIT_STATE_BUFFERS=0;
    /**
     * The loading steps run in numeric order from 0.
     */
    static final int INIT_STATE_FONTS=1;
    static final int INIT_STATE_ARRAYS=2;
    static final int INIT_STATE_IMAGES=3;
    static final int INIT_STATE_FINAL=4;
    /**
     * 5 is one past INIT_STATE_FINAL, marking that every step has run.
     */
    static final int INIT_STATE_DONE=5;
}
