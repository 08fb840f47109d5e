/*
 * Builds a tree of scene nodes whose lifecycle calls, transitions, texture setup and updates
 * recurse through their children. Each node keeps its children in insertion order, its drawables
 * in ascending z-order for back-to-front drawing, and its touchables in descending z-order so the
 * topmost child is tried first. A node with its own texture sits in its own drawables list and
 * sorts there by zOrderChildren, which sets its place among its children. Touch events test the
 * node itself first, then its enabled, visible touchables until one handles the event.
 */
package com.nordano.lib.game;

import android.graphics.Point;
import android.opengl.GLU;
import android.os.Bundle;

import com.nordano.lib.graphics.Texture2D;
import com.nordano.lib.managers.SoundManager;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.lib.utils.ScreenMetrics;
import com.nordano.lib.utils.ZageCommonSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ZNode extends ZDrawable {

	private int id;
	private int resourceId;
	/**
	 * True when a resource id other than -1 was given; only such nodes load a texture and draw
	 * themselves.
	 */
	private boolean drawable;
	public boolean userInteractionEnabled;
	
	private ArrayList<ZNode> children;
	/**
	 * Holds this node, if drawable, and its drawable children, ascending by zOrder; drawNode walks
	 * it in this order.
	 */
	private ArrayList<ZNode> drawables;
	/**
	 * Touchable children only, never this node, in descending zOrder.
	 */
	private ArrayList<ZNode> touchables;
	/**
	 * A node with no parent points to itself; sortSiblings relies on that to fall back to the
	 * scene's lists.
	 */
	protected ZNode parent;
	protected GameScene parentGameScene;
	@SuppressWarnings("unused")
	private boolean hasChildren;
	
	protected boolean isRegistered;
	
	private boolean pressed = false;
	
	private boolean touchable;
	
	private int zOrder;
	/**
	 * Counts every addChild call and hands out the next z-order, so children added later sort
	 * above earlier ones.
	 */
	private int zChildrenCounter = 0;
	/**
	 * The key this node sorts by inside its own drawables list; it starts at 0, below the first
	 * child's 1.
	 */
	private int zOrderChildren;
	
	/**
	 * Sound played on a touch down inside the node; 0 or less plays nothing.
	 */
	public int touchDownSound = 0;
	

	public ZNode(int resourceId, int drawingMode){
		super(drawingMode);
		
		this.resourceId = resourceId;
		
		parent = this;
		drawable = (resourceId != -1);
		userInteractionEnabled = false;
		hasChildren = false;
		
		zOrderChildren = zChildrenCounter;
				

		
		drawables = new ArrayList<ZNode>();
		touchables = new ArrayList<ZNode>();
		children = new ArrayList<ZNode>();

		touchable = true;
		
		if(drawable){
			drawables.add(this);
		}
	}
	
	/**
	 * Marks this node and its direct children only; grandchildren get neither the scene nor the
	 * flag here.
	 */
	public void register(GameScene gameScene){
		parentGameScene = gameScene;
		isRegistered = true;
		ZNode currentNode;
		for(int i = 0; i < children.size(); i++){
			currentNode = children.get(i);
			currentNode.parentGameScene = gameScene;
			currentNode.isRegistered = true;
		}
	}
	
	public void unregister(){
		// parentGameScene is left as it was, so performAction still reaches the scene after
		// unregistering.
		isRegistered = false;
		ZNode currentNode;
		for(int i = 0; i < children.size(); i++){
			currentNode = children.get(i);
			currentNode.isRegistered = false;
		}
	}
	
	public void initialize(){
		ZNode currentNode;
		for(int i = 0; i < children.size(); i++){
			currentNode = children.get(i);
			currentNode.initialize();
		}
	}
		
	public void loadContent() {
		if(drawable) {
			// Each drawable node registers one texture for its resource id, with the Nearest and
			// Linear filters and clamp-to-edge wrapping.
			TexturesManager.getInstance().addTexture(new Texture2D(resourceId, Texture2D.TextureFilter.Nearest, Texture2D.TextureFilter.Linear,
																		Texture2D.TextureWrap.ClampToEdge, Texture2D.TextureWrap.ClampToEdge));
		}
		
		int size = children.size();
		for(int i = 0; i < size; i++) {
			children.get(i).loadContent();
		}
	}
	
	public void unloadContent() {
		// Only recurses; this class frees no texture of its own.
		int size = children.size();
		for(int i = 0; i < size; i++) {
			children.get(i).unloadContent();
		}
	}
	
	@Override
	public void update() {
	}
	
	public void onPause() {
		for(int i = 0; i < children.size(); i++){
			ZNode currentNode = children.get(i);
			currentNode.onPause();
		}		
	}
	
	public void onResume() {
		for(int i = 0; i < children.size(); i++){
			ZNode currentNode = children.get(i);
			currentNode.onResume();
		}		
	}
	
	protected void protectedUpdate(){
		// The base update is called explicitly so a subclass override of update cannot skip it;
		// then comes the node's own logic, then each child depth first.
		super.update();
		update();
		int size = children.size();
		for(int i = 0; i < size; i++){
			children.get(i).protectedUpdate();
		}
	}
	
	public void drawNode(GL10 gl){
		// An invisible node hides itself and its whole subtree.
		if(!visible)
			return;
		ZNode cNode;
		int size = drawables.size();
		for(int i = 0; i < size; i++){
			cNode = drawables.get(i);
			// The node draws itself at its sorted position, while children go through drawNode so
			// their subtrees and visibility apply. Example: zOrderChildren 0 with children at 1
			// and 2 draws the parent first, behind them.
			if(cNode == this)
				cNode.draw(gl);
			else
				cNode.drawNode(gl);
		}
	}
	
	public void drawColorNode(GL10 gl, float[] nodeColor){
		// Resets the modelview matrix to a camera on the z axis at the default viewing distance,
		// looking at the origin.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, 0, 0, ScreenMetrics.defaultViewingDistance, 0, 0, 0, 0, 1, 0);
		
		gl.glDisable(GL10.GL_LIGHTING);
		// nodeColor needs at least four entries read as RGBA; MODULATE tints the texture with it.
		gl.glColor4f(nodeColor[0], nodeColor[1], nodeColor[2], nodeColor[3]);
		((GL11)gl).glTexEnvi(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// The draw blends as premultiplied alpha; afterwards the usual alpha blend and white color
		// are restored, but lighting stays off and the texture mode stays MODULATE.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		super.draw(gl);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}

	public void onAfterLoad() {
		ZNode currentNode;
		int size = children.size();
		for(int i = 0; i < size; i++) {
			currentNode = children.get(i);
			currentNode.onAfterLoad();
		}		
	}
	
	public void release() {
		unloadContent();
	}
	
	//Transition code
	@Override
	public void startTransition() {
		super.startTransition();

		int size = children.size();
		for(int i = 0; i < size; i++) {
			ZNode currentNode = children.get(i);
			currentNode.startTransition();
		}
	}

	
	public void startTransitionWithoutChildren(){
		super.startTransition();
	}

	@Override
	public void stopTransition() {
		super.stopTransition();

		ZNode currentNode;
		int size = children.size();
		for(int i = 0; i < size; i++) {
			currentNode = children.get(i);
			currentNode.stopTransition();
		}
	}

	
	public void stopTransitionWithoutChildren(){
		super.stopTransition();
	}

	@Override
	public void resetTransition() {
		super.resetTransition();

		ZNode currentNode;
		int size = children.size();
		for(int i = 0; i < size; i++) {
			currentNode = children.get(i);
			currentNode.resetTransition();
		}
	}

	
	public void resetTransitionWithoutChildren(){
		super.resetTransition();
	}

	
	/*
	 * Touch events code
	 * */
	protected boolean onTouchDown(Point touchDownPoint){
		
		boolean processedEvent = false;
		
		// The node's own hit test comes before any child's, and its own userInteractionEnabled is
		// not checked here; only a parent's loop below checks it.
		if (pointInside(touchDownPoint)) {
			pressed = true;
			// touchDownSound plays only when it is positive and sound is enabled.
			playSound(touchDownSound, ZageCommonSettings.soundEnabled && touchDownSound > 0);
			touchDownAction(touchDownPoint);
			processedEvent = true;
		}
		
		ZNode currentNode;
		int size = touchables.size();
		// The first child that handles the event stops the loop, so children beneath it never see
		// it; the result is true if this node or any tried child handled it.
		for(int i = 0;i < size; ++i) {
			currentNode = touchables.get(i);			
			if(!currentNode.userInteractionEnabled || !currentNode.visible)
                continue;

			if (currentNode.onTouchDown(touchDownPoint)) {
				processedEvent = true; 
				break;
			}
		}

		return processedEvent;
	}	
	
	public void touchDownAction(Point touchDownPoint) {
	}

	protected boolean onTouchMove(Point touchDownPoint, Point currentPoint){
		
		boolean processedEvent = false;
		
		// Moves are hit-tested on the current point, not the down point.
		if(pointInside(currentPoint)){
			touchMoveAction(touchDownPoint, currentPoint);
			processedEvent = true;
		}
		
		ZNode currentNode;
		int size = touchables.size();
		for(int i = 0;i < size; ++i) {
			currentNode = touchables.get(i);
			if(!currentNode.userInteractionEnabled || !currentNode.visible)
                continue;

			if(currentNode.onTouchMove(touchDownPoint, currentPoint)){
				processedEvent = true;
				break;
			}
		}		
		return processedEvent;
	}
	
	public void touchMoveAction(Point touchDownPoint, Point currentPoint) {
	}
	
	protected boolean onTouchUp(Point touchDownPoint, Point upPoint) {
		
		boolean processedEvent = false;
		
		// Release is decided by where the touch started: a down inside resets pressed and runs
		// touchUpAction even if the finger left, while a click also needs the up point inside.
		if(pointInside(touchDownPoint)) {
			pressed = false;
			touchUpAction(touchDownPoint, upPoint);
			// make sure both down and up presses were inside node
			if(pointInside(upPoint)) {
				touchClickAction(touchDownPoint, upPoint);
			}
			processedEvent = true;
		}
		
		ZNode currentNode;
		int size = touchables.size();
		for(int i = 0;i < size; ++i) {
			currentNode = touchables.get(i);
			if(!currentNode.userInteractionEnabled || !currentNode.visible)
                continue;

			if(currentNode.onTouchUp(touchDownPoint, upPoint)) {
				processedEvent = true;
				break;
			}
		}
		return processedEvent;
	}
	
	public void touchUpAction(Point touchDownPoint, Point upPoint) {
	}
	
	public void touchClickAction(Point touchDownPoint, Point upPoint) {
	}


	/**
	 * These return the live lists; changing them directly skips the z-order sorting.
	 */
	public ArrayList<ZNode> getChildren() {
		return children;
	}
	public ArrayList<ZNode> getDrawables() {
		return drawables;
	}
	public ArrayList<ZNode> getTouchables() {
		return touchables;
	}

	/*
	 * Management code
	 * */
	public void addChild(ZNode childNode, boolean touchable){
		if(childNode == null)
			return;
		
		// Example: a third addChild on a fresh node gives the child zOrder 3, placing it last
		// among drawables and first among touchables.
		zChildrenCounter++;
		// parent must be set and the lists filled before setZOrder below, which sorts this node's
		// lists through the child's parent link.
		childNode.parent = this;
		children.add(childNode);
		hasChildren = true;
		if (childNode.drawable) {
			drawables.add(childNode);
		}

		childNode.touchable = touchable;
		if (touchable) {
			touchables.add(childNode);
		}
		
		childNode.setZOrder(zChildrenCounter);
	}
	
	public void addChild(ZNode childNode){
		addChild(childNode, true);
	}
	
	public void addChildren(ArrayList<? extends ZNode> childrenToAdd, boolean touchable){
		if(childrenToAdd == null)
			return;
		for(int i = 0; i < childrenToAdd.size(); i++)
			addChild(childrenToAdd.get(i), touchable);
	}
	
	public void addChildren(ArrayList<? extends ZNode> childrenToAdd){
		addChildren(childrenToAdd, true);
	}

	/**
	 * Reorder the ZNode in its parent's children view
	 * @param newZOrder
	 */
	public void setZOrder(int newZOrder){
		
		// With neither a real parent nor a scene, the value is only stored and no list is
		// resorted.
		zOrder = newZOrder;
		sortSiblings();
	}
	
	public void setZOrderAsChild(int newZOrderAsParent) {
		zOrderChildren = newZOrderAsParent;
		sortChildren();		
	}
	
	
	private ZOrderComparator zOrderComparator = new ZOrderComparator();
	
    public class ZOrderComparator implements Comparator<ZNode> {

        public int compare(ZNode object1, ZNode object2) {
            // Collections.sort is stable, so equal zOrders keep their list order.
            return object1.zOrder - object2.zOrder;
        }
    }	
	
    private void sortSiblings() {
    	boolean hasActualParent = parent != null && parent != this;
    	
    	if(hasActualParent || parentGameScene != null) {
    		// A root node reorders the scene's top-level lists instead of a parent's.
    		ArrayList<ZNode> drawableSiblings = hasActualParent ? parent.getDrawables() : parentGameScene.getSceneDrawables();
    		ArrayList<ZNode> touchableSiblings = hasActualParent ? parent.getTouchables() : parentGameScene.getSceneTouchables();
    		
    		int previousZOrderParent = 0;
    		
    		if(hasActualParent) {
        		// The parent sits in its own drawables list, so it is keyed by zOrderChildren for
        		// the sort and its real zOrder is restored afterwards.
        		previousZOrderParent = parent.zOrder;
        		parent.zOrder = parent.zOrderChildren;
        	}    		
    		
    		synchronized(drawableSiblings) {
    			Collections.sort(drawableSiblings, zOrderComparator);
    		}
    		
    		synchronized(touchableSiblings) {
    			// Sorting ascending then reversing gives the descending order used for touch
    			// dispatch.
    			Collections.sort(touchableSiblings, zOrderComparator);
    			Collections.reverse(touchableSiblings);    			
    		}
    		  
    		if(hasActualParent)
        		parent.zOrder = previousZOrderParent;    		
    	}    	
	}
    
    private void sortChildren() {
		int previousZOrder = zOrder;
		
		// Same swap as in sortSiblings, applied to this node's own lists.
		zOrder = zOrderChildren;
		
		synchronized(drawables) {
			Collections.sort(drawables, zOrderComparator);
		}
		
		synchronized(touchables) {
			Collections.sort(touchables, zOrderComparator);
			Collections.reverse(touchables);   			
		}
		
		// restore previous ZNode zOrder
		zOrder = previousZOrder; 
	}   
	
	public boolean isRegistered(){
		return isRegistered;
	}

	
	/**
	 * Returns this node's resource id
	 */
	public int getResourceId() {
		return resourceId;
	}
	
	public boolean isDrawable() {
		return drawable;
	}
	
	public boolean isPressed() {
		return pressed;
	}
	
	@Override
	public void setTexture(Texture2D texture) {
		// A node without its own texture ignores the argument but still refreshes its children.
		if(drawable) {
			super.setTexture(texture);
		}
		
		for(int i = 0; i < children.size(); i++) {
			ZNode cNode = children.get(i);
			// Each child gets the texture registered for its own resource id, then repeats this
			// for its subtree.
			cNode.setTexture(TexturesManager.getInstance().getTextureByResourceId(cNode.getResourceId()));
		}
	}
	
	public void performAction(int actionCode, Bundle actionParameters) {
		// Does nothing on a node that was never given a scene.
		if(parentGameScene == null) return;
		
		parentGameScene.performAction(actionCode, actionParameters);
	}
	
	public void playSound(int soundId, float playSpeed, boolean soundEnabled) {
		if(!soundEnabled) return;
		
		SoundManager soundManager = SoundManager.getInstance();
		if(soundManager == null) return;
		
		soundManager.playShortSound(soundId,playSpeed);		
	}
	
	public void playSound(int soundId, boolean soundEnabled) {
		playSound(soundId, 1.0f, soundEnabled);
	}	
	
	public void addShortSound(int soundId) {
		SoundManager soundManager = SoundManager.getInstance();
		if(soundManager == null) return;
		soundManager.addShortSound(soundId,1000);
	}
	
	public void addLoopingSound(int soundId) {
		SoundManager soundManager = SoundManager.getInstance();
		if(soundManager == null) return;
		soundManager.addLoopingSound(soundId);
	}
}
