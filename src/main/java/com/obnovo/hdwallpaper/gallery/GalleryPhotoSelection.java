package com.obnovo.hdwallpaper.gallery;

import com.obnovo.hdwallpaper.spirit.data.MediaBox;

/**
 * Selection store shared by the gallery screens. A position is an index into the box's tags, and
 * each tag is an image path.
 */
public interface GalleryPhotoSelection {

  /**
   * 依據傳進來的圖片資料物件從陣列管理中辨識該筆資料的選擇狀態
   * @return  TRUE for selected, otherwise FALSE
   */
  boolean isSelected(MediaBox box, int position);

  /**
   * 依據傳進來的圖片資料物件從陣列管理中將其設為被選擇
   * @return  TRUE if succeed, FALSE if fail.
   */
  boolean selectImage(MediaBox box, int position);

  /**
   * 依據傳進來的圖片資料物件從陣列管理中將其取消選擇
   * @return  TRUE if succeed, FALSE if fail.
   */
  boolean deselectImage(MediaBox box, int position);

  /**
   * 取得可選擇的最大項目數
   */
  int getMaxSelectCount();

  /**
   * 取得選擇陣列中已達上限的狀態
   * @return  TRUE for fulled, otherwise FALSE
   */
  boolean isSelectionFull();
}
