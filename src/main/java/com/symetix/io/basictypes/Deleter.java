/*
 * Removes files and directory trees depth-first, and checks whether a path exists. The boolean
 * results of File.delete are ignored.
 */
package com.symetix.io.basictypes;

import java.io.File;
import java.io.IOException;

public class Deleter {

	/**
	 * Recursively deletes a directory's contents except .zip files, then the
	 * directory itself if it became empty.
	 */
	public static void clear(String dir) {

		File file = new File(dir);
		if (file.isDirectory()) {
			if (file.list().length != 0) {
				String[] files = file.list();
				for (String name : files) {
					// The .zip test is by name and case-sensitive, so a directory still holding a
					// zip, and each parent above it, is left in place.
					if(!name.endsWith(".zip"))clear(new File(file, name).getPath());
				}
				if (file.list().length == 0)
					file.delete();
			} else {
				file.delete();
			}
		} else {
			file.delete();
		}

	}
	public static void deleteRecursive(File file) throws IOException{
		if (file.isDirectory()) {
			if (file.list().length != 0) {
				String[] files = file.list();
				for (String name : files) {
					File child = new File(file, name);
					deleteRecursive(child);
				}
				// Lists the directory again so it is deleted only if every child was removed.
				if (file.list().length == 0)
					file.delete();
			} else {

				file.delete();
			}
		} else {
			file.delete();
		}
	}

	public static boolean existFile(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	
}
