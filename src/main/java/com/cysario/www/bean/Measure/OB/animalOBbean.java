/*
 * Describes one measure kind, named three ways, and the list of measure items chosen under it;
 * each item may carry sub-items and a list of author and path pairs. SpecialMeasureInof looks
 * groups up by MeasureKind or MeasureKinEN and restores each item's IsChick by matching Name, so
 * those fields act as keys. The classes hold plain data: every accessor reads or writes a field
 * directly with no checks, and many fields are also public, so a setter and a direct assignment
 * change the same value.
 */
package com.cysario.www.bean.Measure.OB;

import java.util.List;

public class animalOBbean {

    private String MeasureKind;
    private String MeasureKinZH;
    private String MeasureKinEN;
    /**
     * Public and iterated directly by SpecialMeasureInof.copySetting; the constructor stores the
     * given list as is, without copying it.
     */
    public List<OBSelectedMeasureItemBean> OB_SelectedMeasureItem;

    public String getMeasureKind() {
        return MeasureKind;
    }

    public void setMeasureKind(String measureKind) {
        MeasureKind = measureKind;
    }

    public String getMeasureKinZH() {
        return MeasureKinZH;
    }

    public void setMeasureKinZH(String measureKinZH) {
        MeasureKinZH = measureKinZH;
    }

    public String getMeasureKinEN() {
        return MeasureKinEN;
    }

    public void setMeasureKinEN(String measureKinEN) {
        MeasureKinEN = measureKinEN;
    }

    /**
     * Only the item list is set here; the three kind names stay null until their setters run.
     */
    public animalOBbean(List<OBSelectedMeasureItemBean> OB_SelectedMeasureItem) {
        this.OB_SelectedMeasureItem = OB_SelectedMeasureItem;

    }

    @Override
    public String toString() {
        return "animalOBbean{" +
                "MeasureKind='" + MeasureKind + '\'' +
                ", MeasureKinZH='" + MeasureKinZH + '\'' +
                ", MeasureKinEN='" + MeasureKinEN + '\'' +
                ", OB_SelectedMeasureItem=" + OB_SelectedMeasureItem +
                '}';
    }

    /**
     * One selectable measure item: names in three forms, a method, an index, a path and path ID, a
     * use mode, an author, an optional result string, and the sub-item and author lists.
     */
    public static class OBSelectedMeasureItemBean {

        public MeasureSubItemsBean MeasureSubItems;
        /**
         * Private, unlike most fields here, so it can only be reached through getSelectedAuthor
         * and setSelectedAuthor.
         */
        private String SelectedAuthor;
        public String SelectedPath;
        public String Name_ZH;
        public MeasureAuthorsBean MeasureAuthors;
        public String Index;
        public String MeasureMethod;
        /**
         * Key that SpecialMeasureInof.copySetting uses to match an old item to a new one, so
         * renaming an item drops its saved check state.
         */
        public String Name;
        public int PathID;
        public String UseMode;

        public String getSelectedAuthor() {
            return SelectedAuthor;
        }

        public void setSelectedAuthor(String selectedAuthor) {
            SelectedAuthor = selectedAuthor;
        }

        public String getSelectedPath() {
            return SelectedPath;
        }

        public void setSelectedPath(String selectedPath) {
            SelectedPath = selectedPath;
        }

        public String getName_ZH() {
            return Name_ZH;
        }

        public void setName_ZH(String name_ZH) {
            Name_ZH = name_ZH;
        }

        public String getName_En() {
            return Name_En;
        }

        public void setName_En(String name_En) {
            Name_En = name_En;
        }

        public String Name_En;

        public MeasureAuthorsBean getMeasureAuthors() {
            return MeasureAuthors;
        }

        public void setMeasureAuthors(MeasureAuthorsBean measureAuthors) {
            MeasureAuthors = measureAuthors;
        }

        public MeasureSubItemsBean getMeasureSubItems() {
            return MeasureSubItems;
        }

        public void setMeasureSubItems(MeasureSubItemsBean measureSubItems) {
            MeasureSubItems = measureSubItems;
        }


        public String getIndex() {
            return Index;
        }

        public void setIndex(String index) {
            Index = index;
        }

        public String getMeasureMethod() {
            return MeasureMethod;
        }

        public void setMeasureMethod(String measureMethod) {
            MeasureMethod = measureMethod;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getPathID() {
            return PathID;
        }

        public void setPathID(int PathID) {
            this.PathID = PathID;
        }

        /**
         * Check state, true on a new item, so items count as selected unless cleared;
         * SpecialMeasureInof.copySetting copies it from an older item with the same Name.
         */
        public boolean IsChick = true;
        public boolean isChick(){
            return IsChick;
        }
        public void setChick(boolean isChick) {
           IsChick = isChick;
        }
        public String AuthorName;

        public String getAuthorName(){
            return AuthorName;
        }

        public void setAuthorName( String authorName) {
             AuthorName = authorName;
        }

        public String MeasurementResult;

        public String getMeasurementResult(){
            return  MeasurementResult;
        }

        public void setMeasurementResult(String result) {
            this.MeasurementResult = result;
        }

        public String getUseMode() {
            return UseMode;
        }

        public void setUseMode(String useMode) {
            UseMode = useMode;
        }

        /**
         * Not every label matches its value: AuthorName shows Name, and AuthorNameEn shows the
         * AuthorName field. Name_En, PathID, UseMode and MeasurementResult are left out.
         */
        @Override
        public String toString() {
            return "OBSelectedMeasureItemBean{" +
                    "SelectedAuthor='" + SelectedAuthor + '\'' +
                    ", MeasureSubItems='" + MeasureSubItems + '\'' +
                    ", SelectedPath='" + SelectedPath + '\'' +
                    ", Name_ZH='" + Name_ZH + '\'' +
                    ", MeasureAuthors=" + MeasureAuthors +
                    ", Index='" + Index + '\'' +
                    ", MeasureMethod='" + MeasureMethod + '\'' +
                    ", AuthorName='" + Name + '\'' +
                    ", IsChick=" + IsChick +
                    ", AuthorNameEn='" + AuthorName + '\'' +
                    '}';
        }

        /**
         * Holds the sub-items of a measure item; the list is stored as passed, so it is null if
         * null was given.
         */
        public static class MeasureSubItemsBean {
            public List<OBMeasureSubItemBean> OB_MeasureSubItem;

            public MeasureSubItemsBean(List<OBMeasureSubItemBean> OB_MeasureSubItem) {
                this.OB_MeasureSubItem = OB_MeasureSubItem;

            }

            /**
             * Plain sub-item record with no constructor, so its three fields start null; toString
             * prints Name under the AuthorName label.
             */
            public static class OBMeasureSubItemBean {
                public String Name;
                public String Name_ZH;
                public String MeasureMethod;

                @Override
                public String toString() {
                    return "OBMeasureSubItemBean{" +
                            "AuthorName='" + Name + '\'' +
                            ", Name_ZH='" + Name_ZH + '\'' +
                            ", MeasureMethod='" + MeasureMethod + '\'' +
                            '}';
                }
            }
        }

        /**
         * Author choices for a measure item, one AuthorInfoBean per entry, each pairing an Author
         * with a Path.
         */
        public static class MeasureAuthorsBean {
            public List<AuthorInfoBean> AuthorInfo;

            @Override
            public String toString() {
                return "MeasureAuthorsBean{" +
                        "AuthorInfo=" + AuthorInfo +
                        '}';
            }

            public MeasureAuthorsBean(List<AuthorInfoBean> AuthorInfo) {
                this.AuthorInfo = AuthorInfo;
            }

            public static class AuthorInfoBean {
                public String Author;
                public String Path;

                /**
                 * Prints Path first and labels the Author value as AuthorNameEn.
                 */
                @Override
                public String toString() {
                    return "AuthorInfoBean{" +
                            "Path='" + Path + '\'' +
                            ", AuthorNameEn='" + Author + '\'' +
                            '}';
                }
            }
        }
    }
}
