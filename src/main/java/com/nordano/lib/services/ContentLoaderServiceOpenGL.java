// Singleton that runs content loading on the GL thread each time a surface is created.
package com.nordano.lib.services;

import com.nordano.lib.game.ContentLoader;
import com.nordano.lib.game.GameScene;
import com.nordano.lib.managers.TexturesManager;

import java.util.HashMap;

/**
 * A new GL surface has no textures, so loadContent runs the whole sequence on every surface
 * creation, first launch and every resume alike.
 */
public class ContentLoaderServiceOpenGL {

	private static ContentLoaderServiceOpenGL instance;
	
	private ContentLoader contentLoader;
	private HashMap<Integer, GameScene> gameScenes;
	
	private ContentLoaderServiceOpenGL() {
	}
	
	public static synchronized ContentLoaderServiceOpenGL getInstance() {
		if(instance == null)
			instance = new ContentLoaderServiceOpenGL();
		return instance;
	}
	
	public void setContentLoader(ContentLoader contentLoader) {
		this.contentLoader = contentLoader;
	}
	
	/**
	 * The map is kept, not copied, so scenes registered later are loaded too.
	 */
	public void setGameScenes(HashMap<Integer, GameScene> gameScenes) {
		this.gameScenes = gameScenes;
	}
	
	/**
	 * Must run on the GL thread after DisplayServiceOpenGL has its gl: the loader registers its
	 * content, every registered texture is uploaded, each scene hands the textures to its
	 * components, each scene finishes loading, and last the loader is told it is loaded.
	 */
	public void loadContent() {
		if(contentLoader != null)
			contentLoader.loadContent();
		
		TexturesManager.getInstance().loadTextures(DisplayServiceOpenGL.getInstance().gl);
		
		if(gameScenes != null) {
			for(GameScene scene : gameScenes.values()) {
				scene.setComponentTextures();
			}
			for(GameScene scene : gameScenes.values()) {
				scene.onAfterLoad();
			}
		}
		
		if(contentLoader != null)
			contentLoader.onAfterLoad();
	}
}
