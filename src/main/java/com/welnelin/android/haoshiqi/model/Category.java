/*
 * Gson-filled model for a two-level category tree. A parent can build a "parent/child" label from
 * a sub-category id. A static factory supplies a default entry that does not come from response
 * data.
 */
package com.welnelin.android.haoshiqi.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category {

    public int id;
    public boolean isTitleSelected;
    public String name;
    public String largePic;
    public String thumbnail;
    @SerializedName("subCategories")
    public ArrayList<Category> subCategories;

    public Category() {}

    public Category(String name) {
        this.name = name;
    }

    /**
     * Scans subCategories in order and takes the first entry whose id equals smallTypeId. With no
     * match the second part is the text "null", e.g. id 7 with no child 7 gives name + "/null".
     */
    public String getShowCategory(int smallTypeId) {
        String smallName = null;
        for (Category category : subCategories) {
            if (category.id == smallTypeId) {
                smallName = category.name;
                break;
            }
        }
        return this.name + "/" + smallName;
    }

    public static Category getDefaultAll() {
        // Built with id -1, the fixed display name and no sub-categories, so it carries no
        // children to search.
        Category category = new Category();
        category.id = -1;
        category.name = "全部";
        return category;
    }
}
