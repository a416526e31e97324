/*
 * Reads and writes XML with dom4j for three jobs. It loads an asset that maps body names to
 * zero-based item indices. It exports the probe registry's B, PW and color parameters for each
 * exam to a user-chosen document, and parses such a file back into ProbeList, ProbeExams and
 * ExamParams. It also builds an AVF measurement template from an asset. Every parser walks the
 * tree recursively and hands each kind of section to a small method that fills shared result
 * objects in place. The AVF load depends on the order of its top-level sections and on the static
 * useTourniquet flag, which carries state from one parseVeinItems call to the next.
 */
package com.cysario.www.imageengine;

import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import com.animal.www.PUISColour_32_Animal.R;
import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.bean.Note.NoteBodyMark;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceUtils;
import com.cysario.www.util.StringValidator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * dom4j 解析工具
 */
public class XmlDomParser {

    /**
     * Reads the named asset with dom4j, closes the stream whether or not parsing succeeds, and
     * hands the whole tree to parseBodies. The result maps each Body's Name to its Item keys,
     * converted to zero-based positions, in document order because a LinkedHashMap keeps insertion
     * order. A missing asset raises IOException and malformed XML raises DocumentException; both
     * reach the caller.
     */
    public static NoteBodyMark loadNoteBody(String Filename) throws IOException, DocumentException {
        //创建解析器对象
        SAXReader reader = new SAXReader();
        //获取 xml 文档
        InputStream stream = MyApplication.getAppContext().getAssets().open(Filename);
        Document document;
        // The read sits inside try so that finally can close the asset stream even when dom4j
        // throws; the document is fully built in memory before the stream is closed.
        try {
            document = reader.read(stream);
        } finally {
            stream.close();
        }
        //创建返回值对象
        LinkedHashMap<String, ArrayList<Integer>> bodyList = new LinkedHashMap<>();
        //开始解析
        parseBodies(document.getRootElement(), bodyList);
        // NoteBodyMark receives the map that the recursive walk filled in place; an XML file with
        // no named Body yields an empty map.
        return new NoteBodyMark(bodyList);
    }

    /**
     * Depth-first walk that finds every element named Body at any depth, not only under the root.
     * For a Body with a Name attribute, each direct child goes to parseItemKeys, which appends
     * zero-based keys to one list stored under that name. The walk then still descends into all
     * children, so a Body nested inside another element is also found; Item elements reached this
     * way are ignored here because only the Body branch reads them.
     */
    private static void parseBodies(Element ele, LinkedHashMap<String, ArrayList<Integer>> bodyList) {
        //校验 ele 的名字
        if (ele.getName().equals("Body")) {
            // One fresh list per Body element. Two Body elements with the same Name each build
            // their own list; the later put replaces the earlier list, while the key keeps its
            // first place in the LinkedHashMap.
            ArrayList<Integer> bodyPartsList = new ArrayList<>();
            List<Attribute> list = ele.attributes();
            //遍历属性
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();
                // Only the Name attribute triggers collection. A Body without Name contributes
                // nothing, but its children are still searched below. XML forbids repeated
                // attribute names, so this branch runs at most once per Body.
                if ("Name".equals(key)) {
                    Iterator iter = ele.elementIterator();
                    while (iter.hasNext()) {
                        Element element = (Element) iter.next();
                        parseItemKeys(element, bodyPartsList);
                    }
                    bodyList.put(value, bodyPartsList);
                }
            }
        }
        //寻找子节点
        Iterator iter = ele.elementIterator();
        Element ele2;
        while (iter.hasNext()) {
            ele2 = (Element) iter.next();
            //递归
            parseBodies(ele2, bodyList);
        }
    }

    /**
     * Collects key attributes from an Item and, recursively, from Item children of that Item.
     * Descent stops at the first element not named Item, so keys under any other wrapper are not
     * collected. Each key goes from one-based to zero-based: key="3" is stored as 2 and key="1" as
     * 0.
     */
    private static void parseItemKeys(Element ele, ArrayList<Integer> bodyPartsList) {
        //校验 ele 的名字
        if (ele.getName().equals("Item")) {
            List<Attribute> list = ele.attributes();
            //遍历属性
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();
                if ("key".equals(key)) {
                    // new Integer parses the text in base 10, so a non-numeric key throws
                    // NumberFormatException, which is not caught here or in loadNoteBody.
                    bodyPartsList.add(new Integer(value) - 1);
                }
            }
            //寻找子节点
            Iterator iter = ele.elementIterator();
            Element ele2;
            while (iter.hasNext()) {
                ele2 = (Element) iter.next();
                //递归
                parseItemKeys(ele2, bodyPartsList);
            }
        }
    }

    /**
     * 创建 xml 文件
     */
    public static int exportProbeParams(DocumentFile xmlFile, String currentProberName, String currentExamName,
                                        ImageParamBInfo currentImageParamInfo_B, PwImageParam currentImageParamInfo_PW,
                                        ImageParamCInfo currentImageParamInfo_C, ImageParamMInfo currentImageParamInfo_M) {
        //检验
        if (xmlFile == null || !xmlFile.exists()) {
            // -1 means there is no existing target document; nothing is built or written in that
            // case.
            return -1;
        }
        //创建 document 对象 ，代表 xml 文档
        Document document = DocumentHelper.createDocument();
        // 添加节点
        // 添加根节点并返回它
        Element root = document.addElement("ProbeList");
        //检查是否 probeList 是否完善
        Map<String, ArrayList<BodyPartsInfo>> probeList = MyApplication.probeRegistry.getExamsByProber();
        // position is the result code. It stays 0 on full success, becomes -2 when some exam lacks
        // B, PW or C parameters, -3 when the writer cannot be created and -4 when writing fails. A
        // later failure overwrites an earlier code, so a write error after missing parameters
        // reports -4.
        int position = 0;
        // Probes and exams come from the registry, not from the method's arguments. Each registry
        // key becomes one Probe element, in the map's own iteration order.
        for (String proberName : probeList.keySet()) {
            ArrayList<BodyPartsInfo> examList = probeList.get(proberName);
            // 加入一个节点
            Element pb = root.addElement("Probe");
            //增加探头名字属性
            pb.addAttribute("Name", proberName);
            for (BodyPartsInfo bean : examList) {
                //如果是自定义的  则不需要预制曲线图了
                if (bean.isCustom()) {
                    continue;
                }
                // The Item and its Bparameters element are added before the null check below. An
                // exam with missing parameters therefore still appears in the file, with an empty
                // Bparameters and no Dparameters or Cparameters.
                Element examItem = pb.addElement("Item");
                //增加子节点当中的属性
                String examName = bean.getExamName_EN();
                // The English exam name is written here, and parseExams later uses it as the key
                // of the exams map.
                examItem.addAttribute("ExamName", examName);
                //添加其他信息
                examItem.addAttribute("OtherInof", "");
                //B 参数
                Element bp = examItem.addElement("Bparameters");
                //检查是否都 p b  c 不为空
                ImageParamBInfo imageParamInfo_B = MyApplication.probeRegistry.getBParams(proberName, examName);
                PwImageParam imageParamInfo_PW = MyApplication.probeRegistry.getPWParams(proberName, examName);
                ImageParamCInfo imageParamInfo_C = MyApplication.probeRegistry.getCParams(proberName, examName);
                // Missing parameters do not stop the export: the error is logged, the code becomes
                // -2, and the loop goes on to the next exam.
                if (imageParamInfo_B == null || imageParamInfo_PW == null || imageParamInfo_C == null) {
                    LogUtils.logError("XmlDomParserService", "imageParamInfo ==null " + "没有这个探头的图像参数预制" + "  " + "proberName:" + proberName + "  examName" + examName + " b_imageParamInfo" + (imageParamInfo_B == null) + " pw_imageParamInfo" + (imageParamInfo_PW == null) + " c_imageParamInfo" + (imageParamInfo_C == null));
                    position = -2;
                } else {
                    // 取出 HashMap 里面的值
                    LinkedHashMap<String, Integer> paramMap_B = imageParamInfo_B.getParameterInof();
                    //存储数据
                    Iterator<String> iterator_b = paramMap_B.keySet().iterator();
                    // Each parameter becomes its own Item element with a single attribute named by
                    // the map key, so an entry K→40 is written as an Item with K="40". The
                    // LinkedHashMap keeps its entry order in the file.
                    while (iterator_b.hasNext()) {
                        //key <——> value
                        String key = iterator_b.next();
                        Integer value = paramMap_B.get(key);
                        //创建子节点元素
                        Element b_element = bp.addElement("Item");
                        // 添加属性
                        if (value != null) {
                            // parseImageParams reads these attributes back by name, so the keys of
                            // this map have to equal the resource strings it compares against for
                            // a value to reach its setter on import.
                            b_element.addAttribute(key, Integer.toString(value));
                        } else {
                            // A null value is written as defaultValue(), -999, the same number the
                            // importer passes when it constructs fresh parameter objects.
                            b_element.addAttribute(key, Integer.toString(defaultValue()));
                        }
                    }
                    //另外添加一个特殊元素节点
                    ArrayList<String> exceptionList_B = imageParamInfo_B.getParamShowInof();
                    // ShowInfo is written only when the list exists. An empty list still produces
                    // an empty ShowInfo element, which the importer turns into an empty list
                    // rather than leaving the list unset.
                    if (exceptionList_B != null) {
                        Element b_exception_element = bp.addElement("ShowInfo");
                        for (String item : exceptionList_B) {
                            Element item_element = b_exception_element.addElement(
                                    "InfoItem");
                            // Each entry becomes the text of one InfoItem, and parseShowInfo reads
                            // it back with getStringValue.
                            item_element.setText(item);
                        }
                    }
                    //D 参数
                    Element dp = examItem.addElement("Dparameters");
                    // 取出 HashMap 里面的值
                    LinkedHashMap<String, Integer> paramMap_PW = imageParamInfo_PW.buildParamMap();
                    //存储数据
                    Iterator<String> iterator_p = paramMap_PW.keySet().iterator();
                    // The PW block is built the same way under Dparameters, with its map from
                    // buildParamMap and its show-info list from getParamShowInfo; parsePwParams
                    // reads this section back.
                    while (iterator_p.hasNext()) {
                        //key <——> value
                        String key = iterator_p.next();
                        Integer value = paramMap_PW.get(key);
                        //创建子节点元素
                        Element p_element = dp.addElement("Item");
                        // 添加属性
                        if (value != null) {
                            p_element.addAttribute(key, Integer.toString(value));
                        } else {
                            // The same -999 placeholder is used for a null PW value.
                            p_element.addAttribute(key, Integer.toString(defaultValue()));
                        }
                    }
                    //另外添加一个特殊元素节点
                    ArrayList<String> exceptionList_PW = imageParamInfo_PW.getParamShowInfo();
                    if (exceptionList_PW != null) {
                        Element p_exception_element = dp.addElement("ShowInfo");
                        for (String item : exceptionList_PW) {
                            Element item_element = p_exception_element.addElement("InfoItem");
                            item_element.setText(item);
                        }
                    }
                    //c 参数
                    Element cp = examItem.addElement("Cparameters");
                    // 取出 HashMap 里面的值
                    LinkedHashMap<String, Integer> paramMap_c = imageParamInfo_C.getParameterInof();
                    //存储数据
                    Iterator<String> iterator_c = paramMap_c.keySet().iterator();
                    // The color block mirrors the B block under Cparameters and is read back by
                    // parseColorParams.
                    while (iterator_c.hasNext()) {
                        //key <——> value
                        String key = iterator_c.next();
                        Integer value = paramMap_c.get(key);
                        //创建子节点元素
                        Element c_element = cp.addElement("Item");
                        // 添加属性
                        if (value != null) {
                            c_element.addAttribute(key, Integer.toString(value));
                        } else {
                            c_element.addAttribute(key, Integer.toString(defaultValue()));
                        }
                    }
                    //添加特殊参数
                    ArrayList<String> exceptionList_C = imageParamInfo_C.getParamShowInof();
                    // The color show-info list is written under Cparameters exactly as the B list
                    // is written under Bparameters.
                    if (exceptionList_C != null) {
                        Element p_exception_element = cp.addElement("ShowInfo");
                        for (String item : exceptionList_C) {
                            Element item_element = p_exception_element.addElement(
                                    "InfoItem");
                            item_element.setText(item);
                        }
                    }
                }
            }
        }
        // 格式化输出类 此类我们设置了输出的 xml 文件的编码格式和是否缩放
        OutputFormat format = OutputFormat.createPrettyPrint();
        // UTF-8 is both the encoding named in the XML declaration and the encoding XMLWriter uses
        // for the bytes. setSuppressDeclaration(false) keeps the declaration so that readers see
        // that encoding.
        format.setEncoding("UTF-8");
        format.setSuppressDeclaration(false);
        format.setIndent(true);
        // Pretty printing with a four-space indent and newlines changes only the layout of the
        // file.
        format.setIndent("    ");
        format.setNewlines(true);
        // 创建文件输出对象
        XMLWriter writer = null;
        //创建文件输出对象
        try {
            // The writer is created without a stream; the stream is attached below once the
            // document's URI has been opened.
            writer = new XMLWriter(format);
        } catch (Exception e) {
            e.printStackTrace();
            position = -3;
        }
        //使用流写入文件
        OutputStream out = null;
        try {
            // The DocumentFile's URI is opened through the ContentResolver. A failure there is an
            // IOException (FileNotFoundException), so it lands in the catch below and sets -4.
            out = MyApplication.getAppContext().getContentResolver().openOutputStream(xmlFile.getUri());
            // write serializes the whole document and close flushes the writer's buffer, so close
            // must follow write for all the bytes to reach the stream.
            writer.setOutputStream(out);
            //把生成的 xml 文件写入目标文件
            writer.write(document);
            // 关闭
            writer.close();
            System.out.println("写入完毕！！");
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logError("XmlDomParserService", e.getMessage());
            position = -4;
        } finally {
            // The stream is closed in finally, so it is released on both the success and the
            // failure path. An error while closing is swallowed and does not change the result
            // code.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        return position;
    }

    /**
     * 封装检查项意图
     */
    public static class ExamParams {

        /**
         * parseExamParams fetches these objects through the getters and changes them in place, so
         * the instances passed to the constructor are the ones that receive the file's values.
         */
        private ImageParamBInfo imageParams;
        private PwImageParam pwParams;
        private ImageParamCInfo colorParams;
        /**
         * No setter exists for this field; the value given to the constructor stays for the
         * object's life.
         */
        private ImageParamMInfo extraParams;

        public ExamParams(ImageParamBInfo imageParams, PwImageParam pwParams, ImageParamCInfo colorParams, ImageParamMInfo extraParams) {
            this.imageParams = imageParams;
            this.pwParams = pwParams;
            this.colorParams = colorParams;
            this.extraParams = extraParams;
        }

        public ImageParamBInfo getImageParams() {
            return imageParams;
        }

        public void setImageParams(ImageParamBInfo imageParams) {
            this.imageParams = imageParams;
        }

        public PwImageParam getPwParams() {
            return pwParams;
        }

        public void setPwParams(PwImageParam pwParams) {
            this.pwParams = pwParams;
        }

        public ImageParamCInfo getColorParams() {
            return colorParams;
        }

        public void setColorParams(ImageParamCInfo colorParams) {
            this.colorParams = colorParams;
        }

        public ImageParamMInfo getExtraParams() {
            return extraParams;
        }


        @Override
        public String toString() {
            // The text covers the B, PW and color objects only.
            return "ParamSetingItemBean" + "{" + "imageParamInfo_b=" + imageParams + ", imageParamInfo_pw=" + pwParams + ", imageParamInfo_c=" + colorParams + '}';
        }
    }

    public static class ProbeExams {

        /**
         * examNames keeps exams in file order, repeats included, while exams maps each name to its
         * parameters. A repeated exam name appears twice in the list, but only the ExamParams
         * parsed last stays in the map.
         */
        private ArrayList<String> examNames;
        private HashMap<String, ExamParams> exams;

        public ProbeExams(ArrayList<String> examNames, HashMap<String, ExamParams> exams) {
            this.examNames = examNames;
            this.exams = exams;
        }

        public ArrayList<String> getExamNames() {
            return examNames;
        }

        public HashMap<String, ExamParams> getExams() {
            return exams;
        }
    }

    public static class ProbeList {

        /**
         * probeNames and probes follow the same rule: file order with repeats in the list, and the
         * last parsed ProbeExams for a name in the map.
         */
        private ArrayList<String> probeNames;
        private HashMap<String, ProbeExams> probes;

        public ProbeList(ArrayList<String> probeNames, HashMap<String, ProbeExams> probes) {
            this.probeNames = probeNames;
            this.probes = probes;
        }

        public ArrayList<String> getProbeNames() {
            return probeNames;
        }

        public HashMap<String, ProbeExams> getProbes() {
            return probes;
        }
    }

    /**
     * Parses a stream in the format that exportProbeParams writes. The stream is not closed here,
     * so the caller keeps ownership of it. Both collections of the result exist before parsing, so
     * XML with no usable Probe yields empty collections rather than nulls.
     */
    public static ProbeList parseProbeList(InputStream is) throws DocumentException {
        SAXReader reader = new SAXReader();
        Document doc = reader.read(is);
        //创建返回值对象
        ProbeList probeList = new ProbeList(new ArrayList<String>(), new HashMap<String, ProbeExams>());
        //递归遍历
        parseProbes(doc.getRootElement(), probeList);
        return probeList;
    }

    /**
     * Finds Probe elements at any depth; the ProbeList root itself is never treated as a probe.
     * For each Probe with a non-empty Name it registers a new ProbeExams and passes each direct
     * child to parseExams. The walk then continues into all children, where Item and parameter
     * elements simply fail the name test.
     */
    private static void parseProbes(Element ele, ProbeList probeList) {
        //校验名字
        String eleName = ele.getName();
        //过滤 root 节点，如果有 Name 属性，则记录下来
        if (!eleName.equals("ProbeList") && eleName.equals("Probe")) {
            List<Attribute> list = ele.attributes();
            //遍历属性
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();
                if ("Name".equals(key)) {
                    ArrayList<String> probeNamesList = probeList.getProbeNames();
                    HashMap<String, ProbeExams> probesMap = probeList.getProbes();
                    //检查探头名
                    if (!TextUtils.isEmpty(value)) {
                        //检查列表是否完整
                        if (probeNamesList != null && probesMap != null) {
                            //添加当前的引用和名字 ，然后得到探头的所有子类对象的引用，递归解析存储它们的参数
                            probeNamesList.add(value);
                            //创建意图对象
                            ProbeExams probeExams = new ProbeExams(new ArrayList<String>(), new HashMap<String, ExamParams>());
                            //存
                            probesMap.put(value, probeExams);
                            //继续得到所有的子节点
                            Iterator iter = ele.elementIterator();
                            // Only direct children of the Probe can be exams, because parseExams
                            // does not descend further looking for Item elements.
                            while (iter.hasNext()) {
                                Element element = (Element) iter.next();
                                parseExams(element, probeExams);
                            }
                        } else {
                            LogUtils.logError("XmlDomParserService", "解析式遇到问题: " + "probeList为空 " + " Name字段");
                        }
                    } else {
                        // A Probe with an empty Name is logged and skipped, but its children are
                        // still walked below, so a Probe nested under it can still be registered.
                        LogUtils.logError("XmlDomParserService", "解析式遇到问题: " + "探头名称为空");
                    }
                }
            }
        }
        //寻找子节点
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element ele2 = (Element) iter.next();
            //递归
            parseProbes(ele2, probeList);
        }
    }

    //取出子节点信息
    private static void parseExams(Element ele, ProbeExams probeExams) {
        //过滤检查项子节点
        if (ele.getName().equals("Item")) {
            // An Item child of a Probe becomes an exam only when it has a non-empty ExamName; any
            // other child, and its whole subtree, is ignored. The new B, PW and color objects are
            // constructed with -999, the number defaultValue() also returns.
            List<Attribute> list = ele.attributes();
            //遍历属性
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();
                if ("ExamName".equals(key)) {
                    //确保检查部位名称有值
                    if (!TextUtils.isEmpty(value)) {
                        //检查列表是否完整
                        ArrayList<String> examNamesList = probeExams.getExamNames();
                        HashMap<String, ExamParams> examsMap = probeExams.getExams();
                        if (examNamesList != null && examsMap != null) {
                            //添加当前的引用
                            examNamesList.add(value);
                            //创建 ExamParams; the file holds no M values (the export writes
                            // none), so M is null and the import keeps the stored M values
                            ExamParams examParams = new ExamParams(
                                    new ImageParamBInfo(-999),
                                    new PwImageParam(-999),
                                    new ImageParamCInfo(-999),
                                    null);
                            //存储
                            examsMap.put(value, examParams);
                            //继续去得到所有的子节点
                            Iterator iter = ele.elementIterator();
                            // Each direct child of the exam Item goes to parseExamParams, which
                            // acts only on Bparameters, Dparameters and Cparameters.
                            while (iter.hasNext()) {
                                Element element = (Element) iter.next();
                                parseExamParams(element, examParams);
                            }
                        } else {
                            LogUtils.logError("XmlDomParserService", "解析式遇到问题: " + "probeList为空");
                        }
                    } else {
                        // An Item with an empty ExamName is logged and dropped together with all
                        // of its parameter blocks.
                        LogUtils.logError("XmlDomParserService", "解析式遇到问题: " + "检查部位名称为空");
                    }
                }
            }
        }
    }

    //子节点解析
    private static void parseExamParams(Element ele, ExamParams examParams) {
        // Sends one section of an exam to its parser, passing each direct child of the section. A
        // name that matches none of the three sections is ignored. A repeated section writes into
        // the same parameter object instead of starting a new one, so later values overwrite
        // earlier ones.
        String eleName = ele.getName();
        if (eleName.equals("Bparameters")) {
            ImageParamBInfo imageParams = examParams.getImageParams();
            //解析级别遍历
            Iterator iter = ele.elementIterator();
            while (iter.hasNext()) {
                Element element = (Element) iter.next();
                parseImageParams(element, imageParams);
            }
        } else if (eleName.equals("Dparameters")) {
            PwImageParam pwParams = examParams.getPwParams();
            //解析级别遍历
            Iterator iter = ele.elementIterator();
            while (iter.hasNext()) {
                Element element = (Element) iter.next();
                parsePwParams(element, pwParams);
            }
        } else if (eleName.equals("Cparameters")) {
            ImageParamCInfo colorParams = examParams.getColorParams();
            //解析级别遍历
            Iterator iter = ele.elementIterator();
            while (iter.hasNext()) {
                Element element = (Element) iter.next();
                parseColorParams(element, colorParams);
            }
        }
    }

    //解析单个 item
    private static void parseImageParams(Element ele, ImageParamBInfo imageParams) {
        // Reads B-mode values from Item attributes. An attribute whose value is an integer and
        // whose name equals one of the English key strings from resources goes to the matching
        // setter. Any other attribute, whether the name is unknown or the value is not an integer,
        // is kept as the text "name,value" in the exception list, so K="x" becomes "K,x".
        String eleName = ele.getName();
        if (eleName.equals("Item")) {
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();
                //数据解析
                if (StringValidator.isInteger(value)) { //如果是整数
                    // Each branch fetches its resource string again, so an unmatched integer
                    // attribute costs fifteen lookups before it lands in the exception list.
                    // Renaming one of these strings changes which XML attribute name is accepted.
                    if (key.equals(ResourceUtils.getString(R.string.gainEN))) {
                        imageParams.setGain(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.depthEN))) {
                        imageParams.setDepth(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.dynamicRangeEN))) {
                        imageParams.setDR(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.imageEnhancementEN))) {
                        imageParams.setSRI(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.correlationEN))) {
                        imageParams.setPersistence(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.grayLevelEN))) {
                        imageParams.setGrayMap(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.pseudocolorLevelEN))) {
                        imageParams.setColorizeMap(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.Rotate_LREN))) {
                        imageParams.setRotate_LR(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.Rotate_TBEN))) {
                        imageParams.setRotate_TB(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.Use_B_B_Mode))) {
                        imageParams.setUse_B_B_Mode(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.HarmonicEN))) {
                        imageParams.setHarmonic(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.FrequencyEN))) {
                        imageParams.setFrequency(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.FocusArea_levelEN))) {
                        imageParams.setFocusArea_level(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.NeedleEnhancementEN))) {
                        imageParams.setNeedleEnhancementLevel(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.NeedleEnhancement_AngleEN))) {
                        imageParams.setNeedleEnhancementAngle(Integer.valueOf(value));
                    } else {
                        imageParams.getExceptionList().add(key + "," + value);
                    }
                } else {
                    imageParams.getExceptionList().add(key + "," + value);
                }
            }
        } else if (eleName.equals("ShowInfo")) {//另外遍历该集合得到所有的子节点
            Iterator iter = ele.elementIterator();
            imageParams.setParamShowInof(new ArrayList<String>());
            while (iter.hasNext()) {
                Element element = (Element) iter.next();
                parseShowInfo(element, imageParams.getParamShowInof());
            }
        }
        //向下遍历
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseImageParams(element, imageParams);
        }
    }

    //解析单个 item pw
    private static void parsePwParams(Element ele, PwImageParam pwParams) {
        // Same scheme as parseImageParams for the PW section, with thirteen PW keys. Unmatched or
        // non-integer attributes go into the labels list as "name,value".
        String eleName = ele.getName();
        if (eleName.equals("Item")) {
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();

                if (StringValidator.isInteger(value)) { //如果是整数
                    if (key.equals(ResourceUtils.getString(R.string.gain_Pw_EN))) {
                        pwParams.setGain(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.dynamicRange_Pw_EN))) {
                        pwParams.setDynamicRange(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.PRF_Pw_EN))) {
                        pwParams.setPrf(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.Baseline_Pw_EN))) {
                        pwParams.setBaseline(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.WallFilter_Pw_EN))) {
                        pwParams.setWallFilter(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.Angle_Pw_EN))) {
                        pwParams.setAngle(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.TimeScale_Pw_EN))) {
                        pwParams.setTimeScale(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.LaunchDeflection_Pw_EN))) {
                        pwParams.setLaunchDeflectionIndex(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.SamplingVolume_Pw_EN))) {
                        pwParams.setSamplingVolume(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.Inversion_Pw_EN))) {
                        pwParams.setInversion(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.CalibrationFactor_Pw_EN))) {
                        pwParams.setCalibrationFactor(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.CalibrationMode_Pw_EN))) {
                        pwParams.setCalibrationMode(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.Speed_Pw_EN))) {
                        pwParams.setSpeed(Integer.valueOf(value));
                    } else {
                        pwParams.getLabels().add(key + "," + value);
                    }
                } else {
                    pwParams.getLabels().add(key + "," + value);
                }
            }
        } else if (eleName.equals("ShowInfo")) {//另外遍历该集合得到所有的子节点
            Iterator iter = ele.elementIterator();
            //新建一个列表
            pwParams.setParamShowInfo(new ArrayList<String>());
            while (iter.hasNext()) {
                Element element = (Element) iter.next();
                parseShowInfo(element, pwParams.getParamShowInfo());
            }
        }
        //向下遍历
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parsePwParams(element, pwParams);
        }
    }

    //解析单个 item  color
    private static void parseColorParams(Element ele, ImageParamCInfo colorParams) {
        // Same scheme for the color section, with eleven color keys. Unmatched or non-integer
        // attributes go into the exception list as "name,value".
        String eleName = ele.getName();
        if (eleName.equals("Item")) {
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();
                //数据解析
                //Colorparameters
                if (StringValidator.isInteger(value)) {//是整形的参数

                    if (key.equals(ResourceUtils.getString(R.string.C_Gain_EN))) {
                        colorParams.setC_Gain(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_WallFilter_EN))) {
                        colorParams.setC_WallFilter(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_ColorPriority_EN))) {
                        colorParams.setC_ColorPriority(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_Correlation_EN))) {
                        colorParams.setC_Correlation(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_MapMode_EN))) {
                        colorParams.setC_MapMode(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_ColorMap_EN))) {
                        colorParams.setC_ColorMap(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_Color_Inv_EN))) {
                        colorParams.setC_Color_Inv(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_PRF_EN))) {
                        colorParams.setC_PRF(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_Theta_EN))) {
                        colorParams.setC_Theta(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.Use_B_BC_Mode))) {
                        colorParams.setC_Use_B_BC_Mode(Integer.valueOf(value));
                    } else if (key.equals(ResourceUtils.getString(R.string.C_Speed_EN))) {
                        colorParams.setC_Speed(Integer.valueOf(value));
                    } else {
                        colorParams.getExceptionList().add(key + "," + value);
                    }
                } else {
                    colorParams.getExceptionList().add(key + "," + value);
                }
            }
        } else if (eleName.equals("ShowInfo")) {//另外遍历该集合得到所有的子节点
            Iterator iter = ele.elementIterator();
            // A new list per ShowInfo, so a repeated ShowInfo replaces the earlier entries.
            colorParams.setParamShowInof(new ArrayList<String>());
            while (iter.hasNext()) {
                Element element = (Element) iter.next();
                parseShowInfo(element, colorParams.getParamShowInof());
            }
        }
        //向下遍历
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseColorParams(element, colorParams);
        }
    }


    //解析单个 item  ShowInfo
    private static void parseShowInfo(Element ele, ArrayList<String> showInof) {
        // Adds the text of an InfoItem, which getStringValue builds from the element and all of
        // its descendants. Other element names are skipped, and nothing below them is visited.
        String eleName = ele.getName();
        if (eleName.equals("InfoItem")) {
            String showInfoValue = ele.getStringValue();
            showInof.add(showInfoValue);
        }
    }


    /**
     * Static state that links parseVeinItems calls. It holds the UseTourniquet flag of the
     * AVF_Info read most recently and decides whether later Item elements attach to the Use or the
     * Not_Use vein lists. Being static, it stays set between loadAvfBean calls and is shared by
     * every caller. It is null until an AVF_Info with UseTourniquet has been read, so an Item
     * needs such an AVF_Info before it, or unboxing in parseVeinItems throws NullPointerException.
     */
    private static Boolean useTourniquet;

    /**
     * AVF 参数
     *
     */
    public static AVFBean loadAvfBean(String Filename) throws IOException, DocumentException {
        //创建解析器对象
        SAXReader reader = new SAXReader();
        //获取 xml 文档
        InputStream stream = MyApplication.getAppContext().getAssets().open(Filename);
        // Loads the AVF template asset. The stream is closed in finally once dom4j has built the
        // tree, and read errors reach the caller as IOException or DocumentException.
        Document document;
        try {
            document = reader.read(stream);
        } finally {
            stream.close();
        }
        //创建返回值对象
        AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre avf_vascular_Left = new AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre();
        AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre avf_vascular_Right = new AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre();
        AVFBean avfBean = new AVFBean(new AVFBean.AVFVascularListBeanPre(avf_vascular_Left, avf_vascular_Right),new AVFBean.AVFVascularListBeanPost());
        //开始解析
        Element rootElement = document.getRootElement();
        // Only direct children of the root are dispatched, in document order, and that order
        // matters. Vein_MeasureItems must precede Artery_MeasureItems because it creates the
        // artery containers. avfVascularListBeanPost must precede the post sections that fill its
        // entries. ArteryInflow_MeasureItem must precede Stenosis_MeasureItem, which looks for the
        // Vascular State items it created.
        Iterator iter = rootElement.elementIterator();
        while (iter.hasNext()) {
            //取出 avfBean 的子项
            Element element = (Element) iter.next();
            parseAvfElement(element, avfBean);
        }
        return avfBean;
    }


    /**
     * Sends one top-level section to its handler by name; unknown names are ignored. Each
     * post-operation measure section reads Name and Name_ZH from the section element, applies them
     * to every AVF_Vascular entry, gives that entry new empty lists, and then lets a recursive
     * helper copy every Item into each entry.
     */
    private static void parseAvfElement(Element ele, AVFBean avfBean) {
        String eleName = ele.getName();
        if (eleName.equals("Vein_MeasureItems")) {//手术前的部分
            AVFBean.AVFVascularListBeanPre avfVascularListBeanPre = avfBean.getAvfVascularListBeanPre();
            AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre avf_vascular_Left = avfVascularListBeanPre.getAVF_Vascular_Left();
            AVFBean.AVFVascularListBeanPre.AVFVascularBeanPre avf_vascular_Right = avfVascularListBeanPre.getAVF_Vascular_Right();

            // Left gets index 0 and Right index 1. Both get new artery and vein containers, so a
            // second Vein_MeasureItems section would drop everything parsed before it, artery
            // items included.
            avf_vascular_Left.setIndex(0);
            avf_vascular_Left.setName("Left");
            avf_vascular_Left.setName_ZH("左");
            avf_vascular_Left.setArtery_MeasureItems(new AVFBean.ArteryMeasureItemsBean(new ArrayList<AVFBean.ItemsValueBeanNew>()));
            avf_vascular_Left.setVein_MeasureItems(new AVFBean.VeinMeasureItemsBean(new ArrayList<AVFBean.ItemsValueBeanNew>(), new ArrayList<AVFBean.ItemsValueBeanNew>()));

            avf_vascular_Right.setIndex(1);
            avf_vascular_Right.setName("Right");
            avf_vascular_Right.setName_ZH("右");
            avf_vascular_Right.setArtery_MeasureItems(new AVFBean.ArteryMeasureItemsBean(new ArrayList<AVFBean.ItemsValueBeanNew>()));
            avf_vascular_Right.setVein_MeasureItems(new AVFBean.VeinMeasureItemsBean(new ArrayList<AVFBean.ItemsValueBeanNew>(), new ArrayList<AVFBean.ItemsValueBeanNew>()));

            // The section element itself is passed down, and parseVeinItems walks it recursively
            // from there.
            parseVeinItems(ele, avfVascularListBeanPre);
        } else if (eleName.equals("Artery_MeasureItems")) {//手术前的部分
            // Artery parsing writes into the containers created in the Vein_MeasureItems branch;
            // without that branch they would not have been set by this method.
            parseArteryItems(ele, avfBean.getAvfVascularListBeanPre());
        } else if (eleName.equals("avfVascularListBeanPost")) {//手术后的部分
            // Builds the post-operation AVF_Vascular entries that every later post section writes
            // into.
            parseAvfVascularPost(ele, avfBean.getAvfVascularListBeanPost());


        } else if (eleName.equals("ArteryInflow_MeasureItem")) {//手术后  2
            //内部创建 数据要用到  list<avfPost>
            List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> tempList = avfBean.getAvfVascularListBeanPost().getAVF_Vascular();
            //共享
            String Name = "";
            // Both names default to empty text when the section element lacks them.
            String Name_ZH = "";
            //解析
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("Name")) {
                    Name = value;
                } else if (key.equals("Name_ZH")) {
                    Name_ZH = value;
                }
            }
            //本体赋值
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : tempList) {
                // Every entry gets the same name pair but its own new near and far lists, so a
                // repeated section replaces the items of an earlier one instead of adding to them.
                AVFBean.ArteryInflowMeasureItemBean arteryInflowMeasureItem = item.getArteryInflow_MeasureItem();
                arteryInflowMeasureItem.setName(Name);
                arteryInflowMeasureItem.setName_ZH(Name_ZH);
                arteryInflowMeasureItem.setItems_Far_heart(new ArrayList<AVFBean.ItemsValueBeanNew>());
                arteryInflowMeasureItem.setItems_near_heart(new ArrayList<AVFBean.ItemsValueBeanNew>());
            }
            // parseArteryInflowItem adds each Item to both lists of every entry: with two entries
            // and three Items, each entry ends with three near and three far items.
            parseArteryInflowItem(ele, tempList);
        } else if (eleName.equals("Anastomotic_MeasureItem")) {//手术后  3
            //内部创建 数据要用到  list<avfPost>
            List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> tempList = avfBean.getAvfVascularListBeanPost().getAVF_Vascular();
            //共享
            String Name = "";
            String Name_ZH = "";
            //解析
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("Name")) {
                    Name = value;
                } else if (key.equals("Name_ZH")) {
                    Name_ZH = value;
                }
            }
            //本体赋值
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : tempList) {
                // The anastomotic section follows the same pattern, with a single items list per
                // entry.
                AVFBean.AnastomoticMeasureItemBean anastomoticMeasureItem = item.getAnastomotic_MeasureItem();
                anastomoticMeasureItem.setName(Name);
                anastomoticMeasureItem.setName_ZH(Name_ZH);
                anastomoticMeasureItem.setItems(new ArrayList<AVFBean.ItemsValueBeanNew>());
            }
            // Each Item under the section becomes one anastomotic item in every entry.
            parseAnastomoticItem(ele, tempList);
        } else if (eleName.equals("VeinOutflow_MeasureItem")) {//手术后  4
            //内部创建 数据要用到  list<avfPost>
            List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> tempList = avfBean.getAvfVascularListBeanPost().getAVF_Vascular();
            //共享
            String Name = "";
            String Name_ZH = "";
            //解析
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("Name")) {
                    Name = value;
                } else if (key.equals("Name_ZH")) {
                    Name_ZH = value;
                }
            }
            //本体赋值
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : tempList) {
                // Vein outflow follows the same pattern, again with a fresh items list per entry.
                AVFBean.VeinOutflowMeasureItemBean veinOutflowMeasureItem = item.getVeinOutflow_MeasureItem();
                veinOutflowMeasureItem.setName(Name);
                veinOutflowMeasureItem.setName_ZH(Name_ZH);
                veinOutflowMeasureItem.setItems(new ArrayList<AVFBean.ItemsValueBeanNew>());
            }
            // Besides copying Items, parseVeinOutflowItem attaches Yes/No options to any item
            // named Ectasia.
            parseVeinOutflowItem(ele, tempList);
        } else if (eleName.equals("ArteryFlow_MeasureItem")) {//手术后  5
            //内部创建 数据要用到  list<avfPost>
            List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> tempList = avfBean.getAvfVascularListBeanPost().getAVF_Vascular();
            //共享
            String Name = "";
            String Name_ZH = "";
            //解析
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("Name")) {
                    Name = value;
                } else if (key.equals("Name_ZH")) {
                    Name_ZH = value;
                }
            }
            //本体赋值
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : tempList) {
                // Artery flow follows the same pattern as the other post sections.
                AVFBean.ArteryFlowMeasureItemBean arteryFlowMeasureItem = item.getArteryFlow_MeasureItem();
                arteryFlowMeasureItem.setName(Name);
                arteryFlowMeasureItem.setName_ZH(Name_ZH);
                arteryFlowMeasureItem.setItems(new ArrayList<AVFBean.ItemsValueBeanNew>());
            }
            parseArteryFlowItem(ele, tempList);
        } else if (eleName.equals("Stenosis_MeasureItem")) {//手术后  6

            //列表赋值一个默认有静脉  之类的参数
            //内部创建 数据要用到  list<avfPost>
            List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> tempList = avfBean.getAvfVascularListBeanPost().getAVF_Vascular();
            //三层循环赋值 赋上默认的静脉 或者其他的参数
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : tempList) {
                //item 里面getItems_near_heart <--> getItems_Far_heart 称为 items  称为 itemBeanNews
                AVFBean.ArteryInflowMeasureItemBean arteryInflow_measureItem = item.getArteryInflow_MeasureItem();
                // For each entry, every item named Vascular State in the inflow near and far lists
                // gets a fresh set of four options, replacing any values it had. The Stenosis
                // option in that set is where parseStenosisItem attaches its sub-items, so this
                // preset has to run first.
                List<AVFBean.ItemsValueBeanNew> itemsBeanNews_near = arteryInflow_measureItem.getItems_near_heart();
                List<AVFBean.ItemsValueBeanNew> itemsBeanNews_far = arteryInflow_measureItem.getItems_Far_heart();
                //挨个取值
                for (int i = 0; i < itemsBeanNews_near.size(); i++) {
                    AVFBean.ItemsValueBeanNew itemsValueBeanNew = itemsBeanNews_near.get(i);
                    if ("Vascular State".equals(itemsValueBeanNew.getMeasureItemName())) {
                        // The null argument makes createArteryStateValues build a new list, so
                        // each item owns its options; sub-items added later under one item's
                        // Stenosis option do not appear under another's.
                        List<AVFBean.ItemsValueBeanNew> values_order = createArteryStateValues((List) null);
                        //标记一下血管状态
                        itemsValueBeanNew.setValues(values_order);
                    }
                }
                for (int i = 0; i < itemsBeanNews_far.size(); i++) {
                    AVFBean.ItemsValueBeanNew itemsValueBeanNew = itemsBeanNews_far.get(i);
                    if ("Vascular State".equals(itemsValueBeanNew.getMeasureItemName())) {
                        List<AVFBean.ItemsValueBeanNew> values_order = createArteryStateValues((List) null);
                        //标记一下血管状态
                        itemsValueBeanNew.setValues(values_order);
                    }
                }
            }
            //把 tempList 作为参数 标记的血管状态 附加到一个动脉下面 的子节点

            parseStenosisItem(ele, tempList);
        }
    }

    //关于 Stenosis
    private static List<AVFBean.ItemsValueBeanNew> createArteryStateValues(List<AVFBean.ItemsValueBeanNew> valuesList) {
        // Appends the four inflow state options Normal, Intima calcification, Plaque and Stenosis,
        // each with an empty method and unit, to the given list, creating the list when it is
        // null. A non-null list would get the four after its existing entries.
        if (valuesList == null) {
            valuesList = new ArrayList<>();
        }
        AVFBean.ItemsValueBeanNew value0 = new AVFBean.ItemsValueBeanNew("Normal", "良好", "", "");
        AVFBean.ItemsValueBeanNew value1 = new AVFBean.ItemsValueBeanNew("Intima calcification", "中模钙化", "", "");
        AVFBean.ItemsValueBeanNew value2 = new AVFBean.ItemsValueBeanNew("Plaque", "斑块", "", "");
        AVFBean.ItemsValueBeanNew value3 = new AVFBean.ItemsValueBeanNew("Stenosis", "狭窄", "", "");

        valuesList.add(value0);
        valuesList.add(value1);
        valuesList.add(value2);
        valuesList.add(value3);

        return valuesList;
    }

    //把狭窄的子项附加到血管状态下的 Stenosis 节点
    private static void parseStenosisItem(Element ele, List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> avfPostList) {
        //过滤 Item 子节点
        if (ele.getName().equals("Item")) {
            // For each Item in the Stenosis section, at any depth, a sub-option built from its
            // MeasureItemName, MeasureItemName_ZH, MeasureMethod and Unit is appended under the
            // Stenosis option of every Vascular State item in both inflow lists of every entry.
            // With two entries and three Items, each Stenosis option ends with three sub-options.
            List<Attribute> list = ele.attributes();
            //逐个属性值作为缓存
            String Name_EN = "";
            // Missing attributes leave these as empty strings, which never match the sub-option
            // tests below.
            String Name_ZH = "";
            String MeasureMethod = "";
            String Unit = "";
            //将属性值取出
            for (Attribute attribute : list) {
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("MeasureItemName")) {
                    Name_EN = value;
                } else if (key.equals("MeasureItemName_ZH")) {
                    Name_ZH = value;
                } else if (key.equals("MeasureMethod")) {
                    MeasureMethod = value;
                } else if (key.equals("Unit")) {
                    Unit = value;
                }
            }
            //创建 ItemsValueBeanNew
            //增加进去结构体 还是嵌入一个数组
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : avfPostList) { //注意要把对象的引用给析取出来
                AVFBean.ArteryInflowMeasureItemBean arteryInflowMeasureItemBean = item.getArteryInflow_MeasureItem();
                List<AVFBean.ItemsValueBeanNew> items_far = arteryInflowMeasureItemBean.getItems_Far_heart();
                for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : items_far) {
                    if ("Vascular State".equals(itemsValueBeanNew.getMeasureItemName())) {
                        List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                        for (AVFBean.ItemsValueBeanNew obj : values) {
                            if ("Stenosis".equals(obj.getMeasureItemName())) {
                                List<AVFBean.ItemsValueBeanNew> stenosis_values = obj.getValues();
                                // The first Item finds no list on the Stenosis option and starts
                                // one; setValues below stores it, so later Items append to that
                                // same list.
                                if (stenosis_values == null) {
                                    stenosis_values = new ArrayList<>();
                                }
                                //本体
                                AVFBean.ItemsValueBeanNew stenosis_value = new AVFBean.ItemsValueBeanNew(Name_EN, Name_ZH, MeasureMethod, Unit);
                                List<AVFBean.ItemsValueBeanNew> stenosis_valuesItemBeanNews = new ArrayList<>();
                                //zh: 狭窄位置 狭窄特质 SS 情况下的，需要单独制作一个数组的
                                if (Name_ZH.equals("狭窄位置")) {
                                    // In the far-heart list, an item whose MeasureItemName_ZH
                                    // names the stenosis position gets two choices, Vein and
                                    // Proximal artery.
                                    AVFBean.ItemsValueBeanNew valueVein = new AVFBean.ItemsValueBeanNew("Vein", "静脉", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueFarArtery = new AVFBean.ItemsValueBeanNew("Proximal artery", "近心端动脉", MeasureMethod, Unit);
                                    stenosis_valuesItemBeanNews.add(valueVein);
                                    stenosis_valuesItemBeanNews.add(valueFarArtery);
                                } else if (Name_ZH.equals("狭窄特质") && MeasureMethod.equals("SS")) {
                                    // A stenosis-feature item gets five fixed choices only when
                                    // its MeasureMethod is SS; with any other method it gets none.
                                    AVFBean.ItemsValueBeanNew valueSpot = new AVFBean.ItemsValueBeanNew("Puncture site", "穿刺点", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueValve = new AVFBean.ItemsValueBeanNew("Valve", "瓣膜", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueStenosis = new AVFBean.ItemsValueBeanNew("Calcification", "钙化", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueHemangiomaInf = new AVFBean.ItemsValueBeanNew("Post hemangioma", "血管瘤后", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueOthers = new AVFBean.ItemsValueBeanNew("Others", "其他", MeasureMethod, Unit);
                                    stenosis_valuesItemBeanNews.add(valueSpot);
                                    stenosis_valuesItemBeanNews.add(valueValve);
                                    stenosis_valuesItemBeanNews.add(valueStenosis);
                                    stenosis_valuesItemBeanNews.add(valueHemangiomaInf);
                                    stenosis_valuesItemBeanNews.add(valueOthers);
                                }
                                // For items that match neither test, setValues is skipped, so they
                                // keep whatever values the constructor gave them.
                                if (stenosis_valuesItemBeanNews.size() > 0) {
                                    stenosis_value.setValues(stenosis_valuesItemBeanNews);
                                }
                                //缓存
                                stenosis_values.add(stenosis_value);
                                //标记
                                obj.setValues(stenosis_values);
                            }
                        }
                    }
                }

                // The near-heart list repeats the far-heart steps but runs the sub-option tests on
                // MeasureItemName instead of MeasureItemName_ZH. Both names in the XML must be the
                // expected ones for the near and far lists to come out alike.
                List<AVFBean.ItemsValueBeanNew> items_near = arteryInflowMeasureItemBean.getItems_near_heart();
                for (AVFBean.ItemsValueBeanNew itemsValueBeanNew : items_near) {
                    if ("Vascular State".equals(itemsValueBeanNew.getMeasureItemName())) {
                        List<AVFBean.ItemsValueBeanNew> values = itemsValueBeanNew.getValues();
                        for (AVFBean.ItemsValueBeanNew obj : values) {
                            if ("Stenosis".equals(obj.getMeasureItemName())) {
                                List<AVFBean.ItemsValueBeanNew> stenosis_values = obj.getValues();
                                if (stenosis_values == null) {
                                    stenosis_values = new ArrayList<>();
                                }
                                //本体
                                AVFBean.ItemsValueBeanNew stenosis_value = new AVFBean.ItemsValueBeanNew(Name_EN, Name_ZH, MeasureMethod, Unit);
                                List<AVFBean.ItemsValueBeanNew> stenosis_valuesItemBeanNews = new ArrayList<>();
                                //zh: 狭窄位置 狭窄特质 SS 情况下的，需要单独制作一个数组的
                                if (Name_EN.equals("Stenostic position")) {
                                    AVFBean.ItemsValueBeanNew valueVein = new AVFBean.ItemsValueBeanNew("Vein", "静脉", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueFarArtery = new AVFBean.ItemsValueBeanNew("Proximal artery", "近心端动脉", MeasureMethod, Unit);
                                    stenosis_valuesItemBeanNews.add(valueVein);
                                    stenosis_valuesItemBeanNews.add(valueFarArtery);
                                } else if (Name_EN.equals("Stenostic feature") && MeasureMethod.equals("SS")) {
                                    AVFBean.ItemsValueBeanNew valueSpot = new AVFBean.ItemsValueBeanNew("Puncture site", "穿刺点", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueValve = new AVFBean.ItemsValueBeanNew("Valve", "瓣膜", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueStenosis = new AVFBean.ItemsValueBeanNew("Calcification", "钙化", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueHemangiomaInf = new AVFBean.ItemsValueBeanNew("Post hemangioma", "血管瘤后", MeasureMethod, Unit);
                                    AVFBean.ItemsValueBeanNew valueOthers = new AVFBean.ItemsValueBeanNew("Others", "其他", MeasureMethod, Unit);
                                    stenosis_valuesItemBeanNews.add(valueSpot);
                                    stenosis_valuesItemBeanNews.add(valueValve);
                                    stenosis_valuesItemBeanNews.add(valueStenosis);
                                    stenosis_valuesItemBeanNews.add(valueHemangiomaInf);
                                    stenosis_valuesItemBeanNews.add(valueOthers);
                                }
                                if (stenosis_valuesItemBeanNews.size() > 0) {
                                    stenosis_value.setValues(stenosis_valuesItemBeanNews);
                                }
                                //缓存
                                stenosis_values.add(stenosis_value);
                                //标记
                                obj.setValues(stenosis_values);
                            }
                        }
                    }
                }
            }
        }
        //取出子节点递归
        Iterator iter = ele.elementIterator();
        // The recursion starts at the section element itself, so Items nested anywhere below it
        // are processed, including Items inside Items.
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseStenosisItem(element, avfPostList);
        }
    }

    //   子节点增加
    private static void parseArteryFlowItem(Element ele, List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> avfPostList) {
        //过滤 Item 子节点
        if (ele.getName().equals("Item")) {
            // Copies each Item found anywhere under the section into every post entry's artery
            // flow list. A separate ItemsValueBeanNew is made per entry, so entries never share an
            // object, and missing attributes become empty strings.
            List<Attribute> list = ele.attributes();
            //逐个属性值作为缓存
            String Name_EN = "";
            String Name_ZH = "";
            String MeasureMethod = "";
            String Unit = "";
            //将属性值取出
            for (Attribute attribute : list) {
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("MeasureItemName")) {
                    Name_EN = value;
                } else if (key.equals("MeasureItemName_ZH")) {
                    Name_ZH = value;
                } else if (key.equals("MeasureMethod")) {
                    MeasureMethod = value;
                } else if (key.equals("Unit")) {
                    Unit = value;
                }
            }
            //创建 ItemsValueBeanNew
            //增加进去结构体 还是嵌入一个数组
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : avfPostList) { //注意要把对象的引用给析取出来
                AVFBean.ArteryFlowMeasureItemBean serial = item.getArteryFlow_MeasureItem();
                List<AVFBean.ItemsValueBeanNew> itemsBeanNews = serial.getItems();
                itemsBeanNews.add(new AVFBean.ItemsValueBeanNew(Name_EN, Name_ZH, MeasureMethod, Unit));
            }
        }
        //取出子节点递归
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseArteryFlowItem(element, avfPostList);
        }
    }

    //同上
    private static void parseVeinOutflowItem(Element ele, List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> avfPostList) {
        //过滤 Item 子节点
        if (ele.getName().equals("Item")) {
            // Same copying into each entry's vein outflow list. An item whose MeasureItemName is
            // exactly Ectasia also gets its own Yes/No option list per entry.
            List<Attribute> list = ele.attributes();
            //逐个属性值作为缓存
            String Name_EN = "";
            String Name_ZH = "";
            String MeasureMethod = "";
            String Unit = "";
            //将属性值取出
            for (Attribute attribute : list) {
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("MeasureItemName")) {
                    Name_EN = value;
                } else if (key.equals("MeasureItemName_ZH")) {
                    Name_ZH = value;
                } else if (key.equals("MeasureMethod")) {
                    MeasureMethod = value;
                } else if (key.equals("Unit")) {
                    Unit = value;
                }
            }
            //创建 ItemsValueBeanNew
            //增加进去结构体
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : avfPostList) { //注意要把对象的引用给析取出来
                AVFBean.VeinOutflowMeasureItemBean serial = item.getVeinOutflow_MeasureItem();
                List<AVFBean.ItemsValueBeanNew> itemsBeanNews = serial.getItems();
                AVFBean.ItemsValueBeanNew tempObj = new AVFBean.ItemsValueBeanNew(Name_EN, Name_ZH, MeasureMethod, Unit);
                if (Name_EN.equals("Ectasia")) { //其中扩张 只有是否这一说
                    List<AVFBean.ItemsValueBeanNew> values = createYesNoValues((List) null);
                    tempObj.setValues(values);
                }
                itemsBeanNews.add(tempObj);
            }
        }
        //取出子节点递归
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseVeinOutflowItem(element, avfPostList);
        }
    }

    //同上
    private static void parseAnastomoticItem(Element ele, List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> avfPostList) {
        //过滤 Item 子节点
        if (ele.getName().equals("Item")) {
            // Same copying into each entry's anastomotic items, without any preset options.
            List<Attribute> list = ele.attributes();
            //逐个属性值作为缓存
            String Name_EN = "";
            String Name_ZH = "";
            String MeasureMethod = "";
            String Unit = "";
            //将属性值取出
            for (Attribute attribute : list) {
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("MeasureItemName")) {
                    Name_EN = value;
                } else if (key.equals("MeasureItemName_ZH")) {
                    Name_ZH = value;
                } else if (key.equals("MeasureMethod")) {
                    MeasureMethod = value;
                } else if (key.equals("Unit")) {
                    Unit = value;
                }
            }
            //创建 ItemsValueBeanNew
            //增加进去结构体
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : avfPostList) { //注意要把对象的引用给析取出来
                AVFBean.AnastomoticMeasureItemBean serial = item.getAnastomotic_MeasureItem();
                List<AVFBean.ItemsValueBeanNew> itemsBeanNews = serial.getItems();

                itemsBeanNews.add(new AVFBean.ItemsValueBeanNew(Name_EN, Name_ZH, MeasureMethod, Unit));
            }
        }
        //取出子节点递归
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseAnastomoticItem(element, avfPostList);
        }
    }


    //同上
    private static void parseArteryInflowItem(Element ele, List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> avfPostList) {
        //过滤 Item 子节点
        if (ele.getName().equals("Item")) {
            // Each Item becomes two separate beans per entry, one in the near-heart list and one
            // in the far-heart list, so options attached later to one side never appear on the
            // other.
            List<Attribute> list = ele.attributes();
            //逐个属性值作为缓存
            String Name_EN = "";
            String Name_ZH = "";
            String MeasureMethod = "";
            String Unit = "";
            //将属性值取出
            for (Attribute attribute : list) {
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("MeasureItemName")) {
                    Name_EN = value;
                } else if (key.equals("MeasureItemName_ZH")) {
                    Name_ZH = value;
                } else if (key.equals("MeasureMethod")) {
                    MeasureMethod = value;
                } else if (key.equals("Unit")) {
                    Unit = value;
                }
            }
            //创建 ItemsValueBeanNew
            //增加进去结构体 还是嵌入一个数组
            for (AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost item : avfPostList) { //注意要把对象的引用给析取出来
                AVFBean.ArteryInflowMeasureItemBean serial = item.getArteryInflow_MeasureItem();
                List<AVFBean.ItemsValueBeanNew> itemsBeanNews_near = serial.getItems_near_heart();
                List<AVFBean.ItemsValueBeanNew> itemsBeanNews_far = serial.getItems_Far_heart();

                itemsBeanNews_near.add(new AVFBean.ItemsValueBeanNew(Name_EN, Name_ZH, MeasureMethod, Unit));
                itemsBeanNews_far.add(new AVFBean.ItemsValueBeanNew(Name_EN, Name_ZH, MeasureMethod, Unit));
            }
        }
        //取出子节点递归
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseArteryInflowItem(element, avfPostList);
        }
    }


    //同上
    private static void parseAvfVascularPost(Element ele, AVFBean.AVFVascularListBeanPost avfPostRoot) {
        //初始化一次
        List<AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost> avf_vascular = avfPostRoot.getAVF_Vascular();
        // Runs on every element of the subtree and stores a list on the post root each time, so
        // every later call finds one even when the root started without a list.
        if (avf_vascular == null) {
            avf_vascular = new ArrayList<>();
        }
        avfPostRoot.setAVF_Vascular(avf_vascular);
        // Every AVF_Vascular element at any depth becomes one entry, in document order. Its four
        // measure-item beans are new objects that the later post sections fill.
        if (ele.getName().equals("AVF_Vascular")) {
            AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost temp = new AVFBean.AVFVascularListBeanPost.AVFVascularBeanPost();
            //解析
            List<Attribute> list = ele.attributes();
            for (Attribute attribute : list) {
                String key = attribute.getName();
                String value = attribute.getValue();

                if (key.equals("Index")) {
                    // Index is parsed with Integer.valueOf, so a non-numeric Index throws
                    // NumberFormatException and ends the load.
                    temp.setIndex(Integer.valueOf(value));
                } else if (key.equals("VascularName")) {
                    temp.setVascularName(value);
                } else if (key.equals("VascularName_ZH")) {
                    temp.setVascularName_ZH(value);
                }
            }
            //默认手术后子节点的默认值
            //本体赋值
            AVFBean.AnastomoticMeasureItemBean anastomoticMeasureItem = new AVFBean.AnastomoticMeasureItemBean();
            AVFBean.VeinOutflowMeasureItemBean veinOutflowMeasureItem = new AVFBean.VeinOutflowMeasureItemBean();
            AVFBean.ArteryFlowMeasureItemBean arteryFlowMeasureItemBean = new AVFBean.ArteryFlowMeasureItemBean();
            AVFBean.ArteryInflowMeasureItemBean arteryInflowMeasureItemBean = new AVFBean.ArteryInflowMeasureItemBean();
            //嵌套赋值
            temp.setAnastomotic_MeasureItem(anastomoticMeasureItem);
            temp.setVeinOutflow_MeasureItem(veinOutflowMeasureItem);
            temp.setArteryFlow_MeasureItem(arteryFlowMeasureItemBean);
            temp.setArteryInflow_MeasureItem(arteryInflowMeasureItemBean);
            //填入列表
            avf_vascular.add(temp);
        }
        //取出子节点递归
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseAvfVascularPost(element, avfPostRoot);
        }
    }

    //从根节点到下级不进行操作
    private static void parseArteryItems(Element ele, AVFBean.AVFVascularListBeanPre avfBeanPre) {
        // Walks the Artery_MeasureItems section depth-first. Each AVF_Artery adds a matching pair
        // of artery items, one on the left side and one on the right. Each Item then adds a
        // measurement to the pair added most recently, which in depth-first order is the
        // AVF_Artery it sits under. An Item seen before any AVF_Artery has no pair, and get(-1)
        // throws IndexOutOfBoundsException.
        AVFBean.ArteryMeasureItemsBean avf_artery_left = avfBeanPre.getAVF_Vascular_Left().getArtery_MeasureItems();
        AVFBean.ArteryMeasureItemsBean avf_artery_right = avfBeanPre.getAVF_Vascular_Right().getArtery_MeasureItems();
        String eleName = ele.getName();
        if (eleName.equals("AVF_Artery")) {
            AVFBean.ItemsValueBeanNew itemsValueBeanNew_Left = new AVFBean.ItemsValueBeanNew();
            AVFBean.ItemsValueBeanNew itemsValueBeanNew_Right = new AVFBean.ItemsValueBeanNew();
            //取出属性
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();
                // The kind label is set only when an Index attribute exists; an AVF_Artery without
                // Index keeps the bean's default kind and index.
                if (key.equals("Index")) {
                    itemsValueBeanNew_Left.setIndex(Integer.valueOf(value));
                    itemsValueBeanNew_Left.setAVFkind("动脉");
                    itemsValueBeanNew_Right.setIndex(Integer.valueOf(value));
                    itemsValueBeanNew_Right.setAVFkind("动脉");
                } else if (key.equals("VascularName")) {
                    itemsValueBeanNew_Left.setMeasureItemName(value);
                    itemsValueBeanNew_Right.setMeasureItemName(value);
                } else if (key.equals("VascularName_ZH")) {
                    itemsValueBeanNew_Left.setMeasureItemName_ZH(value);
                    itemsValueBeanNew_Right.setMeasureItemName_ZH(value);
                }
            }
            //添加到列表中去
            avf_artery_left.getAVF_Artery().add(itemsValueBeanNew_Left);
            avf_artery_right.getAVF_Artery().add(itemsValueBeanNew_Right);
        } else if (!eleName.equals("Items")) {
            //解析详细数据时候存在直接子-孙级别 所以要区分过滤一下节点
            if (eleName.equals("Item")) {
                //获得最后一个动静脉对象
                AVFBean.ItemsValueBeanNew itemsValueBeanNew_Left = avf_artery_left.getAVF_Artery().get(avf_artery_left.getAVF_Artery().size() - 1);
                AVFBean.ItemsValueBeanNew itemsValueBeanNew_Right = avf_artery_right.getAVF_Artery().get(avf_artery_right.getAVF_Artery().size() - 1);
                //取出属性值
                String MeasureItemName = "";
                String MeasureItemName_ZH = "";
                String MeasureMethod = "";
                String Unit = "";
                List<Attribute> list = ele.attributes();
                for (int i = 0; i < list.size(); i++) {
                    Attribute attribute = list.get(i);
                    String key = attribute.getName();
                    String value = attribute.getValue();
                    if (key.equals("MeasureItemName")) {
                        MeasureItemName = value;
                    } else if (key.equals("MeasureItemName_ZH")) {
                        MeasureItemName_ZH = value;
                    } else if (key.equals("MeasureMethod")) {
                        MeasureMethod = value;
                    } else if (key.equals("Unit")) {
                        Unit = value;
                    }
                }
                //新建对象
                if (itemsValueBeanNew_Left.getValues() == null) itemsValueBeanNew_Left.setValues(new ArrayList<AVFBean.ItemsValueBeanNew>());
                if (itemsValueBeanNew_Right.getValues() == null) itemsValueBeanNew_Right.setValues(new ArrayList<AVFBean.ItemsValueBeanNew>());
                AVFBean.ItemsValueBeanNew nem_left = new AVFBean.ItemsValueBeanNew(MeasureItemName, MeasureItemName_ZH, MeasureMethod, Unit);
                itemsValueBeanNew_Left.getValues().add(nem_left);
                AVFBean.ItemsValueBeanNew nem_Right = new AVFBean.ItemsValueBeanNew(MeasureItemName, MeasureItemName_ZH, MeasureMethod, Unit);
                itemsValueBeanNew_Right.getValues().add(nem_Right);
                //预制一点常用的数据
                if (MeasureItemName.equals("Vascular State")) {
                    List<AVFBean.ItemsValueBeanNew> values_order = createVascularStateValues((List) null);
                    List<AVFBean.ItemsValueBeanNew> values_order_right = createVascularStateValues((List) null);
                    //标记一下血管状态
                    nem_left.setValues(values_order);
                    nem_Right.setValues(values_order_right);

                } else if (MeasureItemName.equals("Plaque")) {
                    List<AVFBean.ItemsValueBeanNew> values_order = createPlaqueValues((List) null);
                    List<AVFBean.ItemsValueBeanNew> values_order_right = createPlaqueValues((List) null);
                    nem_left.setValues(values_order);
                    nem_Right.setValues(values_order_right);

                } else if (MeasureItemName.equals("High bifurcation")) {
                    List<AVFBean.ItemsValueBeanNew> values_order = createYesNoValues((List) null);
                    List<AVFBean.ItemsValueBeanNew> values_order_right = createYesNoValues((List) null);
                    nem_left.setValues(values_order);
                    nem_Right.setValues(values_order_right);

                }

            }
        }
        //递归
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseArteryItems(element, avfBeanPre);
        }
    }

    //预制部分值
    private static List<AVFBean.ItemsValueBeanNew> createVascularStateValues(List<AVFBean.ItemsValueBeanNew> valuesList) {
        // Appends the pre-operation state options Normal, Stenotic, Blocked and Absent, each with
        // empty method and unit. These differ from the inflow set built by
        // createArteryStateValues.
        if (valuesList == null) {
            valuesList = new ArrayList<>();
        }
        AVFBean.ItemsValueBeanNew value0 = new AVFBean.ItemsValueBeanNew("Normal", "良好", "", "");
        AVFBean.ItemsValueBeanNew value1 = new AVFBean.ItemsValueBeanNew("Stenotic", "狭窄", "", "");
        AVFBean.ItemsValueBeanNew value2 = new AVFBean.ItemsValueBeanNew("Blocked", "闭塞", "", "");
        AVFBean.ItemsValueBeanNew value3 = new AVFBean.ItemsValueBeanNew("Absent", "缺如", "", "");

        valuesList.add(value0);
        valuesList.add(value1);
        valuesList.add(value2);
        valuesList.add(value3);

        return valuesList;
    }

    private static List<AVFBean.ItemsValueBeanNew> createPlaqueValues(List<AVFBean.ItemsValueBeanNew> valuesList) {
        // Appends NA, Partial and Extensive, each with empty method and unit, creating the list
        // when it is null.
        if (valuesList == null) {
            valuesList = new ArrayList<>();
        }
        AVFBean.ItemsValueBeanNew value0 = new AVFBean.ItemsValueBeanNew("NA", "无", "", "");
        AVFBean.ItemsValueBeanNew value1 = new AVFBean.ItemsValueBeanNew("Partial", "局部", "", "");
        AVFBean.ItemsValueBeanNew value2 = new AVFBean.ItemsValueBeanNew("Extensive", "广泛", "", "");

        valuesList.add(value0);
        valuesList.add(value1);
        valuesList.add(value2);

        return valuesList;
    }

    //Y-N
    private static List<AVFBean.ItemsValueBeanNew> createYesNoValues(List<AVFBean.ItemsValueBeanNew> valuesList) {
        // Appends Yes then No; this order fixes the two options' positions in the list.
        if (valuesList == null) {
            valuesList = new ArrayList<>();
        }
        AVFBean.ItemsValueBeanNew value0 = new AVFBean.ItemsValueBeanNew("Yes", "是", "", "");
        AVFBean.ItemsValueBeanNew value1 = new AVFBean.ItemsValueBeanNew("No", "否", "", "");

        valuesList.add(value0);
        valuesList.add(value1);

        return valuesList;
    }

    //末梢节点才作准备工作
    private static void parseVeinItems(Element ele, AVFBean.AVFVascularListBeanPre avfBeanPre) {
        // Walks the Vein_MeasureItems section depth-first like parseArteryItems, with two
        // differences. Each AVF_Info pair goes to either the tourniquet-used or the not-used vein
        // list according to its UseTourniquet attribute. Each Item attaches to the last entry of
        // the list chosen by the static useTourniquet flag.
        AVFBean.VeinMeasureItemsBean avf_vein_left = avfBeanPre.getAVF_Vascular_Left().getVein_MeasureItems();
        AVFBean.VeinMeasureItemsBean avf_vein_right = avfBeanPre.getAVF_Vascular_Right().getVein_MeasureItems();
        String eleName = ele.getName();
        if (eleName.equals("AVF_Info")) {
            AVFBean.ItemsValueBeanNew itemsValueBeanNew_Left = new AVFBean.ItemsValueBeanNew();
            AVFBean.ItemsValueBeanNew itemsValueBeanNew_Right = new AVFBean.ItemsValueBeanNew();
            List<Attribute> list = ele.attributes();
            for (int i = 0; i < list.size(); i++) {
                Attribute attribute = list.get(i);
                String key = attribute.getName();
                String value = attribute.getValue();
                if (key.equals("Index")) {
                    itemsValueBeanNew_Left.setIndex(Integer.valueOf(value));
                    itemsValueBeanNew_Left.setAVFkind("静脉");
                    itemsValueBeanNew_Right.setIndex(Integer.valueOf(value));
                    itemsValueBeanNew_Right.setAVFkind("静脉");
                } else if (key.equals("VascularName")) {
                    itemsValueBeanNew_Left.setMeasureItemName(value);
                    itemsValueBeanNew_Right.setMeasureItemName(value);
                } else if (key.equals("VascularName_ZH")) {
                    itemsValueBeanNew_Left.setMeasureItemName_ZH(value);
                    itemsValueBeanNew_Right.setMeasureItemName_ZH(value);
                } else if (key.equals("UseTourniquet")) {
                    // Boolean.valueOf yields true only for "true" in any letter case and false for
                    // any other text. The static field is updated as well, so the Items that
                    // follow are sent to the same list.
                    useTourniquet = Boolean.valueOf(value);
                    itemsValueBeanNew_Left.setUseTourniquet(useTourniquet);
                    itemsValueBeanNew_Right.setUseTourniquet(useTourniquet);
                }
            }
            // The list that receives this pair is chosen by the bean's own flag, which was set
            // from the same attribute.
            if (itemsValueBeanNew_Left.getUseTourniquet()) {
                avf_vein_left.getAVF_Vein_Use().add(itemsValueBeanNew_Left);
                avf_vein_right.getAVF_Vein_Use().add(itemsValueBeanNew_Right);
            } else {
                avf_vein_left.getAVF_Vein_Not_Use().add(itemsValueBeanNew_Left);
                avf_vein_right.getAVF_Vein_Not_Use().add(itemsValueBeanNew_Right);
            }
        } else if (!eleName.equals("Items")) {
            //解析详细数据时候存在直接子-孙级别 所以要区分过滤一下节点
            if (eleName.equals("Item")) {
                //注意 useTourniquet
                AVFBean.ItemsValueBeanNew itemsValueBeanNew_Left = null;
                AVFBean.ItemsValueBeanNew itemsValueBeanNew_Right = null;
                // The list is chosen by the static flag, which holds the UseTourniquet of the last
                // AVF_Info that carried one. Each AVF_Info therefore needs that attribute for its
                // Items to reach its own pair.
                if (useTourniquet) {
                    //获得最后一个动静脉对象
                    itemsValueBeanNew_Left = avf_vein_left.getAVF_Vein_Use().get(avf_vein_left.getAVF_Vein_Use().size() - 1);
                    itemsValueBeanNew_Right = avf_vein_right.getAVF_Vein_Use().get(avf_vein_right.getAVF_Vein_Use().size() - 1);
                } else {
                    //获得最后一个动静脉对象
                    itemsValueBeanNew_Left = avf_vein_left.getAVF_Vein_Not_Use().get(avf_vein_left.getAVF_Vein_Not_Use().size() - 1);
                    itemsValueBeanNew_Right = avf_vein_right.getAVF_Vein_Not_Use().get(avf_vein_right.getAVF_Vein_Not_Use().size() - 1);
                }

                //取出属性值
                String MeasureItemName = "";
                String MeasureItemName_ZH = "";
                String MeasureMethod = "";
                String Unit = "";
                List<Attribute> list = ele.attributes();
                for (int i = 0; i < list.size(); i++) {
                    Attribute attribute = list.get(i);
                    String key = attribute.getName();
                    String value = attribute.getValue();
                    if (key.equals("MeasureItemName")) {
                        MeasureItemName = value;
                    } else if (key.equals("MeasureItemName_ZH")) {
                        MeasureItemName_ZH = value;
                    } else if (key.equals("MeasureMethod")) {
                        MeasureMethod = value;
                    } else if (key.equals("Unit")) {
                        Unit = value;
                    }
                }
                //新建对象
                if (itemsValueBeanNew_Left.getValues() == null) itemsValueBeanNew_Left.setValues(new ArrayList<AVFBean.ItemsValueBeanNew>());
                if (itemsValueBeanNew_Right.getValues() == null) itemsValueBeanNew_Right.setValues(new ArrayList<AVFBean.ItemsValueBeanNew>());
                AVFBean.ItemsValueBeanNew nem_left = new AVFBean.ItemsValueBeanNew(MeasureItemName, MeasureItemName_ZH, MeasureMethod, Unit);
                itemsValueBeanNew_Left.getValues().add(nem_left);
                AVFBean.ItemsValueBeanNew nem_right = new AVFBean.ItemsValueBeanNew(MeasureItemName, MeasureItemName_ZH, MeasureMethod, Unit);
                itemsValueBeanNew_Right.getValues().add(nem_right);
                //预制一点常用的数据
                if (MeasureItemName.equals("Vascular State")) {
                    List<AVFBean.ItemsValueBeanNew> values_order = createVascularStateValues((List) null);
                    List<AVFBean.ItemsValueBeanNew> values_order_right = createVascularStateValues((List) null);
                    //标记一下血管状态
                    nem_left.setValues(values_order);
                    nem_right.setValues(values_order_right);
                }
            }
        }
        //递归
        Iterator iter = ele.elementIterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            parseVeinItems(element, avfBeanPre);
        }
    }

    /**
     * Returns the -999 placeholder that the exporter writes for null parameter values; the
     * importer constructs its parameter objects with the same number.
     */
    private static int defaultValue() {
        return -999;
    }


}
