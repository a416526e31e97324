/*
 * Holds the measurement tree for an AVF examination as plain serializable data, split into a
 * pre-operative half and a post-operative half that the top-level class simply pairs. The pre half
 * has one left and one right vessel entry, and each entry has an artery item list and two vein
 * item lists. The post half is a list of vessel entries, each with artery-inflow (near and far
 * from the heart), anastomotic, vein-outflow and artery-flow groups. Every group ends in lists of
 * ItemsValueBeanNew, the editable item that carries name, method, unit and value.
 * ItemsValueBeanReport is a flattened row built from such an item plus its group name, and display
 * text comes from ExamLabels with a fallback when no label exists.
 */
package com.cysario.www.bean.Measure.AVF;

import android.text.TextUtils;

import com.cysario.www.util.ExamLabels;

import java.io.Serializable;
import java.util.List;

/**
 * Pairs the pre and post halves; either may be null, since the constructor and setters store
 * whatever they are given without checks.
 */
public class AVFBean implements Serializable {
    private AVFVascularListBeanPre avfVascularListBeanPre;
    private AVFVascularListBeanPost avfVascularListBeanPost;

    public AVFBean(AVFVascularListBeanPre avfVascularListBeanPre, AVFVascularListBeanPost avfVascularListBeanPost) {
        this.avfVascularListBeanPre = avfVascularListBeanPre;
        this.avfVascularListBeanPost = avfVascularListBeanPost;
    }

    public AVFVascularListBeanPre getAvfVascularListBeanPre() {
        return avfVascularListBeanPre;
    }

    public void setAvfVascularListBeanPre(AVFVascularListBeanPre avfVascularListBeanPre) {
        this.avfVascularListBeanPre = avfVascularListBeanPre;
    }

    public AVFVascularListBeanPost getAvfVascularListBeanPost() {
        return avfVascularListBeanPost;
    }

    public void setAvfVascularListBeanPost(AVFVascularListBeanPost avfVascularListBeanPost) {
        this.avfVascularListBeanPost = avfVascularListBeanPost;
    }

    /**
     * Flat report row for one measured item: the group it belongs to, the item name with its
     * display form, and the value, method and unit, with side and tourniquet kept as strings
     * rather than booleans.
     */
    public static class ItemsValueBeanReport implements Serializable {
        /**
         * AVFkind : //AVF分期
         * MeasureMainName : //检测项目分类
         * MeasureItemName : //检测子项目名称
         * value : //检测值
         * LeftOrRight : //左侧或右侧
         * UseTourniquet : //是否使用止血带
         *
         */
        private int Index;
        /**
         * Starts as an empty string so getAVFkind returns non-null for rows built by the
         * no-argument or item-copying constructor; the two constructors that take a kind can still
         * set it to null.
         */
        private String AVFkind = "";
        private String MeasureMainName;
        private String MeasureMainName_Show;
        private String value;
        private String MeasureItemName;
        private String MeasureItemName_Show;
        private String MeasureMethod;
        private String Unit;

        private String LeftOrRight;
        private String UseTourniquet;

        /**
         * Leaves every field null except AVFkind ("") and Index (0); callers fill the row through
         * the setters.
         */
        public ItemsValueBeanReport() {
        }

        /**
         * Header-style row: only the group name and kind are set, while value, item names, method,
         * unit, side and tourniquet stay null.
         */
        public ItemsValueBeanReport(String measureMainName, String AVFkind) {
            MeasureMainName = measureMainName;
            this.AVFkind = AVFkind;
        }

        /**
         * Copies one editable item into a row under the given group. MeasureItemName_Show is taken
         * from itemsValueBeanNew.getMeasureItemName_Show(), so the label lookup runs once here and
         * later label changes do not reach this row. AVFkind, Index, LeftOrRight and UseTourniquet
         * are not copied: kind stays "", Index 0 and the other two null. A null item throws
         * NullPointerException on the first getter call.
         */
        public ItemsValueBeanReport(String measureMainName, String measureMainName_Show, ItemsValueBeanNew itemsValueBeanNew) {
            MeasureMainName = measureMainName;
            MeasureMainName_Show = measureMainName_Show;

            this.value = itemsValueBeanNew.getValue();
            this.MeasureItemName = itemsValueBeanNew.getMeasureItemName();
            this.MeasureItemName_Show = itemsValueBeanNew.getMeasureItemName_Show();
            this.MeasureMethod = itemsValueBeanNew.getMeasureMethod();
            this.Unit = itemsValueBeanNew.getUnit();
        }

        /**
         * Row for raw values where side and tourniquet are already strings; neither display name,
         * method nor unit is set, so both _Show getters and getUnit return null for rows made this
         * way.
         */
        public ItemsValueBeanReport(String measureMainName, String AVFkind, String measureItemName, String value, String leftOrRight, String useTourniquet) {
            MeasureMainName = measureMainName;
            this.AVFkind = AVFkind;
            this.value = value;
            MeasureItemName = measureItemName;
            LeftOrRight = leftOrRight;
            UseTourniquet = useTourniquet;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int index) {
            Index = index;
        }

        public String getMeasureItemName() {
            return MeasureItemName;
        }

        public void setMeasureItemName(String measureItemName) {
            MeasureItemName = measureItemName;
        }

        public String getMeasureItemName_Show() {
            return MeasureItemName_Show;
        }

        public void setMeasureItemName_Show(String measureItemName_Show) {
            MeasureItemName_Show = measureItemName_Show;
        }

        /**
         * Returns the same string as getUseTourniquet; despite the is- prefix it is not a boolean,
         * so callers compare the text themselves.
         */
        public String isUseTourniquet() {
            return UseTourniquet;
        }

        public String getAVFkind() {
            return AVFkind;
        }

        public String getUseTourniquet() {
            return UseTourniquet;
        }

        public void setUseTourniquet(String useTourniquet) {
            UseTourniquet = useTourniquet;
        }

        public String getLeftOrRight() {
            return LeftOrRight;
        }

        public void setLeftOrRight(String leftOrRight) {
            LeftOrRight = leftOrRight;
        }

        public void setAVFkind(String AVFkind) {
            this.AVFkind = AVFkind;
        }

        public String getMeasureMainName() {
            return MeasureMainName;
        }

        public void setMeasureMainName(String measureMainName) {
            MeasureMainName = measureMainName;
        }

        public String getMeasureMainName_Show() {
            return MeasureMainName_Show;
        }

        public void setMeasureMainName_Show(String measureMainName_Show) {
            MeasureMainName_Show = measureMainName_Show;
        }

        public String getMeasureMethod() {
            return MeasureMethod;
        }

        public void setMeasureMethod(String measureMethod) {
            MeasureMethod = measureMethod;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String unit) {
            Unit = unit;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Editable measured item: item name with its Chinese name, method, unit and value as text, a
     * boolean tourniquet flag, and an optional list of child items of the same type, so items can
     * nest.
     */
    public static class ItemsValueBeanNew implements Serializable {
        private int Index;
        private String AVFkind = "";

        private String MeasureItemName;
        private String MeasureItemName_ZH;
        private String MeasureMethod;
        private String Unit;
        private String value;
        private boolean UseTourniquet;
        /**
         * Child items; null unless set through the list constructor or setValues.
         */
        private List<ItemsValueBeanNew> values;


        /**
         * Leaves all references null except AVFkind (""), with Index 0 and UseTourniquet false.
         */
        public ItemsValueBeanNew() {
        }

        /**
         * Template constructor that describes an item without a value; value and values stay null,
         * UseTourniquet false and AVFkind "".
         */
        public ItemsValueBeanNew(String measureItemName, String measureItemName_ZH, String measureMethod, String unit) {
            MeasureItemName = measureItemName;
            MeasureItemName_ZH = measureItemName_ZH;
            MeasureMethod = measureMethod;
            Unit = unit;
        }

        /**
         * Container-only item that holds nothing but its children; every name, method, unit and
         * value field stays null.
         */
        public ItemsValueBeanNew(List<ItemsValueBeanNew> values) {
            this.values = values;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int index) {
            Index = index;
        }

        public String getAVFkind() {
            return AVFkind;
        }

        /**
         * A boolean here, while the report row keeps the same flag as a string, so moving it
         * between the two types needs an explicit conversion.
         */
        public boolean getUseTourniquet() {
            return UseTourniquet;
        }

        public void setUseTourniquet(boolean useTourniquet) {
            UseTourniquet = useTourniquet;
        }

        public void setAVFkind(String AVFkind) {
            this.AVFkind = AVFkind;
        }

        public List<ItemsValueBeanNew> getValues() {
            return values;
        }

        public void setValues(List<ItemsValueBeanNew> values) {
            this.values = values;
        }

        public String getMeasureItemName() {
            return MeasureItemName;
        }

        public void setMeasureItemName(String measureItemName) {
            MeasureItemName = measureItemName;
        }

        /**
         * Looks up MeasureItemName in the ExamLabels AVF label map and returns the label when it
         * is non-empty; when the lookup gives null or an empty string (TextUtils.isEmpty covers
         * both) it falls back to MeasureItemName_ZH. For example, an item with no label entry but
         * with its _ZH field set shows the _ZH text, and with neither it returns null.
         */
        public String getMeasureItemName_Show() {
            String showString = ExamLabels.getAvfLabels().get(MeasureItemName);
            return TextUtils.isEmpty(showString) ? MeasureItemName_ZH : showString;
        }

        public String getMeasureItemName_ZH() {
            return MeasureItemName_ZH;
        }

        public void setMeasureItemName_ZH(String measureItemName_ZH) {
            MeasureItemName_ZH = measureItemName_ZH;
        }

        public String getMeasureMethod() {
            return MeasureMethod;
        }

        public void setMeasureMethod(String measureMethod) {
            MeasureMethod = measureMethod;
        }

        public String getUnit() {
            return Unit;
        }

        public void setUnit(String unit) {
            Unit = unit;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Includes the nested values list, which prints by calling each child's toString in turn,
         * so the output grows with every level of nesting.
         */
        @Override
        public String toString() {
            return "ItemsValueBeanNew{" +
                    "Index=" + Index +
                    ", MeasureItemName='" + MeasureItemName + '\'' +
                    ", MeasureItemName_ZH='" + MeasureItemName_ZH + '\'' +
                    ", MeasureMethod='" + MeasureMethod + '\'' +
                    ", Unit='" + Unit + '\'' +
                    ", value='" + value + '\'' +
                    ", values=" + values +
                    ", AVFkind='" + AVFkind + '\'' +
                    ", UseTourniquet=" + UseTourniquet +
                    '}';
        }
    }

    /**
     * Named group holding a flat list of items; the vein-outflow and anastomotic groups below have
     * the same three fields.
     */
    public static class ArteryFlowMeasureItemBean implements Serializable {

        private String Name;
        private String Name_ZH;
        private List<ItemsValueBeanNew> Items;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getName_ZH() {
            return Name_ZH;
        }

        public void setName_ZH(String name_ZH) {
            Name_ZH = name_ZH;
        }

        public List<ItemsValueBeanNew> getItems() {
            return Items;
        }

        public void setItems(List<ItemsValueBeanNew> items) {
            Items = items;
        }
    }

    /**
     * Same shape as the artery-flow group: a name, its Chinese name and one item list.
     */
    public static class VeinOutflowMeasureItemBean implements Serializable {

        private String Name;
        private String Name_ZH;
        private List<ItemsValueBeanNew> Items;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getName_ZH() {
            return Name_ZH;
        }

        public void setName_ZH(String name_ZH) {
            Name_ZH = name_ZH;
        }

        public List<ItemsValueBeanNew> getItems() {
            return Items;
        }

        public void setItems(List<ItemsValueBeanNew> items) {
            Items = items;
        }
    }

    /**
     * Same shape as the artery-flow group: a name, its Chinese name and one item list.
     */
    public static class AnastomoticMeasureItemBean implements Serializable {

        private String Name;
        private String Name_ZH;
        private List<ItemsValueBeanNew> Items;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getName_ZH() {
            return Name_ZH;
        }

        public void setName_ZH(String name_ZH) {
            Name_ZH = name_ZH;
        }

        public List<ItemsValueBeanNew> getItems() {
            return Items;
        }

        public void setItems(List<ItemsValueBeanNew> items) {
            Items = items;
        }
    }

    /**
     * Unlike the other groups, it splits its items into two lists, one near the heart and one far
     * from it, so code reading it has to visit both; either list may be null.
     */
    public static class ArteryInflowMeasureItemBean implements Serializable {

        private String Name;
        private String Name_ZH;
        private List<ItemsValueBeanNew> Items_near_heart;
        private List<ItemsValueBeanNew> Items_Far_heart;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getName_ZH() {
            return Name_ZH;
        }

        public void setName_ZH(String name_ZH) {
            Name_ZH = name_ZH;
        }

        public List<ItemsValueBeanNew> getItems_near_heart() {
            return Items_near_heart;
        }

        public void setItems_near_heart(List<ItemsValueBeanNew> items_near_heart) {
            Items_near_heart = items_near_heart;
        }

        public List<ItemsValueBeanNew> getItems_Far_heart() {
            return Items_Far_heart;
        }

        public void setItems_Far_heart(List<ItemsValueBeanNew> items_Far_heart) {
            Items_Far_heart = items_Far_heart;
        }
    }

    /**
     * Post-operative half: an ordered list of vessel entries, each carrying its own Index; the
     * list is null until set.
     */
    public static class AVFVascularListBeanPost implements Serializable {

        private List<AVFVascularBeanPost> AVF_Vascular;

        public List<AVFVascularBeanPost> getAVF_Vascular() {
            return AVF_Vascular;
        }

        public void setAVF_Vascular(List<AVFVascularBeanPost> AVF_Vascular) {
            this.AVF_Vascular = AVF_Vascular;
        }

        /**
         * One vessel in the post-operative list with up to four measurement groups; any group
         * reference may be null until set.
         */
        public static class AVFVascularBeanPost implements Serializable {

            private int Index;
            private String VascularName;
            private String VascularName_ZH;
            private ArteryInflowMeasureItemBean ArteryInflow_MeasureItem;
            private AnastomoticMeasureItemBean Anastomotic_MeasureItem;
            private VeinOutflowMeasureItemBean VeinOutflow_MeasureItem;
            private ArteryFlowMeasureItemBean ArteryFlow_MeasureItem;

            public int getIndex() {
                return Index;
            }

            public void setIndex(int index) {
                Index = index;
            }

            public String getVascularName() {
                return VascularName;
            }

            public void setVascularName(String vascularName) {
                VascularName = vascularName;
            }

            public String getVascularName_ZH() {
                return VascularName_ZH;
            }

            /**
             * Returns the ExamLabels label for VascularName when non-empty, and otherwise falls
             * back to VascularName itself, not to VascularName_ZH as the item-level lookup does;
             * an unlabelled vessel therefore shows its raw name.
             */
            public String getVascularName_Show() {
                String showString = ExamLabels.getAvfLabels().get(VascularName);
                return TextUtils.isEmpty(showString) ? VascularName : showString;
            }

            public void setVascularName_ZH(String vascularName_ZH) {
                VascularName_ZH = vascularName_ZH;
            }

            public ArteryInflowMeasureItemBean getArteryInflow_MeasureItem() {
                return ArteryInflow_MeasureItem;
            }

            public void setArteryInflow_MeasureItem(ArteryInflowMeasureItemBean arteryInflow_MeasureItem) {
                ArteryInflow_MeasureItem = arteryInflow_MeasureItem;
            }

            public AnastomoticMeasureItemBean getAnastomotic_MeasureItem() {
                return Anastomotic_MeasureItem;
            }

            public void setAnastomotic_MeasureItem(AnastomoticMeasureItemBean anastomotic_MeasureItem) {
                Anastomotic_MeasureItem = anastomotic_MeasureItem;
            }

            public VeinOutflowMeasureItemBean getVeinOutflow_MeasureItem() {
                return VeinOutflow_MeasureItem;
            }

            public void setVeinOutflow_MeasureItem(VeinOutflowMeasureItemBean veinOutflow_MeasureItem) {
                VeinOutflow_MeasureItem = veinOutflow_MeasureItem;
            }

            public ArteryFlowMeasureItemBean getArteryFlow_MeasureItem() {
                return ArteryFlow_MeasureItem;
            }

            public void setArteryFlow_MeasureItem(ArteryFlowMeasureItemBean arteryFlow_MeasureItem) {
                ArteryFlow_MeasureItem = arteryFlow_MeasureItem;
            }
        }
    }

    /**
     * Artery items for one pre-operative side, held as a single list that the constructor stores
     * as given.
     */
    public static class ArteryMeasureItemsBean implements Serializable {
        private List<ItemsValueBeanNew> AVF_Artery;

        public ArteryMeasureItemsBean(List<ItemsValueBeanNew> AVF_Artery) {
            this.AVF_Artery = AVF_Artery;
        }

        public List<ItemsValueBeanNew> getAVF_Artery() {
            return AVF_Artery;
        }

        public void setAVF_Artery(List<ItemsValueBeanNew> AVF_Artery) {
            this.AVF_Artery = AVF_Artery;
        }
    }

    /**
     * Vein items for one pre-operative side, kept in two lists, AVF_Vein_Use and AVF_Vein_Not_Use;
     * the only constructor fills both, and either may be null.
     */
    public static class VeinMeasureItemsBean implements Serializable {
        private List<ItemsValueBeanNew> AVF_Vein_Use;
        private List<ItemsValueBeanNew> AVF_Vein_Not_Use;

        public List<ItemsValueBeanNew> getAVF_Vein_Use() {
            return AVF_Vein_Use;
        }

        public void setAVF_Vein_Use(List<ItemsValueBeanNew> AVF_Vein_Use) {
            this.AVF_Vein_Use = AVF_Vein_Use;
        }

        public List<ItemsValueBeanNew> getAVF_Vein_Not_Use() {
            return AVF_Vein_Not_Use;
        }

        public void setAVF_Vein_Not_Use(List<ItemsValueBeanNew> AVF_Vein_Not_Use) {
            this.AVF_Vein_Not_Use = AVF_Vein_Not_Use;
        }

        public VeinMeasureItemsBean(List<ItemsValueBeanNew> AVF_Vein_Use, List<ItemsValueBeanNew> AVF_Vein_Not_Use) {
            this.AVF_Vein_Use = AVF_Vein_Use;
            this.AVF_Vein_Not_Use = AVF_Vein_Not_Use;
        }
    }

    /**
     * Pre-operative half: a fixed pair of vessel entries, one for the left side and one for the
     * right, rather than a list.
     */
    public static class AVFVascularListBeanPre implements Serializable {
        /**
         * Package-private rather than private, unlike the other fields in this file, so classes in
         * the same package can reach them without the getters.
         */
        AVFVascularBeanPre AVF_Vascular_Left;
        AVFVascularBeanPre AVF_Vascular_Right;

        public AVFVascularListBeanPre() {
        }

        public AVFVascularListBeanPre(AVFVascularBeanPre AVF_Vascular_Left, AVFVascularBeanPre AVF_Vascular_Right) {
            this.AVF_Vascular_Left = AVF_Vascular_Left;
            this.AVF_Vascular_Right = AVF_Vascular_Right;
        }

        public AVFVascularBeanPre getAVF_Vascular_Left() {
            return AVF_Vascular_Left;
        }

        public void setAVF_Vascular_Left(AVFVascularBeanPre AVF_Vascular_Left) {
            this.AVF_Vascular_Left = AVF_Vascular_Left;
        }

        public AVFVascularBeanPre getAVF_Vascular_Right() {
            return AVF_Vascular_Right;
        }

        public void setAVF_Vascular_Right(AVFVascularBeanPre AVF_Vascular_Right) {
            this.AVF_Vascular_Right = AVF_Vascular_Right;
        }

        /**
         * One side's vessel entry in the pre-operative half: a name with its Chinese form, an
         * Index, and its vein and artery item groups, each of which may be null until set.
         */
        public static class AVFVascularBeanPre implements Serializable {

            private int Index;
            private String Name;
            private String Name_ZH;
            private VeinMeasureItemsBean Vein_MeasureItems;
            private ArteryMeasureItemsBean Artery_MeasureItems;

            public int getIndex() {
                return Index;
            }

            public void setIndex(int index) {
                Index = index;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public String getName_ZH() {
                return Name_ZH;
            }

            public void setName_ZH(String name_ZH) {
                Name_ZH = name_ZH;
            }

            public VeinMeasureItemsBean getVein_MeasureItems() {
                return Vein_MeasureItems;
            }

            public void setVein_MeasureItems(VeinMeasureItemsBean vein_MeasureItems) {
                Vein_MeasureItems = vein_MeasureItems;
            }

            public ArteryMeasureItemsBean getArtery_MeasureItems() {
                return Artery_MeasureItems;
            }

            public void setArtery_MeasureItems(ArteryMeasureItemsBean artery_MeasureItems) {
                Artery_MeasureItems = artery_MeasureItems;
            }
        }
    }
}
