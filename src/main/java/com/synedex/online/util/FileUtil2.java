/*
 * Writes byte arrays to a file, either replacing its content with them in order or appending them
 * at its end, and returns false instead of throwing on any error.
 */
package com.synedex.online.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class FileUtil2
{
	/**
	 * 生成文件
	 */
	public static boolean generateFile(File file, List<byte[]> datas)
	{
		BufferedOutputStream out = null;
		try
		{
			// FileOutputStream truncates an existing file, so a failure midway leaves a partial
			// file.
			out = new BufferedOutputStream(new FileOutputStream(file));
			for (byte[] data : datas)
			{
				out.write(data);
			}
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 追加数据
	 */
	public static boolean appendData(File file, byte[]... datas)
	{
		RandomAccessFile randomFile = null;
		try
		{
			// "rw" creates the file when it is absent, and seeking to its length puts every write
			// after the existing bytes.
			randomFile = new RandomAccessFile(file, "rw");
			randomFile.seek(file.length());
			for (byte[] data : datas)
			{
				randomFile.write(data);
			}

			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			if (randomFile != null)
			{
				try
				{
					randomFile.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
