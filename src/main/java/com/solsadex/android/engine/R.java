package com.solsadex.android.engine;

public final class R {
	
	public final static class id {
		public final static int ButtonOk = 0x7f070024;
		public final static int buttons_placeholder = 0x7f070008;
		
		
		//table
		public final static int emptystartdialog_table = 0x7f070005;
		public final static int emptystartdialog_button_ok = 0x7f070006;
		public final static int howto_table = 0x7f070007;
		
		//promo
		public final static int ad_skip_button = 0x7f07002a;
		public final static int promo_content = 0x7f070029;
		
	}
	
    public final static class drawable {

        public final static int button = 0x7f020000;
        public final static int button_disabled = 0x7f020001;
        public final static int button_enabled = 0x7f020002;
        public final static int button_pressed = 0x7f020003;
        
        //promo
        public final static int defensecraftfree = 0x7f020004;
        public final static int forgottentales = 0x7f020006;        
        public final static int medievaldefense = 0x7f020011;
        public final static int medievalempires = 0x7f020012;

    }
    
    public final static class string {
    	public final static int lb_fullscreen_ads_id = 0x7f04000f;
    	public final static int lb_locker_ads_id = 0x7f040011;
	public final static int level_objectives_fight = 0x7f040004;
    	public final static int other_games = 0x7f040006;
    	public final static int skip = 0x7f04000c;
		public final static int download = 0x7f04000b;
		
    	//promo
    	public final static int forgotten_tales = 0x7f040009;
    	public final static int defense_craft = 0x7f040008;
    	public final static int medieval_defense = 0x7f04000a;
    	public final static int medieval_empires = 0x7f040007;
    	
    	
		public final static int admob_publisher_id = 0x7f04000d;
   
		public final static int rm_fullscreen_ads_id = 0x7f04000e;
        public final static int market_link = 0x7f040005;
        public final static int mm_fullscreen_ads_id = 0x7f040010;
        public final static int chartboost_app_id = 0x7f040014;
        public final static int chartboost_app_signature = 0x7f040015;
        


    	public final static int max_loaded_resources = 0x7f040000;
        
        public final static int ads_id = 0x7f040003;
        
        public final static int analitics_dispatch_period = 0x7f040002;
        public final static int analitics_token = 0x7f040001;
        public final static int joystick_enabled = 0x7f040013;
    	public final static int analytics_native = 0x7f040012;
    }
    
    public final static class layout {
    	public final static int empty_start_dialog = 0x7f030001;
    	public final static int promo_screen = 0x7f030007;
		public static final int level_objectives = 0x7f030005;

    }
}
