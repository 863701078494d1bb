/*
 * Pairs a file's name with its path; the chooser argument is unused and row stays null until set.
 */
package com.adobe.flashplayer;

/**
 * A file's name and path, with the row that shows it.
 *
 */
final class FileEntry 
{
	public String fileName = new String();
	public String filePath = new String();
	public FileRowHolder row = null;
	
	public FileEntry(FlashExpandableFileChooser cf, String fn, String fp)
	{
		this.fileName = fn;
		this.filePath = fp;
	}
	
};
