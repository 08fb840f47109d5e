/*
 * Place scene that finds its skin component after content loads and refreshes that component each
 * time the scene is shown.
 */
package com.nordano.paperjet;

import android.os.Bundle;

import com.nordano.lib.game.Game;
import com.nordano.lib.game.GameScene;
import com.nordano.paperjet.settings.StaticConstants;
import com.nordano.paperjet.shop.SkinComponent;

/**
 * Place scene. Leaving it sends MESSAGE_HIDE_UPGRADE_DESCRIPTION, the same code SceneShop sends in
 * onHide.
 */
public class ScenePlace extends GameScene {
  
  private SkinComponent skinComponent;
  
  public ScenePlace(Game game, int sceneId) {
    super(game, sceneId);
  }

  public void initialize() {
    
  }
  
  
  @Override
  public void onShow() {
    // skinComponent is set only in loadContent, so a show before loading would dereference null.
    skinComponent.onShow();
  }
  
  
  @Override
  public void onDestroy() {
    super.onDestroy();
  }
  
  
  @Override
  public void onAfterLoad() {
    super.onAfterLoad();
  }
  
  
  @Override
  public void onHide() {
    sendEmptyMessageToActivity(StaticConstants.MESSAGE_HIDE_UPGRADE_DESCRIPTION);
  }
  
  
  @Override
  public void loadContent() {
    super.loadContent();
    
    // Runs after the base load so the component is already present when it is looked up.
    findPlaceComponents();
  }
 
  
  private void findPlaceComponents() {
    skinComponent = (SkinComponent)this.findComponentByClass(
        SkinComponent.class);
  }
  

  @Override
  public void performAction(int actionCode, Bundle actionParameters) {

  }

}
