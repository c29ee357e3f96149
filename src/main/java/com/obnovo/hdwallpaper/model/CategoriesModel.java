/*
 * Process-wide singleton holding CategoriesModelData per fragment key, with all storage inherited
 * from BaseModel.
 */
package com.obnovo.hdwallpaper.model;

public final class CategoriesModel extends BaseModel<CategoriesModelData> {
    private static final CategoriesModel instance = new CategoriesModel ();

    public static CategoriesModel getInstance () {
        return instance;
    }
}
