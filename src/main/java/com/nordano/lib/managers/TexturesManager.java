// Singleton holding the atlas frame rects and every texture the nodes draw with.
package com.nordano.lib.managers;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;

import com.nordano.lib.graphics.Texture2D;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Frame rects come from the asset folder "frames/": one file per atlas, named after its drawable
 * (pjtex_menu.txt), one frame per non-empty line: "name left top right bottom" in texture pixels,
 * top-left origin. Frame names are global across atlases. Textures are registered by resource id,
 * each once, and uploaded together by loadTextures on the GL thread.
 */
public class TexturesManager {

	private static final String FRAMES_FOLDER = "frames";
	
	private static TexturesManager instance;
	
	private Resources resources;
	private HashMap<String, Rect> frames = new HashMap<String, Rect>();
	private LinkedHashMap<Integer, Texture2D> textures = new LinkedHashMap<Integer, Texture2D>();
	
	private TexturesManager() {
	}
	
	public static synchronized TexturesManager getInstance() {
		if(instance == null)
			instance = new TexturesManager();
		return instance;
	}
	
	/**
	 * Reads every frame file and keeps res for decoding textures. Must run before any node is
	 * built, since nodes look frames up in their constructors.
	 */
	public synchronized void initialize(Resources res) {
		resources = res;
		frames.clear();
		
		AssetManager assets = res.getAssets();
		try {
			String[] files = assets.list(FRAMES_FOLDER);
			if(files == null)
				return;
			for(String file : files) {
				readFrames(assets, FRAMES_FOLDER + "/" + file);
			}
		} catch(IOException e) {
			throw new IllegalStateException("Cannot read texture frames", e);
		}
	}
	
	/**
	 * Lines with fewer than five fields are skipped.
	 */
	private void readFrames(AssetManager assets, String path) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open(path), "UTF-8"));
		try {
			String line;
			while((line = reader.readLine()) != null) {
				String[] fields = line.trim().split("\\s+");
				if(fields.length < 5)
					continue;
				frames.put(fields[0], new Rect(Integer.parseInt(fields[1]), Integer.parseInt(fields[2]),
						Integer.parseInt(fields[3]), Integer.parseInt(fields[4])));
			}
		} finally {
			reader.close();
		}
	}
	
	/**
	 * A new copy of the frame's rect each call, so callers may change it; null for an unknown name.
	 */
	public synchronized Rect getRectByFrameName(String frameName) {
		Rect frame = frames.get(frameName);
		return (frame != null) ? new Rect(frame) : null;
	}
	
	/**
	 * Keeps the first texture registered for a resource id; later ones are ignored.
	 */
	public synchronized void addTexture(Texture2D texture) {
		if(texture == null || textures.containsKey(texture.getResourceId()))
			return;
		textures.put(texture.getResourceId(), texture);
	}
	
	/**
	 * Null when no texture has that resource id.
	 */
	public synchronized Texture2D getTextureByResourceId(int resourceId) {
		return textures.get(resourceId);
	}
	
	/**
	 * Uploads every registered texture into the current GL context.
	 */
	public synchronized void loadTextures(GL10 gl) {
		for(Texture2D texture : textures.values()) {
			texture.load(gl, resources);
		}
	}
}
