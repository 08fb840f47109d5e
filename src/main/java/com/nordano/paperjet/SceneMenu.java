/*
 * Main menu scene. Once content is loaded it finds its button and plane-factory components. On
 * each show it refreshes them, asks the activity for a crash dialog if the error reporter recorded
 * a crash, and otherwise may ask for the rate-me dialog. The crash check must run first, because
 * the rate-me check reads the hasCrashed value it stores.
 */
package com.nordano.paperjet;

import android.os.Bundle;

import com.nordano.lib.game.Game;
import com.nordano.lib.game.GameScene;
import com.nordano.lib.utils.ErrorReporter;
import com.nordano.paperjet.menu.MenuButtonsComponent;
import com.nordano.paperjet.menu.PlaneFactoryMenu;
import com.nordano.paperjet.settings.Settings;
import com.nordano.paperjet.settings.StaticConstants;

public class SceneMenu extends GameScene {
  
  private MenuButtonsComponent menuButtonsComponent;
  private PlaneFactoryMenu     planeFactoryMenu;
  
  /**
   * Written by checkCrash on each show and read by checkRateMe right after, so a crash suppresses
   * rate-me for that show.
   */
  private boolean     hasCrashed = false;
  
  public SceneMenu(Game game, int sceneId) {
    super(game, sceneId);
  }
  
  public void initialize() {
    
  }
  
  @Override
  public void onAfterLoad() {
    super.onAfterLoad();
    
    // find our menu buttons
    menuButtonsComponent = (MenuButtonsComponent)this.findComponentByClass(
        MenuButtonsComponent.class);
    
    // find plane factory menu
    planeFactoryMenu = (PlaneFactoryMenu)this.findComponentByClass(
        PlaneFactoryMenu.class);
  }
  
  @Override
  public void onShow() {
    // Relies on onAfterLoad having set both components; before that they are null.
    menuButtonsComponent.onShow();
    planeFactoryMenu.resetPlanePositions();
    
    /* ##########################################
     * Crash Report
     * ##########################################
     */
    checkCrash();

    /* ##########################################
     * RateMe Dialog
     * ##########################################
     */
    checkRateMe();
  }
  
  @Override
  public void performAction(int actionCode, Bundle actionParameters) {

  }

  
  
  
  /* ##########################################
   * Crash check
   * ##########################################
  */
  private void checkCrash() {
    hasCrashed = ErrorReporter.getInstance().hasCrashed();
    if(hasCrashed) {
      sendEmptyMessageToActivity(StaticConstants.MESSAGE_SHOW_DIALOG_CRASH);
    }
  }
  
  
  
  
  /* ##########################################
   * RateMe
   * ##########################################
  */
  private void checkRateMe() {
    // The launch count must be strictly greater: with a limit of 5, launch 5 does not qualify and
    // launch 6 does. Nothing here sets rateMeDialogHasBeenShown, so every qualifying show sends
    // the message again.
    if (Settings.currentLaunch > Settings.LAUNCHES_BEFORE_SHOW_RATE_ME 
        && !hasCrashed
        && !Settings.rateMeDialogHasBeenShown) {
      
      sendEmptyMessageToActivity(StaticConstants.MESSAGE_SHOW_DIALOG_RATEME);
    }
  }
  
}
