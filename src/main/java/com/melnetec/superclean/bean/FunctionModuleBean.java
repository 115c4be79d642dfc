/*
 * Immutable data for one feature card: an image resource, three display texts, the feature code
 * the card routes to, and a view type.
 */
package com.melnetec.superclean.bean;

/**
 * One feature card on the result page; routerType is the feature code the card opens.
 */
public class FunctionModuleBean {
    private final int imgId;
    private final CharSequence title;
    private final CharSequence desc;
    private final CharSequence routerDesc;
    private final int routerType;
    private final int viewType;

    /**
     * The text fields are CharSequence, so styled text can be passed as well as plain strings.
     */
    public FunctionModuleBean(int imgId, CharSequence title, CharSequence desc, CharSequence routerDesc, int routerType, int viewType) {
        this.imgId = imgId;
        this.title = title;
        this.desc = desc;
        this.routerDesc = routerDesc;
        this.routerType = routerType;
        this.viewType = viewType;
    }

    public int getImgId() {
        return imgId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDesc() {
        return desc;
    }

    public CharSequence getRouterDesc() {
        return routerDesc;
    }

    public int getRouterType() {
        return routerType;
    }

    public int getViewType() {
        return viewType;
    }
}
