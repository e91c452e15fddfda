package com.im.common.oss.filemanager;

import com.im.common.utils.IMUtils;

import java.io.File;

/**
 * The folder that downloaded files are cached in.
 */
public final class FileCacheServerImpl {
  public static final FileCacheServerImpl INSTANCE = new FileCacheServerImpl();

  private FileCacheServerImpl() {}

  /** The cache folder's path, ending with a separator; the folder is made when missing. */
  public String getFileCacheDirectory() {
    File dir = new File(IMUtils.sApp.getCacheDir(), "im_file");
    dir.mkdirs();
    return dir.getAbsolutePath() + File.separator;
  }
}
