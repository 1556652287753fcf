/*
 * Classifies whitespace-separated query terms by which registered keyword group contains them, and
 * runs a refresh task on a daemon timer. The private constructor builds the groups from configured
 * room keywords and location names, then schedules itself; callers reach the single instance
 * through getInatance. Groups sit in a name map plus a list sorted by ascending priority. parse
 * walks that list, so the group with the lowest priority number that contains a term decides the
 * term's type.
 */
package com.evrinex.dragonfly.api.keyword;

import com.evrinex.dragonfly.framework.locale.City;
import com.evrinex.dragonfly.framework.locale.Community;
import com.evrinex.dragonfly.framework.locale.District;
import com.evrinex.dragonfly.framework.locale.LocationManager;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class KeywordManager extends TimerTask {
    public static String FunctionalRoom_Keyword  = "functionalRoomKeyword";
    public static String RoomType_Keyword  = "roomTypeKeyword";
    public static String Style_Keyword     = "styleKeyword";
    public static String City_Keyword      = "cityKeyword";
    public static String District_Keyword  = "districtKeyword";
    public static String Community_Keyword = "communityKeyword";
    public static String Hot_Keyword       = "hotKeyword";

    /**
     * Passing true makes the timer thread a daemon, so it does not keep the JVM alive.
     */
    private final Timer keywordCacheTimer = new Timer( true );
    
    /**
     * Both properties are read in hours; the constructor converts them to milliseconds.
     */
    private static final long KEYWORD_CACHE_INITIAL_DELAY = PropertiesManager.getProperties().getLongProperty( "com.evrinex.gallery.keyword.cache.initialDelay", 1 ); // default 1 hour later
    private static final long KEYWORD_CACHE_SLEEP_PERIOD  = PropertiesManager.getProperties().getLongProperty( "com.evrinex.gallery.keyword.cache.sleepPeriod", 1 ); // default refresh keyword cache data every 1 hour
    
    private static KeywordManager    _THIS;
    
    private HashMap<String, KeywordGroup> keywordDictionary;
    /**
     * Name and priority pairs, kept sorted by ascending priority; parse scans the groups in this
     * order.
     */
    private ArrayList<Index>      keywordGroupPriority;

    class Index {
        public int    priority;
        public String name;

        public Index(int priority, String name) {
            this.priority = priority;
            this.name = name;
        }
    }

    /**
     * Lazily creates the single instance; being synchronized, concurrent first calls cannot build
     * two managers and two timers.
     */
    public static synchronized KeywordManager getInatance() {
        if ( _THIS == null ) {
            _THIS = new KeywordManager();
        }
        return _THIS;
    }

    private KeywordManager() {
        keywordDictionary = new HashMap<String, KeywordGroup>();
        keywordGroupPriority = new ArrayList<Index>();
        initKeywords();
        
        // Hours to milliseconds: a property value of 2 gives 2 * 3600 * 1000 = 7,200,000 ms.
        final long delay = KEYWORD_CACHE_INITIAL_DELAY * 3600 * 1000;
        final long sleep = KEYWORD_CACHE_SLEEP_PERIOD  * 3600 * 1000;
        // Scheduling comes after initKeywords, so the groups exist before the first run; a
        // TimerTask can be scheduled only once, which the singleton respects.
        keywordCacheTimer.schedule( this, delay, sleep );
    }

	/**
	 * Timer callback; exceptions are logged here because an uncaught one would end the Timer
	 * thread and cancel later runs.
	 */
	public void run() {
		try {
			updateKeywords();
		} catch(final Exception ex) {
			Logger.error( KeywordManager.class, "Unexpected exception", ex );
		}
	}
    
    /**
     * Null is ignored, and so is a name already present, so the first group registered under a
     * name stays. Collections.sort is stable, so groups of equal priority keep their registration
     * order in the list.
     */
    public void regisiter(final KeywordGroup keywordGroup) {
    	if (keywordGroup == null) {
    		return;
    	}

        final String key = keywordGroup.getName();
        if (!keywordDictionary.containsKey(key)) {
            keywordDictionary.put(key, keywordGroup);
            final Index groupIndex = new Index(keywordGroup.getPriority(), keywordGroup.getName());
            keywordGroupPriority.add(groupIndex);
            Collections.sort(keywordGroupPriority, new Comparator<Index>() {
				public int compare(final Index i1, final Index i2) {
					return i1.priority - i2.priority;
				}
				public boolean equals(final Object obj) {
					return this == obj;
				}
            });
        }
    }
    
    public KeywordGroup getKeywordGroup( final String key ) {
    	return keywordDictionary.get( key );
    }
    
    /**
     * Splits on each single whitespace character, so "a  b" yields "a", "" and "b"; the empty item
     * matches no group and stays a normal keyword. The first group in priority order whose contain
     * succeeds sets the type: with room type at 1 and style at 3, a term in both becomes a room
     * type keyword.
     */
    public ArrayList<Keyword> parse( final String queriesText ) {
    	final ArrayList<Keyword> keywords = new ArrayList<Keyword>();
    	final String[] items  = queriesText.split( "\\s" );
    	for( int i = 0; i < items.length; i++ ) {
	        String queryItem = items[ i ];
	        queryItem = queryItem.trim();
	        Keyword.EKeywordType type = Keyword.EKeywordType.eNormalKeyword;
	        for( Index index : keywordGroupPriority ) {
	            final String groupName = index.name; // keyword Group
	            final KeywordGroup keywordGroup = keywordDictionary.get( groupName );
	            if (keywordGroup.contain( queryItem )) {
	            	type = keywordGroup.getType( );
	            	break;
	            }
	        }
	        
	        final Keyword keyword = new Keyword();
	        keyword.setValue( queryItem );
	        keyword.setLabel( queryItem );
	        keyword.setType( type );
	        keywords.add( keyword );
    	}
    	return keywords;
    }

    public void updateKeywords() {
    }

    /**
     * Clears and refills the community group while holding the dictionary lock, so other code
     * synchronising on that map never sees it half reloaded.
     */
    private void updateCommunityKeywords() {
        synchronized ( keywordDictionary ) {
            final KeywordGroup communityKeywords = getKeywordGroup( Community_Keyword );
            communityKeywords.clearKeywords();

            updateCommunityKeywords( communityKeywords );        
        }
    }
    
    /**
     * The hot group keeps the default priority 0, so it sorts ahead of every other group built
     * here; it starts with no keywords and no keyword text.
     */
    private void initKeywords() {
        loadPreserveKeyword();
        registerCityKeywords();
        registerDistrictKeywords();
        final KeywordGroup hotKeywordGroup = new KeywordGroup( Hot_Keyword, Keyword.EKeywordType.eNormalKeyword );
        regisiter( hotKeywordGroup );
    }
    
    /**
     * Each group reads its property, parses it, then registers, with priorities room type 1,
     * functional room 2 and style 3.
     */
    private void loadPreserveKeyword() {
        // functional room keyword
        KeywordGroup functionalRoomGroup = new KeywordGroup( FunctionalRoom_Keyword, Keyword.EKeywordType.eFunctionalRoomKeyword );
        functionalRoomGroup.setPriority( 2 );
        String keywordText = PropertiesManager.getProperties().getProperty( "com.evrinex.gallery.keyword.functionalRoom" );
        parsePreserveKeyword( keywordText, functionalRoomGroup );
        regisiter( functionalRoomGroup );

        // room type keyword
        KeywordGroup roomTypeGroup = new KeywordGroup( RoomType_Keyword, Keyword.EKeywordType.eRoomTypeKeyword );
        roomTypeGroup.setPriority( 1 );
        keywordText = PropertiesManager.getProperties().getProperty( "com.evrinex.gallery.keyword.roomType" );
        parsePreserveKeyword( keywordText, roomTypeGroup );
        regisiter( roomTypeGroup );

        // Style Keyword
        KeywordGroup styleGroup = new KeywordGroup( Style_Keyword, Keyword.EKeywordType.eStyleKeyword );
        styleGroup.setPriority( 3 );
        keywordText = PropertiesManager.getProperties().getProperty( "com.evrinex.gallery.keyword.roomStyle" );
        parsePreserveKeyword( keywordText, styleGroup );
        regisiter( styleGroup );
    }
    
    /**
     * Does nothing for null or empty input. Otherwise it stores the raw property string as the
     * group's keywordText, then splits it on "|" and adds each trimmed piece as a keyword of the
     * group's type; "a | b" gives "a" and "b".
     */
    private void parsePreserveKeyword( final String keywords, final KeywordGroup keywordGroup ) {
    	if( StringUtil.isEmpty( keywords ) ) return;
    	String keywordText = keywordGroup.getKeywordText();
    	keywordText = keywordText + "; " + keywords;
    	keywordGroup.setKeywordText( keywords );
    	final String[] items = keywords.split( "\\|" );
    	for( int i = 0; i < items.length; i++ ) {
    		String item = items[ i ];
    		item = item.trim();

    		final Keyword keyword = new Keyword();
    		keyword.setValue( item );
    		keyword.setLabel( item );
    		keyword.setType( keywordGroup.getType() );
    		keywordGroup.addKeyword( keyword );
    	}
    }
    
    @SuppressWarnings("unchecked")
	private void registerCityKeywords() {
    	// One city keyword per location city with a non-empty name; priority 4 places cities after
    	// the three room-related groups.
    	final KeywordGroup keywordGroup = new KeywordGroup( City_Keyword, Keyword.EKeywordType.eCityKeyword );
    	keywordGroup.setPriority( 4 );

    	City city;
		final ArrayList<City> allCity = LocationManager.getInstance().getAllCity();
		for( int i = 0; i < allCity.size(); i++ ) {
			city = allCity.get( i );
			final String value = city.getName();
			if( !StringUtil.isEmpty( value ) ) {
				final Keyword keyword = new Keyword();
				keyword.setValue( value );
				keyword.setLabel( value );
				keyword.setType( Keyword.EKeywordType.eCityKeyword );
				keywordGroup.addKeyword( keyword );
			}
		}
		regisiter( keywordGroup );
    }
    
    @SuppressWarnings("unchecked")
	private void registerDistrictKeywords() {
    	// Priority 5 places districts after cities.
    	final KeywordGroup keywordGroup = new KeywordGroup( District_Keyword, Keyword.EKeywordType.eDistrictKeyword );
    	keywordGroup.setPriority( 5 );

    	District district;
		final ArrayList<District> allDistrict = LocationManager.getInstance().getAllDistrict();
		for( int i = 0; i < allDistrict.size(); i++ ) {
			district = allDistrict.get( i );
			final String value = district.getName();
			if( !StringUtil.isEmpty( value ) ) {
				final Keyword keyword = new Keyword();
				keyword.setValue( value );
				keyword.setLabel( value );
				keyword.setType( Keyword.EKeywordType.eDistrictKeyword );
				keywordGroup.addKeyword( keyword );
			}
		}
		regisiter( keywordGroup );
    }
    
    private void registerCommunityKeywords() {
    	KeywordGroup keywordGroup = new KeywordGroup( Community_Keyword, Keyword.EKeywordType.eCommunityKeyword );
    	keywordGroup.setPriority( 10 );

    	updateCommunityKeywords( keywordGroup );

		regisiter( keywordGroup );
    }
    
    @SuppressWarnings("unchecked")
	private void updateCommunityKeywords( final KeywordGroup keywordGroup ) {
    	Community community;
		final ArrayList<Community> allCommunity = LocationManager.getInstance().getAllCommunity();
		for( int i = 0; i < allCommunity.size(); i++ ) {
			community = allCommunity.get( i );
			final String value = community.getName();
			if( !StringUtil.isEmpty( value ) ) {
				final Keyword keyword = new Keyword();
				keyword.setValue( value );
				keyword.setLabel( value );
				keyword.setType( Keyword.EKeywordType.eCommunityKeyword );
				keywordGroup.addKeyword( keyword );
			}
		}    	
    }
}
