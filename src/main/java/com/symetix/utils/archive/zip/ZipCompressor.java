package com.symetix.utils.archive.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCompressor
{	
	private static final String SEPARATOR = System.getProperty("file.separator");

	/**
	 *  Compress a project directory and the project file.
	 *  @param dirname directory containing the project directory and the project file
	 *  @param outputname project name, used for the project directory, the project file and the archive
	 *  @param ext extension of the project file
	 */
	public static void zipProject(String dirname, String outputname, String ext) throws IOException
	{
		// Entry names are cut from absolute paths, so the prefix must be absolute too.
		dirname = new File(dirname).getAbsolutePath();
		// The archive is written beside the project directory as outputname.zip.
		File dirObj = new File(dirname+SEPARATOR+outputname);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dirname+SEPARATOR+outputname+".zip"));

		// Entry names are relative to dirname, so the project directory and the project file
		// (outputname plus ext) sit at the top level of the archive.
		addDir(dirname+SEPARATOR, dirObj, out);
		zipFile(dirname+SEPARATOR, new File(dirname+SEPARATOR+outputname+ext), out);

		out.close();
	}

	/**
	 * Compress all the content ( file and directory ) of a target directory
	 * to a zip file.
	 * @param zipfile name of the compressed file
	 * @param dirname name of the directory to compress
	 */
	public static void zipDir(String zipfile, String dirname) throws IOException
    {
		File dirF = new File(dirname);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile));

		addDir(dirF.getAbsolutePath()+SEPARATOR, dirF, out);

		out.close();
    }

	/**
	 * Recursively Zip a directory. Used by zipDir and zipProject.
	 */
	private static boolean addDir(String prefix, File dirF, ZipOutputStream out) throws IOException
	{
		File[] files = dirF.listFiles();

		for (int i=0;i<files.length;i++)
		{
			// zipFile returns false for directories, which then recurse. Only a directory with no
			// children gets an explicit entry ending in a slash, so empty folders survive
			// extraction.
			if( !(zipFile(prefix, files[i], out) || addDir(prefix, files[i], out)) )
			{
				String entryName = files[i].getAbsolutePath().substring(prefix.length())+SEPARATOR;
				// Zip entry names use forward slashes, so backslash separators are converted.
				if(!SEPARATOR.equals("/")) entryName = entryName.replace('\\', '/');
				ZipEntry ze = new ZipEntry(entryName);		
				ze.setTime(files[i].lastModified());
				out.putNextEntry(ze);
				out.closeEntry();
			}
		}

		// True when the directory has at least one child. The caller uses this to decide on an
		// empty-folder entry.
		return (files.length>0);
	}

	/**
	 * Compress a file. Used by addDir and zipProject
	 * @param file the file to compress
	 */
	private static boolean zipFile(String prefix, File file, ZipOutputStream out) throws IOException
	{
		byte[] tmpBuf = new byte[1024];
		int len;

		if(!file.isDirectory())
		{
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()), 1000);
			// The prefix is cut off the absolute path to make the entry name.
			String fName = file.getAbsolutePath().substring(prefix.length());
			if(!SEPARATOR.equals("/"))
			{
				fName = fName.replace('\\', '/');
			}
			ZipEntry ze = new ZipEntry(fName);
			ze.setTime(file.lastModified());
			out.putNextEntry(ze);
			// Copies in 1024-byte chunks until read reports no more data.
			while((len=in.read(tmpBuf)) > 0)
			{
				out.write(tmpBuf,0,len);
			}
			out.closeEntry();
			in.close();

			return true;
		}

		return false;
	}	
}
