/*
 * Runs one flight. initialize creates the shared trajectory, and loadContent looks up the plane,
 * score, background, stars, engines bar, record flag and results dialog by class. Each show makes
 * sure a trajectory thread exists, resets everything to a fresh flick, shows at most one hint
 * toast and asks the activity for ads. When the plane stops, the trajectory is frozen, the shop is
 * unlocked, the day and crash counts go up, and the results dialog opens. Orientation pitch from
 * the game is passed to the plane.
 */
package com.nordano.paperjet;

import android.hardware.SensorEvent;
import android.os.Bundle;

import com.nordano.lib.game.Game;
import com.nordano.lib.game.GameScene;
import com.nordano.paperjet.extra.PlayerProfile;
import com.nordano.paperjet.gamecomponents.Background;
import com.nordano.paperjet.gamecomponents.DialogFlightResults;
import com.nordano.paperjet.gamecomponents.EnginesBar;
import com.nordano.paperjet.gamecomponents.GameScore;
import com.nordano.paperjet.gamecomponents.PaperPlane;
import com.nordano.paperjet.gamecomponents.RecordView;
import com.nordano.paperjet.gamecomponents.SharedTrajectory;
import com.nordano.paperjet.gamecomponents.StarsFactory;
import com.nordano.paperjet.physics.TrajectoryMode;
import com.nordano.paperjet.settings.StaticConstants;

public class SceneGameplay extends GameScene {
  
  private GameScore             score;
  private PaperPlane            paperPlaneReference;
  private Background            gamePlayBackground;
  private StarsFactory          starsFactory;
  private RecordView            flag;
  private EnginesBar            enginesBar;
  private DialogFlightResults   dialogFlightResults;
  
  private SharedTrajectory      sharedTrajectory;
  private PlayerProfile         playerProfile;
  
  // hints
  public static boolean         shownFirstTime    = true;
  public static boolean         engineFirstTime   = false;
  public static boolean         controlFirstTime  = false;
  
  public static boolean         isBackgroundChanged;

  
  
  public SceneGameplay(Game game, int sceneId) {
    super(game, sceneId);
  }

  
  public void initialize() {
    // init runs before getInstance, so the instance this scene keeps comes from that init.
    SharedTrajectory.init();
    sharedTrajectory = SharedTrajectory.getInstance();
  }
  
  
  @Override
  public void loadContent() {
    super.loadContent();
    
    // Lookups happen after the base load adds the components. Until then the fields are null, and
    // actionRestartFlick would fail on them.
    findGameplayComponents();
  }
 
  
  private void findGameplayComponents() {
    paperPlaneReference = (PaperPlane) this.findComponentByClass(PaperPlane.class);
    score = (GameScore) this.findComponentByClass(GameScore.class);
    starsFactory = (StarsFactory) this.findComponentByClass(StarsFactory.class);
    gamePlayBackground = (Background) this.findComponentByClass(Background.class);
    dialogFlightResults = (DialogFlightResults) this.findComponentByClass(DialogFlightResults.class);
    enginesBar = (EnginesBar)this.findComponentByClass(EnginesBar.class);
    playerProfile = PlayerProfile.getInstance();
    flag = (RecordView) this.findComponentByClass(RecordView.class);
  }
  
  
  @Override
  public void onCreate() {
    
  }
  
  
  @Override
  public void onHide() {
    
    // Skips everything before the scene is initialized, so a hide during startup sends no ads
    // message.
    if (this.isSceneInitialized()) {
      
      if (dialogFlightResults != null)
        dialogFlightResults.hide(); // hide Results Dialog
      
      sendEmptyMessageToActivity(StaticConstants.MESSAGE_HIDE_ADS);
    }
    
  }
  
  
  @Override
  public void onShow() {
    
    if (this.isSceneInitialized()) {
      
      // Creates the thread only when none is running, so repeated shows or resumes do not start a
      // second one.
      if (!sharedTrajectory.isThreadActive())
        sharedTrajectory.createTrajectoryThread();
      
      // Every show starts from a fresh flick: plane at its start position, score, engines, stars
      // and record flag reset.
      actionRestartFlick();
      
      // hints
      if (shownFirstTime) {
          sendEmptyMessageToActivity(StaticConstants.MESSAGE_SHOW_TOAST_FLICK);
          shownFirstTime = false;
      } else if (engineFirstTime) {
          sendEmptyMessageToActivity(StaticConstants.MESSAGE_SHOW_TOAST_ENGINE);
          engineFirstTime = false;
      } else if (controlFirstTime) {
          sendEmptyMessageToActivity(StaticConstants.MESSAGE_SHOW_TOAST_CONTROL);
          controlFirstTime = false;
      }
      
      // Sent on every show; onHide sends the matching hide message.
      sendEmptyMessageToActivity(StaticConstants.MESSAGE_SHOW_ADS);
      
    }
    
  }

  
  @Override
  public void onDestroy() {
    
    this.onHide(); // perform the same actions as in onHide
    
    // Resets the flick before the trajectory thread is destroyed, once loading has given the
    // components. onShow creates the thread again when isThreadActive is false.
    if (this.isSceneInitialized())
      actionRestartFlick();
    
    // Runs even when the scene is not initialized, so the thread is torn down on every destroy.
    sharedTrajectory.destroyTrajectoryThread();
  }

  
  @Override
  public void onResume() {
    this.onShow(); // perform the same actions as in onShow
  }
  
  

  public void onPlaneStop() {
    // Requests a collection between flights.
    Runtime.getRuntime().gc();
    
    // Stops the plane's motion so the trajectory thread stops moving it while the results dialog
    // is up.
    sharedTrajectory.setMode(TrajectoryMode.NOMOTION);
    
    // SceneShop.onShow leaves the upgrade buttons enabled while this is true.
    SceneShop.isShopOpen = true;

    // The results bundle includes the remaining fuel as a percentage. Day and crash counters each
    // go up by one per stop.
    Bundle flightResults = score.createFlightResultsBundle(enginesBar.getFuelLeftPercentage());
    playerProfile.increaseDay();
    playerProfile.increaseCrashes();

    dialogFlightResults.show(flightResults);
  }

  
  @Override
  public void performAction(int actionCode, Bundle actionParameters) {

    // ACTION_RESTART_FLICK and ACTION_PLAY_CLICK_FROM_RESULTS both restart the flick.
    // ACTION_RESET_CURRENT_SCORE resets score and stars but leaves the plane where it is.
    switch (actionCode) {
    case StaticConstants.ACTION_RESTART_FLICK:
      actionRestartFlick();
      break;
      
    case StaticConstants.ACTION_PLAY_CLICK_FROM_RESULTS:
      actionRestartFlick();
      break;
      
    case StaticConstants.ACTION_GOTO_UPGRADE_SHOP:
      actionGotoUpgradeShop();
      break;
      
    case StaticConstants.ACTION_RESET_CURRENT_SCORE:
      actionResetCurrentScore();
      actionResetStars();
      break;

    }

  }

  
  
  private void actionRestartFlick() {
    // Order: new background, then trajectory stopped and reset, then view, plane, engines, score,
    // stars and flag. Every referenced component must have been found by loadContent.
    gamePlayBackground.setBackground();
    sharedTrajectory.stopAndResetTrajectory();
    gamePlayBackground.resetView();
    paperPlaneReference.moveToInitialPosition(true);
    enginesBar.resetEnginesBar();
    score.resetScore();
    starsFactory.resetStarsPositions();
    flag.resetFlagParameters();
  }

  
  private void actionResetCurrentScore() {
    score.resetScore();
  }  
  
  
  private void actionResetStars() {
    starsFactory.resetStarsPositions();
  }
  
  
  public void actionIncreaseScoreMoney(boolean isStarGold) {
    // Passes through whether the collected star was gold; the score decides how much money that is
    // worth.
    score.increaseScoreMoney(isStarGold);
  }
  
  
  private void actionGotoUpgradeShop() {
    // Leaves gameplay through the game's scene switch rather than opening the shop inside this
    // scene.
    mainGame.switchGameScene(PaperJetGame.SCENE_GAMESHOP); // go to shop, this is easy!
  }
  
  
  
  
  /**
   * Sensor events methods
   */
  public void onSensorChanged(SensorEvent se) {
      if (this.isSceneInitialized() && paperPlaneReference != null) {
          // For TYPE_ORIENTATION events, values[1] is pitch in degrees, which is passed to the
          // plane unchanged.
          float pitch = se.values[1];
          paperPlaneReference.setPitchAngle(pitch);
      }
  }

}
