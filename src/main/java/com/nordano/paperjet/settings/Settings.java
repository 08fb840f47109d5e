/*
 * Keeps game-wide settings in static fields plus one instance that initialise creates; getInstance
 * returns null until then, and every instance method reads the static SharedPreferences that
 * initialise stores. Sound, music, vibration, launch count, first-run and dialog flags and the
 * last scene ID are stored as plain preference values. The player profile lives in a Bundle that
 * is written and read key by key as encrypted strings, each with a seed built from a fixed prefix
 * plus the key. release drops only the instance and the flag; the static preferences, typeface and
 * key list stay until the next initialise replaces them.
 */
package com.nordano.paperjet.settings;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nordano.lib.utils.DebugLog;
import com.nordano.lib.utils.Encryptor;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.PaperJetGame;
import com.nordano.paperjet.SceneGameplay;
import com.openfeint.api.R;

import java.util.ArrayList;

public class Settings {

    /**
     * Null before initialise and after release; getInstance does not create it lazily.
     */
    private static Settings settings;
    /**
     * Set by initialise and never cleared, so the static saveResourcesFlurryEventSent throws a
     * NullPointerException if it is called before the first initialise.
     */
    private static SharedPreferences sharedPreferences;

    public static Typeface MAIN_TYPEFACE;
    public static ArrayList<Integer> allowedKeyCodes;
    /**
     * Written by saveSharedPreferences and restored only by loadSettingsOnResume, not by
     * loadSharedPreferences.
     */
    public static int LAST_SCENE_ID; // the ID of the last scene
    
    public static final int GAME_FREE = 124;
    public static final int GAME_FULL = 978;
    public static int GAME_TYPE = GAME_FREE;
        
    public static final int buttonSound = R.raw.button_click;
    public static final int musicId = R.raw.music01;
    public static final int LAUNCHES_BEFORE_SHOW_RATE_ME = 12;

    public static boolean vibrateEnabled = true;

    public static final String FLURRY_ID_LITE = "YOUR_FLURRY_ID_LITE";
    public static final String FLURRY_ID_FULL = "YOUR_FLURRY_ID_FULL";
    public static String FLURRY_ID = FLURRY_ID_LITE;

    public static boolean ADS_ENABLED = true;
    /**
     * Starts at 1, but loadSharedPreferences replaces it with the stored count, or 0 when none is
     * stored.
     */
    public static int currentLaunch = 1;
    /**
     * Prefixed to each preference key to form the per-key seed given to Encryptor; saving and
     * loading must use the same prefix or stored profile values stop parsing and fall back to
     * defaults.
     */
    private final String ENCRYPTION_SEED = "YOUR_ENCRYPTION_SEED";
    public static boolean rateMeDialogHasBeenShown = false;
    public static boolean resourceEventSent = false;


    private Resources gameResources;
    private Bundle playerProfileBundle;
    private static boolean isInitialised = false;
    /**
     * Guards isInitialised so that initialise and release run one at a time.
     */
    private static final Object isInitialisedLock = new Object();

    //static strings
    public static final String GAME_KEY = "YOUR_GAME_KEY";
    public static final String GAME_SECRET = "YOUR_GAME_SECRET";
    public static final String GAME_ID = "YOUR_GAME_ID";
    public static final String GAME_NAME = "Paper Jet";
    public static final String MARKET_URL = "market://details?id=com.nordano.paperjet";
    public static final String openFeintTotalID = "1103467";
    public static final String openFeintBestID = "1103477";

    //Shared Preferences Keys

    private static final String PREF_KEY_SCORE = "Score";
    
    private static final String PREF_KEY_SOUND = "Sound";
    private static final String PREF_KEY_MUSIC = "Music";
    private static final String PREF_KEY_VIBRATE = "Vibrate";
    
    private static final String PREF_KEY_LAUNCH_NUMBER = "PlaneBLaunchNumber";
    private static final String PREF_KEY_RATE_ME_DIALOG_SHOWN = "RateMeDialogShown";

    private static final String PREF_RESOURCES_EVENT_SENT = "RESOURCE_EVENT_SENT";

    // constructors
    private Settings() {

    }

    public static Settings getInstance() {
        return settings;
    }

    // class specific methods
    /**
     * Initialises the Settings. If it has already been initialised this method does nothing.
     * 
     * @param sharedPreferences
     *            The <code>SharedPreferences</code> the settings will use for this run of the game.
     * @param gameResources
     *            The <code>Resources</code> the game is using to render itself.
     */
    public static void initialise(SharedPreferences sharedPreferences, Resources gameResources) {
        // A second call while initialised is ignored even with different preferences or resources,
        // so release must run first to switch them.
        synchronized (isInitialisedLock) {
            if (!isInitialised) {
                settings = new Settings();
                Settings.sharedPreferences = sharedPreferences;
                settings.gameResources = gameResources;
                // Stored in a static, so the typeface outlives release and is reloaded on each
                // fresh initialise.
                MAIN_TYPEFACE = Typeface.createFromAsset(gameResources.getAssets(), "fonts/AlphaFridgeMagnets.ttf");
                settings.createAllowedKeys();
                // Starts empty, so getPlayerProfileBundle returns a bundle with no keys until
                // loadPlayerProfileBundle fills it.
                settings.playerProfileBundle = new Bundle();
                isInitialised = true;
            }
        }
    }

    /**
     * Destroys the Settings class and returns memory to the OS. This is an idempotent method and safe to call multiple times.
     */
    public static void release() {
        // Clears only the instance and the flag; static fields such as sharedPreferences,
        // allowedKeyCodes and MAIN_TYPEFACE keep their values.
        synchronized (isInitialisedLock) {
            if (isInitialised) {
                if (settings != null) {
                    settings = null;
                }
                isInitialised = false;
            }
        }
    }

    /**
     * Create the allowed keys on which the device should respond
     */
    private void createAllowedKeys() {

        // A new list on every initialise, so re-initialising never adds duplicate key codes.
        allowedKeyCodes = new ArrayList<Integer>();
        allowedKeyCodes.add(KeyEvent.KEYCODE_BACK);
        allowedKeyCodes.add(KeyEvent.KEYCODE_MENU);   
        
        //add buttons for volume control
        allowedKeyCodes.add(KeyEvent.KEYCODE_VOLUME_DOWN);
        allowedKeyCodes.add(KeyEvent.KEYCODE_VOLUME_UP);
    }

    // public methods

    /**
     * Checks if the keyCode passed is in the allowed list and returns the boolean result
     * 
     * @param keyCode
     *            The key code pressed
     * @return Whether or not the keyCode is allowed
     */
    public boolean isKeyAllowed(int keyCode) {
        // Before initialise the list is null and every key is rejected.
        if (allowedKeyCodes != null) {
            return allowedKeyCodes.contains(Integer.valueOf(keyCode));
        } else {
            return false;
        }
    }

    // CONTROLS PREFERENCES
    public void saveSharedPreferences() {
        // All values go through one editor and one commit, which writes them together and
        // synchronously.
        SharedPreferences.Editor ed = sharedPreferences.edit();        
        ed.putInt(PREF_KEY_LAUNCH_NUMBER, currentLaunch);
        ed.putBoolean(PREF_KEY_SOUND, ZageCommonSettings.soundEnabled);
        ed.putBoolean(PREF_KEY_MUSIC, ZageCommonSettings.musicEnabled);        
        ed.putBoolean(PREF_KEY_VIBRATE, vibrateEnabled);
        
        // This literal key must match the one in loadSharedPreferences character for character, or
        // the flag resets to its default of true on each load.
        ed.putBoolean("GAMEPLEY_SHOWN_FIRST_TIME", SceneGameplay.shownFirstTime);
        
        // Stored under the literal "RATEME_DIALOG_SHOWN", not under PREF_KEY_RATE_ME_DIALOG_SHOWN,
        // whose value differs; the load side uses the same literal, so both must change together.
        ed.putBoolean("RATEME_DIALOG_SHOWN", rateMeDialogHasBeenShown);

        ed.putInt("LAST_SCENE_ID", LAST_SCENE_ID);

        ed.commit();
    } 
    
    public void loadSharedPreferences() {             
        // Defaults for a first run: sound, music and vibration on, launch count 0, first-time flag
        // true, and both event flags false.
        ZageCommonSettings.soundEnabled = sharedPreferences.getBoolean(PREF_KEY_SOUND, true);
        ZageCommonSettings.musicEnabled = sharedPreferences.getBoolean(PREF_KEY_MUSIC, true);        
        vibrateEnabled = sharedPreferences.getBoolean(PREF_KEY_VIBRATE, true);          
        currentLaunch = sharedPreferences.getInt(PREF_KEY_LAUNCH_NUMBER, 0); 
        SceneGameplay.shownFirstTime = sharedPreferences.getBoolean("GAMEPLEY_SHOWN_FIRST_TIME", true);
        rateMeDialogHasBeenShown = sharedPreferences.getBoolean("RATEME_DIALOG_SHOWN", false);    

        // Read here but not written by saveSharedPreferences; only saveResourcesFlurryEventSent
        // stores it.
        resourceEventSent = sharedPreferences.getBoolean(PREF_RESOURCES_EVENT_SENT, false);    

    }       

    public Resources getResources() {
        return gameResources;
    }

    public void savePlayerProfileBundle() {
        // Null only if initialise never ran, in which case nothing is written.
        if (playerProfileBundle != null) {
            SharedPreferences.Editor ed = sharedPreferences.edit();

            //NOTE: encrypted
            saveIntEncrypted(ed, "CURRENT_SKIN", playerProfileBundle.getInt("CURRENT_SKIN"));
            saveIntEncrypted(ed, "PLAYER_BALANCE", playerProfileBundle.getInt("PLAYER_BALANCE"));
            saveIntEncrypted(ed, "MAXIMUM_DISTANCE", playerProfileBundle.getInt("MAXIMUM_DISTANCE"));
            saveIntEncrypted(ed, "CURRENT_DAY", playerProfileBundle.getInt("CURRENT_DAY"));
            saveFloatEncrypted(ed, "MAXIMUM_VELOCITY", playerProfileBundle.getFloat("MAXIMUM_VELOCITY"));
            saveFloatEncrypted(ed, "TOTAL_DISTANCE", playerProfileBundle.getFloat("TOTAL_DISTANCE"));
            
            saveIntEncrypted(ed, "UPGRADE_JET_MODEL", playerProfileBundle.getInt("UPGRADE_JET_MODEL"));
            saveIntEncrypted(ed, "UPGRADE_ENGINE_POWER", playerProfileBundle.getInt("UPGRADE_ENGINE_POWER"));
            saveIntEncrypted(ed, "UPGRADE_STARS", playerProfileBundle.getInt("UPGRADE_STARS"));
            saveIntEncrypted(ed, "UPGRADE_GREEN_FUEL", playerProfileBundle.getInt("UPGRADE_GREEN_FUEL"));
            saveIntEncrypted(ed, "UPGRADE_THROW_POWER", playerProfileBundle.getInt("UPGRADE_THROW_POWER"));
            saveIntEncrypted(ed, "UPGRADE_LIGHTWEIGHT", playerProfileBundle.getInt("UPGRADE_LIGHTWEIGHT"));
            saveIntEncrypted(ed, "UPGRADE_CONTROL", playerProfileBundle.getInt("UPGRADE_CONTROL"));
            saveIntEncrypted(ed, "UPGRADE_WINDMILL", playerProfileBundle.getInt("UPGRADE_WINDMILL"));
            saveIntEncrypted(ed, "JET_COLOR", playerProfileBundle.getInt("JET_COLOR"));
            saveIntEncrypted(ed, "PLANE_CRASHES", playerProfileBundle.getInt("PLANE_CRASHES"));
            
            // One commit for all sixteen entries; a key whose encryption failed is skipped, so its
            // older stored value remains.
            ed.commit();
        }
    }

    public Bundle loadPlayerProfileBundle() {
        // The same Bundle object is refilled in place and returned, so code holding an earlier
        // reference sees the reloaded values.
        if (playerProfileBundle == null) {
            playerProfileBundle = new Bundle();
        }
        
        // Every key goes through loadIntEncrypted or loadFloatEncrypted, so on a fresh install
        // CURRENT_SKIN is 1 and all other entries are 0.
        playerProfileBundle.putInt("CURRENT_SKIN", loadIntEncrypted(sharedPreferences, "CURRENT_SKIN"));
        playerProfileBundle.putInt("PLAYER_BALANCE", loadIntEncrypted(sharedPreferences, "PLAYER_BALANCE"));
        playerProfileBundle.putInt("CURRENT_DAY", loadIntEncrypted(sharedPreferences, "CURRENT_DAY"));
        playerProfileBundle.putFloat("MAXIMUM_VELOCITY", loadFloatEncrypted(sharedPreferences, "MAXIMUM_VELOCITY"));        
        playerProfileBundle.putInt("MAXIMUM_DISTANCE", loadIntEncrypted(sharedPreferences, "MAXIMUM_DISTANCE"));
        playerProfileBundle.putFloat("TOTAL_DISTANCE", loadFloatEncrypted(sharedPreferences, "TOTAL_DISTANCE"));
        
        playerProfileBundle.putInt("UPGRADE_JET_MODEL", loadIntEncrypted(sharedPreferences, "UPGRADE_JET_MODEL"));
        playerProfileBundle.putInt("UPGRADE_ENGINE_POWER", loadIntEncrypted(sharedPreferences, "UPGRADE_ENGINE_POWER"));
        playerProfileBundle.putInt("UPGRADE_STARS", loadIntEncrypted(sharedPreferences, "UPGRADE_STARS"));
        playerProfileBundle.putInt("UPGRADE_GREEN_FUEL", loadIntEncrypted(sharedPreferences, "UPGRADE_GREEN_FUEL"));
        playerProfileBundle.putInt("UPGRADE_THROW_POWER", loadIntEncrypted(sharedPreferences, "UPGRADE_THROW_POWER"));
        playerProfileBundle.putInt("UPGRADE_LIGHTWEIGHT", loadIntEncrypted(sharedPreferences, "UPGRADE_LIGHTWEIGHT"));
        playerProfileBundle.putInt("UPGRADE_CONTROL", loadIntEncrypted(sharedPreferences, "UPGRADE_CONTROL"));
        playerProfileBundle.putInt("UPGRADE_WINDMILL", loadIntEncrypted(sharedPreferences, "UPGRADE_WINDMILL"));
        playerProfileBundle.putInt("JET_COLOR", loadIntEncrypted(sharedPreferences, "JET_COLOR"));
        playerProfileBundle.putInt("PLANE_CRASHES", loadIntEncrypted(sharedPreferences, "PLANE_CRASHES"));
        
        return playerProfileBundle;
    }
    
    public Bundle getPlayerProfileBundle() {
        return playerProfileBundle;        
    }

    public void loadSettingsOnResume() {
        // Falls back to the splash screen when no scene ID has been saved yet.
        LAST_SCENE_ID = sharedPreferences.getInt("LAST_SCENE_ID", PaperJetGame.SCENE_SPLASH);
    }
    
    
    //==========================encryption========================================================
    
    private void saveIntEncrypted(SharedPreferences.Editor ed, String key, int value) {
        // On failure the exception is logged with the key as its tag and no value is put for that
        // key.
        try {
            // encryption seed = fixed seed + key, so each value uses its own seed
            String valueEncrypted = Encryptor.encrypt(ENCRYPTION_SEED + key, Integer.toString(value));            
            ed.putString(key, valueEncrypted);
        } catch (Exception e) {
            DebugLog.d(key, e.getLocalizedMessage());
        }
    }
    
    private void saveFloatEncrypted(SharedPreferences.Editor ed, String key, float value) {
        try {            
            String valueEncrypted = Encryptor.encrypt(ENCRYPTION_SEED + key, Float.toString(value));            
            ed.putString(key, valueEncrypted);
        } catch (Exception e) {
            DebugLog.d(key, e.getLocalizedMessage());
        }
    }
    
    /**
     * For an absent key the literal "NULL" is passed to decrypt; any exception from decrypting or
     * from Integer.valueOf leaves the default.
     */
    private int loadIntEncrypted(SharedPreferences preferences, String key) {
        int value = 0;
        try {
            String valueEncrypted = preferences.getString(key, "NULL");                          
            String valueDecrypted = Encryptor.decrypt(ENCRYPTION_SEED + key, valueEncrypted);
            value = Integer.valueOf(valueDecrypted);
        } catch (Exception e) {
            // put default value
            if (key.equals("CURRENT_SKIN"))
                value = 1;
        }
        return value;
    }
    
    /**
     * Same path as loadIntEncrypted, but every key falls back to 0.0f, with no per-key exception.
     */
    private float loadFloatEncrypted(SharedPreferences preferences, String key) {
        float value = 0;
        try {
            String valueEncrypted = preferences.getString(key, "NULL");                          
            String valueDecrypted = Encryptor.decrypt(ENCRYPTION_SEED + key, valueEncrypted);
            value = Float.valueOf(valueDecrypted);
        } catch (Exception e) {
        }
        return value;
    }          
    
    //=========================resources related============================   
    
    public static boolean flurryResourcesEventSent() {
        // Reflects storage only after loadSharedPreferences has run; before that it is the initial
        // false or whatever was set in this run.
        return resourceEventSent;
    }
    
    /**
     * Sets the flag in memory and persists it at once with its own commit, independent of
     * saveSharedPreferences.
     */
    public static void saveResourcesFlurryEventSent() {
        resourceEventSent = true;
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean(PREF_RESOURCES_EVENT_SENT, resourceEventSent);
        ed.commit();
    }
}
