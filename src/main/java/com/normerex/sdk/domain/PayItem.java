/*
 * Describes one selectable payment method by an integer tag, an icon resource id and a display
 * text.
 */
package com.normerex.sdk.domain;

/**
 * description 充值都支持得充值方式
 *
 */
public class PayItem {

    /** 支付方式标识 */
    private int tag;

    /** 显示类型得图标 */
    private int iconId;

    /** 描述 */
    private String description;

    public PayItem() {
        super();
    }

    /**
     * Fills every field at once; the no-argument constructor instead leaves tag and iconId at 0
     * and description null until the setters run.
     */
    public PayItem(int tag, int iconId, String describ) {
        super();
        this.tag = tag;
        this.iconId = iconId;
        this.description = describ;
    }

    public String getDescription() {
        return description;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTag() {
        return tag;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

}
