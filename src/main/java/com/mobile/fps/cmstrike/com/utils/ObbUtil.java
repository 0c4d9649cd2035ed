/*
 * Locates the app's main expansion file on external storage and checks its size against
 * CmswatConfig.obbSize. The path helpers build its folder and name. checkObbFile reports the
 * result through the optional callback, deleting a file of the wrong size.
 */
package com.mobile.fps.cmstrike.com.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ObbUtil {

	public interface IChechObbFileCallback {
	    void obb(boolean hasObb);
    }

	public static void checkObbFile(Context ctx , IChechObbFileCallback obbCall){
		String filepath = getObbFileFullPath(ctx);

		File obbFile = new File(filepath);
		if (obbFile.exists()){
			// size mismatch: remove the broken obb
			if (obbFile.length() != CmswatConfig.obbSize(ctx)){
				try{
                    obbFile.delete();
                }catch (Exception e){
				    e.printStackTrace();
                }finally {
				    if (null != obbCall){ obbCall.obb(false); }
                }
			}else{
				if (null != obbCall){ obbCall.obb(true); }
			}
		}else{
			if (null != obbCall){ obbCall.obb(false); }
		}
	}

	public static String getObbFileFullPath(Context ctx){
		String p="";
		try
		{
			// For example, version 12 of package com.x gives <external
			// storage>/Android/obb/com.x/main.12.com.x.obb.
			p = getObbFilePath(ctx)+getObbFileName(ctx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Each helper returns an empty string on failure, so the result may be only partly built.
		return p;
	}

	public static String getObbFileName(Context ctx){
		String n="";
		try
		{
			n = "main."+SystemUtil.getVersionCode(ctx)+"."+ctx.getPackageName()+".obb";
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return n;
	}

	public static String getObbFilePath(Context ctx){
		String p = "";
		try
		{
			p = Environment.getExternalStorageDirectory().getAbsolutePath()+
									File.separator+"Android"+File.separator+"obb"+File.separator+
									ctx.getPackageName()+File.separator;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return p;
	}

}
