/*
 * Mutable header bean for one group in the clean lists. Callers set the title, the icon resource,
 * the summed size of the group's items and the group's tick state.
 */
package com.melnetec.superclean.bean.home;

/**
 * Header of one group in the clean lists: title, icon, group total and whether it is ticked.
 */
public class BN_RublishTitle {
    private String title;
    private int titleImageId;
    /**
     * Not computed here: whoever builds the group must update it when items are added or removed.
     */
    private long totalSize;
    private boolean select;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleImageId() {
        return titleImageId;
    }

    public void setTitleImageId(int titleImageId) {
        this.titleImageId = titleImageId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
