/*
 * Counts plane crashes and turns them into a performance penalty for the engine, lightweight and
 * control upgrades, plus a damaged texture frame for the jet model. loadCrashes must run first: it
 * stores the four Upgrade references that every other penalty method dereferences, and it applies
 * the saved penalty once. After that, increaseCrashes rescales values step by step,
 * applyCrashParameters(int) penalises a newly bought level, and repair undoes the penalty and
 * resets the counters. The current multiplier lives in the static currentCrashParameter, so it is
 * shared across instances.
 */
package com.nordano.paperjet.extra;

public class JetModelCrash {
    public static boolean isLose = false;

    private int totalCountUpgrades;

    private int countPlaneCrashes;

    private final int countCrashesBeforeRepair = 8;

    /**
     * Capping crashes at 16 keeps crashIndex, which is crashes minus 8, within 0..8, the range of
     * every per-index table below.
     */
    private byte maxPlaneCrashes = 16;

    private int crashIndex = 0;
    public static float currentCrashParameter = 1.0f;


    private final short unitPrice = 24;

    private final float[] crashValues = {1f, 0.95f, 0.90f, 0.85f, 0.80f, 0.70f, 0.65f, 0.60f, 0.55f};

    private final int[] crashPercent = {0, 5, 11, 23, 41, 68, 81, 92, 97};

    private final int[] crashFrameIndexes = {0, 1, 1, 2, 2, 3, 3, 4, 4};

    private final short[] crashPrices = {0, 50, 57, 64, 71, 78, 85, 93, 100};

    private final float[] crashPricesCoefficients = {0f, 0.507f, 0.579f, 0.651f, 0.723f, 0.795f, 0.867f, 0.939f, 1.014f};


    Upgrade engineUpgrade;
    Upgrade lightWeightUpgrade;
    Upgrade controlUpgrade;
    Upgrade jetModelUpgrade;


    private final String[] plane_first_mod_crashed = {"plane_first_mod.png",
            "plane_first_mod_crashed_1.png", "plane_first_mod_crashed_2.png",
            "plane_first_mod_crashed_3.png", "plane_first_mod_crashed_4.png"};

    private final String[] plane_second_mod_crashed = {"plane_second_mod.png",
            "plane_second_mod_crashed_1.png", "plane_second_mod_crashed_2.png",
            "plane_second_mod_crashed_3.png", "plane_second_mod_crashed_4.png"};

    private final String[] plane_third_mod_crashed = {"plane_third_mod.png",
            "plane_third_mod_crashed_1.png", "plane_third_mod_crashed_2.png",
            "plane_third_mod_crashed_3.png", "plane_third_mod_crashed_4.png"};

    private String[] plane_forth_mod_crashed = {"plane_forth_mod.png",
            "plane_forth_mod_crashed_1.png", "plane_forth_mod_crashed_2.png",
            "plane_forth_mod_crashed_3.png", "plane_forth_mod_crashed_4.png"};

    public JetModelCrash() {}


    /**
     * Once the cap of 16 is reached, further calls change nothing.
     */
    public void increaseCrashes() {
        if (countPlaneCrashes < maxPlaneCrashes) {
            countPlaneCrashes++;
            applyCrashParameters();
        }
    }



    /**
     * Values are scaled by the ratio of the new to the old multiplier, so the total penalty always
     * equals crashValues[crashIndex]. For example, going from 10 to 11 crashes moves the index
     * from 2 to 3, and engine and control are multiplied by 0.85/0.90. Lightweight gets the
     * inverse ratio, so its value grows as the others shrink.
     */
    private void applyCrashParameters() {
        crashIndex = ((countPlaneCrashes <= countCrashesBeforeRepair) ? 0 :
                (countPlaneCrashes - countCrashesBeforeRepair));

        if (crashIndex != 0) {
            engineUpgrade.getUpgradeItem().upgradeItemValue *=
                    crashValues[crashIndex] / currentCrashParameter;

            lightWeightUpgrade.getUpgradeItem().upgradeItemValue *=
                    currentCrashParameter / crashValues[crashIndex];

            controlUpgrade.getUpgradeItem().upgradeItemValue *=
                    crashValues[crashIndex] / currentCrashParameter;

            currentCrashParameter = crashValues[crashIndex];
            isLose = false;
        }
    }


    // Re-applies the crash penalty to a freshly bought upgrade, identified by its upgrade id
    public void applyCrashParameters(int upgradeItemId) {
        switch (upgradeItemId) {
            case PlayerProfile.JET_CONTROL:
                // A freshly bought level carries no penalty yet, so it receives the full current
                // multiplier once. Lightweight is divided, matching the inverse rule.
                controlUpgrade.getUpgradeItem().upgradeItemValue *= currentCrashParameter;
                break;
            case PlayerProfile.LIGHTWEIGHT:
                lightWeightUpgrade.getUpgradeItem().upgradeItemValue /= currentCrashParameter;
                break;
            case PlayerProfile.ENGINE_POWER:
                engineUpgrade.getUpgradeItem().upgradeItemValue *= currentCrashParameter;
                break;
            case PlayerProfile.JET_MODEL:
                loadCorrectJetTexture();
                break;
        }
    }


    public void loadCorrectJetTexture() {
        JetModel model = ((JetModel) jetModelUpgrade.getUpgradeItem());
        model.setTextureRect(getCrashedFrameName(model.upgradeItemId));
    }


    /**
     * This assumes the given upgrade values carry no penalty yet. Calling it again on the same
     * upgrades would apply the multiplier a second time.
     */
    public void loadCrashes(int countPlaneCrashes, Upgrade engineUpgrade, Upgrade lightWeightUpgrade,
                            Upgrade controlUpgrade, Upgrade jetModelUpgrade) {
        this.countPlaneCrashes = countPlaneCrashes;
        crashIndex = ((countPlaneCrashes <= countCrashesBeforeRepair) ? 0 :
                (countPlaneCrashes - countCrashesBeforeRepair));
        currentCrashParameter = crashValues[crashIndex];
        this.engineUpgrade = engineUpgrade;
        this.lightWeightUpgrade = lightWeightUpgrade;
        this.controlUpgrade = controlUpgrade;
        this.jetModelUpgrade = jetModelUpgrade;

        engineUpgrade.getUpgradeItem().upgradeItemValue *= currentCrashParameter;
        lightWeightUpgrade.getUpgradeItem().upgradeItemValue /= currentCrashParameter;
        controlUpgrade.getUpgradeItem().upgradeItemValue *= currentCrashParameter;
    }


    /**
     * jetId selects the model (0 to 3), and crashFrameIndexes maps the nine crash levels onto five
     * frames, pristine through crashed_4. Any other id returns the pristine first-model frame.
     */
    public String getCrashedFrameName(int jetId) {
        String frame = null;

        int frameIndex = crashFrameIndexes[crashIndex];

        switch (jetId) {
            case 0:
                frame = plane_first_mod_crashed[frameIndex];
                break;
            case 1:
                frame = plane_second_mod_crashed[frameIndex];
                break;
            case 2:
                frame = plane_third_mod_crashed[frameIndex];
                break;
            case 3:
                frame = plane_forth_mod_crashed[frameIndex];
                break;
            default:
                frame = plane_first_mod_crashed[0];
                break;
        }

        return frame;
    }


    /**
     * This divides by the same multiplier that was applied and multiplies lightweight back,
     * restoring the unpenalised values before the counters return to zero.
     */
    public void repair() {
        engineUpgrade.getUpgradeItem().upgradeItemValue /= currentCrashParameter;
        lightWeightUpgrade.getUpgradeItem().upgradeItemValue *= currentCrashParameter;
        controlUpgrade.getUpgradeItem().upgradeItemValue /= currentCrashParameter;

        resetCrashes();
    }


    public int getPercent() {
        return crashPercent[crashIndex];
    }


    /**
     * The arithmetic is done in float and then truncated. For example, at index 1 with 10 upgrades
     * bought: 50 + 10 × 24 × 0.507 = 171.68, which returns 171.
     */
    public short getPrice() {
        return (short) (crashPrices[crashIndex] +
                totalCountUpgrades * unitPrice * crashPricesCoefficients[crashIndex]);
    }

    public void setTotalCountUpgrades(int totalCountUpgrades) {
        this.totalCountUpgrades = totalCountUpgrades;
    }

    public void incrementTotalUpgrades() {
        totalCountUpgrades++;
    }

    public int getCountCrashes() {
        return countPlaneCrashes;
    }

    public void resetCrashes() {
        crashIndex = 0;
        countPlaneCrashes = 0;
        currentCrashParameter = 1.f;
    }

    /**
     * This is true exactly when crashIndex is nonzero, that is, after more than 8 crashes.
     */
    public boolean isHoverEnded() {
        return (countPlaneCrashes > countCrashesBeforeRepair);
    }

}
