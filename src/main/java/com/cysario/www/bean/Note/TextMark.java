/*
 * A mark string plus a selected flag, both reached only through accessors.
 */
package com.cysario.www.bean.Note;

public class TextMark {

    private String mark;
    private boolean isSelect;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Returns a new TextMark with the same mark and flag, so changing the copy's selection leaves
     * this one unchanged.
     */
    public TextMark copy() {
        TextMark newTM = new TextMark();
        newTM.setSelect(this.isSelect);
        newTM.setMark(this.mark);
        return newTM;
    }
}
