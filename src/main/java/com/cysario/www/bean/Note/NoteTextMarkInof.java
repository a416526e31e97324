/*
 * Holds note text choices in a Chinese and an English form: each NoteTextMarkItem maps a string
 * key to a NoteText, and each NoteText carries its names and a list of TextMark entries. There is
 * no constructor, so both language items stay null until their setters run. Getters return the
 * stored objects and collections themselves, so a caller editing a returned map or list changes
 * this object.
 */
package com.cysario.www.bean.Note;

import java.util.ArrayList;
import java.util.HashMap;

public class NoteTextMarkInof {

    private NoteTextMarkItem textMarkItem_zh;
    private NoteTextMarkItem textMarkItem_en;

    public NoteTextMarkItem getTextMarkItem_zh() {
        return textMarkItem_zh;
    }

    public void setTextMarkItem_zh(NoteTextMarkItem textMarkItem_zh) {
        this.textMarkItem_zh = textMarkItem_zh;
    }

    public NoteTextMarkItem getTextMarkItem_en() {
        return textMarkItem_en;
    }

    public void setTextMarkItem_en(NoteTextMarkItem textMarkItem_en) {
        this.textMarkItem_en = textMarkItem_en;
    }

    @Override
    public String toString() {
        return "NoteTextMarkInof{" +
                "textMarkItem_zh=" + textMarkItem_zh +
                ", textMarkItem_en=" + textMarkItem_en +
                '}';
    }

    public static class NoteTextMarkItem {

        /**
         * HashMap keeps no order, so iterating it gives no fixed sequence of notes, and each key
         * maps to only one NoteText.
         */
        private HashMap<String, NoteText> noteTexts;

        public NoteTextMarkItem(HashMap<String, NoteText> noteTexts) {
            this.noteTexts = noteTexts;
        }

        public HashMap<String, NoteText> getNoteTexts() {
            return noteTexts;
        }

        public void setNoteTexts(HashMap<String, NoteText> noteTexts) {
            this.noteTexts = noteTexts;
        }

        @Override
        public String toString() {
            return "NoteTextMarkItem{" +
                    "noteTexts=" + noteTexts +
                    '}';
        }
    }

    public static class NoteText {

        private String name;
        private String name_en;
        private String name_zh;

        /**
         * Starts null; the TextMark entries are shared with whoever set the list, and
         * TextMark.copy can make independent entries.
         */
        private ArrayList<TextMark> textList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getName_zh() {
            return name_zh;
        }

        public void setName_zh(String name_zh) {
            this.name_zh = name_zh;
        }

        public ArrayList<TextMark> getTextList() {
            return textList;
        }

        public void setTextList(ArrayList<TextMark> textList) {
            this.textList = textList;
        }

        @Override
        public String toString() {
            return "NoteText{" +
                    "name='" + name + '\'' +
                    ", name_en='" + name_en + '\'' +
                    ", name_zh='" + name_zh + '\'' +
                    ", textList=" + textList +
                    '}';
        }
    }
}
