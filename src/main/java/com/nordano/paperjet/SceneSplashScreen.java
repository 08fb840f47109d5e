package com.nordano.paperjet;

import android.os.Bundle;

import com.nordano.lib.game.Game;
import com.nordano.lib.game.GameScene;
import com.nordano.lib.managers.SoundManager;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.menu.BLCube;
import com.openfeint.api.R;

/**
 * Splash scene that does nothing when shown. Leaving it starts the looping music if music is
 * enabled, which is where music begins on a first launch, because the game restarts music itself
 * only on restored loads.
 */
public class SceneSplashScreen extends GameScene {
  
  private BLCube blCube;
  
  public SceneSplashScreen(Game game, int sceneId) {
    super(game, sceneId);
  }

  public void initialize() {
    
  }
  
  
  @Override
  public void onShow() {
    
  }
  
  
  @Override
  public void onHide() {
    // The same resource that PaperJetGame registers as its looping music and plays on restored
    // loads.
    if (ZageCommonSettings.musicEnabled)
      SoundManager.getInstance().playLoopingSound(R.raw.music01);
  }
  
  
  @Override
  public void loadContent() {
    super.loadContent();
    
    findSplashComponents();
  }
 
  
  private void findSplashComponents() {
    blCube = (BLCube) this.findComponentByClass(
        BLCube.class
    );
  }
  

  @Override
  public void performAction(int actionCode, Bundle actionParameters) {

  }

}
