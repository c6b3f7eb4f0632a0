/*
 * Holds app-wide static values: screen dimensions set at run time, mode and filter codes, ad and
 * SDK keys, an ID generator, and tables of drawable resource IDs for background patterns, pattern
 * icons and clip art, plus a list of font names. Other classes read everything directly through
 * the class name, and the non-final fields are public and can be reassigned by any caller.
 */
package com.garvedex.galerie;

public class Constants {
    
    /*
     * Screen size differs per device, so these are not fixed here.
     */
    
    public static int SCREEN_WIDTH;
    
    /**
     * Both dimensions start at 0 until some caller assigns them.
     */
    public static int SCREEN_HEIGHT;
    
    

    /**
     * Opened by the "see more" link in HelpActivity.
     */
    public static final String HELP_URL = "http://www.album-help.example/photoalbum-help/index.html";
    
    
    public static final String CACHE_DIR = "PhotoAlbum";

    
    /**
     * Two distinct mode codes that callers compare by value.
     */
    public static final int MODE_CRATE_ALBUM = 1;
    public static final int MODE_EDIT_ALBUM = 2;
    
    /**
     * These arrays are evaluated once during class initialization, using whatever SCREEN_WIDTH and
     * SCREEN_HEIGHT hold at that moment; assigning the screen fields later does not recompute
     * them.
     */
    public static int[] RECT_LAYOUT_1 = { 10, 10, SCREEN_WIDTH - 10, SCREEN_HEIGHT - 10 };
    
    public static int[] RECT_LAYOUT_2_1_a = { 10, 10, SCREEN_WIDTH - 10, SCREEN_HEIGHT/2 - 10 };
    public static int[] RECT_LAYOUT_2_1_b = { 10, 10, SCREEN_HEIGHT/2 - 10 + 10, SCREEN_HEIGHT - 10 };
    
    /**
     * The filter codes 1, 10 and 100 are distinct, so a single int identifies one filter.
     */
    public static final int FILTER_SAPIA    =  1;
    public static final int FILTER_CONTRAST =  10;
    public static final int FILTER_BW       =  100;
  
    
    /**
     * Ad unit IDs are non-final and can be replaced at run time.
     */
    public static String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    
    public static String ADMOB_INTER = "YOUR_ADMOB_INTERSTITIAL_ID";
    
    public static String AVIARY_API_KEY_SECRET = "YOUR_AVIARY_API_KEY_SECRET" ;
    
    /**
     * Uses wall-clock milliseconds, so two calls within the same millisecond return the same ID,
     * and a change to the system clock can make later IDs smaller.
     */
    public static long generateID() {
	return System.currentTimeMillis();
    }

    
    
    /**
     * Holds 25 full-size pattern drawables, parallel by index to mBGPatternIconIds, so the same
     * index gives a pattern and its icon; index 0 is pattern_p0 in both. GalleryBGPatternAdapter
     * looks patterns up here by mMapId.
     */
    public static final int[] mBGPatterIds = new int[] { R.drawable.pattern_p0, 
							 R.drawable.pattern_pt25,
							 R.drawable.pattern_pt24, 
							 R.drawable.pattern_pt23,
							 R.drawable.pattern_pt22, 
							 R.drawable.pattern_pt21, 
							 R.drawable.pattern_pt20, 
							 R.drawable.pattern_pt19, 
							 R.drawable.pattern_pt6, 
							 R.drawable.pattern_pt7, 
							 R.drawable.pattern_pt8, 
							 R.drawable.pattern_pt9, 
							 R.drawable.pattern_pt10,
							 R.drawable.pattern_pt11, 
							 R.drawable.pattern_pt12, 
							 R.drawable.pattern_pt13, 
							 R.drawable.pattern_pt14,
							 R.drawable.pattern_pt2, 
							 R.drawable.pattern_pt3,
							 R.drawable.pattern_pt4, 
							 R.drawable.pattern_pt5, 
							 R.drawable.pattern_pt15,
							 R.drawable.pattern_pt16, 
							 R.drawable.pattern_pt17,
							 R.drawable.pattern_pt1
    };

    /**
     * Icon drawables for the pattern picker; their order and length must stay matched to
     * mBGPatterIds when patterns are added.
     */
    public static final int[] mBGPatternIconIds = new int[] {
	    						 R.drawable.pattern_p0,
							 R.drawable.pattern_p25, 
							 R.drawable.pattern_p24,
							 R.drawable.pattern_p23, 
							 R.drawable.pattern_p22, 
							 R.drawable.pattern_p21, 
							 R.drawable.pattern_p20,
							 R.drawable.pattern_p19, 
							 R.drawable.pattern_p6, 
							 R.drawable.pattern_p7,
							 R.drawable.pattern_p8, 
							 R.drawable.pattern_p9,
							 R.drawable.pattern_p10, 
							 R.drawable.pattern_p11,
							 R.drawable.pattern_p12, 
							 R.drawable.pattern_p13,
							 R.drawable.pattern_p14,
							 R.drawable.pattern_p2,
							 R.drawable.pattern_p3,
							 R.drawable.pattern_p4, 
							 R.drawable.pattern_p5,
							 R.drawable.pattern_p15, 
							 R.drawable.pattern_p16,
							 R.drawable.pattern_p17,
							 R.drawable.pattern_p1
    };

    /**
     * Holds 35 clip-art drawables in list order; the trailing comma after the last entry is legal
     * Java and adds no element.
     */
    public static final int mClipArtIds[] = new int[] { R.drawable.clip_1,
	    						R.drawable.clip_2,
	    						R.drawable.clip_3,
	    						R.drawable.clip_04,
		                                        R.drawable.clip_4,
		                                        R.drawable.clip_5,
		                                        R.drawable.clip_6,
		                                        R.drawable.clip_6a,
		                                        R.drawable.clip_7,
		                                        R.drawable.clip_8,
		                                        R.drawable.clip_9,
		                                        R.drawable.clip_10,
		                                        R.drawable.clip_11,
		                                        R.drawable.clip_12,
		                                        R.drawable.clip_13,
		                                        R.drawable.clip_14,
		                                        R.drawable.clip_15,
		                                        R.drawable.clip_16,
		                                        R.drawable.clip_17,
		                                        R.drawable.clip_18,
		                                        R.drawable.clip_19,
		                                        R.drawable.clip_20,
		                                        R.drawable.clip_21,
		                                        R.drawable.clip_22,
		                                        R.drawable.clip_23,
						        R.drawable.clip_24,
							R.drawable.clip_25,
		                                        R.drawable.clip_26,
		                                        R.drawable.clip_27,
	    				                R.drawable.clip_28,
	    				                R.drawable.clip_29,
	    				                R.drawable.clip_30,
	    				                R.drawable.clip_31,
	    				                R.drawable.clip_32,
	    				                R.drawable.clip_33,
    
    };

    
    /**
     * Seven entries: index 0 is the plain name "default", and the rest are font file names with
     * their extensions.
     */
    public static final String[] mFontIds = new String[] { 
	                                                      "default",
	                                                       "Architects Daughter.ttf",
	                                                       "Belligerent.ttf",
	                                                       "Blokletters-Balpen.ttf",
	                                                       "Calluna-Regular.otf",
	                                                       "Pacifico.ttf",
	                                                       "ShortStack-Regular.otf"
	                                                       
                                                              };

}
