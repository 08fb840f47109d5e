/*
 * Upgrade shop scene. Two static flags are shared with other scenes: isShopOpen, which decides
 * whether the upgrade buttons work, and wasPaused, which makes the next onAfterLoad show the shop
 * again after a pause. Each show refreshes four components found by loadContent. performAction
 * keeps the palette and repair dialogs from being open together, and locks the upgrade buttons
 * while either one is open.
 */
package com.nordano.paperjet;

import android.os.Bundle;

import com.nordano.lib.game.Game;
import com.nordano.lib.game.GameScene;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.gamecomponents.DialogFlightResults;
import com.nordano.paperjet.settings.StaticConstants;
import com.nordano.paperjet.shop.PaletteDialog;
import com.nordano.paperjet.shop.RepairDialog;
import com.nordano.paperjet.shop.ShopBasicComponent;
import com.nordano.paperjet.shop.UpgradeButtons;

public class SceneShop extends GameScene {
  
  /**
   * Set true by the constructor and by SceneGameplay.onPlaneStop. onShow disables the upgrade
   * buttons only while it is false.
   */
  public static boolean isShopOpen;
  /**
   * Set by onDestroy and consumed by the next onAfterLoad, so only a reload after a pause shows
   * the shop again.
   */
  public static boolean wasPaused = false;
  
  private ShopBasicComponent  shopBasicComponent;
  private UpgradeButtons      upgradeButtons;
  private PaletteDialog       paletteDialog;
  private RepairDialog        repairDialog;
  
  private PlayerProfile       playerProfile;
  
  public SceneShop(Game game, int sceneId) {
    super(game, sceneId);
    
    isShopOpen = true;
  }

  public void initialize() {
    // performAction reads jetColor from this profile, so initialize must run before any action
    // arrives.
    playerProfile = PlayerProfile.getInstance();
  }
  
  
  @Override
  public void onShow() {
    shopBasicComponent.onShow();
    upgradeButtons.onShow();
    paletteDialog.onShow();
    repairDialog.onShow();
    
    // Runs after the four refreshes so that refreshing the buttons does not undo the disabled
    // state.
    if (!isShopOpen)
      upgradeButtons.setButtonsEnabled(false);
  }
  
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    
    wasPaused = true; // pause
  }
  
  
  @Override
  public void onAfterLoad() {
    super.onAfterLoad();
    
    // On a first load this is false and nothing is shown here; after a pause it is cleared before
    // onShow, so the shop shows only once per pause.
    if (wasPaused) {
      // resume
      wasPaused = false;
      
      // load our shop
      onShow();
    }
  }
  
  
  @Override
  public void onHide() {
    sendEmptyMessageToActivity(StaticConstants.MESSAGE_HIDE_UPGRADE_DESCRIPTION);
    
    // Leaving the shop clears the results dialog's repair-pressed flag.
    DialogFlightResults.isRepairButtonPressed = false;
  }
  
  
  @Override
  public void loadContent() {
    super.loadContent();
    
    findShopComponents();
  }
 
  
  private void findShopComponents() {
    shopBasicComponent = (ShopBasicComponent) this.findComponentByClass(
        ShopBasicComponent.class);
    
    upgradeButtons = (UpgradeButtons) this.findComponentByClass(
        UpgradeButtons.class);
    
    paletteDialog = (PaletteDialog) this.findComponentByClass(
        PaletteDialog.class);
    
    repairDialog = (RepairDialog) this.findComponentByClass(
        RepairDialog.class);
  }
  
  
  /**
   * Perform various buttons actions, including palette dialog
   * and reparation dialog
   */
  @Override
  public void performAction(int actionCode, Bundle actionParameters) {
    // Defaults to the profile color. A bundle without a "color" key makes Bundle.getInt return 0,
    // which replaces that default.
    int color = playerProfile.jetColor;
    
    // extract parameters from received bundle (if we have one)
    if (actionParameters != null) {
      color = actionParameters.getInt("color");
    }
    
    switch (actionCode) {
      
    // The two OPEN codes open the palette or repair dialog, closing the other one first and locking
    // the upgrade buttons. The two CLOSED codes close their dialog and unlock the buttons only if it
    // was open. PALETTE_DIALOG_CLOSED also applies the color.
    case PaletteDialog.PALETTE_DIALOG_OPEN:
      // The other dialog is closed first, so at most one dialog is open after any OPEN code.
      if (repairDialog.isOpen)
        repairDialog.onClose();
      
      paletteDialog.onOpen();
      upgradeButtons.setElementBehavior(false);
      break;
      
    case PaletteDialog.PALETTE_DIALOG_CLOSED:
      // A close while the dialog is not open changes nothing, so a repeated close does not unlock
      // the buttons or apply a color.
      if (paletteDialog.isOpen) {
        paletteDialog.onClose();
        shopBasicComponent.changeJetColor(color);
        upgradeButtons.setElementBehavior(true);
      }
      break;
      
    case RepairDialog.REPAIR_DIALOG_OPEN:
      if (paletteDialog.isOpen)
        paletteDialog.onClose();
      
      repairDialog.onOpen();
      upgradeButtons.setElementBehavior(false);
      break;
      
    case RepairDialog.REPAIR_DIALOG_CLOSED:
      if (repairDialog.isOpen) {
        repairDialog.onClose();
        upgradeButtons.setElementBehavior(true);
      }
      break;
      
    case StaticConstants.ACTION_GOTO_CHOOSE_PLACE:
      actionGotoChoosePlace();
      break;
    }
  }
  
  
  private void actionGotoChoosePlace() {
    mainGame.switchGameScene(PaperJetGame.SCENE_PLACE);
  }
}
