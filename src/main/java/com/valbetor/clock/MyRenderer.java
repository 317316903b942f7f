/*
 * Marks the behaviour inherited from StaticTriangleRenderer as a wallpaper Renderer and adds no
 * members.
 */
package com.valbetor.clock;

public class MyRenderer extends StaticTriangleRenderer implements
		GLWallpaperService.Renderer {
}
