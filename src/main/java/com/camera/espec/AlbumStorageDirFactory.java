/*
 * Abstract contract that turns an album name into a storage directory, supplied by subclasses.
 */
package com.camera.espec;

import java.io.File;

public abstract class AlbumStorageDirFactory {
	public abstract File getAlbumStorageDir(String albumName);
}
