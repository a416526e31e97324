/*
 * Serializable data tree for one measure table: a MeasureItemBean holds version, unit and SD
 * settings plus a MeasureTableItemsBean, which wraps the list of MeasureTableItemBean rows. All
 * fields are public and are read and written directly. The constructors only attach the child
 * object or list they are given, and every other field starts at its Java default. Each nested
 * class is static and Serializable, so the whole tree can be written with Java serialization as
 * long as everything it refers to can be too.
 */
package com.cysario.www.bean.Measure.OB;

import com.cysario.www.measure.MeasureType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeasureItemBean implements Serializable {
    public String Version;
    public MeasureTableItemsBean MeasureTableItems;
    public String IsWeeksUse;
    public String Days;
    public String Unit;
    public String SDMode;
    public String SD;
    public MeasureItemBean(MeasureTableItemsBean MeasureTableItems) {
        this.MeasureTableItems = MeasureTableItems;

    }
    /**
     * Wrapper whose only content is the row list, stored as the reference passed in, so changes
     * made through either reference are seen by both.
     */
    public static class MeasureTableItemsBean implements Serializable{
        public List<MeasureTableItemBean> MeasureTableItem;

        public MeasureTableItemsBean(List<MeasureTableItemBean> MeasureTableItem) {
            this.MeasureTableItem = MeasureTableItem;
        }

        public static class MeasureTableItemBean  implements Serializable{
            /**
             * Value, Unit and MyUnit start as empty strings and img as an empty list, so these
             * read non-null on a fresh row; the other text fields start null and the ints start at
             * 0.
             */
            public String Value="";
            public String Weeks;
            public String Days;
            public String SD;
            public String Unit="";

            public String IsWeeksUse;
            public String UseSD;
            public String SDMode;
            public String UseDays;
            public String Superscripts;
            public int PathID;
            public int ShowID;
            public String MyUnit="";
            public String AuthorName;
            public String AuthorNameEn;
            public String AuthorNameZH;
            public String SelectedPath;
            /**
             * Written along with the row under Java serialization, so MeasureType must itself be
             * serializable for that to succeed.
             */
            public MeasureType MeasureKind;

            public int ChildNumber;
            public List<String> img=new ArrayList<>();
            public String DiseaseDescription;
            public String RemarkInformation;

            /**
             * Prints every field except AuthorName; null text fields appear as the word null.
             */
            @Override
            public String toString() {
                return "MeasureTableItemBean{" +
                        "Value='" + Value + '\'' +
                        ", Weeks='" + Weeks + '\'' +
                        ", Days='" + Days + '\'' +
                        ", SD='" + SD + '\'' +
                        ", Unit='" + Unit + '\'' +
                        ", IsWeeksUse='" + IsWeeksUse + '\'' +
                        ", UseSD='" + UseSD + '\'' +
                        ", SDMode='" + SDMode + '\'' +
                        ", UseDays='" + UseDays + '\'' +
                        ", Superscripts='" + Superscripts + '\'' +
                        ", PathID=" + PathID +
                        ", ShowID=" + ShowID +
                        ", MyUnit='" + MyUnit + '\'' +
                        ", AuthorNameEn='" + AuthorNameEn + '\'' +
                        ", AuthorNameZH='" + AuthorNameZH + '\'' +
                        ", SelectedPath='" + SelectedPath + '\'' +
                        ", MeasureKind=" + MeasureKind +
                        ", ChildNumber=" + ChildNumber +
                        ", img=" + img +
                        ", DiseaseDescription='" + DiseaseDescription + '\'' +
                        ", RemarkInformation='" + RemarkInformation + '\'' +
                        '}';
            }
        }
    }
}
