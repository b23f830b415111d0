/*
 * Manages app-private files under the context's files directory, keyed by company name. Each
 * company folder holds template JSON files such as espec_main.json, truckStatus.json and
 * fleet.json, and a Driver/<userId> subfolder holds per-espec JSON files. The constructors store
 * the context, the company and optionally a user id or a list of JSON strings, and most methods
 * build their paths from these fields, so an instance made with the no-argument constructor has a
 * null context. writeToInternal sets the company and user and creates the driver folder, which
 * create_espec_id_final_json needs to exist before it can make its file. get_J_Json reads a file
 * back as text, and Writing_json_to_template_file replaces a template file's content.
 */
package com.evlebex.espec;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Create_Espec_Template {

	public	Create_Espec_Template() {
		
		
	}
	
	/**
	 * Set only by the constructor that takes a list of JSON strings; it stays null with the other
	 * constructors.
	 */
	ArrayList<String> all_json = null;
	
	/**
	 * Static, so it needs no instance; it logs the boolean from delete, which is false for a
	 * missing file rather than an exception.
	 */
	public static void remove_image(String file_name)
	{
		File Image_path=new File(file_name);
		Log.d("deleted image",Image_path.delete()+"");
	}
	
	public Create_Espec_Template(Context con, String companyname, ArrayList<String> files_json)
	{
		context = con;
		this.all_json = files_json;
		company_name = companyname;
	}
	
	
	public Create_Espec_Template(Context con, String companyname, String userid)
	{
		context = con;
		company_name = companyname;
		user_id = userid;
	}
	
	
	public Create_Espec_Template(Context con, String companyname)
	{
		context = con;
		company_name = companyname;
	}


	/**
	 * Any method that calls context.getFilesDir() throws a NullPointerException while this is
	 * still null.
	 */
	Context context = null;
	String company_name = "";
	/**
	 * Stays empty unless set by the userid constructor or by writeToInternal; an empty value makes
	 * the driver path end at the Driver folder.
	 */
	String user_id = "";
	
	// returns 0 if the file exists, otherwise creates it and returns -1
	public int isFileExist(String file_name)
	{
		// The company folder is not created here, so createNewFile throws when it is missing; the
		// exception is only printed and -1 is returned either way.
		File File_name = new File(context.getFilesDir()+File.separator+company_name+File.separator+file_name);
		if(File_name.exists())
			return 0;
		else
		{
			try {
				File_name.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return -1;
		}
	}
	
	
	
	//creates the company's template files if they are missing
	void create_espec_template(String CompanyName)
	{
		// Uses the CompanyName parameter, not the company_name field, to build the three paths.
		File espec_main_file = new File(context.getFilesDir()+File.separator+CompanyName+File.separator+"espec_main.json");
		
		File truck_status_file = new File(context.getFilesDir()+File.separator+CompanyName+File.separator+"truckStatus.json");
		
		File fleet_file = new File(context.getFilesDir()+File.separator+CompanyName+File.separator+"fleet.json");
		
		try {
			
			// Each file is created only when missing, so existing template content is kept.
			if(!espec_main_file.exists())
			espec_main_file.createNewFile();
			
			if(!truck_status_file.exists())
			truck_status_file.createNewFile();
			
			if(!fleet_file.exists())
			fleet_file.createNewFile();
			
			ArrayList<File> template_file = new ArrayList<File>();
			template_file.add(espec_main_file);
			template_file.add(truck_status_file);
			template_file.add(fleet_file);
			
			
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//read json from the file & converting json to a string, "204" if the file is empty
	
	public String get_J_Json(String companyName, String filename, String userId, Context context)
	{
		StringBuffer sb = new StringBuffer();
	    File espec_main_file;
		// Builds the path from the companyName and context parameters, not from the fields, so it
		// works on any instance.
		espec_main_file = new File(context.getFilesDir()+"/"+companyName,filename);
		try {
            FileInputStream fis = new FileInputStream(espec_main_file);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line;
            // readLine drops each line ending and a "\n" is appended in its place, so "a\r\nb"
            // comes back as "a\nb\n".
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // Only a file with no lines at all gives "204"; a file holding one blank line returns
            // "\n".
            if(sb.toString().equals(""))
            {
            	Log.d("No Data Found", "No Data Found");
            	bufferedReader.close();
            return "204";
            }
            else
            {
            	fis.close();
                return sb.toString();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException io) {
            io.printStackTrace();
        }
		
		// Reached only after an exception, returning whatever was read so far, for example "" when
		// the file does not exist.
		return sb.toString();
	}
	
	public int writeToInternal(String companyName, String userId, Context context)
	{
		// Storing both values means a later create_espec_id_final_json uses this same driver
		// folder.
		this.company_name = companyName;
		this.user_id = userId;
		
		File internal_struct = context.getFilesDir();

		String data = companyName+File.separator+"Driver"+File.separator+userId;

		File Folder_struct = new File(internal_struct,data);

		// Creates every missing level, e.g. company "c1" and user "7" give filesDir/c1/Driver/7.
		// Returns 0 when the folder is there, -1 when it could not be made.
		Folder_struct.mkdirs();
		return Folder_struct.isDirectory() ? 0 : -1;
	}
	
	
	public void create_espec_id_final_json(String especId)
	{
		// Newlines are removed before the extension is added, so "E12\n" becomes "E12.json".
		String espec_id_json = especId.replace("\n", "").concat(".json");
		Log.i("espec_id", espec_id_json);
		File internal_struct = context.getFilesDir();

		String data = company_name+File.separator+"Driver"+File.separator+user_id;

		File Folder_struct = new File(internal_struct,data);
		
		File espec_id = new File(Folder_struct,espec_id_json);
		try {
			// Leaves an existing file untouched; throws, and only prints, when the driver folder
			// has not been made.
			espec_id.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	//To write the JSON to the template file
	public void Writing_json_to_template_file(String filename, String json)
	{
		// The FileOutputStream truncates the file, so earlier content is replaced; getBytes uses
		// the platform default charset.
		File File_name = new File(context.getFilesDir()+File.separator+company_name+File.separator+filename);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(File_name);
			fos.write(json.getBytes());
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
}
