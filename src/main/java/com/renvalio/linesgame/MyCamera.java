/*
 * Orthographic camera centred on its viewport, putting the world origin bottom-left.
 */
package com.renvalio.linesgame;

import com.badlogic.gdx.graphics.OrthographicCamera;

public class MyCamera extends OrthographicCamera {

	public MyCamera(int width, int height) {
		super(width, height);
		
		position.x = width / 2;
		position.y = height / 2;
	}
	
	
}
