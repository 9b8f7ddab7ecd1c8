package com.wellerel.app.network;

import com.wellerel.app.logic.AppUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// zip文件解压工具类
public class ZipExtractor {
	public void unzip(String zipFile, String targetDir) {
		int BUFFER = 2048;
		AppUtils.ensureDirectory(targetDir);
		try {
			BufferedOutputStream dest = null;
			FileInputStream fis = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(fis);
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				int count;
				byte data[] = new byte[BUFFER];
				if (!isInsideDir(targetDir, entry.getName())) {
					continue;
				}
				// write the files to the disk
				if (entry.isDirectory()) {
					AppUtils.ensureDirectory(targetDir + "/" + entry.getName());
				} else {
					FileOutputStream fos = new FileOutputStream(targetDir + "/"
							+ entry.getName());
					dest = new BufferedOutputStream(fos, BUFFER);
					while ((count = zis.read(data, 0, BUFFER)) != -1) {
						dest.write(data, 0, count);
					}
					dest.flush();
					dest.close();
					zis.closeEntry();
					fos.close();
				}

			}
			zis.close();
		} catch (Exception cwj) {
			System.out.println(cwj);
		}
	}

	/**
	 * True only when the entry's canonical path is targetDir itself or lies below it, so names
	 * leading outside are skipped. The trailing separator keeps "/a/bc" from passing as inside
	 * "/a/b".
	 */
	private static boolean isInsideDir(String targetDir, String name) throws IOException {
		String basePath = new File(targetDir + "/").getCanonicalPath();
		String path = new File(targetDir + "/" + name).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}
}
