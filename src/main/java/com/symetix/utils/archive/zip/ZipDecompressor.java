package com.symetix.utils.archive.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDecompressor 
{

	private static final String SEPARATOR = System.getProperty("file.separator");
	
	/**
	 * Extracts files and directory of the zip file to the 
	 * destination directory 
	 * @param extractFrom the zip file
	 * @param extractTo the destination directory
	 * @throws IOException
	 */
	public static void extract2(String extractFrom, String extractTo) throws IOException 
	{
		 ZipInputStream zin = new ZipInputStream(new FileInputStream(extractFrom));
		 // The trailing separator keeps a sibling such as "out2" from passing the prefix check
		 // meant for "out".
		 String destRoot = new File(extractTo).getCanonicalPath()+File.separator;
		 ZipEntry ze = zin.getNextEntry();
		 while(ze!=null)
		 {
			 String entryName = ze.getName();
			 // Entry names use '/', and so does the join, so the folder search below finds one.
			 String fileName = extractTo+"/"+entryName;
			 File newFile = new File(fileName);
			 
			 // skip entries that would end up outside the destination directory
			 if (!newFile.getCanonicalPath().startsWith(destRoot))
			 {
				 zin.closeEntry();
				 ze = zin.getNextEntry();
				 continue;
			 }
			 
			 // The parent folder comes from the last '/' in the path. Directory entries also
			 // create their own folder here.
			 File newFolder = new File(fileName.substring(0, fileName.lastIndexOf('/')));
			 newFolder.mkdirs();
			 // Entries ending in '/' are directories and write no file.
			 if (!entryName.endsWith("/"))
			 {
				 if(!newFile.exists())
					newFile.createNewFile();
				 // An existing file is overwritten.
				 FileOutputStream fout = new FileOutputStream(newFile);
				 byte[] buffer = new byte[1024];
				 // read returns -1 at the end of the current entry, not the whole archive.
				 for (int n = zin.read(buffer); n != -1; n = zin.read(buffer))
					 fout.write(buffer, 0, n);
				 fout.close();
			 }
			 zin.closeEntry();
			 ze = zin.getNextEntry();
		 }
		 zin.close();
		
	}
	
	
}
