package com.nordano.lib.game;

/**
 * Resource lifecycle: loadContent, then onAfterLoad once loaded; unloadContent releases what is no
 * longer needed.
 */
public interface ContentLoader {

	/**
	 * loadContent() - loads the resources needed by this component,<br>
	 * e.g. registers its textures in TexturesManager<br>
	 */
	public void loadContent();
	
	/**
	 * unloadContent() - unloads the resources which are not needed anymore<br>
	 */
	public void unloadContent();
	
	/**
	 * onAfterLoad() - called to signal that the content is already loaded<br>
	 */
	public void onAfterLoad();
}
