package com.cysario.www.bean.Note;

/**
 * One body-mark picture in the picker: its index into the body-mark images and whether it is
 * chosen for the current exam.
 */
public class BodyMark {

    private int id;
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
