/*
 * Sets up the game shell that owns the five scenes and routes platform events to them. The
 * constructor links itself to the singleton display and content loader services, hands the loader
 * the scene map, and starts listening to the orientation sensor. After loading, onAfterLoad shows
 * the splash scene if initialize ran since the last load, and otherwise shows the scene id that
 * onPause saved. Pause saves that id, tears down the current scene, pauses music and stops the
 * sensor. Resume restarts the sensor and resumes the scene. Orientation events reach only the
 * gameplay scene, and only while it is current.
 */
package com.nordano.paperjet;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.nordano.lib.game.Game;
import com.nordano.lib.game.GameScene;
import com.nordano.lib.managers.SoundManager;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.services.ContentLoaderServiceOpenGL;
import com.nordano.lib.services.DisplayServiceOpenGL;
import com.nordano.lib.utils.ZageCommonSettings;
import com.nordano.paperjet.settings.Settings;
import com.openfeint.api.R;

import javax.microedition.khronos.opengles.GL10;

public class PaperJetGame extends Game {

  // Private Fields
  private Handler activityHandler;
  private SensorManager sensorManager;
  /**
   * Set by initialize and cleared by the first loadCorrectScene, so only the first load after
   * initialize shows the splash screen.
   */
  private boolean afterOnCreate;
  
  /**
   * The same resource id that SceneSplashScreen plays in onHide, so first-launch music and
   * restored-session music are the same looping sound.
   */
  private final int   musicId = R.raw.music01;
  
  // Scenes
  private SceneMenu           sceneMenu;
  private SceneGameplay       sceneGameplay;
  private SceneShop           sceneShop;
  private ScenePlace          scenePlace;
  private SceneSplashScreen   sceneSplashScreen;
  
  // Scene Ids
  public static final int     SCENE_GAMEMENU    = 0;
  /**
   * Each scene gets one of these ids at construction, and switchGameScene and
   * Settings.LAST_SCENE_ID use the same values.
   */
  public static final int     SCENE_GAMEPLAY    = 1;
  public static final int     SCENE_GAMESHOP    = 2;
  public static final int     SCENE_SPLASH      = 3;
  public static final int     SCENE_PLACE       = 4;
  
  
  // Game managers
  private TexturesManager     texturesManager;
  private SoundManager        soundManager;
  
  // Services
  private DisplayServiceOpenGL        displayService;
  private ContentLoaderServiceOpenGL  loaderService;
  
  
  
  
  public PaperJetGame(Context context) {
    super();
    
    this.displayService = DisplayServiceOpenGL.getInstance();
    this.displayService.setGame(this);
    
    this.loaderService = ContentLoaderServiceOpenGL.getInstance();
    this.loaderService.setContentLoader(this);
    // The loader receives the scene map before initialize fills it, so it must see scenes added to
    // this map later.
    this.loaderService.setGameScenes(this.getGameScenes());
    
    
    // Needs the context only here, to fetch the sensor service that onPause and onResume use
    // later.
    registerSensorManager(context);
  }
  
  
  
  
  /* ##############################################
   * Communication with Activity
   * ##############################################
  */
  private void sendMessageToActivity(Message msg) {
    // A null handler drops the message. Any exception from sendMessage is caught and discarded, so
    // callers get no result either way.
    if (this.activityHandler != null) 
      try {
        activityHandler.sendMessage(msg);         
      } catch (Exception e) {}
  }
  
  
  private void sendEmptyMessageToActivity(int msgCode) {
    if (this.activityHandler != null) 
      try {
        activityHandler.sendEmptyMessage(msgCode);         
      } catch (Exception e) {}
  }
  
  
  public void setActivityHandler(Handler handler) {
    // Only scenes already in the map when this runs receive the handler, because the loop runs
    // once.
    this.activityHandler = handler;
    
    // propagate handler to all scenes
    for (GameScene gameScene : this.getGameScenes().values()) {
      gameScene.setActivityHandler(this.activityHandler);
    }
  }
  
  
  
  
  /* ##############################################
   * Initialize
   * ##############################################
  */
  @Override
  public void initialize() {
    // Raising the flag here makes the next onAfterLoad choose the splash screen instead of the
    // saved scene.
    afterOnCreate = true;
    
    // create all scenes and initialize all of them
    sceneGameplay = new SceneGameplay(this, SCENE_GAMEPLAY);
    sceneGameplay.initialize();
    
    sceneMenu = new SceneMenu(this, SCENE_GAMEMENU);
    sceneMenu.initialize();
    
    scenePlace = new ScenePlace(this, SCENE_PLACE);
    scenePlace.initialize();
    
    sceneShop = new SceneShop(this, SCENE_GAMESHOP);
    sceneShop.initialize();
    
    sceneSplashScreen = new SceneSplashScreen(this, SCENE_SPLASH);
    sceneSplashScreen.initialize();
  }
  
  
  
  
  /* ##############################################
   * Load
   * ##############################################
  */
  @Override
  public void loadContent() {
    soundManager = SoundManager.getInstance();
    
    // Registered as looping so loadCorrectScene and SceneSplashScreen can start it by id. The four
    // short sounds follow before the base loader runs.
    addLoopingSound(musicId);
    
    addShortSound(R.raw.button_click);
    addShortSound(R.raw.pickstar);
    addShortSound(R.raw.flightend);
    addShortSound(R.raw.upgrade);
    
    super.loadContent();
  }
  
  
  @Override
  public void onAfterLoad() {
    super.onAfterLoad();
    
    // The base load runs first, so the scenes have their content before one is switched in.
    loadCorrectScene();
  }
  
  
  
  
  /* ##############################################
   * Pause and Resume
   * ##############################################
  */
  @Override
  public void onPause() {
    // Store the id of current scene for later use
    if (currentScene != null) {
      // Read back by loadCorrectScene on a later load when afterOnCreate is false.
      Settings.LAST_SCENE_ID = currentScene.getSceneId();
      // Scenes treat this as a pause. SceneShop marks itself paused, and SceneGameplay resets the
      // flick and destroys its trajectory thread.
      currentScene.onDestroy();
    } else {
      // With no current scene, the next restored load falls back to the splash scene.
      Settings.LAST_SCENE_ID = SCENE_SPLASH;
    }
    
    
    if (soundManager != null)
      soundManager.pauseLoopingSounds(); // pause music
    
    // The orientation sensor stops until onResume.
    sensorManager.unregisterListener(mSensorListener);
  }
  
  
  @Override
  public void onResume() {
    // Restarts the orientation sensor stopped in onPause. Music is not restarted here.
    registerSensorListener();
    // SceneGameplay answers this by running onShow again, which recreates its trajectory thread.
    if (currentScene != null)
      currentScene.onResume();
  }
  

  
  
  /* ##############################################
   * On Exit
   * ##############################################
  */
  @Override
  public void onExit() {
    super.onExit();
    
    if (soundManager != null)
      soundManager.stopAllPlayingSounds(); // stop sounds
  }
  
  
  
  
  /* ##############################################
   * Splash Screen
   * ##############################################
  */
  @Override
  public void drawSplashScreen() {
  }
  
  
  
  
  /* ##############################################
   * Proxy events for scenes
   * ##############################################
   */
  public void adjustShop() {
    // Nothing happens before any scene is current, or when a scene other than the shop is current.
    if (currentScene == null)
      return;
    
    if (currentScene.getSceneId() == SCENE_GAMESHOP)
      sceneShop.onShow();
  }
  

  
  
  /* ##############################################
   * Load proper Scene depending 
   * on previous session
   * ##############################################
   */
  private void loadCorrectScene() {
    
    // just okay, this is our first launch
    if (afterOnCreate) {
      // display the splash screen
      switchGameScene(SCENE_SPLASH);
      // Later loads take the else branch and restore the saved scene. In this branch music is left
      // to the splash scene's onHide.
      afterOnCreate = false;
    } else {
      // it is not our first launch, display a correct scene
      switchGameScene(Settings.LAST_SCENE_ID);
      // Music restarts only on restored loads and only when the shared music setting is on.
      if (soundManager != null)
        if (ZageCommonSettings.musicEnabled)
          soundManager.playLoopingSound(musicId);
    }
  }

  
  
  private void registerSensorManager(Context context) {
    // The manager is stored so that pause and resume can unregister and register the same
    // listener.
    sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    registerSensorListener();
  }
  
  
  private void registerSensorListener() {
    // TYPE_ORIENTATION at SENSOR_DELAY_GAME. This is called once from the constructor and again on
    // each resume.
    sensorManager.registerListener(mSensorListener, sensorManager.getDefaultSensor(
        Sensor.TYPE_ORIENTATION),
        SensorManager.SENSOR_DELAY_GAME);  
  }
  
  
  private final SensorEventListener mSensorListener = new SensorEventListener() {
    public void onSensorChanged(SensorEvent se) {
      // Reference comparison with the gameplay scene, so events arriving while any other scene is
      // current are dropped.
      if (currentScene == sceneGameplay) {
        sceneGameplay.onSensorChanged(se);
      }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) { /* empty */ }
  };
  
  
  /**
   * Custom opengl parameters for our drawing code.
   */
  @Override
  public void initCustomOpenGLParameters(GL10 gl, GLSurfaceView parentView) {
    
    // clear with transparency
    gl.glClearColor(0.0f ,0.0f ,0.0f, 0.0f);

    // Smooth shading and dithering are applied once, when the drawing parameters are set up.
    gl.glShadeModel(GL10.GL_SMOOTH);
    gl.glEnable(GL10.GL_DITHER);

  }

}
