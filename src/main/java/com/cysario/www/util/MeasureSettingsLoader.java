/*
 * Supplies the measurement settings object, preferring the JSON copy saved in preferences and
 * falling back to defaults built from two XML files in the app assets. loadSpecialMeasureInfo
 * reads the saved JSON. When the saved version differs from the current one, it builds fresh
 * defaults with buildDefaultInfo and copies the old settings into them. loadDefaultInfo is the
 * fallback for empty or unreadable saved data. Both paths that build new settings store the result
 * in MyApplication and write it back to preferences as JSON. buildDefaultInfo runs parseOBFile
 * once per asset file, and parseXmlNode walks each XML tree depth-first into a list of groups
 * holding measure items and their author entries.
 */
package com.cysario.www.util;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cysario.www.bean.Measure.OB.SpecialMeasureInof;
import com.cysario.www.bean.Measure.OB.animalOBbean;
import com.cysario.www.bean.Measure.OB.animalOBbean.OBSelectedMeasureItemBean;
import com.cysario.www.imageengine.Common.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class MeasureSettingsLoader {

    static double lowerBound;
    static double upperBound;
    private static int pageIndex;
    private static int pageCount;
    private static double ratio;
    private static boolean enabled;
    private static double scale;
    private static double offset;

    /**
     * 取得测量设置
     */
    public static SpecialMeasureInof loadSpecialMeasureInfo() {
        // Stays null, and is returned as null, only when every fallback below leaves no settings
        // object.
        SpecialMeasureInof specialMeasureInfo = null;
        try {
            // The preference value is JSON text, not a path: it goes straight to Gson below. An
            // empty or null string sends control to the defaults branch.
            String filePath = PreferenceUtils.getBobsSetting();
            if (!TextUtils.isEmpty(filePath)) {
                specialMeasureInfo = new Gson().fromJson(filePath, SpecialMeasureInof.class);
                // On a version mismatch the defaults are rebuilt and the old settings are merged
                // into them. On a matching version the parsed object is returned as it is and is
                // not stored in MyApplication.
                if (SpecialMeasureInof.SpecialVersion != specialMeasureInfo.getVersion())//版本不相等
                {
                    try {
                        SpecialMeasureInof mMeasureInfo = buildDefaultInfo();
                        mMeasureInfo.copySetting(specialMeasureInfo);// 将旧版中的设置复制到默认设置中
                        MyApplication.setSpecialMeasureInfo(mMeasureInfo);
                        // Saving the merged object means the next call finds a matching version
                        // and skips this rebuild.
                        PreferenceUtils.setBobsSetting(new Gson().toJson(MyApplication.getSpecialMeasureInfo()));
                        specialMeasureInfo = mMeasureInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                        specialMeasureInfo = loadDefaultInfo();
                    }
                }
            } else
            {
                specialMeasureInfo = loadDefaultInfo();
            }
        } catch (Exception e) {
            // Any failure in reading or parsing the saved JSON, such as malformed text, also ends
            // in the defaults.
            e.printStackTrace();
            try {
                specialMeasureInfo = loadDefaultInfo();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Clears the measurement result of every item in the OB groups, so the returned object
        // carries no earlier values. The MQE groups are not touched.
        if (null != specialMeasureInfo) {
            for (int j = 0; j < specialMeasureInfo.getOBInof().size(); j++) {
                animalOBbean mWb = specialMeasureInfo.getOBInof().get(j);
                if (null != mWb && null != mWb.OB_SelectedMeasureItem) {
                    for (int i = 0; i < mWb.OB_SelectedMeasureItem.size(); i++) {
                        OBSelectedMeasureItemBean subInfo = mWb.OB_SelectedMeasureItem.get(i);
                        if (null != subInfo) {
                            subInfo.setMeasurementResult(null);
                        }
                    }
                }
            }
        }
        return specialMeasureInfo;
    }

    /**
     * Rebuilds the defaults from the assets, stores them in MyApplication and saves them as JSON.
     * A build exception is only printed, so whatever MyApplication held before, possibly null, is
     * what gets saved and returned.
     */
    public static SpecialMeasureInof loadDefaultInfo() {
        try {
            MyApplication.setSpecialMeasureInfo(buildDefaultInfo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        PreferenceUtils.setBobsSetting(new Gson().toJson(MyApplication.getSpecialMeasureInfo()));
        return MyApplication.getSpecialMeasureInfo();
    }

    /**
     * 生成默认的检查项
     */
    public static SpecialMeasureInof buildDefaultInfo() throws IOException, DocumentException {
        // Stamping the current version here is what lets loadSpecialMeasureInfo treat a saved copy
        // of this object as up to date. Both lists use the same parser, and an unreadable asset
        // throws IOException or DocumentException to the caller.
        SpecialMeasureInof inof = new SpecialMeasureInof();
        inof.setVersion(SpecialMeasureInof.SpecialVersion);
        inof.setOBInof(parseOBFile("Animal_OB/OB.xml"));
        inof.setMQEInof(parseOBFile("Animal_MQE/MQE.xml"));
        LogUtils.logInfo("AnimalObSetingUtils", "getInof-------------: " + inof.getOBInof().toString());
        LogUtils.logInfo("AnimalObSetingUtils", "getInof-------------: " + inof.getMQEInof().toString());

        return inof;
    }

    /**
     * Opens the asset by its path inside the assets folder and parses it with dom4j's SAXReader.
     * The stream is closed in the finally block even when parsing throws. The walk then collects
     * the groups found anywhere in the tree.
     */
    public static ArrayList<animalOBbean> parseOBFile(String filePath) throws IOException, DocumentException {
        AssetManager am = MyApplication.getAppContext().getAssets();
        InputStream file = am.open(filePath);
        Document document;
        try {
            SAXReader reader = new SAXReader();
            document = reader.read(file);
        } finally {
            file.close();
        }
        Element root = document.getRootElement();
        ArrayList<animalOBbean> mWbLists = new ArrayList<animalOBbean>();
        parseXmlNode(root, mWbLists);
        return mWbLists;

    }

    /**
     * Handles one element, then recurses into its children in document order, so a parent's bean
     * exists before its children look it up. Each lookup takes the last group and that group's
     * last item. The XML must therefore place a SelectedMeasureItems element before its items, an
     * item before its MeasureAuthors, and MeasureAuthors before its AuthorInfo. Otherwise
     * get(size() - 1) on an empty list throws IndexOutOfBoundsException. Example:
     * SelectedMeasureItems(MeasureKind=A) holding OB_SelectedMeasureItem(Name=x), which holds
     * MeasureAuthors with one AuthorInfo(Author=a), yields one group A whose item x has author a.
     */
    private static void parseXmlNode(Element e, ArrayList<animalOBbean> mWbLists) {
        String elementName = e.getName();

        if (elementName.equals("SelectedMeasureItems")) {
            animalOBbean wb = new animalOBbean(new ArrayList<OBSelectedMeasureItemBean>());
            List<Attribute> attrs = e.attributes();
            // Attributes other than the three kind names are ignored.
            for (Attribute attr : attrs) {
                String mKey = attr.getName();
                String mValue = attr.getValue();
                if (mKey.equals("MeasureKind")) {
                    wb.setMeasureKind(mValue);
                } else if (mKey.equals("MeasureKinZH")) {
                    wb.setMeasureKinZH(mValue);
                } else if (mKey.equals("MeasureKinEN")) {
                    wb.setMeasureKinEN(mValue);
                }
            }
            mWbLists.add(wb);

        } else if (elementName.equals("OB_SelectedMeasureItem") || elementName.equals("OB_MeasureSubItem")) {
            OBSelectedMeasureItemBean subInfo = new OBSelectedMeasureItemBean();
            List<Attribute> attrs = e.attributes();
            for (Attribute attr : attrs) {
                String mKey = attr.getName();
                String mValue = attr.getValue();
                // Attribute Name_EN is stored in field Name_En, and attributes with unmatched
                // names are skipped.
                if (mKey.equals("Index"))
                    subInfo.Index = mValue;
                else if (mKey.equals("Name"))
                    subInfo.Name = mValue;
                else if (mKey.equals("Name_ZH"))
                    subInfo.Name_ZH = mValue;
                else if (mKey.equals("Name_EN"))
                    subInfo.Name_En = mValue;
                else if (mKey.equals("MeasureMethod"))
                    subInfo.MeasureMethod = mValue;
                else if (mKey.equals("SelectedPath")) {
                    subInfo.setSelectedPath(mValue);
                } else if (mKey.equals("SelectedAuthor")) {
                    subInfo.setSelectedAuthor(mValue);
                } else if (mKey.equals("UseMode"))
                    subInfo.UseMode = mValue;
            }
            // Appends to the most recently created group.
            mWbLists.get(mWbLists.size() - 1).OB_SelectedMeasureItem.add(subInfo);
        } else if (elementName.equals("MeasureAuthors")) {
            List<OBSelectedMeasureItemBean> mWbs = mWbLists.get(mWbLists.size() - 1).OB_SelectedMeasureItem;
            OBSelectedMeasureItemBean mOBSelectedMeasureItemBean = mWbs.get(mWbs.size() - 1);
            // Puts fresh, empty author and sub-item containers on the last item, so a second
            // MeasureAuthors on the same item discards the authors gathered before it.
            mOBSelectedMeasureItemBean.MeasureAuthors = new OBSelectedMeasureItemBean.MeasureAuthorsBean(new ArrayList<OBSelectedMeasureItemBean.MeasureAuthorsBean.AuthorInfoBean>());
            mOBSelectedMeasureItemBean.MeasureSubItems = new OBSelectedMeasureItemBean.MeasureSubItemsBean(new ArrayList<>());
        } else if (elementName.equals("AuthorInfo")) {
            List<OBSelectedMeasureItemBean> mWbs = mWbLists.get(mWbLists.size() - 1).OB_SelectedMeasureItem;
            // Relies on the MeasureAuthors branch above having set up the author list of the
            // current last item.
            List<OBSelectedMeasureItemBean.MeasureAuthorsBean.AuthorInfoBean> mOBSelectedMeasureItemBeans = mWbs.get(mWbs.size() - 1).MeasureAuthors.AuthorInfo;
            OBSelectedMeasureItemBean.MeasureAuthorsBean.AuthorInfoBean mAuthorInfoBean = new OBSelectedMeasureItemBean.MeasureAuthorsBean.AuthorInfoBean();
            List<Attribute> attrs = e.attributes();
            for (Attribute attr : attrs) {
                String mKey = attr.getName();
                String mValue = attr.getValue();
                if (mKey.equals("Author")) {
                    mAuthorInfoBean.Author = mValue;
                } else if (mKey.equals("Path")) {
                    mAuthorInfoBean.Path = mValue;
                }
            }
            mOBSelectedMeasureItemBeans.add(mAuthorInfoBean);
        }

        // Recursion depth equals the XML nesting depth. Children are visited after their element,
        // which keeps the ordering rule above.
        for (Iterator<?> iter = e.elementIterator(); iter.hasNext(); ) {
            Element element = (Element) iter.next();
            parseXmlNode(element, mWbLists);//当节点有子节点时,递归节点
        }

    }
}
