/*
 * Mutable holder for one covers_info row: the image id, title, url and file path; the license type
 * and link; the author's name, home url, avatar url and avatar path; two load flags; and the
 * download batch index. CoverDBUtil builds these from cursor rows and sorts lists of them by
 * downIdx.
 */
package com.obnovo.hdwallpaper.coverslider.data;

public class CoverInfo
{
  /**
   * Filled from the numeric img_id column, which insertCovers writes by parsing the Background
   * uuid with Long.valueOf.
   */
  private long imgId;
  /**
   * Read back as true when the stored is_img_loaded value is above 0. updateLoadState sets that
   * value once the image file is fetched.
   */
  private boolean imgLoaded;
  private String avatarUrl;
  private String imgFilePath;
  /**
   * CoverDBUtil.updateLoadState matches rows by this url when it records the downloaded image's
   * file path.
   */
  private String imgUrl;
  private String userHome;
  private String userName;
  private boolean avatarLoaded;
  private String avatarFilePath;
  /**
   * Batch index the row was inserted under. CoverDBUtil selects rows by exact match on it and
   * sorts them from highest to lowest by it.
   */
  private int downIdx;
  private String imgTitle;
  private String licenseType;
  private String licenseLink;

  public void setImgId(long id)
  {
    this.imgId = id;
  }

  public void setImgLoaded(boolean loaded)
  {
    this.imgLoaded = loaded;
  }

  public int getDownIdx()
  {
    return downIdx;
  }

  public long getImgId()
  {
    return imgId;
  }

  public String getImgUrl()
  {
    return imgUrl;
  }

  public String getLicenseType()
  {
    return licenseType;
  }

  public String getLicenseLink()
  {
    return licenseLink;
  }

  public void setUserHome(String home)
  {
    this.userHome = home;
  }

  public void setUserName(String name)
  {
    this.userName = name;
  }

  public void setAvatarLoaded(boolean loaded)
  {
    this.avatarLoaded = loaded;
  }

  public void setAvatarUrl(String url)
  {
    this.avatarUrl = url;
  }

  public void setImgFilePath(String path)
  {
    this.imgFilePath = path;
  }

  public String getImgFilePath()
  {
    return this.imgFilePath;
  }

  public void setImgUrl(String url)
  {
    this.imgUrl = url;
  }

  public String getImgTitle()
  {
    return imgTitle;
  }

  public void setLicenseType(String type)
  {
    this.licenseType = type;
  }

  public void setLicenseLink(String link)
  {
    this.licenseLink = link;
  }

  public String getUserHome()
  {
    return userHome;
  }

  public String getUserName()
  {
    return userName;
  }

  public void setDownIdx(int idx)
  {
    this.downIdx = idx;
  }

  public void setImgTitle(String title)
  {
    this.imgTitle = title;
  }

  public String getAvatarUrl()
  {
    return avatarUrl;
  }

  public void setAvatarFilePath(String path)
  {
    this.avatarFilePath = path;
  }

  public String getAvatarFilePath()
  {
    return this.avatarFilePath;
  }
}
