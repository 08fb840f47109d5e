package com.nordano.paperjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.paperjet.menu.MenuButtonsComponent;
import com.nordano.phone.ShadowGLSurfaceView;

import org.junit.Test;

public class StartTest extends PhoneTest {

	@Test
	public void freeBuildShowsTheSplashThenTheMainMenuWhileFramesAreDrawn() {
		start(PaperJetActivity_Free.class);
		phone.waitMs(500);
		assertEquals(PaperJetGame.SCENE_SPLASH, game.getCurrentGameSceneId());
		long frames = ShadowGLSurfaceView.framesDrawn();

		phone.waitMs(2000);
		assertEquals(PaperJetGame.SCENE_GAMEMENU, game.getCurrentGameSceneId());
		assertTrue(component(PaperJetGame.SCENE_GAMEMENU, MenuButtonsComponent.class).visible);
		assertTrue(ShadowGLSurfaceView.framesDrawn() > frames);
	}
}
