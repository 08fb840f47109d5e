/*
 * Holds the game's scenes in a map keyed by scene id and routes the game loop to one current
 * scene. Content loading and unloading go to every registered scene, while update, draw and touch
 * input go only to the current scene. switchGameScene hides the old scene and shows the new one
 * before making it current. Touch entry points first call an overridable game-wide hook and then
 * return the scene's own answer, all gated by userInteractionEnabled. Sound helpers forward to the
 * SoundManager singleton and do nothing when it is absent.
 */
package com.nordano.lib.game;

import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.nordano.lib.managers.SoundManager;
import com.nordano.lib.services.DisplayServiceOpenGL;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public abstract class Game implements ContentLoader  {

	protected GameScene currentScene;
	
	/**
	 * Set to true in the constructor and never cleared in this class.
	 */
	private boolean isGameInitialized = false;
	/**
	 * Filled by registerGameScene; loadContent and unloadContent walk every entry.
	 */
	private HashMap<Integer,GameScene> gameScenes = new HashMap<Integer,GameScene>();
	
	/**
	 * When false, the touch entry points return false without running the hooks or reaching the
	 * scene.
	 */
	public boolean userInteractionEnabled = true;

	protected HashMap<Integer,GameScene> getGameScenes() {
		return gameScenes;
	}

	public Game() {
		isGameInitialized = true;
	}
	
	public void registerGameScene(GameScene newGameScene){
		if(newGameScene == null || gameScenes == null)
			return;

		// A duplicate id only logs a warning; the earlier scene stays and the new one is dropped.
		if(!gameScenes.containsKey(newGameScene.getSceneId())){
			gameScenes.put(newGameScene.getSceneId(), newGameScene);
		}else{
			Log.i("WARNING", "There is already a scene with such ID");
			return;
		}
	}
	
	public void registerGameComponent(ZNode zNode, int gameSceneId){
		if(zNode == null || gameScenes == null || !gameScenes.containsKey(gameSceneId))
			return;
		
		GameScene scene = gameScenes.get(gameSceneId);
		scene.registerGameComponent(zNode);
	}
	
	public void unregisterGameComponent(ZNode zNode, int gameSceneId){
		if(zNode == null || gameScenes == null || !gameScenes.containsKey(gameSceneId))
			return;
		
		GameScene scene = gameScenes.get(gameSceneId);
		scene.unregisterGameComponent(zNode);		
	}
	
	@Override
	public void loadContent() {
		if(gameScenes == null || gameScenes.isEmpty())
			return;

		// HashMap order is unspecified, so scenes load in no fixed order.
		for(int key : gameScenes.keySet()) {
		    GameScene scene = gameScenes.get(key);
			scene.loadContent();
		}
	}


	@Override
	public void onAfterLoad() {
	}

	@Override
	public void unloadContent() {
		if(gameScenes == null || gameScenes.isEmpty())
			return;

		for(int key : gameScenes.keySet()) {
		    GameScene scene = gameScenes.get(key);
			scene.unloadContent();
		}
	}
	
	
	public void switchGameScene(int newGameSceneId) {
		if(!isGameInitialized)
			return;

		// An unregistered id is a hard error, unlike the silent returns elsewhere in this class.
		if(!gameScenes.containsKey(newGameSceneId)) {
			throw new IllegalStateException("switchGameState (Game class) method");
		}
		
		GameScene newScene = gameScenes.get(newGameSceneId);
		if(newScene == currentScene)
			return;
		
		// Scenes not yet initialized get no onHide or onShow, but the new one still becomes
		// current, so it receives no onShow from this switch.
		if(currentScene != null && currentScene.isSceneInitialized())
			currentScene.onHide();
		if(newScene.isSceneInitialized())
			newScene.onShow();
		
		currentScene = newScene;
	}

	public abstract void initialize();
	
	public int getCurrentGameSceneId() {
		// -1 means no scene is current.
		return (currentScene != null) ? currentScene.getSceneId() : -1;
	}
	
	public void update() {
		if(!isGameInitialized || currentScene == null)
			return;
		
		// update and draw lock the same scene object, so an update and a draw of that scene cannot
		// run at once.
		synchronized(currentScene) {
			currentScene.update();
		}
	}
	
	public void draw(GL10 gl) {
		if(!isGameInitialized || currentScene == null)
			return;

		synchronized(currentScene) {
			currentScene.draw(gl);
		}
	}
	
	public abstract void drawSplashScreen();

	protected boolean onTouchDown(Point touchDownPoint) {
		boolean processedEvent = false;
		if(!userInteractionEnabled  || currentScene == null)
			return processedEvent;
		
		// The game-wide hook runs before the scene sees the event and cannot stop it from reaching
		// the scene.
		touchDownAction(touchDownPoint);
		processedEvent = currentScene.onTouchDown(touchDownPoint);
		return processedEvent;
	}	
	
	public void touchDownAction(Point touchDownPoint){
	}

	protected boolean onTouchMove(Point touchDownPoint, Point currentPoint) {
		boolean processedEvent = false;
		if(!userInteractionEnabled  || currentScene == null)
			return processedEvent;

		touchMoveAction(touchDownPoint, currentPoint);
		processedEvent = currentScene.onTouchMove(touchDownPoint, currentPoint);
		return processedEvent;
	}	
	
	public void touchMoveAction(Point touchDownPoint, Point currentPoint){
	}
	
	protected boolean onTouchUp(Point touchDownPoint, Point touchUpPoint) {
		boolean processedEvent = false;
		
		if(!userInteractionEnabled  || currentScene == null)
			return processedEvent;
		
		touchUpAction(touchDownPoint, touchUpPoint);
		processedEvent = currentScene.onTouchUp(touchDownPoint, touchUpPoint);
		return processedEvent;
	}
	
	public void touchUpAction(Point touchDownPoint, Point currentPoint){
	}

	public void onExit() {
		DisplayServiceOpenGL.release();
	}
	
	public boolean isGameInitialized() {
		return isGameInitialized;
	}

	public void initCustomOpenGLParameters(GL10 gl, GLSurfaceView parentView) {
	}

	public abstract void onPause();
	public abstract void onResume();
	
	public void playSound(int soundId, boolean soundEnabled) {
		if(!soundEnabled) return;
		
		SoundManager soundManager = SoundManager.getInstance();
		if(soundManager == null) return;
		
		soundManager.playShortSound(soundId);		
	}
	
	public void addShortSound(int soundId) {
		SoundManager soundManager = SoundManager.getInstance();
		if(soundManager == null) return;
		// ZNode.addShortSound passes the same fixed 1000.
		soundManager.addShortSound(soundId,1000);
	}
	
	public void addLoopingSound(int soundId) {
		SoundManager soundManager = SoundManager.getInstance();
		if(soundManager == null) return;
		soundManager.addLoopingSound(soundId);
	}	
}
