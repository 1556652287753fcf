/*
 * Hands out one shared ImageServiceImpl, created on the first call. Synchronization keeps
 * concurrent first calls from creating two.
 */
package com.evrinex.dragonfly.services.imagegallery.manager;

import com.evrinex.dragonfly.services.imagegallery.ImageService;
import com.evrinex.dragonfly.services.imagegallery.ImageServiceImpl;

public class ImageServiceFactory {
	private static ImageService imageService;
	
	public static synchronized ImageService getInstance() {
		if(imageService == null) {
			imageService = new ImageServiceImpl();
		}
		
		return imageService;
	}
}
