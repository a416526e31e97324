/*
 * Turns configuration streams into bean objects: several XML formats, read with an XmlPullParser,
 * plus two line-based text formats, one for per-ID MI and TI values and one for note marks. Every
 * XML parser runs the same pull loop. It advances event by event until END_DOCUMENT and creates
 * its result when the root or record tag starts. It then fills fields from child tags through
 * nextText, but only while that object is non-null. The instance read methods only delegate to the
 * static parsers, and no state is kept between calls; the XML parsers never close the stream,
 * while the two text parsers close it through their reader.
 */
package com.cysario.www.imageengine;

import android.text.TextUtils;

import com.cysario.www.bean.Note.NoteTextMarkInof;
import com.cysario.www.bean.Note.TextMark;
import com.cysario.www.bean.OtherParamInof;
import com.cysario.www.bean.PunctureGuidance;
import com.cysario.www.bean.PunctureGuidance.PGInfo;
import com.cysario.www.bean.PunctureGuidance.ProbeDefaultPGInfo;
import com.cysario.www.bean.PunctureGuidance.ProbePGInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds no fields, so one instance can serve any number of reads; each call takes a fresh stream
 * and returns a newly built result.
 */
public class ImageConfigReader {

	/**
	 * Delegates to parseProbeInfos; the stream stays open for the caller to close.
	 */
	public ArrayList<ProbeConfigInfo> readProbeInfos(InputStream in ) throws IOException, XmlPullParserException{
		return parseProbeInfos(in);
	}

	public ArrayList<BodyPartsInfo> readExamInfos(InputStream in) throws IOException, XmlPullParserException{
		return parseExamInfos(in);
	}

	/**
	 * @return 参数B配置文件*/
	public ImageParamBInfo readImageParamConfig(InputStream in) throws IOException, XmlPullParserException{
		return parseImageParamConfig(in);
	}

	/**
	 @return 脉冲波参数配置文件
	 * */
	public PwImageParam readDPWParamConfig(InputStream in,ProbeInfo info) throws IOException, XmlPullParserException{
		// The probe info supplies the m_pD_Tx_angle array that turns the configured
		// LaunchDeflectionAngle into an index.
		return parseDPWParamConfig(in,info);
	}

	/** @return 参数C配置文件*/
	public ImageParamCInfo readCParamConfig(InputStream in,ProbeInfo info) throws IOException, XmlPullParserException{
		// The probe info supplies the m_pC_Tx_angle array that turns the configured Theta into an
		// index.
		return parseCParamConfig(in,info);
	}

	/**@return 参数M配置文件 */
	public ImageParamMInfo readMParamConfig(InputStream in) throws IOException, XmlPullParserException{
		return parseMParamConfig(in);
	}

	/** @return 超声穿刺指导*/
	public PunctureGuidance readPunctureGuidance(InputStream in) throws IOException, XmlPullParserException{
		return parsePunctureGuidance(in);
	}

	/**
	 * Collects one ProbeConfigInfo per ProbeInfo element, in document order. The list is created
	 * at START_DOCUMENT, the parser's first event, so a file without ProbeInfo elements yields an
	 * empty list rather than null. Child tags are read only while a record is open, and a repeated
	 * child tag overwrites the earlier value.
	 */
	public static ArrayList<ProbeConfigInfo> parseProbeInfos(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		ProbeConfigInfo probeInfo = null;
		ArrayList<ProbeConfigInfo> probeInfoList = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					probeInfoList = new ArrayList<ProbeConfigInfo>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equals("ProbeInfo")){
						probeInfo = new ProbeConfigInfo();
						// Every record starts as showable, and no tag read by this parser changes
						// that flag.
						probeInfo.setProberCanShow(true);
					}
					if(probeInfo != null){
						if(name.equals("ProberName")){
							//默认探头
							String proberName = parser.nextText();
							probeInfo.setProberName(proberName);
						}
						if(name.equals("ProberFrequency")){
							//频率
							String prober_frequency = parser.nextText();
							probeInfo.setProberFrequency(prober_frequency);
						}
						if(name.equals("ProberShowName_PA10")){
							String proberShowName_PA10 = parser.nextText();
							probeInfo.setProberShowName_PA10(proberShowName_PA10);
						}
						if(name.equals("ProberShowName_PA12")){
							String proberShowName_PA12 = parser.nextText();
							probeInfo.setProberShowName_PA12(proberShowName_PA12);
						}
						if(name.equals("ProberShowName_PA16")){
							String proberShowName_PA16 = parser.nextText();
							probeInfo.setProberShowName_PA16(proberShowName_PA16);
						}
						if(name.equals("IsSupportPW")){
							String IsSupportPW = parser.nextText();
							// Boolean.valueOf gives true only for the text "true" in any letter
							// case; anything else, including an empty element, gives false.
							probeInfo.setSupportPW(Boolean.valueOf(IsSupportPW));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A record is stored only when its end tag is reached; clearing the reference
					// makes stray child tags between records fall outside the guard above.
					if(parser.getName().equals("ProbeInfo")){
						probeInfoList.add(probeInfo);
						probeInfo = null;
					}
					break;

				default:
					break;
			}

			// After nextText the parser already sits on the element's end tag, so next() moves on
			// from there without skipping a sibling.
			eventType = parser.next();
		}

		return probeInfoList;
	}

	/**
	 * Works like parseProbeInfos but for ExamInfo records, returning an empty list when none are
	 * present.
	 */
	public static ArrayList<BodyPartsInfo> parseExamInfos(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		ArrayList<BodyPartsInfo> examinList = null;
		BodyPartsInfo examInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					examinList = new ArrayList<BodyPartsInfo>();
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(parser.getName().equals("ExamInfoList")){
					}
					if(name.equals("ExamInfo")){
						examInfo = new BodyPartsInfo();
					}
					if(examInfo != null){
						if(name.equals("ExamName_ZH")){
							String examname_zh = parser.nextText();
							examInfo.setExamName_ZH(examname_zh);
						}
						if(name.equals("ExamName_EN")){
							String examname_en = parser.nextText();
							examInfo.setExamName_EN(examname_en);
						}
						if(name.equals("ExamNameCanShow")){
							String ExamNameCanShow = parser.nextText();
							// Any text other than "true" in any letter case hides the exam; the
							// same rule applies to IsDefaultExam below.
							examInfo.setExamNameCanShow(Boolean.valueOf(ExamNameCanShow));
						}
						if(name.equals("IsDefaultExam")){
							String IsDefaultExam = parser.nextText();
							examInfo.setDefaultExam(Boolean.valueOf(IsDefaultExam));
						}
						if(name.equals("ExamName_Mapping")){
							String examNameMapping = parser.nextText();
							examInfo.setExamName_Mapping(examNameMapping);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// The record joins the list at its end tag, so the order of its child tags
					// does not matter.
					if(parser.getName().equals("ExamInfo")){
						examinList.add(examInfo);
						examInfo = null;
					}
					break;

				default:
					break;
			}
			eventType = parser.next();
		}

		return examinList;
	}

	/**
	 * 解析参数B配置文件
	 * */
	public static ImageParamBInfo parseImageParamConfig(InputStream in) throws IOException, XmlPullParserException {
		// Returns null when no ImageParamConfig element appears; a second such element starts a
		// fresh object that replaces the first. Each value is an integer level, and
		// Integer.parseInt throws NumberFormatException, which is unchecked and outside the throws
		// clause, for empty or non-numeric text such as "3.5".
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		ImageParamBInfo paramInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equals("ImageParamConfig")){
						paramInfo = new ImageParamBInfo();
					}
					if(paramInfo != null){
						if(name.equals("GainLevel")){
							String gain = parser.nextText();
							paramInfo.setGain(Integer.parseInt(gain));
						}
						if(name.equals("DepthLevel")){
							String depth = parser.nextText();
							paramInfo.setDepth(Integer.parseInt(depth));
						}
						if(name.equals("DynamicRange")){
							String DR = parser.nextText();
							paramInfo.setDR(Integer.parseInt(DR));
						}
						if(name.equals("SRILevel")){
							String SRI = parser.nextText();
							paramInfo.setSRI(Integer.parseInt(SRI));
						}
						if(name.equals("CorrelationLevel")){
							String persistence = parser.nextText();
							paramInfo.setPersistence(Integer.parseInt(persistence));
						}
						if(name.equals("GrayLevel")){
							String grayMap = parser.nextText();
							paramInfo.setGrayMap(Integer.parseInt(grayMap));
						}
						if(name.equals("PseudocolorLevel")){
							String colorize = parser.nextText();
							paramInfo.setColorizeMap(Integer.parseInt(colorize));
						}
						if(name.equals("L_R")){
							// The flip settings are integers, so the file must hold numbers here,
							// not true or false.
							String rotate_LR = parser.nextText();
							paramInfo.setRotate_LR(Integer.parseInt(rotate_LR));
						}
						if(name.equals("T_B")){
							String rotate_TB = parser.nextText();
							paramInfo.setRotate_TB(Integer.parseInt(rotate_TB));
						}
						if(name.equals("Harmonic")){
							String harmonic = parser.nextText();
							paramInfo.setHarmonic(Integer.parseInt(harmonic));
						}
						if(name.equals("Frequency")){
							String frequency = parser.nextText();
							paramInfo.setFrequency(Integer.parseInt(frequency));
						}
						if(name.equals("FocusArea")){
							String focusarea = parser.nextText();
							paramInfo.setFocusArea_level(Integer.parseInt(focusarea));
						}
					}

					break;
				case XmlPullParser.END_TAG://"ImageParamConfig"
					if(parser.getName().equals("ImageParamConfig")){
					}
					break;
				default:
					break;
			}
			eventType = parser.next();
		}

		return paramInfo;
	}

	/**解析脉冲参数*/
	public static PwImageParam parseDPWParamConfig(InputStream in,ProbeInfo probeInfo) throws IOException, XmlPullParserException {
		// Reads the DPWParamConfig element and returns null without it; the integer fields follow
		// the same parseInt rule as the B parser.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		PwImageParam paramInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equals("DPWParamConfig")){
						paramInfo = new PwImageParam();
					}
					if(paramInfo != null){
						if (name.equals("GainLevel")) {
							String gain = parser.nextText();
							paramInfo.setGain(Integer.parseInt(gain));
						}
						if (name.equals("DynamicRange")) {
							String dynamicRang = parser.nextText();
							paramInfo.setDynamicRange(Integer.parseInt(dynamicRang));
						}
						if (name.equals("PRFLevel")) {
							String prf = parser.nextText();
							paramInfo.setPrf(Integer.parseInt(prf));
						}
						if (name.equals("BaseLineLevel")) {
							String baseline = parser.nextText();
							paramInfo.setBaseline(Integer.parseInt(baseline));
						}
						if (name.equals("WallLevel")) {
							String wallFilter = parser.nextText();
							paramInfo.setWallFilter(Integer.parseInt(wallFilter));
						}
						if (name.equals("Angle")) {
							String angle = parser.nextText();
							paramInfo.setAngle(Integer.parseInt(angle));
						}
						if (name.equals("TimeScale")) {
							String timeScale = parser.nextText();
							paramInfo.setTimeScale(Integer.parseInt(timeScale));
						}
						if (name.equals("SpeedLevel")) {
							String speedLevel = parser.nextText();
							paramInfo.setSpeed(Integer.parseInt(speedLevel));
						}
						if (name.equals("LaunchDeflectionAngle")) {
							String launchDeflectionAndgle = parser.nextText();
							int angle = Integer.parseInt(launchDeflectionAndgle);
							// Replaces the configured angle by the index of its first match in the
							// probe's array. With an array {-10, 0, 10}, a value of 10 becomes 2,
							// while a value absent from the array, such as 5, passes through
							// unchanged as if it were an index. The probe info must be non-null
							// whenever this tag is present.
							int[] m_pD_Tx_angle = probeInfo.m_pD_Tx_angle;
							for (int i = 0; i < m_pD_Tx_angle.length; i++) {
								if(angle == m_pD_Tx_angle[i]){
									angle = i;
									break;
								}
							}
							paramInfo.setLaunchDeflectionIndex(angle);
						}
						if (name.equals("SamplingVolume")) {
							String SamplingVolume = parser.nextText();
							paramInfo.setSamplingVolume(Integer.parseInt(SamplingVolume));
						}
						if (name.equals("CalibrationFactor")) {
							String CalibrationFactor = parser.nextText();
							// Double.valueOf throws NumberFormatException on empty or non-numeric
							// text.
							Double v = Double.valueOf(CalibrationFactor);
							// This maps the factor to a step count from 0.50 in steps of 0.05. The
							// divisor is the double value of the float 0.05f. A value of 0.50
							// gives 0. The quotient is rounded to the nearest whole step.
							v = (v -0.50)/0.05000000074505806;
							// Rounding rather than truncating matters: 0.75 gives 0.25 /
							// 0.0500000007 = 4.9999999, which rounds to 5 but would truncate to 4.
							// Values below 0.50 give negative steps; 0.40 gives -2.
							int temp = (int) Math.round((double) v);
							paramInfo.setCalibrationFactor(temp);
						}
					}

					break;
				case XmlPullParser.END_TAG://"ImageParamConfig"
					if(parser.getName().equals("ImageParamConfig")){
					}
					break;
				default:
					break;
			}
			eventType = parser.next();
		}

		return paramInfo;
	}

	/** 解析参数C配置文件*/
	public static ImageParamCInfo parseCParamConfig(InputStream in,ProbeInfo probeInfo) throws IOException, XmlPullParserException {
		// Reads the CParamConfig element and returns null without it; its tag names differ from
		// the B and PW files, for example PRF_Level rather than PRFLevel.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		ImageParamCInfo paramInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equals("CParamConfig")){
						paramInfo = new ImageParamCInfo();
					}
					if(paramInfo != null){
						if(name.equals("GainLevel")){
							String gainIndex = parser.nextText();
							paramInfo.setC_Gain(Integer.parseInt(gainIndex));
						}
						if(name.equals("WallFilter_level")){
							String wallFilter = parser.nextText();
							paramInfo.setC_WallFilter(Integer.parseInt(wallFilter));
						}
						if(name.equals("PRF_Level")){
							String prfIndex = parser.nextText();
							paramInfo.setC_PRF(Integer.parseInt(prfIndex));
						}
						if(name.equals("ColorPriority_level")){
							String colorPriority = parser.nextText();
							paramInfo.setC_ColorPriority(Integer.parseInt(colorPriority));
						}
						if(name.equals("FrameCorrelation_level")){
							String correlation = parser.nextText();
							paramInfo.setC_Correlation(Integer.parseInt(correlation));
						}
						if(name.equals("Color_Mode_Level")){
							String mapmode = parser.nextText();
							paramInfo.setC_MapMode(Integer.parseInt(mapmode));
						}
						if(name.equals("ColorMap_level")){
							String colorMap = parser.nextText();
							paramInfo.setC_ColorMap(Integer.parseInt(colorMap));
						}
						if(name.equals("Theta")){
							String angle = parser.nextText();
							int theta = Integer.parseInt(angle);
							// Same first-match lookup as the PW deflection angle, against
							// m_pC_Tx_angle: a matching angle becomes its index, and an unmatched
							// one is kept as is.
							int[] m_pC_Tx_angle = probeInfo.m_pC_Tx_angle;
							for (int i = 0; i < m_pC_Tx_angle.length; i++) {
								if(theta == m_pC_Tx_angle[i]){
									theta = i;
									break;
								}
							}
							paramInfo.setC_Theta(theta);
						}
						if(name.equals("Speed_level")){
							String speed = parser.nextText();
							paramInfo.setC_Speed(Integer.parseInt(speed));
						}
					}

					break;
				case XmlPullParser.END_TAG://"ImageParamConfig"
					if(parser.getName().equals("ImageParamConfig")){
					}
					break;
				default:
					break;
			}
			eventType = parser.next();
		}

		return paramInfo;
	}

	/**解析参数M配置文件*/
	public static ImageParamMInfo parseMParamConfig(InputStream in) throws IOException, XmlPullParserException {
		// Reads the MParamConfig element and returns null without it. It shares tag names such as
		// SRILevel and CorrelationLevel with the B file but stores them in differently named
		// fields.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		ImageParamMInfo ParamMInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equals("MParamConfig")){
						ParamMInfo = new ImageParamMInfo();
					}
					if(ParamMInfo != null){
						if(name.equals("GainLevel")){
							String gain = parser.nextText();
							ParamMInfo.setGain(Integer.parseInt(gain));
						}
						if(name.equals("TimeScale")){
							String timeScale = parser.nextText();
							ParamMInfo.setTimeScale(Integer.parseInt(timeScale));
						}
						if(name.equals("DepthLevel")){
							String depth = parser.nextText();
							ParamMInfo.setDepth(Integer.parseInt(depth));
						}
						if(name.equals("DynamicRange")){
							String DynamicRange = parser.nextText();
							ParamMInfo.setDynamicRange(Integer.parseInt(DynamicRange));
						}
						if(name.equals("SRILevel")){
							String ImageEnhancement = parser.nextText();//图像增强level
							ParamMInfo.setImageEnhancement(Integer.parseInt(ImageEnhancement));
						}
						if(name.equals("CorrelationLevel")){
							String correlation = parser.nextText();
							ParamMInfo.setCorrelation(Integer.parseInt(correlation));
						}
						if(name.equals("GrayLevel")){
							String grayMap = parser.nextText();
							ParamMInfo.setGrayLevel(Integer.parseInt(grayMap));
						}
						if(name.equals("PseudocolorLevel")){
							String colorize = parser.nextText();
							ParamMInfo.setPseudocolorLevel(Integer.parseInt(colorize));
						}
					}

					break;
				case XmlPullParser.END_TAG://"ImageParamConfig"
					if(parser.getName().equals("ImageParamConfig")){
					}
					break;
				default:
					break;
			}
			eventType = parser.next();
		}

		return ParamMInfo;
	}

	/** 穿刺指导文件解析*/
	public static PunctureGuidance parsePunctureGuidance(InputStream in) throws IOException, XmlPullParserException {
		// Builds a PunctureGuidance from two sections. ProbePGInfosList is a list of per-probe
		// entries, each mapping angles to PGInfo. ProbeDefaultPGInfoList maps probe names to one
		// default PGInfo. Containers are attached to their parents as soon as their start tag is
		// seen, and entries are stored when their key tag is read, so later tags keep filling
		// objects already stored. Returns null when no PunctureGuidanceConfig element appears.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		PunctureGuidance ParamMInfo = null;
		ArrayList<ProbePGInfo> manufacturerPGInfos = null;
		ProbePGInfo probePGInfo = null;
		LinkedHashMap<Float, PGInfo> PGInfos = null;
		LinkedHashMap<String, ProbeDefaultPGInfo> ProbeDefaultPGInfos = null;
		ProbeDefaultPGInfo probeDefaultPGInfo = null;
		PGInfo defaultPGInfo = null;
		PGInfo PGInfo = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equals("PunctureGuidanceConfig")){
						ParamMInfo = new PunctureGuidance();
					}
					if(ParamMInfo != null){
						if(name.equals("ProbePGInfosList")){
							manufacturerPGInfos = new ArrayList<ProbePGInfo>();
							// Attached at once, so probes added below appear in the result without
							// a final copy.
							ParamMInfo.setManufacturerPGInfos(manufacturerPGInfos);
						}
						if(manufacturerPGInfos != null){
							if(name.equals("ProbePGInfos")){
								probePGInfo = new ProbePGInfo();
							}
							if(probePGInfo != null){
								// A probe is added when its ProberName is read, not at its end
								// tag. An entry with no ProberName never reaches the list, and one
								// with two ProberName tags is added twice.
								if(name.equals("ProberName")){
									String ProberName = parser.nextText();
									probePGInfo.setProberName(ProberName);
									manufacturerPGInfos.add(probePGInfo);
								}
								if(name.equals("PunctureFrameModel")){
									String PunctureFrameModel = parser.nextText();
									probePGInfo.setPunctureFrameModel(PunctureFrameModel);
								}
								if(name.equals("PGInfoList")){
									PGInfos = new LinkedHashMap<Float, PunctureGuidance.PGInfo>();
									probePGInfo.setPGInfos(PGInfos);
								}
								if(name.equals("PGInfo")){
									PGInfo = new PGInfo();
								}
								if(PGInfo != null){
									// Each PGInfo is keyed by its angle once PGAngle is read; a
									// later PGInfo with the same angle replaces the stored object
									// but keeps the key's original place in the LinkedHashMap
									// order. PGAngle has to sit inside a PGInfoList, since the map
									// reference is null elsewhere.
									if(name.equals("PGAngle")){
										String PGAngle = parser.nextText();
										float v = Float.parseFloat(PGAngle);
										PGInfo.setPGAngle(v);
										PGInfos.put(v, PGInfo);
									}
									if(name.equals("PGDis")){
										String PGDis = parser.nextText();
										PGInfo.setPGDis(Float.parseFloat(PGDis));
									}
									if(name.equals("DeltaXDis")){
										String DeltaXDis = parser.nextText();
										PGInfo.setDeltaXDis(Float.parseFloat(DeltaXDis));
									}
									if(name.equals("YCalibrationDis")){
										String YCalibrationDis = parser.nextText();
										PGInfo.setYCalibrationDis(Float.parseFloat(YCalibrationDis));
									}
									// The diameter is set to 6 only for the probe named "6C11",
									// and only if ProberName came before XCalibrationDis in that
									// probe's element; otherwise it is left unset.
									if(name.equals("XCalibrationDis")){
										String XCalibrationDis = parser.nextText();
										PGInfo.setXCalibrationDis(Float.parseFloat(XCalibrationDis));
										if("6C11".equals(probePGInfo.getProberName())){
											PGInfo.setPGDia(6);
										}
									}
								}
							}
						}
					}

					// This check sits outside the root-object guard, so PunctureGuidanceConfig
					// must start before ProbeDefaultPGInfoList, or the setter runs on null.
					if(name.equals("ProbeDefaultPGInfoList")){
						ProbeDefaultPGInfos = new LinkedHashMap<String, ProbeDefaultPGInfo>();
						ParamMInfo.setProbeDefaultPGInfos(ProbeDefaultPGInfos);
					}
					// The default-section references are never cleared at end tags, so this
					// section must follow the closed probe list. If it came first, tags shared by
					// both sections, such as ProberName or PGAngle, would be handled by both
					// branches inside the probe list.
					if(ProbeDefaultPGInfos != null){
						if(name.equals("ProbeDefaultPGInfo")){
							probeDefaultPGInfo = new ProbeDefaultPGInfo();
						}
						if(probeDefaultPGInfo != null){
							if(name.equals("TurnON")){
								String turnon = parser.nextText();
								probeDefaultPGInfo.setTurnON(Boolean.parseBoolean(turnon));
							}
							if(name.equals("ProberName")){
								String ProberName = parser.nextText();
								probeDefaultPGInfo.setProberName(ProberName);
								// Defaults are keyed by probe name when ProberName is read; a
								// repeated name replaces the earlier entry.
								ProbeDefaultPGInfos.put(ProberName,probeDefaultPGInfo);
							}
							if(name.equals("PunctureFrameModel")){
								String PunctureFrameModel = parser.nextText();
								probeDefaultPGInfo.setPunctureFrameModel(PunctureFrameModel);
							}
							if(name.equals("DefaultPGInfo")){
								defaultPGInfo = new PunctureGuidance.PGInfo();
								probeDefaultPGInfo.setDefaultPGInfo(defaultPGInfo);
							}
							// defaultPGInfo keeps pointing at the previous entry's object until
							// the next DefaultPGInfo tag. Each entry therefore needs its own
							// DefaultPGInfo before its values, or those values land in the prior
							// entry.
							if(defaultPGInfo != null){
								if(name.equals("PGAngle")){
									String PGAngle = parser.nextText();
									defaultPGInfo.setPGAngle(Float.parseFloat(PGAngle));
								}
								if(name.equals("PGDis")){
									String PGDis = parser.nextText();
									defaultPGInfo.setPGDis(Float.parseFloat(PGDis));
								}
								if(name.equals("DeltaXDis")){
									String DeltaXDis = parser.nextText();
									defaultPGInfo.setDeltaXDis(Float.parseFloat(DeltaXDis));
								}
								if(name.equals("YCalibrationDis")){
									String YCalibrationDis = parser.nextText();
									defaultPGInfo.setYCalibrationDis(Float.parseFloat(YCalibrationDis));
								}
								if(name.equals("XCalibrationDis")){
									String XCalibrationDis = parser.nextText();
									defaultPGInfo.setXCalibrationDis(Float.parseFloat(XCalibrationDis));
									// As in the probe section, the 6C11 diameter needs ProberName
									// earlier in the same entry.
									if("6C11".equals(probeDefaultPGInfo.getProberName())){
										defaultPGInfo.setPGDia(6);
									}
								}
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					//线置位空防止其子的数据污染父节点
					String name1 = parser.getName();
					// Only the probe-section references are reset here; the default-section
					// references live until the document ends.
					if(name1.equals("ProbePGInfosList")){
						manufacturerPGInfos = null;
					}
					if(name1.equals("ProbePGInfos")){
						probePGInfo = null;
					}
					if(name1.equals("PGInfoList")){
						PGInfos = null;
					}
					if(name1.equals("PGInfo")){
						PGInfo = null;
					}
					break;
				default:
					break;
			}
			eventType = parser.next();
		}
		return ParamMInfo;
	}

	/** 其他各个探头的mi,tic,tis的值*/
	public static OtherParamInof parseOtherParamInof(InputStream in) throws IOException {
		// Reads GBK text in which each record runs: a line starting with ';' that names it, a
		// bracketed ID line, then MI=, TIS=, TIB= and TIC= lines. Each value line holds four
		// ';'-separated numbers for B, C, PW and M, in that order. A record is stored under its ID
		// only when its TIC line is read, so a record without TIC is dropped and a repeated ID
		// replaces the earlier one. Blank lines and lines with none of these prefixes are skipped.
		OtherParamInof other = new OtherParamInof(new HashMap<Integer,OtherParamInof.ModeParamInof>());
		HashMap<Integer, OtherParamInof.ModeParamInof> paramInof = other.getParamInof();
		BufferedReader br = new BufferedReader(new InputStreamReader(in,"GBK"));
		String temp = null;
		OtherParamInof.ModeParamInof modeParamInof = null;
		while((temp = br.readLine())!=null){
			if(TextUtils.isEmpty(temp)){
				continue;
			}
			if(temp.startsWith(";")){
				modeParamInof = new OtherParamInof.ModeParamInof();
				modeParamInof.setName(temp.substring(1));//切去";"号
				continue;
			}
			if(temp.startsWith("[")){
				//ID
				modeParamInof.setID(Integer.valueOf(temp.substring(1, temp.length()-1)));
				continue;
			}
			if(temp.startsWith("MI=")){
				String substring = temp.substring(3);
				String[] split = substring.split(";");
				// The four per-mode objects are created only here, so MI must come before TIS, TIB
				// and TIC in the same record. "MI=1.2;0.8;1.5;0.9" gives B 1.2, C 0.8, PW 1.5 and
				// M 0.9. Fewer than four fields throw ArrayIndexOutOfBoundsException, and extra
				// fields are ignored.
				modeParamInof.setB(new OtherParamInof.iTemParamInof());
				modeParamInof.setM(new OtherParamInof.iTemParamInof());
				modeParamInof.setC(new OtherParamInof.iTemParamInof());
				modeParamInof.setPW(new OtherParamInof.iTemParamInof());
				modeParamInof.getB().setMI(Double.valueOf(split[0]));
				modeParamInof.getC().setMI(Double.valueOf(split[1]));
				modeParamInof.getPW().setMI(Double.valueOf(split[2]));
				modeParamInof.getM().setMI(Double.valueOf(split[3]));
				continue;
			}
			if(temp.startsWith("TIS=")){
				String substring = temp.substring(4);
				String[] split = substring.split(";");
				modeParamInof.getB().setTIS(Double.valueOf(split[0]));
				modeParamInof.getC().setTIS(Double.valueOf(split[1]));
				modeParamInof.getPW().setTIS(Double.valueOf(split[2]));
				modeParamInof.getM().setTIS(Double.valueOf(split[3]));
				continue;
			}
			if(temp.startsWith("TIB=")){
				String substring = temp.substring(4);
				String[] split = substring.split(";");
				modeParamInof.getB().setTIB(Double.valueOf(split[0]));
				modeParamInof.getC().setTIB(Double.valueOf(split[1]));
				modeParamInof.getPW().setTIB(Double.valueOf(split[2]));
				modeParamInof.getM().setTIB(Double.valueOf(split[3]));
				continue;
			}
			if(temp.startsWith("TIC=")){
				String substring = temp.substring(4);
				String[] split = substring.split(";");
				modeParamInof.getB().setTIC(Double.valueOf(split[0]));
				modeParamInof.getC().setTIC(Double.valueOf(split[1]));
				modeParamInof.getPW().setTIC(Double.valueOf(split[2]));
				modeParamInof.getM().setTIC(Double.valueOf(split[3]));
				// TIC completes the record, which is why it has to be the last value line.
				paramInof.put(modeParamInof.getID(), modeParamInof);
			}
		}
		// Closing the reader also closes the caller's stream.
		br.close();
		return other;
	}

	/** 按xml格式解析*/
	public static NoteTextMarkInof.NoteTextMarkItem parseNoteTextMarkItemXml(InputStream in) throws IOException,XmlPullParserException {
		// Builds one NoteTextMarkItem from an Exam_NoteTexts element, mapping each Exam_NoteText
		// by its Name, and returns null when that root is missing. Name, Name_ZH, TextList and
		// string tags need an Exam_NoteText started before them, and string tags also need a
		// TextList in the current note, since those references are null otherwise.
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		NoteTextMarkInof.NoteTextMarkItem markItem = null;
		NoteTextMarkInof.NoteText text = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name.equals("Exam_NoteTexts")){
						markItem = new NoteTextMarkInof.NoteTextMarkItem(new HashMap<String, NoteTextMarkInof.NoteText>());
					}
					if(markItem != null){
						if(name.equals("Exam_NoteText")){
							text = new NoteTextMarkInof.NoteText();
						}
						if(name.equals("Name")){
							String nameEn = parser.nextText();
							text.setName(nameEn);
							text.setName_en(nameEn);
							// The note is stored as soon as Name is read, with that text as both
							// name and English name. Later tags still fill it through the shared
							// reference, and a repeated Name replaces the earlier note.
							markItem.getNoteTexts().put(nameEn,text);
						}
						if(name.equals("Name_ZH")){
							String nameZh = parser.nextText();
							text.setName_zh(nameZh);
						}
						if(name.equals("TextList")){
							text.setTextList(new ArrayList<TextMark>());
						}
						if(name.equals("string")){
							ArrayList<TextMark> textList = text.getTextList();
							TextMark textMark = new TextMark();
							// Every listed mark starts selected.
							textMark.setSelect(true);
							textMark.setMark(parser.nextText());
							textList.add(textMark);
						}
					}

					break;
				case XmlPullParser.END_TAG://"ImageParamConfig"
					if(parser.getName().equals("ImageParamConfig")){
					}
					break;
				default:
					break;
			}
			eventType = parser.next();
		}
		return markItem;
	}

	/** 按文本格式解析*/
	public static NoteTextMarkInof.NoteTextMarkItem parseNoteTextMarkItemText(InputStream in) throws IOException{
		// Reads UTF-8 lines where a title such as "[Liver(肝脏)]" opens a note and the following
		// non-empty lines become its marks, all selected. Lines before the first title are
		// dropped. A repeated English title replaces the earlier note, and later marks go to the
		// new one. Unlike the XML variant, the result is never null.
		NoteTextMarkInof.NoteTextMarkItem markItem = new NoteTextMarkInof.NoteTextMarkItem(new HashMap<String, NoteTextMarkInof.NoteText>());
		BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		ArrayList<TextMark> textList = null;
		String temp = null;
		while((temp = br.readLine())!=null){//[]()
			// For "[Liver(肝脏)]" the indices give start_en 1, end_en 6, start_zh 7 and end_zh 9, so
			// the names are "Liver" and "肝脏". indexOf returns -1 for an absent character, so the
			// +1 keeps start_en and start_zh at 0 or above. A line without '[' such as "abc(de)"
			// is therefore read from index 0 and still counts as a title named "abc".
			int start_en = temp.indexOf("[")+1;
			int end_en = temp.indexOf("(");
			int start_zh = temp.indexOf("(")+1;
			int end_zh = temp.indexOf(")");
			// Each name must be at least two characters long, which also keeps the substring calls
			// below in range; "[A(xy)]" fails because its English part is one character.
			if(start_en < 0 || end_en < 0 || end_en <= start_en + 1 || start_zh < 0 || end_zh < 0 || end_zh <= start_zh +1){//不是有效的标题行,作为标识内容
				if(textList != null){
					TextMark textMark = new TextMark();
					if(!TextUtils.isEmpty(temp)){
						textMark.setMark(temp);
						textMark.setSelect(true);
						textList.add(textMark);
					}
				}
			}else{
				String name_en = temp.substring(start_en,end_en);
				String name_zh = temp.substring(start_zh, end_zh);
				if(!TextUtils.isEmpty(name_en)){
					NoteTextMarkInof.NoteText text = new NoteTextMarkInof.NoteText();
					text.setName(name_en);
					text.setName_en(name_en);
					text.setName_zh(name_zh);
					//创建新的容器
					textList = new ArrayList<TextMark>();
					text.setTextList(textList);
					markItem.getNoteTexts().put(name_en, text);
				}
			}
		}
		// Closing the reader also closes the caller's stream.
		br.close();
		return markItem;
	}

}
