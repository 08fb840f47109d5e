/*
 * Holds the player's saved progress (balance, day, records, skin, jet colour, crash count) and
 * eight upgrade tracks, one process-wide instance at a time, created by initialise and handed out
 * by getInstance. The constructor builds the tracks as one of two sets, chosen by
 * Settings.GAME_TYPE, and then fills them from the settings bundle via loadProfile. purchase lets
 * an Upgrade take its price from the balance, then sets static unlock flags on JetModel,
 * SceneGameplay, GreenFuelUpgrade and this class and reports the purchase to JetModelCrash. Crash
 * and repair calls go to JetModelCrash, refresh the jet texture and save. saveProfile and
 * loadProfile use the same bundle keys and must stay in step.
 */
package com.nordano.paperjet.extra;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.nordano.lib.geometry.Range;
import com.nordano.paperjet.SceneGameplay;
import com.nordano.paperjet.settings.Settings;
import com.openfeint.api.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Player`s progress and upgrades store here.
 */
public class PlayerProfile {

	// Upgrade ID`s
	public static final int JET_MODEL   = 745;
	/**
	 * These IDs are the keys of the upgrades map and are compared in purchase() to pick which
	 * unlock flag to set, so each must stay distinct.
	 */
	public static final int ENGINE_POWER = 456;
	public static final int STARS_UPG    = 339;  
	public static final int GREEN_FUEL   = 410;
	public static final int THROW_POWER  = 750;
	public static final int LIGHTWEIGHT  = 258;
	public static final int JET_CONTROL  = 235;
	public static final int WINDMILL     = 983;
	
	/**
	 * Guarded by isInitialisedLock in initialise and release; getInstance reads playerProfile
	 * without taking the lock.
	 */
	private static boolean isInitialised = false;
	private static final Object isInitialisedLock = new Object();
	private static PlayerProfile playerProfile;
	
	// used for initial velocity computation
	private final float gravity  = 9.8f;
	/**
	 * A flick below 2.0 is scaled against 2.0 over the narrower normal range; a flick of 2.0 or
	 * more is scaled against 15.0 over the wider skilled range.
	 */
	private final float maxFlickVelocitySkilledPeople = 15.0f;
	private final float maxFlickVelocityNormalPeople  = 2.0f;
	/**
	 * A flickTime at or above this value makes getInitialVelocity return the range's left
	 * boundary, whatever the flick speed.
	 */
	private final long timeThreshold = 3000l;
	
	// Player`s game progress
	private int currentSkin;
	/**
	 * Stored under PLAYER_BALANCE; purchase, repair and both balance setters change it.
	 */
	private int currentBalance;
	/**
	 * increaseDay caps it at 9999.
	 */
	private int currentDay;	
	private float totalDistanceKm;
	private int maximumDistance;
	/**
	 * Best velocity so far, used as the divisor in calculateVelocityBonus.
	 */
	private float maximumVelocity;
	
	/**
	 * Copy of the current jet model's colour; saveProfile refreshes it from the jet, and purchase
	 * and loadProfile push it onto the jet.
	 */
	public int jetColor;
	/**
	 * Static, so it outlives release(); loadProfile, resetProfile and purchase each set it.
	 */
	public static boolean canUseControl = false;
	
	/**
	 * Scratch ranges overwritten on every getInitialVelocity call, so no Range is allocated per
	 * throw.
	 */
	private Range normalVelocityRange = new Range();
	private Range skilledVelocityRange = new Range();
	
	// variables for jet engine
	// Description for engine power upgrades
	private String[] engineDescriptions;
	// values of engine power
	private final float[] enginePowerValues = {20.0f, 35.0f, 50.0f, 65.0f, 80.0f, 90.0f, 95.0f};
	/**
	 * Parallel to enginePowerValues: index is the level, and level 0 costs 0 as the starting
	 * state; the longer set has 7 levels.
	 */
	private final int[] enginePowerPrices = {0, 150, 800, 2100, 5200, 7800, 8300};
	
	/**
	 * Five-level version of the engine track, used by createUpgradesFree; its top value is 75
	 * rather than continuing to 90 and 95.
	 */
	private final float[] enginePowerValues_free = {20.0f, 35.0f, 50.0f, 65.0f, 75.0f};
	private final int[] enginePowerPrices_free = {0, 150, 800, 2100, 5200};
	
	// all upgrades by upgrade id
	private HashMap<Integer, Upgrade> upgrades;
	
	// variables for lightweight
	// Description for lightweights
	private String[] lightweightDescriptions;
	// values of lightweights
	private final float[] lightweightValues = {1.0f, 0.9f, 0.8f, 0.7f, 0.65f, 0.6f};
	/**
	 * Values fall from 1.0 as the level rises; each price sits at the same index as its value, six
	 * levels in all.
	 */
	private final int[] lightweightPrices = {0, 150, 700, 3600, 4200, 4800};
	
	/**
	 * Four-level lightweight track for createUpgradesFree.
	 */
	private final float[] lightweightValues_free = {1.0f, 0.9f, 0.8f, 0.75f};
	private final int[] lightweightPrices_free = {0, 150, 700, 3600};
	
	// variables for jet controll
	private String[] controlDescriptions;
	/**
	 * Seven control levels with their prices at matching indices; the _free pair below keeps the
	 * first four.
	 */
	private final float[] controlValues = {0.2f, 0.4f, 0.7f, 1.0f, 1.2f, 1.3f, 1.4f};
	private final int[] controlPrices = {0, 100, 900, 3000, 5300, 6100, 6900};
	
	private final float[] controlValues_free = {0.2f, 0.4f, 0.7f, 1.0f};
	private final int[] controlPrices_free = {0, 100, 900, 3000};
	
	/**
	 * Source of string resources for the upgrade texts and of the bundle that saveProfile and
	 * loadProfile use.
	 */
	private Settings settings;
	
	// fields for application preferences
	private SharedPreferences sharedPreferences;	
	
	/**
	 * Receives the crash count, upgrade totals and purchases; its damage state drives the jet
	 * texture and the repair price.
	 */
	private JetModelCrash jetCrash;
	
	
	// Upgrades
	private Upgrade upgradeJetModel;
	/**
	 * Each of these is also stored in the upgrades map; saveProfile, loadProfile and resetProfile
	 * use these fields directly rather than the map.
	 */
	private Upgrade upgradeEnginePower;
	private Upgrade upgradeStars;
	private Upgrade upgradeGreenFuel;
	private Upgrade upgradeThrowPower;
	private Upgrade upgradeLightweight;
	private Upgrade upgradeControl;
	private Upgrade upgradeWindmill;
	
	/**
	 * Singleton class constructor
	 */
	private PlayerProfile() {
		// Must be set before the upgrade builders run, since they read all their texts through
		// settings.getResources().
		this.settings = Settings.getInstance();
		
		// Created before loadProfile(), which passes the upgrade tracks and the saved crash count
		// into it.
		this.jetCrash = new JetModelCrash();
		// 124 builds the shorter tracks and 978 the longer ones; the two sets differ only in how
		// many levels each track has.
		if (Settings.GAME_TYPE == 124) {
			createUpgradesFree();
		} else if (Settings.GAME_TYPE == 978) {
			createUpgradesFull();
		}
		// Runs last because it sets levels on the tracks just built and hands them to jetCrash.
		loadProfile();	
	}
	
	/**
	 * Returns null before the first initialise and after release.
	 */
	public static PlayerProfile getInstance() {
		return playerProfile;
	}
	
	/**
	 * Only the first call while uninitialised builds the profile; later calls keep the existing
	 * instance and ignore their argument. The constructor loads data through Settings, before
	 * sharedPreferences is assigned.
	 */
	public static void initialise(SharedPreferences sharedPreferences) {
		synchronized(isInitialisedLock) {
			if (!isInitialised) {
				playerProfile = new PlayerProfile();
				playerProfile.sharedPreferences = sharedPreferences;
				isInitialised = true;					
			}
		}
	}
	
	/**
	 * Drops the instance; a later initialise builds a new one and reloads everything from the
	 * settings bundle.
	 */
	public static void release() {
		synchronized(isInitialisedLock) {
			if (isInitialised) {
				if (playerProfile != null) {
					playerProfile = null;
				}
				isInitialised = false;
			}
		}
	}
	
	/**
	 * Gets upgrade by id
	 * @param upgradeId	upgrade id
	 * @return upgrade
	 */
	public Upgrade getUpgrade(int upgradeId) {
		// Null when the map was never built or the id is not one of the eight keys.
		return upgrades != null ? upgrades.get(upgradeId) : null;
	}
	
	/**
	 * Purchases new item of upgrade
	 * @param upgradeId	upgrade id
	 */
	public void purchase(int upgradeId) {
		// An unknown id makes the whole call a no-op.
		Upgrade upg = getUpgrade(upgradeId);
		
		if (upg != null) {

			int diff = currentBalance;
			// The new balance is returned rather than a success flag, so a purchase is detected by
			// the drop: balance 1000 with a next price of 150 returns 850, diff is 150 and the
			// branches below run; an unchanged balance gives diff 0 and nothing else happens.
			// Nothing is saved here.
			currentBalance = upg.purchaseNextUpgrade(currentBalance, upgradeId);
			diff = diff - currentBalance;
			if (diff > 0) {
				if (upgradeId == PlayerProfile.ENGINE_POWER) {
					JetModel.canUseEngines = true;
					// An index of 1 right after a purchase means the first paid level was just
					// bought, so the gameplay scene is flagged to show its first-time handling.
					if (upg.getCurrentIndex() == 1) {
						SceneGameplay.engineFirstTime = true;
					}
				} else if (upgradeId == PlayerProfile.JET_CONTROL) {
					canUseControl = true;
					if (upg.getCurrentIndex() == 1) {
						SceneGameplay.controlFirstTime = true;
					}					
				} else if (upgradeId == PlayerProfile.GREEN_FUEL) {
					GreenFuelUpgrade.showGreenBar = true;
							
				} else if (upgradeId == PlayerProfile.JET_MODEL) {
					// The item now returned by getUpgradeItem is the newly bought model, so the
					// stored colour is copied onto it and survives the model change.
					JetModel jet = (JetModel) upg.getUpgradeItem();
					jet.setJetColor(jetColor);
					
				}
				// Counted, and given the crash penalty, only when something was bought.
				jetCrash.incrementTotalUpgrades();
				jetCrash.applyCrashParameters(upgradeId);
			}
		}
	}
	
	/**
	 * Returns initial velocity of paper jet
	 * @param flickVelocity	velocity of player`s flick
	 * @param flickTime	the time that player flicked display
	 * @return paper jet initial velocity
	 */
	public float getInitialVelocity(float flickVelocity, long flickTime) {
		// Worked case for the first throw-power level, range 30..60: normal becomes 30..48 and
		// skilled 30..60. A flick of 1.0 gives alpha 0.5 on 30..48; a flick of 6.0 gives alpha 0.4
		// on 30..60. alpha is not clamped in this method, so a flick above 15.0 gives alpha above
		// 1.
		Range initialVelocityRange = ((ThrowPower) (this.upgradeThrowPower.getUpgradeItem())).getInitialVelocityRange();
		
		// The normal range keeps the upgrade's left boundary but stops at 80% of its right one,
		// while the skilled range spans the whole upgrade range.
		this.normalVelocityRange.set(initialVelocityRange.getLeftBoundary(), initialVelocityRange.getRightBoundary() * 0.8f);
		this.skilledVelocityRange.set(this.normalVelocityRange.getLeftBoundary(), initialVelocityRange.getRightBoundary());
		
		// Used as the result when the flick took too long.
		float result = initialVelocityRange.getLeftBoundary();
		Range vRange;
		float alpha;
		
		if (flickVelocity < maxFlickVelocityNormalPeople) {
			alpha = flickVelocity / maxFlickVelocityNormalPeople;
			vRange = normalVelocityRange;
		} else {
			alpha = flickVelocity / maxFlickVelocitySkilledPeople;
			vRange = skilledVelocityRange;
		}
		
		if (flickTime < timeThreshold) {
			result = vRange.getRangeIntermediateValue(alpha);
		}
		
		return result;
	}	
	
	/**
	 * increases amount of plane crashes by 1
	 */
	public void increaseCrashes() {
		// Order: count the crash, pick the texture for the new damage, then save so PLANE_CRASHES
		// is stored.
		this.jetCrash.increaseCrashes();
		loadCorrectJetTexture();
		saveProfile();
	}
	
	/**
	 * Checks if hover is ended
	 * @return	true if hover is ended, otherwise false
	 */
	public boolean isHoverEnded() {
		return jetCrash.isHoverEnded();
	}
	
	/**
	 * loads correct texture for plane, because it can be broken
	 */
	private void loadCorrectJetTexture() {
		this.jetCrash.loadCorrectJetTexture();
	}
	
	/**
	 * returns percent of plane broken parts
	 * @return	percent of plane broken parts
	 */
	public int getCrashedPercent() {
		// Delegates to jetCrash.
		return jetCrash.getPercent();
	}
	
	/**
	 * returns price that necessary to pay for repair plane
	 * @return price to repair plane
	 */
	public short getRepairPrice() {
		// The price comes from jetCrash and depends on its damage state.
		return this.jetCrash.getPrice();
	}
	
	/**
	 * repairs broken plane and take money for it
	 */
	public void repair() {
		// Order: charge the current price, clear the damage, update the texture, then save.
		this.currentBalance -= this.jetCrash.getPrice();
		jetCrash.repair();
		loadCorrectJetTexture();
		saveProfile();
	}
	
	/**
	 * Gets player`s balance
	 * @return balance	current balance of player
	 */
	public int getCurrentBalance() {
		return currentBalance;
	}
	
	/**
	 * Sets current Balance and saving profile settings
	 * @param currentBalance
	 */
	public void setCurrentBalance(int currentBalance) {
		// Saves at once, unlike setMaximumDistance and setCurrentSkin.
		this.currentBalance = currentBalance;
		saveProfile();
	}
	
	/**
	 * Increases or decreases current balance according to addToBalance and saves data to preferences
	 * @param addToBalance positive or negative number
	 */
	public void increaseCurrentBalance(int addToBalance) {
		// Negative amounts subtract; no lower bound is applied here.
		this.currentBalance += addToBalance;
		saveProfile();
	}
	
	/**
	 * Gets maximum distance travelled
	 * @return maximum distance
	 */
	public int getBestDistance() {
		// Raised by setMaximumDistance and calculateVelocityBonus.
		return this.maximumDistance;
	}
	
	/**
	 * Sets maximum distance travelled
	 * @param newMaxDist maximum distance travelled
	 */
	public void setMaximumDistance(int newMaxDist) {
		// Not saved here; it reaches storage on the next saveProfile.
		this.maximumDistance = newMaxDist;
	}
	
	/**
	 * Calculates velocity bonus
	 * @param currentVelocity	
	 * @return bonus percent depending of velocity
	 */
	public int calculateVelocityBonus(float currentVelocity, int distance) {
		// Records are raised first, so the divisor is never below currentVelocity and a
		// non-negative velocity gives a bonus from 0 to 50. With a best of 20, a velocity of 10
		// gives 25; a new record of 25 gives 50. With both at 0, the 0/0 NaN casts to 0. Records
		// are not saved here.
		if (currentVelocity > this.maximumVelocity) {
			this.maximumVelocity = currentVelocity;
		}
		
		if (distance > this.maximumDistance) {
			this.maximumDistance = distance;
		}
		
		return (int)(50 * currentVelocity/this.maximumVelocity);
	}
	
	/**
	 * Stores player`s data to preferences
	 */
	public void saveProfile() {
		
		// Fills the bundle held by Settings, then asks Settings to persist it; keys must match
		// those read in loadProfile.
		Bundle bundle = settings.getPlayerProfileBundle();

		bundle.putInt("CURRENT_SKIN", currentSkin);
		bundle.putInt("PLAYER_BALANCE", currentBalance);
		bundle.putInt("CURRENT_DAY", currentDay);
		bundle.putFloat("MAXIMUM_VELOCITY", maximumVelocity);
		bundle.putInt("MAXIMUM_DISTANCE", maximumDistance);
		bundle.putFloat("TOTAL_DISTANCE", totalDistanceKm);
		bundle.putInt("UPGRADE_JET_MODEL", upgradeJetModel.getCurrentIndex());
		bundle.putInt("UPGRADE_ENGINE_POWER", upgradeEnginePower.getCurrentIndex());
		bundle.putInt("UPGRADE_STARS", upgradeStars.getCurrentIndex());
		bundle.putInt("UPGRADE_GREEN_FUEL", upgradeGreenFuel.getCurrentIndex());
		bundle.putInt("UPGRADE_THROW_POWER", upgradeThrowPower.getCurrentIndex());
		bundle.putInt("UPGRADE_LIGHTWEIGHT", upgradeLightweight.getCurrentIndex());
		bundle.putInt("UPGRADE_CONTROL", upgradeControl.getCurrentIndex());
		bundle.putInt("UPGRADE_WINDMILL", upgradeWindmill.getCurrentIndex());
		// jetColor is refreshed from the current jet before storing, so the saved colour follows
		// the model on screen.
		JetModel jet = (JetModel) upgradeJetModel.getUpgradeItem();
		jetColor = jet.getColor();
		bundle.putInt("JET_COLOR", jetColor);
		// Crash count is stored under PLANE_CRASHES and passed back into jetCrash on load.
		bundle.putInt("PLANE_CRASHES", this.jetCrash.getCountCrashes());
		
		settings.savePlayerProfileBundle();	
		
	}
	
	/**
	 * Loads player`s data from preferences
	 */
	public void loadProfile() {
		// The defaults here apply on first run: skin 1, every other value and every upgrade level
		// 0.
		Bundle bundle = settings.loadPlayerProfileBundle();
		
		currentSkin = bundle.getInt("CURRENT_SKIN", 1);
		currentBalance = bundle.getInt("PLAYER_BALANCE", 0);
		currentDay = bundle.getInt("CURRENT_DAY", 0);
		totalDistanceKm = bundle.getFloat("TOTAL_DISTANCE", 0.0f);
		maximumVelocity = bundle.getFloat("MAXIMUM_VELOCITY", 0.0f);
		maximumDistance = bundle.getInt("MAXIMUM_DISTANCE", 0);
		// Levels are restored onto the tracks built in the constructor, so the chosen GAME_TYPE
		// set determines how many levels each track offers.
		upgradeJetModel.setCurrentIndex(bundle.getInt("UPGRADE_JET_MODEL", 0));
		upgradeEnginePower.setCurrentIndex(bundle.getInt("UPGRADE_ENGINE_POWER", 0));
		upgradeStars.setCurrentIndex(bundle.getInt("UPGRADE_STARS", 0));
		upgradeGreenFuel.setCurrentIndex(bundle.getInt("UPGRADE_GREEN_FUEL", 0));
		upgradeThrowPower.setCurrentIndex(bundle.getInt("UPGRADE_THROW_POWER", 0));
		upgradeLightweight.setCurrentIndex(bundle.getInt("UPGRADE_LIGHTWEIGHT", 0));
		upgradeControl.setCurrentIndex(bundle.getInt("UPGRADE_CONTROL", 0));
		upgradeWindmill.setCurrentIndex(bundle.getInt("UPGRADE_WINDMILL", 0));
		// Applied after the jet model level is restored, so the colour lands on the saved model
		// rather than the first one.
		jetColor = bundle.getInt("JET_COLOR", 0);
		JetModel jet = (JetModel) upgradeJetModel.getUpgradeItem();
		jet.setJetColor(jetColor);
		// The static unlock flags are derived from levels, with level 0 meaning not bought;
		// purchase sets the same flags when a level is bought.
		GreenFuelUpgrade.showGreenBar = upgradeGreenFuel.getCurrentIndex() > 0;
		JetModel.canUseEngines = upgradeEnginePower.getCurrentIndex() > 0;
		canUseControl = upgradeControl.getCurrentIndex() > 0;
		
		int totalCrashes = bundle.getInt("PLANE_CRASHES", 0);
		// Needs the restored levels, so it runs after all setCurrentIndex calls.
		this.jetCrash.loadCrashes(totalCrashes, this.upgradeEnginePower, this.upgradeLightweight, this.upgradeControl, this.upgradeJetModel);
		
		// Sum of all eight levels; jet model 1, engine 2 and the rest 0 gives 3.
		loadTotalCountUpgrades();
		loadCorrectJetTexture();
	}
	
	/**
	 * increase day count
	 */
	public void increaseDay() {
		++this.currentDay;
		// Keeps the day count at most 9999.
		if (currentDay > 9999) {
			currentDay = 9999;
		}
	}
	
	/**
	 * increases total distance in kilometers
	 * @param distance in kilometers
	 */
	public void increaseTotalDistance(float distance) {
		// Not saved here.
		totalDistanceKm += distance;
	}
	
	/**
	 * Resets all player`s data
	 */
	public void resetProfile() {
		
		// Values match the loadProfile defaults for a first run.
		currentSkin = 1;
		currentDay = 0;	
		totalDistanceKm = 0.0f;
		currentBalance = 0;
		maximumVelocity = 0.0f;
		maximumDistance = 0;
		jetColor = 0;
		upgradeJetModel.setCurrentIndex(0);
		// The colour is reset on the first jet, made current above, because saveProfile() reads
		// jetColor back from the current jet model.
		JetModel jet = (JetModel) upgradeJetModel.getUpgradeItem();
		jet.setJetColor(jetColor);
		// The unlock flags are cleared to match the zeroed levels.
		GreenFuelUpgrade.showGreenBar = false;
		JetModel.canUseEngines = false;
		canUseControl = false;
		
		upgradeEnginePower.setCurrentIndex(0);
		upgradeStars.setCurrentIndex(0);
		upgradeGreenFuel.setCurrentIndex(0);
		upgradeThrowPower.setCurrentIndex(0);
		upgradeLightweight.setCurrentIndex(0);
		upgradeControl.setCurrentIndex(0);
		upgradeWindmill.setCurrentIndex(0);
		
		// Makes the gameplay scene treat the next run as the first.
		SceneGameplay.shownFirstTime = true;
		
		// jetCrash is not touched here, so the current crash count is written back unchanged.
		saveProfile();
	}
	
	/**
	 * Gets number of current day
	 * @return day
	 */
	public int getCurrentDay() {
		return currentDay;
	}
	
	/**
	 * Gets total distance of travelled
	 * @return distance
	 */
	public float getTotalDistanceKm() {
		return totalDistanceKm;
	}
	
	/**
	 * Sum of the eight current levels; a fresh profile gives 0.
	 */
	private void loadTotalCountUpgrades() {
		int totalCountUpgrades = this.upgradeJetModel.getCurrentIndex() + this.upgradeEnginePower.getCurrentIndex() + this.upgradeStars.getCurrentIndex() + this.upgradeGreenFuel.getCurrentIndex() + this.upgradeThrowPower.getCurrentIndex() + this.upgradeLightweight.getCurrentIndex() + this.upgradeControl.getCurrentIndex() + this.upgradeWindmill.getCurrentIndex();
		this.jetCrash.setTotalCountUpgrades(totalCountUpgrades);
	}

	/**
	 * Stored under CURRENT_SKIN.
	 */
	public int getCurrentSkin() {
		return this.currentSkin;
	}

	/**
	 * Not saved here.
	 */
	public void setCurrentSkin(int curSkin) {
		this.currentSkin = curSkin;
	}
	
	/**
	 * Builds the longer tracks: 4 jet models, 7 engine, 5 stars, 6 throw power, 6 lightweight, 7
	 * control, 5 windmill and 5 green fuel levels, each added to the map under its ID.
	 */
	private void createUpgradesFull() {
		this.upgrades = new HashMap<Integer, Upgrade>();
		
		// creating upgrades
		// ******************* Jet model upgrade ******************
		ArrayList<UpgradeItem> jetModelItems = new ArrayList<UpgradeItem>();
		
		// In every item list here, the first and last items pass -1 at that argument position, and
		// the items in between count up from 1.
		JetModel jetModel1 = new JetModel(0, -(float)Math.PI/10, 1.0f, 1000, 0, -1, "plane_first_mod", 0, settings.getResources().getString(R.string.text_upgrade_next_plane_model));
		JetModel jetModel2 = new JetModel(1, -(float)Math.PI/13, 1.2f, 1500, 800, 1, "plane_second_mod", 0, settings.getResources().getString(R.string.text_upgrade_next_plane_model));
		JetModel jetModel3 = new JetModel(2, -(float)Math.PI/15, 1.4f, 2000, 4000, 2, "plane_third_mod", 0, settings.getResources().getString(R.string.text_upgrade_next_plane_model));
		JetModel jetModel4 = new JetModel(3, -(float)Math.PI/16, 1.6f, 2500, 7000, -1, "plane_forth_mod", 0, settings.getResources().getString(R.string.text_upgrade_next_plane_model));
		jetModelItems.add(jetModel1);
		jetModelItems.add(jetModel2);
		jetModelItems.add(jetModel3);
		jetModelItems.add(jetModel4);
		this.upgradeJetModel = new Upgrade(jetModelItems);
		this.upgrades.put(JET_MODEL, this.upgradeJetModel);
		
		// ******************* Engine power upgrade ******************
		// creating descriptions for engine power
		this.engineDescriptions = new String[enginePowerPrices.length];
		// Levels 0 and 1 share the add_enginepower text; from level 2 on, next_enginepower is
		// formatted with a percentage.
		this.engineDescriptions[0] = settings.getResources().getString(R.string.text_upgrade_add_enginepower);
		this.engineDescriptions[1] = settings.getResources().getString(R.string.text_upgrade_add_enginepower);
		this.engineDescriptions[2] = String.format(settings.getResources().getString(R.string.text_upgrade_next_enginepower), "15%");
		this.engineDescriptions[3] = String.format(settings.getResources().getString(R.string.text_upgrade_next_enginepower), "30%");
		this.engineDescriptions[4] = String.format(settings.getResources().getString(R.string.text_upgrade_next_enginepower), "45%");
		this.engineDescriptions[5] = String.format(settings.getResources().getString(R.string.text_upgrade_next_enginepower), "55%");
		this.engineDescriptions[6] = String.format(settings.getResources().getString(R.string.text_upgrade_next_enginepower), "60%");
		// Values, prices and descriptions are parallel arrays; the description array is sized from
		// the price array so each level gets one text.
		this.upgradeEnginePower = new Upgrade(this.enginePowerValues , this.enginePowerPrices, this.engineDescriptions);
		this.upgrades.put(ENGINE_POWER, this.upgradeEnginePower);
		
		// ******************* Stars upgrade ******************
		ArrayList<UpgradeItem> starsItems = new ArrayList<UpgradeItem>();
		
		StarsUpgrade starUpgrade1 = new StarsUpgrade(0, 2, 0.08f, 100, 0, -1, settings.getResources().getString(R.string.text_upgrade_stars));
		StarsUpgrade starUpgrade2 = new StarsUpgrade(0, 3, 0.09f, 200, 300, 1, settings.getResources().getString(R.string.text_upgrade_stars));
		StarsUpgrade starUpgrade3 = new StarsUpgrade(0, 4, 0.1f, 250, 1400, 2, settings.getResources().getString(R.string.text_upgrade_stars));
		StarsUpgrade starUpgrade4 = new StarsUpgrade(0, 5, 0.1f, 300, 3900, 3, settings.getResources().getString(R.string.text_upgrade_stars));
		StarsUpgrade starUpgrade5 = new StarsUpgrade(0, 6, 0.1f, 350, 4500, -1, settings.getResources().getString(R.string.text_upgrade_stars));		
		
		starsItems.add(starUpgrade1);
		starsItems.add(starUpgrade2);
		starsItems.add(starUpgrade3);
		starsItems.add(starUpgrade4);
		starsItems.add(starUpgrade5);
			
		this.upgradeStars = new Upgrade(starsItems);
		this.upgrades.put(STARS_UPG, this.upgradeStars);		
		
		// ******************* Throw power upgrade ******************
		ArrayList<UpgradeItem> throwPowerItems = new ArrayList<UpgradeItem>();
		
		// Each level shifts the range up by 10 at both ends, 30..60 up to 80..110;
		// getInitialVelocity derives its normal and skilled ranges from the current one.
		ThrowPower throwPower1 = new ThrowPower(0, new Range(30, 60), 0, -1, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "0%"));
		ThrowPower throwPower2 = new ThrowPower(1, new Range(40, 70), 50, 1, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "15%"));
		ThrowPower throwPower3 = new ThrowPower(2, new Range(50, 80), 800, 2, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "30%"));
		ThrowPower throwPower4 = new ThrowPower(3, new Range(60, 90), 2100, 3, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "45%"));
		ThrowPower throwPower5 = new ThrowPower(4, new Range(70, 100), 4000, 4, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "60%"));
		ThrowPower throwPower6 = new ThrowPower(5, new Range(80, 110), 4700, -1, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "65%"));
		
		throwPowerItems.add(throwPower1);
		throwPowerItems.add(throwPower2);
		throwPowerItems.add(throwPower3);
		throwPowerItems.add(throwPower4);
		throwPowerItems.add(throwPower5);
		throwPowerItems.add(throwPower6);
		
		this.upgradeThrowPower = new Upgrade(throwPowerItems);
		this.upgrades.put(THROW_POWER, this.upgradeThrowPower);
		
		// ******************* Lightweight upgrade ******************
		// creating description fot lightweight
		this.lightweightDescriptions = new String[lightweightPrices.length];
		// Every lightweight level, including 0, gets a percentage text.
		this.lightweightDescriptions[0] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "0%");
		this.lightweightDescriptions[1] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "15%");
		this.lightweightDescriptions[2] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "30%");
		this.lightweightDescriptions[3] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "45%");
		this.lightweightDescriptions[4] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "55%");
		this.lightweightDescriptions[5] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "60%");
		// Six values, prices and descriptions at matching indices.
		this.upgradeLightweight = new Upgrade(this.lightweightValues, this.lightweightPrices, this.lightweightDescriptions);
		this.upgrades.put(LIGHTWEIGHT, this.upgradeLightweight);
		
		
		// ******************* Jet controll upgrade ******************
		// creating description fot jet controll
		this.controlDescriptions = new String[controlPrices.length];
		// Each of the seven control levels gets the same text.
		this.controlDescriptions[0] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[1] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[2] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[3] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[4] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[5] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[6] = settings.getResources().getString(R.string.text_upgrade_next_control);

		// Description array is sized from controlPrices, so its length matches the seven values.
		this.upgradeControl = new Upgrade(this.controlValues, this.controlPrices, this.controlDescriptions);
		this.upgrades.put(JET_CONTROL, this.upgradeControl);
		
		// ******************* Windmill upgrade ******************
		ArrayList<UpgradeItem> windmillItems = new ArrayList<UpgradeItem>();
		
		// Five windmill levels, each built with the same text.
		WindmillUpgrade windmillUpgrade1 = new WindmillUpgrade(0, 30, 300, 0, -1, settings.getResources().getString(R.string.text_upgrade_windmill));
		WindmillUpgrade windmillUpgrade2 = new WindmillUpgrade(0, 40, 400, 200, 1, settings.getResources().getString(R.string.text_upgrade_windmill));
		WindmillUpgrade windmillUpgrade3 = new WindmillUpgrade(0, 50, 500, 900, 2, settings.getResources().getString(R.string.text_upgrade_windmill));
		WindmillUpgrade windmillUpgrade4 = new WindmillUpgrade(0, 60, 600, 1800, 3, settings.getResources().getString(R.string.text_upgrade_windmill));
		WindmillUpgrade windmillUpgrade5 = new WindmillUpgrade(0, 70, 700, 2700, -1, settings.getResources().getString(R.string.text_upgrade_windmill));
		
		windmillItems.add(windmillUpgrade1);
		windmillItems.add(windmillUpgrade2);
		windmillItems.add(windmillUpgrade3);
		windmillItems.add(windmillUpgrade4);
		windmillItems.add(windmillUpgrade5);
		
		this.upgradeWindmill = new Upgrade(windmillItems);
		this.upgrades.put(WINDMILL, this.upgradeWindmill);
		
		// ******************* Green fuel upgrade ******************
		ArrayList<UpgradeItem> greenFuelItems = new ArrayList<UpgradeItem>();
		
		// Each green fuel level formats its text with a percentage, from 0% to 55%.
		GreenFuelUpgrade greenFuel1 = new GreenFuelUpgrade(0, 600, 10, 0, -1, String.format(settings.getResources().getString(R.string.text_upgrade_greenfuel), "0%"));
		GreenFuelUpgrade greenFuel2 = new GreenFuelUpgrade(0, 500, 8, 600, 1, String.format(settings.getResources().getString(R.string.text_upgrade_greenfuel), "15%"));
		GreenFuelUpgrade greenFuel3 = new GreenFuelUpgrade(0, 400, 6, 3000, 2, String.format(settings.getResources().getString(R.string.text_upgrade_greenfuel), "30%"));
		GreenFuelUpgrade greenFuel4 = new GreenFuelUpgrade(0, 300, 5, 5000, 3, String.format(settings.getResources().getString(R.string.text_upgrade_greenfuel), "50%"));
		GreenFuelUpgrade greenFuel5 = new GreenFuelUpgrade(0, 200, 4, 7000, -1, String.format(settings.getResources().getString(R.string.text_upgrade_greenfuel), "55%"));
		
		greenFuelItems.add(greenFuel1);
		greenFuelItems.add(greenFuel2);
		greenFuelItems.add(greenFuel3);
		greenFuelItems.add(greenFuel4);
		greenFuelItems.add(greenFuel5);
		
		this.upgradeGreenFuel = new Upgrade(greenFuelItems);
		this.upgrades.put(GREEN_FUEL, this.upgradeGreenFuel);
	}
	
	/**
	 * Builds the shorter tracks: 3 jet models, 5 engine, 3 stars, 3 throw power, 4 lightweight, 4
	 * control, 3 windmill and 3 green fuel levels, using the same item arguments as the longer set
	 * for the levels they share.
	 */
	private void createUpgradesFree() {
		this.upgrades = new HashMap<Integer, Upgrade>();
		
		// creating upgrades
		// ******************* Jet model upgrade ******************
		ArrayList<UpgradeItem> jetModelItems = new ArrayList<UpgradeItem>();
		
		JetModel jetModel1 = new JetModel(0, -(float)Math.PI/10, 1.0f, 1000, 0, -1, "plane_first_mod", 0, settings.getResources().getString(R.string.text_upgrade_next_plane_model));
		JetModel jetModel2 = new JetModel(1, -(float)Math.PI/13, 1.2f, 1500, 800, 1, "plane_second_mod", 0, settings.getResources().getString(R.string.text_upgrade_next_plane_model));
		// As the last item here, the third model passes -1 where the longer set passes 2.
		JetModel jetModel3 = new JetModel(2, -(float)Math.PI/15, 1.4f, 2000, 4000, -1, "plane_third_mod", 0, settings.getResources().getString(R.string.text_upgrade_next_plane_model));
		jetModelItems.add(jetModel1);
		jetModelItems.add(jetModel2);
		jetModelItems.add(jetModel3);
		this.upgradeJetModel = new Upgrade(jetModelItems);
		this.upgrades.put(JET_MODEL, this.upgradeJetModel);
		
		// ******************* Engine power upgrade ******************
		// creating descriptions for engine power
		this.engineDescriptions = new String[enginePowerPrices_free.length];
		// Only five engine texts are needed, matching enginePowerPrices_free.
		this.engineDescriptions[0] = settings.getResources().getString(R.string.text_upgrade_add_enginepower);
		this.engineDescriptions[1] = settings.getResources().getString(R.string.text_upgrade_add_enginepower);
		this.engineDescriptions[2] = String.format(settings.getResources().getString(R.string.text_upgrade_next_enginepower), "15%");
		this.engineDescriptions[3] = String.format(settings.getResources().getString(R.string.text_upgrade_next_enginepower), "30%");
		this.engineDescriptions[4] = String.format(settings.getResources().getString(R.string.text_upgrade_next_enginepower), "45%");
		// Uses the _free arrays, so the engine track has five levels.
		this.upgradeEnginePower = new Upgrade(this.enginePowerValues_free , this.enginePowerPrices_free, this.engineDescriptions);
		this.upgrades.put(ENGINE_POWER, this.upgradeEnginePower);
		
		// ******************* Stars upgrade ******************
		ArrayList<UpgradeItem> starsItems = new ArrayList<UpgradeItem>();
		
		StarsUpgrade starUpgrade1 = new StarsUpgrade(0, 2, 0.08f, 100, 0, -1, settings.getResources().getString(R.string.text_upgrade_stars));
		StarsUpgrade starUpgrade2 = new StarsUpgrade(0, 3, 0.09f, 200, 300, 1, settings.getResources().getString(R.string.text_upgrade_stars));
		StarsUpgrade starUpgrade3 = new StarsUpgrade(0, 4, 0.1f, 250, 1400, -1, settings.getResources().getString(R.string.text_upgrade_stars));
			
		starsItems.add(starUpgrade1);
		starsItems.add(starUpgrade2);
		starsItems.add(starUpgrade3);
					
		this.upgradeStars = new Upgrade(starsItems);
		this.upgrades.put(STARS_UPG, this.upgradeStars);		
		
		// ******************* Throw power upgrade ******************
		ArrayList<UpgradeItem> throwPowerItems = new ArrayList<UpgradeItem>();
		
		// Throw power stops at 50..80 in this set.
		ThrowPower throwPower1 = new ThrowPower(0, new Range(30, 60), 0, -1, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "0%"));
		ThrowPower throwPower2 = new ThrowPower(1, new Range(40, 70), 50, 1, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "15%"));
		ThrowPower throwPower3 = new ThrowPower(2, new Range(50, 80), 800, -1, String.format(settings.getResources().getString(R.string.text_upgrade_throw_power), "30%"));
		
		throwPowerItems.add(throwPower1);
		throwPowerItems.add(throwPower2);
		throwPowerItems.add(throwPower3);
				
		this.upgradeThrowPower = new Upgrade(throwPowerItems);
		this.upgrades.put(THROW_POWER, this.upgradeThrowPower);
		
		// ******************* Lightweight upgrade ******************
		// creating description for lightweight
		this.lightweightDescriptions = new String[lightweightPrices_free.length];
		// Four lightweight texts, matching lightweightPrices_free.
		this.lightweightDescriptions[0] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "0%");
		this.lightweightDescriptions[1] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "15%");
		this.lightweightDescriptions[2] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "30%");
		this.lightweightDescriptions[3] = String.format(settings.getResources().getString(R.string.text_upgrade_next_lightweight), "45%");
		
		this.upgradeLightweight = new Upgrade(this.lightweightValues_free, this.lightweightPrices_free, this.lightweightDescriptions);
		this.upgrades.put(LIGHTWEIGHT, this.upgradeLightweight);
		
		
		// ******************* Jet control upgrade ******************
		// creating description fot jet control
		this.controlDescriptions = new String[controlPrices_free.length];
		// Four control texts, matching controlPrices_free.
		this.controlDescriptions[0] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[1] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[2] = settings.getResources().getString(R.string.text_upgrade_next_control);
		this.controlDescriptions[3] = settings.getResources().getString(R.string.text_upgrade_next_control);

		this.upgradeControl = new Upgrade(this.controlValues_free, this.controlPrices_free, this.controlDescriptions);
		this.upgrades.put(JET_CONTROL, this.upgradeControl);
			
		// ******************* Windmill upgrade ******************
		ArrayList<UpgradeItem> windmillItems = new ArrayList<UpgradeItem>();
		
		// Three windmill levels; the third passes -1 as the last item.
		WindmillUpgrade windmillUpgrade1 = new WindmillUpgrade(0, 30, 300, 0, -1, settings.getResources().getString(R.string.text_upgrade_windmill));
		WindmillUpgrade windmillUpgrade2 = new WindmillUpgrade(0, 40, 400, 200, 1, settings.getResources().getString(R.string.text_upgrade_windmill));
		WindmillUpgrade windmillUpgrade3 = new WindmillUpgrade(0, 50, 500, 900, -1, settings.getResources().getString(R.string.text_upgrade_windmill));
				
		windmillItems.add(windmillUpgrade1);
		windmillItems.add(windmillUpgrade2);
		windmillItems.add(windmillUpgrade3);
				
		this.upgradeWindmill = new Upgrade(windmillItems);
		this.upgrades.put(WINDMILL, this.upgradeWindmill);
		
		// ******************* Green fuel upgrade ******************
		ArrayList<UpgradeItem> greenFuelItems = new ArrayList<UpgradeItem>();
		
		// Green fuel stops at the 30% level in this set.
		GreenFuelUpgrade greenFuel1 = new GreenFuelUpgrade(0, 600, 10, 0, -1, String.format(settings.getResources().getString(R.string.text_upgrade_greenfuel), "0%"));
		GreenFuelUpgrade greenFuel2 = new GreenFuelUpgrade(0, 500, 8, 600, 1, String.format(settings.getResources().getString(R.string.text_upgrade_greenfuel), "15%"));
		GreenFuelUpgrade greenFuel3 = new GreenFuelUpgrade(0, 400, 6, 3000, -1, String.format(settings.getResources().getString(R.string.text_upgrade_greenfuel), "30%"));
		
		greenFuelItems.add(greenFuel1);
		greenFuelItems.add(greenFuel2);
		greenFuelItems.add(greenFuel3);
		
		this.upgradeGreenFuel = new Upgrade(greenFuelItems);
		this.upgrades.put(GREEN_FUEL, this.upgradeGreenFuel);
	}	
}
