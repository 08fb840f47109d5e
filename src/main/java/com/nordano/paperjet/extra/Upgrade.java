/*
 * A ladder of upgrade levels for one upgrade, with a pointer to the owned level and a cached next
 * level. The list can be supplied directly or built from parallel value, price and description
 * arrays. purchaseNextUpgrade advances the pointer when money suffices and returns the remaining
 * balance. setCurrentIndex restores a saved level, and both keep currentUpgradeItem and
 * nextUpgradeItem in step with currentIndex.
 */
package com.nordano.paperjet.extra;

import com.nordano.lib.utils.MathUtils;
import com.nordano.paperjet.settings.Settings;
import com.nordano.paperjet.settings.StaticConstants;
import com.nordano.paperjet.utils.ZLog;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class Upgrade {
    private Settings settings;
    private ArrayList<UpgradeItem> upgradeItems;
    private UpgradeItem currentUpgradeItem;
    private UpgradeItem nextUpgradeItem;
    private int pid;
    private int currentIndex;
    /**
     * pid is drawn from [0, 10000), and array-built items get ids pid + index.
     */
    private final int MAX_ID = 10000;

    public Upgrade(ArrayList<UpgradeItem> upgradeItems) {
        initialize(upgradeItems);
    }

    public Upgrade(float[] uValues, int[] uPrices, String[] uDescriptions) {
        initialize(uValues, uPrices, uDescriptions);
    }


    /**
     * The list must hold at least one item, since element 0 becomes the current level. pid is
     * drawn again here, so after the array constructor the field need not equal the base of the
     * item ids.
     */
    private void initialize(ArrayList<UpgradeItem> upgradeItems) {
        settings = Settings.getInstance();
        this.upgradeItems = upgradeItems;
        pid = StaticConstants.rand.nextInt(MAX_ID);
        currentIndex = 0;
        currentUpgradeItem = this.upgradeItems.get(currentIndex);
        if (this.upgradeItems.size() > currentIndex + 1)
            nextUpgradeItem = this.upgradeItems.get(currentIndex + 1);
    }

    private void initialize(float[] uValues, int[] uPrices, String[] uDescriptions) {
        ArrayList<UpgradeItem> uItems = new ArrayList<UpgradeItem>();
        pid = MathUtils.rand.nextInt(MAX_ID);
        // On null or mismatched arrays this returns before any list is stored, leaving
        // upgradeItems null.
        if (uValues == null || uPrices == null) {
            ZLog.i("ERROR: levelsPrices is null or levelsValues is null");
            return;
        } else if (uValues.length != uPrices.length) {
            ZLog.i("ERROR: levelsValues.length != levelsPrices.length");
            return;
        }
        int uSize = uPrices.length;
        int digit;
        for (int index = 0; index < uSize; index++) {
            digit = -1;
            // The first and last levels get digit -1, and the others get their index. For example,
            // five prices give digits -1, 1, 2, 3, -1.
            if (index != 0 && index != uSize - 1) {
                digit = index;
            }
            uItems.add(new UpgradeItem(pid + index, uValues[index], uPrices[index], digit, uDescriptions[index]));
        }
        initialize(uItems);
    }


    /**
     * Returns the balance after the purchase. When nothing is bought, the input is returned
     * unchanged. For example, 500 money and a next price of 300 give 200. Reaching the last level
     * logs an analytics event named with upgId.
     */
    public int purchaseNextUpgrade(int currentMoney, int upgId) {
        if (hasReachedMaximum()) {
            ZLog.i("INFO: No more upgrades to buy");
        } else if (nextUpgradeItem == null || nextUpgradeItem.upgradeItemPrice > currentMoney) {
            ZLog.i("INFO: Insufficient balance");
        } else {
            currentIndex++;
            currentUpgradeItem = nextUpgradeItem;
            if (upgradeItems.size() > currentIndex + 1)
                nextUpgradeItem = upgradeItems.get(currentIndex + 1);
            else
                nextUpgradeItem = null;
            if(hasReachedMaximum()){
                HashMap<String, String> upgradeLevelRaise = new HashMap<String, String>();
                upgradeLevelRaise.put("CURRENT_DAY", String.valueOf(PlayerProfile.getInstance().getCurrentDay()));
                upgradeLevelRaise.put("CURRENT_BALANCE", String.valueOf(PlayerProfile.getInstance().getCurrentBalance()));
                upgradeLevelRaise.put("CURRENT_DISTANCE", String.valueOf(PlayerProfile.getInstance().getTotalDistanceKm()));
                FlurryAgent.onEvent("MAX_UPGRADE" + upgId, upgradeLevelRaise);
            }

            currentMoney -= currentUpgradeItem.upgradeItemPrice;
        }
        return currentMoney;
    }


    public UpgradeItem getUpgradeItem() {
        if (currentUpgradeItem != null)
            return currentUpgradeItem;
        else {
            ZLog.i("ERROR: currentUpgradeItem is null");
            return null;
        }
    }


    public UpgradeItem getNextUpgradeItem() {
        if (nextUpgradeItem != null)
            return nextUpgradeItem;
        else {
            ZLog.i("ERROR: nextUpgradeItem is null");
            return null;
        }
    }


    public int getCurrentVisualDigit() {
        if (currentUpgradeItem != null)
            return currentUpgradeItem.upgradeItemVisualDigit;
        else {
            ZLog.i("ERROR: currentUpgradeItem is null, cannot find digit");
            return -1;
        }
    }

    /**
     * The last list index counts as the maximum. A one-item ladder is at its maximum from the
     * start.
     */
    public boolean hasReachedMaximum() {
        return (currentIndex >= upgradeItems.size() - 1);
    }

    /**
     * The index is clamped into the list range. For example, 7 with five items becomes 4, and
     * nextUpgradeItem becomes null.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        if (currentIndex > upgradeItems.size() - 1) {
            currentIndex = upgradeItems.size() - 1;
        } else if (currentIndex < 0) currentIndex = 0;
        currentUpgradeItem = upgradeItems.get(currentIndex);

        if (upgradeItems.size() > currentIndex + 1)
            nextUpgradeItem = upgradeItems.get(currentIndex + 1);
        else
            nextUpgradeItem = null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
