// One GL texture made from a drawable resource, uploaded when a GL context exists.
package com.nordano.lib.graphics;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import javax.microedition.khronos.opengles.GL10;

/**
 * Built before any GL context exists (it only records the resource and the parameters); load()
 * uploads it, and has to run again on every new surface. The bitmap is decoded without density
 * scaling and uploaded top row first, so frame rects in bitmap pixels (top-left origin) are texels.
 */
public class Texture2D {

	public enum TextureFilter {
		Nearest,
		Linear
	}
	
	public enum TextureWrap {
		ClampToEdge,
		Repeat
	}
	
	private int resourceId;
	private TextureFilter minFilter;
	private TextureFilter magFilter;
	private TextureWrap wrapS;
	private TextureWrap wrapT;
	
	private int globalIndex = 0;
	private int width = 0;
	private int height = 0;
	
	/**
	 * @param resourceId drawable resource of the bitmap
	 * @param minFilter minification filter
	 * @param magFilter magnification filter
	 * @param wrapS horizontal wrap
	 * @param wrapT vertical wrap
	 */
	public Texture2D(int resourceId, TextureFilter minFilter, TextureFilter magFilter, TextureWrap wrapS, TextureWrap wrapT) {
		this.resourceId = resourceId;
		this.minFilter = minFilter;
		this.magFilter = magFilter;
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}
	
	public int getResourceId() {
		return resourceId;
	}
	
	/**
	 * Decodes the bitmap and uploads it under a new GL name. A resource that does not decode is
	 * logged and leaves the texture unloaded (GL name 0, size 0).
	 */
	public void load(GL10 gl, Resources resources) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId, options);
		if(bitmap == null) {
			Log.e("Texture2D", "Cannot decode texture resource " + resourceId);
			return;
		}
		
		int[] names = new int[1];
		gl.glGenTextures(1, names, 0);
		globalIndex = names[0];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, globalIndex);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, toGL(minFilter));
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, toGL(magFilter));
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, toGL(wrapS));
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, toGL(wrapT));
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		bitmap.recycle();
	}
	
	private static int toGL(TextureFilter filter) {
		return (filter == TextureFilter.Linear) ? GL10.GL_LINEAR : GL10.GL_NEAREST;
	}
	
	private static int toGL(TextureWrap wrap) {
		return (wrap == TextureWrap.Repeat) ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
	}
	
	/**
	 * The GL texture name from the last load, 0 before.
	 */
	public int getGlobalIndex() {
		return globalIndex;
	}
	
	/**
	 * Bitmap width in pixels, 0 before the first load.
	 */
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
}
