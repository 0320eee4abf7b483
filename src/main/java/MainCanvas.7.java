import javax.microedition.lcdui.Image;

//
// Main Canvas of SimCity
//
public final class MainCanvas extends SimCanvas implements Constants ,DeviceConstants,Runnable
{

    // State
    private static int				state;
    static String 					EXString = "";

	// Game and scenario data
	private static int[]				personal_data,temp_personal_data;
	private static int[]				temp_present_name;
	private static int[]				scenario_data;
	private static int					sc_present_name;
	private static int[]				marquee_msg;
	private static String				marq_msg;
	private static int					marq_id=-1,marq_len,marq_ofs,marq_cnt;
	private static int[]				scenario_param;
	private static int[]				game_param;
	
	// Simulation data
	private static byte[][]				map_data;
	private static int[][]				map_param;
	private static int[]				map_list;

	// Input parameters of purchase command
	private static int					cmd_sel;

	// Image data
	private static Image[]				img;

	// Debugging data
	private static boolean              cheatMode;
	
	// Graphics
	public static DojaGraphics			buffer;

	// Softkeys need updating
	private static boolean              update_softkeys=false;
	// Game Mode
	private static int                  game_mode;
	// Tutorial
	private static int                  tutorial_state=0;
	private static int                  tut_num=0;
	// Count of items built in the current tutorial step
	private static int                  build_num=1;
	// Timer for the tutorial pause
	private static long                 tut_timer=0;
	
	static byte[][] Imagebuffer = new byte[28][];
	static int[] ImageSize = new int[28];
	
	//-----------------------------------------------------------------
	//-----------------------------------------------------------------
	//-----------------------------------------------------------------
	private static void adjust_road(int x,int y){
		byte r;
		boolean v,h;

		// Neighbours passed in by callers may lie off the map.
		if((x<0)||(x>(scenario_data[16]-1))||(y<0)||(y>(scenario_data[17]-1))){
			return;
		}
		r=map_data[y][x];
		if(IS_ANYROAD(r)){
			v=false; if((y>0)&&IS_ANYROAD(map_data[y-1][x])){v=true;}
			if((y<(scenario_data[17]-1))&&IS_ANYROAD(map_data[y+1][x])){v=true;}
			h=false; if((x>0)&&IS_ANYROAD(map_data[y][x-1])){h=true;}
			if((x<(scenario_data[16]-1))&&IS_ANYROAD(map_data[y][x+1])){h=true;}
			// Variants come in groups of three: both axes picks the last, horizontal only the
			// middle, otherwise the first.
			if( r<=22 ){
				r= (byte)(  (v&&h)?22:h?21:20);
			}
			else if( r<=25 ){
				r= (byte)(  (v&&h)?25:h?24:23);
			}
			else if( r<=28 ){
				r= (byte)(  (v&&h)?28:h?27:26);
			}
			else{
				r= (byte)(  (v&&h)?31:h?30:29);
			}
		}
		else if(IS_TRANSIT(r)){
			v=false; if((y>0)&&IS_TRANSIT(map_data[y-1][x])){v=true;}
			if((y<(scenario_data[17]-1))&&IS_TRANSIT(map_data[y+1][x])){v=true;}
			h=false; if((x>0)&&IS_TRANSIT(map_data[y][x-1])){h=true;}
			if((x<(scenario_data[16]-1))&&IS_TRANSIT(map_data[y][x+1])){h=true;}
			if( r<=16 ){ r=(byte) ( (v&&h)?16:h?15:14); } else { r=(byte) ( (v&&h)?19:h?18:17); }
		}
		else{
			return;
		}
		map_data[y][x]=r;
	}

	//-----------------------------------------------------------------

	private static byte cmd_to_item(int cmd,int x,int y){

	if(cmd==1){
		if(map_data[y][x]==13){
			return 23;
		}
		return 20;
	}

	if(cmd==2){
		if(map_data[y][x]==13){
			return 17;
		}
		return 14;
	}

	if(cmd==3){
		if(map_data[y][x]==13){
			return 29;
		}
		return 26;
	}

	if(cmd==7){
		return (byte)( 3+Rand(2) );
	}

	if(cmd==4){
		if(scenario_param[6]>=10000){
			x=Rand(16);
			if(x==0){
				return 53;
			}
			if(x==1){
				return 52;
			}
		}
		return 33;
	}

	return cmd_item[cmd];
	}
	//-----------------------------------------------------------------

	private static void remove_traffic(int x,int y){
	int r;

	r=map_data[y][x];
	if(IS_SEA_TRAFFIC(r)){
		map_data[y][x]=13;
	}
	else{
		map_data[y][x]=0;
	}

	map_param[y][x]=0;
	// Neighbouring roads or rails are refitted once this cell no longer links them.
	adjust_road(x,y-1);
	adjust_road(x,y+1);
	adjust_road(x-1,y);
	adjust_road(x+1,y);

	}
	//-----------------------------------------------------------------

	private static boolean cmd_exec(int cmd,int x,int y){
	int i,j,param,r,prs_id,cost,size;
	int sx,sy;

	size=cmd_size(cmd);
	prs_id=0;

	//--  can't use command ?
	if(cmd_disabled(cmd)){
		return false;
	}

	if(cmd==0){//--destruct

		//-- check landform
		sx=x; sy=y;
		r=map_data[y][x];
		// Tile 32 holds the anchor coordinates from SetRoundXY; work on the anchor but keep sx,sy
		// as the picked cell.
		if(r==32){
			x=GetRoundX(map_param[sy][sx]);
			y=GetRoundY(map_param[sy][sx]);
			r=map_data[y][x];
		}
		
		if( (r==0)||(r==13)||IsBurning(map_param[y][x]) ){
			return false;
		}

		j=item_size(r);
		if(j==1){
			cost=1;
		}
		else{
			cost=j*j;
		}

		// With no funds the demolition is free, so it still goes ahead.
		if(scenario_param[7]==0){
			cost=0;
		}

		//--cost check
		if(scenario_param[7]<cost){
			return false;
		}

		if(j==1){
			if(IS_TRAFFIC(r)){
				remove_traffic(x,y);
			}
			else{
				map_data[y][x]=0;
			}
			map_param[y][x]=0;
		}
		else{
			PLAY(8);
			for(i=0;i<j;i++){
				for(int k=0;k<j;k++){
					// Every cell of the demolished block becomes 1 except the picked cell, which
					// becomes 0.
					map_data[y+i][x+k]=(byte)(   (y+i==sy)&&(x+k==sx)?0:1);
					map_param[y+i][x+k]=0;
				}
			}
		}

	}
	else{ //-- set

		//-- get parameter & present
		if(cmd>=40){
			// Command numbers from 40 up select present prs_id and are then handled as command 22.
			prs_id=cmd-40;
			cmd=22;
			param=SetPresentAll(cmd_item[PresentIcon(prs_id)]
					, PresentKind1(prs_id), PresentParam1(prs_id)
					, PresentKind2(prs_id), PresentParam2(prs_id));
			cost=PresentCost(prs_id);
		}
		else{
			param=0;
			cost=cmd_cost[cmd];
		}

		//--cost & landform check
		for(i=0;i<size;i++){
			for(int k=0;k<size;k++){
				r=map_data[y+i][x+k];

				if( IS_BURN(r) && IsBurning(map_param[y+i][x+k]) ){
					return false;
				}

				if( (cmd==1)||(cmd==2)||(cmd==3)||(cmd==19) ){
					if(r>13){
						return false;
					}
					if(r==13){
						// Doubling applies per cell and the cell then also adds 1, so a base cost
						// of 10 on one tile 13 becomes 21.
						cost*=2;
					}
				}
				else if( (cmd==7)&&( r==2||r==3||r==4) ){
					return false;
				}
				else if(r>=13){
					return false;
				}

				if(r!=0){
					cost++;
				}
			}
		}

		if(scenario_param[7]<cost){
			return false;
		}

		r=cmd_to_item(cmd,x,y);
		if(IS_USE_ELE(r)){
			param=SetEleStop(param);
		}

		if(size==1){
			map_data[y][x]=(byte)r;
			map_param[y][x]=param;
		}
		else{
			PLAY(7);
			for(i=0;i<size;i++){
				for(int k=0;k<size;k++){
					if( (i==0)&&(k==0) ){
						map_data[y][x]=(byte)r;
						map_param[y][x]=param;
					}
					else{
						// Non-anchor cells get 32 and the anchor's coordinates so later lookups
						// resolve to the top-left cell.
						map_data[y+i][x+k]=32;
						map_param[y+i][x+k]=SetRoundXY(x,y);
					}
				}
			}
		}

		if( (cmd==1)||(cmd==2)||(cmd==3) ){
			adjust_road(x,y-1);
			adjust_road(x,y+1);
			adjust_road(x-1,y);
			adjust_road(x+1,y);
			// The new cell is fitted last, after its neighbours already reflect it.
			adjust_road(x,y);
		}
		else if(cmd==22){
			if(PresentLimit(prs_id)==0){
				temp_drop_present(prs_id);
				cmd_sel=0;
			}
			else{
				temp_personal_data[25+10*prs_id]=scenario_data[0];
			}
		}
	}

	scenario_param[7]-=cost;

	// Both building and demolishing count toward the tutorial step; at the target the screen is
	// flushed and the thread spins 500 ms.
	if (game_mode == 2)
	{
		if (build_num == tut_num_item[tut_num])
		{
			build_num = 1;
			tutorial_state = 4;
			update_softkeys = true;
			tut_timer = System.currentTimeMillis();
			buffer.unlock(true);
			while (System.currentTimeMillis() < tut_timer + 500)
			{
			}
		} else
			build_num++;
	}
	return true;
	}

	//-----------------------------------------------------------------

	private static int num_traffic(int x,int y){

	if(!IS_TRAFFIC(map_data[y][x])){
		return 0;
	}

	int n;

	n=1;

	if( (y-1>=0)&&IS_TRAFFIC(map_data[y-1][x]) ) {n++;}
	if( (y+1<=scenario_data[17]-1)&&IS_TRAFFIC(map_data[y+1][x]) ) {n++;}
	if( (x-1>=0)&&IS_TRAFFIC(map_data[y][x-1]) ) {n++;}
	if( (x+1<=scenario_data[16]-1)&&IS_TRAFFIC(map_data[y][x+1]) ) {n++;}

	return n;

	}
	//-----------------------------------------------------------------

	private static boolean is_3traffic(int x,int y){

	int n;

	n=num_traffic(x,y);
	if(n>=3){
		return true;
	}

	// A cell with one neighbour still counts when that neighbour has three or more.
	if(n>=2){
		if(
	 		(  (y-1>=0)&&(num_traffic(x,y-1)>=3))
	 		||((y+1<=scenario_data[17]-1)&&(num_traffic(x,y+1)>=3))
	 		||((x-1>=0)&&(num_traffic(x-1,y)>=3))
	 		||((x+1<=scenario_data[16]-1)&&(num_traffic(x+1,y)>=3))
	 	){
			return true;
		}
	}

	return false;

	}
	//-----------------------------------------------------------------

	private static boolean has_traffic(int x,int y,int size){

	// Only the edge ring is scanned, not corners; x..x+size-1 and y..y+size-1 must already be on
	// the map.
	for(int i=0;i<size;i++){
		if( (y-1>=0)&&is_3traffic(x+i,y-1) ){
			return true;
		}
		if( (y+size<=scenario_data[17]-1)&&is_3traffic(x+i,y+size) ){
			return true;
		}
		if( (x-1>=0)&&is_3traffic(x-1,y+i) ){
			return true;
		}
		if( (x+size<=scenario_data[16]-1)&&is_3traffic(x+size,y+i) ){
			return true;
		}
	}

	return false;

	}
	//                ----------------------------------------------------------------

	private static boolean has_sea(int x,int y,int size){

	for(int i=0;i<size;i++){
		if( (y-1>=0)&&IS_SEA(map_data[y-1][x+i]) ){
			return true;
		}
		if( (y+size<=scenario_data[17]-1)&&IS_SEA(map_data[y+size][x+i]) ){
			return true;
		}
		if( (x-1>=0)&& IS_SEA(map_data[y+i][x-1]) ){
			return true;
		}
		if( (x+size<=scenario_data[16]-1)&&IS_SEA(map_data[y+i][x+size]) ){
			return true;
		}
	}

	return false;

	}
	//-----------------------------------------------------------------

	private static boolean is_burning(int x,int y){

	int param;

	if( (x<0)||(y<0)||(x>=scenario_data[16])||(y>=scenario_data[17]) ){
		return false;
	}

	param=map_param[y][x];

	if(IsOldBurn(param)){
		return true;
	}

	// A part cell counts as burning when its anchor is.
	if( (map_data[y][x]==32) && IsOldBurn(map_param[GetRoundY(param)][GetRoundX(param)]) ){
		return true;
	}

	return false;

	}
	//-----------------------------------------------------------------

	private static boolean burn_around(int x,int y){

	int size=item_size(map_data[y][x]);

	for(int i=0;i<size;i++){
		if( (y-1>=0)&&is_burning(x+i,y-1) ){
			return true;
		}
		if( (y+size<=scenario_data[17]-1)&&is_burning(x+i,y+size) ){
			return true;
		}
		if( (x-1>=0)&&is_burning(x-1,y+i) ){
			return true;
		}
		if( (x+size<=scenario_data[16]-1)&&is_burning(x+size,y+i) ){
			return true;
		}
	}
	return false;
	}
	//-----------------------------------------------------------------

	private static void burn_down(int x0,int y0){

	int size=item_size(map_data[y0][x0]);

	for(int i=0;i<size;i++){
		for(int j=0;j<size;j++){

	 		if( IS_TRAFFIC(map_data[y0+i][x0+j]) ){
				remove_traffic(x0+j,y0+i);
	 		}
	 		else{
				map_data[y0+i][x0+j]=1;
	 		}
	 		map_param[y0+i][x0+j]=0;

		}
	}

	// Undoes the game_param[4] increment made when disaster sets an item burning.
	game_param[4]--;

	}
	//-----------------------------------------------------------------

	private static void disaster(int x0,int y0,int w,int h){

  	int r,l,item,param;

	for(int j=0;j<h;j++){
		for(int i=0;i<w;i++){
			r=x0+i; l=y0+j;
			if( (r<0)||(l<0)||(r>=scenario_data[16])||(l>=scenario_data[17]) ){
				continue;
			}
			item=map_data[l][r];
			param=map_param[l][r];

			if( (item==2)||(item==3) ){
				map_data[l][r]=1;
				map_param[l][r]=0;
				continue;
			}

			if( IS_TRAFFIC(item) ){
				remove_traffic(r,l);
			}
			else{
				// Part cells are redirected to the anchor, and the IsBurning check stops a
				// multi-cell item from being counted more than once.
				if(item==32){
					r=GetRoundX(param);
					l=GetRoundY(param);
					item=map_data[l][r];
		 			param=map_param[l][r];
		 		}
	 			
				if( (!IsBurning(param)) && IS_BURN(item) ){
					map_param[l][r]=SetBurning(map_param[l][r]);
					game_param[4]++;
				}
			}
		}
	}

	}
	//-----------------------------------------------------------------

	private static int GodzillaTurn(int s){ return 6+s*2+Rand(2); }
	//-----------------------------------------------------------------

	private static void set_marquee(int n){
	if( n>0 ){
		if(marq_id==n){
			return;
		}
		if(marq_msg==null){
			marq_msg=strings[marquee_msg[n]];
			marq_ofs=219;
			marq_cnt=2;
		}
		else if(marq_msg.length()<100){
			marq_msg=new StringBuffer().append(marq_msg).append(" -- ").append(strings[marquee_msg[n]]).toString();
			marq_cnt=1;
		}
		marq_id=n;
		marq_len=buffer.getFont().stringWidth(marq_msg);
	}
	else{
		int x,y;
		// rating, level and present checks
		game_param[25]=0;
		// Rating is capped at 200 and divides by personal_data[6], which must be nonzero; only a
		// rating of 60 or more adds to the score.
		game_param[24]=Math.min(200,(100*scenario_data[2])/personal_data[6]);
		if(game_param[24]>=60){
			personal_data[5]=Math.min(76249,personal_data[5]+game_param[24]);
			// Level threshold is 25*L*(L+11): 300 points leave level 1, 650 leave level 2;
			// game_param[25] holds the new level, or 0 if unchanged.
			n=25*personal_data[6]*(personal_data[6]+11);
			if(personal_data[5]>=n){
				game_param[25]=++personal_data[6];
			}
		}
		n=0;
		for(y=game_param[29]-1;y>=0;y--){
			for(x=game_param[28]-1;x>=0;x--){
				if(PolluIndex(x,y)>=6){
					n++;
				}
			}
		}
		// Factor is 8 when game_param[4] is positive, else 10; ten or more cells with pollution
		// index 6+ give multiplier 1. Result is clamped to 0..100; scenario_data[13] must be
		// nonzero.
		game_param[27]=Math.max(0,Math.min(100,
		  		(scenario_param[6]*((game_param[4]>0)?8:10)*Math.max(1,(10-n)))/scenario_data[13]
		  	));
		if(cheatMode)
		{
			game_param[27] = 100;
			scenario_data[12] = 100;
		}
		// A present is given only with fewer than 16 held, both random rolls passed and this one
		// not already held; otherwise game_param[26] is -1, else the new slot index.
		if( ((game_param[26]=present_num())<16)
	  		&& (Rand(100)<scenario_data[12])
		 	&& (Rand(100)<game_param[27])
			&& (!has_present(scenario_data[3])) ){
			// Each present takes a 10-int slot from 16+10*k: ten values copied from
			// scenario_data[3..12], offset 24 gets scenario_data[0] and offset 25 is reset to 0.
			System.arraycopy(scenario_data,3,temp_personal_data,16+10*game_param[26],10);
			temp_personal_data[24+10*game_param[26]]=scenario_data[0];
			temp_personal_data[25+10*game_param[26]]=0;
			temp_present_name[game_param[26]]=sc_present_name;
		}
		else{
			game_param[26]=-1;
		}

		personal_data[7]=scenario_param[5];
		personal_data[8]=scenario_data[0];

		// Progress is saved before the menu state changes.
		spSaveInt(0,0);

		map_list=null;		
		// On load failure only the exception text is kept in EXString.
		if (img[21] == null)
		{
			try
			{
				for (int i = 21; i < 23; i++)
					img[i] = Image.createImage(Imagebuffer[i], 0,
							ImageSize[i]);
			} catch (Exception e)
			{
				EXString = e.toString();
			}
		}
		state = 12;
		exec_menu(222);

	}
	}
	//-----------------------------------------------------------------
}
