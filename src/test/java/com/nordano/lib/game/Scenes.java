package com.nordano.lib.game;

/**
 * Test helper: reaches a game's scenes, which Game keeps to its package.
 */
public final class Scenes {

	private Scenes() {
	}

	public static GameScene of(Game game, int sceneId) {
		return game.getGameScenes().get(sceneId);
	}
}
