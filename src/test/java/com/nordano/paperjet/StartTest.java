/*
 * Starts the free build and checks that the splash scene gives way to the main menu within two and
 * a half seconds, with the menu buttons visible and the GL view drawing frames throughout. It then
 * hands a texture to the game view and finds it in TexturesManager under its resource id.
 */
package com.nordano.paperjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nordano.lib.graphics.Texture2D;
import com.nordano.lib.managers.TexturesManager;
import com.nordano.paperjet.menu.MenuButtonsComponent;
import com.nordano.phone.ShadowGLSurfaceView;
import com.openfeint.api.R;

import org.junit.Test;

public class StartTest extends PhoneTest {

	@Test
	public void freeBuildShowsTheSplashThenTheMainMenuWhileFramesAreDrawn() {
		start(PaperJetActivity_Free.class);
		phone.waitMs(500);
		assertEquals(PaperJetGame.SCENE_SPLASH, game.getCurrentGameSceneId());
		// Sampling the frame count here means the later comparison proves frames were drawn during
		// the two-second wait, not only before it.
		long frames = ShadowGLSurfaceView.framesDrawn();

		phone.waitMs(2000);
		assertEquals(PaperJetGame.SCENE_GAMEMENU, game.getCurrentGameSceneId());
		assertTrue(component(PaperJetGame.SCENE_GAMEMENU, MenuButtonsComponent.class).visible);
		assertTrue(ShadowGLSurfaceView.framesDrawn() > frames);

		// A texture handed to the view is registered for the next content load.
		Texture2D texture = new Texture2D(R.drawable.btn_music_on, Texture2D.TextureFilter.Nearest,
				Texture2D.TextureFilter.Linear, Texture2D.TextureWrap.ClampToEdge, Texture2D.TextureWrap.ClampToEdge);
		// Registration happens at once: getTextureByResourceId returns the same object right after
		// addTexture.
		phone.gameView().addTexture(texture);
		assertSame(texture, TexturesManager.getInstance().getTextureByResourceId(R.drawable.btn_music_on));
	}
}
