package com.camera.espec;

import android.os.Environment;

import java.io.File;

/**
 * Album folder for systems before API 8, which have no public pictures directory: the album sits
 * in dcim on the external storage.
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {

	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
	}
}
