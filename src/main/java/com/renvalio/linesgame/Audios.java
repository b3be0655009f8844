/*
 * Loads three sound effects from internal files and plays them at full volume; loadSound must be
 * called before any play method, and dispose frees them.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class Audios {
	private static Sound move, cantmove, destroy;
	
	public static void loadSound() {
		cantmove = Gdx.audio.newSound(Gdx.files.internal("sounds/cantmove.ogg"));
		destroy = Gdx.audio.newSound(Gdx.files.internal("sounds/destroy.ogg"));
		move = Gdx.audio.newSound(Gdx.files.internal("sounds/move.ogg"));
	}
	
	public static void playCantMove() {
		cantmove.play(1.0f);
	}
	
	public static void playDestroy() {
		// The move sound is stopped so it does not overlap the destroy sound.
		move.stop();	
		destroy.play(1.0f);
	}
	
	public static void playMove() {
		move.play(1.0f);
	}
	
	public static void dispose() {
		cantmove.dispose();
		destroy.dispose();
		move.dispose();
	}
}
