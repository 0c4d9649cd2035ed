/*
 * Reports whether any path in the shared array e.a exists, or, if none does, whether a file named
 * by e.a(...) has a line containing a second string from e.a(...). Each stage treats an exception
 * as not found, so the method returns false rather than failing.
 */
package app.check;

import com.netease.htprotect.guard.c;
import com.netease.htprotect.guard.e;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public final class FileMarkerCheck extends c.a
{

	/**
	 * A hit in the path loop skips the file read.
	 */
	@Override
	public final boolean a()
    {
        boolean found = false;

        // Check whether any of the listed paths exists; an exception ends the whole scan
        try
        {
            for (String path : e.a)
            {
                File file = new File(path);

                if (file.exists())
                {
                    found = true;

                    break;
                }
            }
        }
        catch(Exception ignored)
        {
            // A hit always breaks before any throw, so found is still false here and the file
            // stage still runs.
            found = false;
        }

        // Otherwise look for a marker line in a file
        if (!found)
        {
            try
            {
            	// The file name and the marker both come from e.a(...).
            	String fileName = e.a(new char[] { }, "");
                FileInputStream fin = new FileInputStream(fileName);

                BufferedReader reader = new BufferedReader(new InputStreamReader(fin));

                String line;

                while ((line = reader.readLine()) != null)
                {
                    // The marker may appear anywhere in a line.
                    if (line.contains(e.a(new char[] { }, "")))
                    {
                        found = true;

                        break;
                    }
                }

                fin.close();
            }
            catch(Exception ignored)
            {
                // A missing or unreadable file yields false.
                found = false;
            }
        }

        return found;
    }
}
