// Base of every scene: holds its components and passes loading, update, draw and touches to them.
package com.nordano.lib.game;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nordano.lib.managers.TexturesManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A scene registers itself with its game when built. Components (top-level nodes) are handed to
 * it by Game.registerGameComponent; they load, update and finish loading in registration order,
 * draw in z order (registration order unless changed, later on top) and are offered touches
 * topmost first. The scene counts as initialized after its first onAfterLoad.
 */
public abstract class GameScene implements ContentLoader, ActionPerformer {

	protected Game mainGame;
	
	private int sceneId;
	private boolean sceneInitialized = false;
	private Handler activityHandler;
	
	private ArrayList<ZNode> components = new ArrayList<ZNode>();
	// Kept sorted by ZNode.sortSiblings: drawables ascending by zOrder, touchables descending.
	private ArrayList<ZNode> sceneDrawables = new ArrayList<ZNode>();
	private ArrayList<ZNode> sceneTouchables = new ArrayList<ZNode>();
	
	/**
	 * Registers the scene with game; a second scene with the same id is dropped by the game.
	 */
	public GameScene(Game game, int sceneId) {
		this.mainGame = game;
		this.sceneId = sceneId;
		game.registerGameScene(this);
	}
	
	public int getSceneId() {
		return sceneId;
	}
	
	public boolean isSceneInitialized() {
		return sceneInitialized;
	}
	
	/*
	 * Components
	 * */
	
	/**
	 * Initializes the node, registers it with this scene and puts it on top of the components
	 * registered before it.
	 */
	public void registerGameComponent(ZNode zNode) {
		components.add(zNode);
		zNode.initialize();
		zNode.register(this);
		synchronized(sceneDrawables) {
			sceneDrawables.add(zNode);
		}
		synchronized(sceneTouchables) {
			sceneTouchables.add(zNode);
		}
		zNode.setZOrder(components.size());
	}
	
	public void unregisterGameComponent(ZNode zNode) {
		if(!components.remove(zNode))
			return;
		synchronized(sceneDrawables) {
			sceneDrawables.remove(zNode);
		}
		synchronized(sceneTouchables) {
			sceneTouchables.remove(zNode);
		}
		zNode.unregister();
	}
	
	public ArrayList<ZNode> getSceneDrawables() {
		return sceneDrawables;
	}
	
	public ArrayList<ZNode> getSceneTouchables() {
		return sceneTouchables;
	}
	
	/**
	 * The first component, in registration order, that is an instance of componentClass; null if
	 * there is none.
	 */
	public ZNode findComponentByClass(Class<?> componentClass) {
		for(int i = 0; i < components.size(); i++) {
			ZNode component = components.get(i);
			if(componentClass.isInstance(component))
				return component;
		}
		return null;
	}
	
	/*
	 * Loading. These run on the GL thread; holding the scene's lock keeps the game thread's
	 * update (Game locks the same object) from seeing half-loaded components.
	 * */
	
	@Override
	public void loadContent() {
		synchronized(this) {
			for(int i = 0; i < components.size(); i++) {
				components.get(i).loadContent();
			}
		}
	}
	
	@Override
	public void unloadContent() {
		synchronized(this) {
			for(int i = 0; i < components.size(); i++) {
				components.get(i).unloadContent();
			}
		}
	}
	
	/**
	 * Gives each component the texture of its resource id (ZNode passes textures on to children).
	 */
	public void setComponentTextures() {
		synchronized(this) {
			TexturesManager texturesManager = TexturesManager.getInstance();
			for(int i = 0; i < components.size(); i++) {
				ZNode component = components.get(i);
				component.setTexture(texturesManager.getTextureByResourceId(component.getResourceId()));
			}
		}
	}
	
	/**
	 * Runs each component's onAfterLoad; from then on the scene counts as initialized.
	 */
	@Override
	public void onAfterLoad() {
		synchronized(this) {
			for(int i = 0; i < components.size(); i++) {
				components.get(i).onAfterLoad();
			}
			sceneInitialized = true;
		}
	}
	
	/*
	 * Frame
	 * */
	
	void update() {
		for(int i = 0; i < components.size(); i++) {
			components.get(i).protectedUpdate();
		}
	}
	
	void draw(GL10 gl) {
		synchronized(sceneDrawables) {
			int size = sceneDrawables.size();
			for(int i = 0; i < size; i++) {
				sceneDrawables.get(i).drawNode(gl);
			}
		}
	}
	
	/*
	 * Touches: offered topmost first to the visible components that take user interaction; the
	 * first one that accepts ends the search.
	 * */
	
	protected boolean onTouchDown(Point touchDownPoint) {
		int size = sceneTouchables.size();
		for(int i = 0; i < size; i++) {
			ZNode component = sceneTouchables.get(i);
			if(!component.userInteractionEnabled || !component.visible)
				continue;
			if(component.onTouchDown(touchDownPoint))
				return true;
		}
		return false;
	}
	
	protected boolean onTouchMove(Point touchDownPoint, Point currentPoint) {
		int size = sceneTouchables.size();
		for(int i = 0; i < size; i++) {
			ZNode component = sceneTouchables.get(i);
			if(!component.userInteractionEnabled || !component.visible)
				continue;
			if(component.onTouchMove(touchDownPoint, currentPoint))
				return true;
		}
		return false;
	}
	
	protected boolean onTouchUp(Point touchDownPoint, Point touchUpPoint) {
		int size = sceneTouchables.size();
		for(int i = 0; i < size; i++) {
			ZNode component = sceneTouchables.get(i);
			if(!component.userInteractionEnabled || !component.visible)
				continue;
			if(component.onTouchUp(touchDownPoint, touchUpPoint))
				return true;
		}
		return false;
	}
	
	/*
	 * Activity and game
	 * */
	
	public void setActivityHandler(Handler handler) {
		activityHandler = handler;
	}
	
	/**
	 * Dropped while no handler is set; a failure while sending is swallowed.
	 */
	public void sendEmptyMessageToActivity(int messageCode) {
		if(activityHandler == null)
			return;
		try {
			activityHandler.sendEmptyMessage(messageCode);
		} catch(Exception e) {
			// nothing to do
		}
	}
	
	/**
	 * Dropped while no handler is set; a failure while sending is swallowed.
	 */
	public void sendMessageToActivity(Message message) {
		if(activityHandler == null)
			return;
		try {
			activityHandler.sendMessage(message);
		} catch(Exception e) {
			// nothing to do
		}
	}
	
	public void askGameToSwitchGameScene(int newGameSceneId) {
		mainGame.switchGameScene(newGameSceneId);
	}
	
	@Override
	public abstract void performAction(int actionCode, Bundle actionParameters);
	
	/*
	 * Lifecycle hooks for subclasses; empty here.
	 * */
	
	/**
	 * The game switched to this scene (only once it is initialized).
	 */
	public void onShow() {
	}
	
	/**
	 * The game switched away from this scene (only once it is initialized).
	 */
	public void onHide() {
	}
	
	/**
	 * The game is pausing while this scene is current.
	 */
	public void onDestroy() {
	}
	
	/**
	 * The game resumes while this scene is current.
	 */
	public void onResume() {
	}
	
	public void onCreate() {
	}
}
