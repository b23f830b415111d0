/*
 * Creates and writes files in the per-driver folder filesDir/companyName/Driver/userId. The fields
 * are set by the three-argument constructor or by writeToInternal, which also creates the folder.
 * check_file_exist and writeFinalJson build their paths from those fields, so the folder must
 * exist first or file creation fails with an exception that is only printed.
 */
package com.evlebex.espec;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Espec_Folder_Struct {

	String companyName = "";
	String userId = "";
	Context context = null;


	public Espec_Folder_Struct() {
		
		
	}
	
	public Espec_Folder_Struct(String cmpName, String userid, Context ctx)
	{
		this.companyName = cmpName;
		this.userId = userid;
		this.context = ctx;
	}


	// returns 0 if the file exists, otherwise creates it and returns -1
	public int check_file_exist(String fileName)
	{
		File internal_struct = context.getFilesDir();

		String data = companyName+File.separator+"Driver"+File.separator+userId+File.separator+fileName;

		File f = new File(internal_struct,data);

		// -1 is also the result when createNewFile fails, since the exception is only printed.
		if(f.exists())
			return 0;
		else
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
		return -1;
	}

	public int writeToInternal(String companyName, String userId, Context context)
	{
		this.companyName = companyName;
		this.userId = userId;

		File internal_struct = context.getFilesDir();

		String data = companyName+File.separator+"Driver"+File.separator+userId;

		File Folder_struct = new File(internal_struct,data);

		// Creates every missing level; 0 is returned whether or not mkdirs succeeded.
		Folder_struct.mkdirs();
		
		return 0;
	}

	public int writeFinalJson(String json, String filename)
	{
		try {
			
			File internal_struct = context.getFilesDir();

			String data = companyName+File.separator+"Driver"+File.separator+userId+File.separator+filename;

			File Folder_struct = new File(internal_struct,data);

			// Replaces any existing content. Returns 0 when written, -1 on an error.
			FileOutputStream fos =new FileOutputStream(Folder_struct);
			// The finally closes the stream even when write throws; that exception then reaches
			// the outer catch and gives -1.
			try {
				fos.write(json.getBytes());
			} finally {
				fos.close();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
}
