package com.camera.espec;

import android.os.Environment;

import java.io.File;

/**
 * Album folder for API 8 and later: a folder named albumName in the shared Pictures directory.
 */
public final class FroyoAlbumDirFactory extends AlbumStorageDirFactory {

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
	}
}
