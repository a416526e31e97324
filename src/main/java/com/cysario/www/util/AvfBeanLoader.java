/*
 * Parses the AVF bean from AVF/AVF.xml, returning null if parsing throws.
 */
package com.cysario.www.util;

import com.cysario.www.bean.Measure.AVF.AVFBean;
import com.cysario.www.imageengine.XmlDomParser;

public class AvfBeanLoader {
	
	public static AVFBean getAvfBean(){
		return loadAvfBean();
	}
	
	public static AVFBean loadAvfBean(){
		
		AVFBean avfBean = null;
		try {
			avfBean = XmlDomParser.loadAvfBean("AVF/AVF.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs even when parsing failed; its return value is discarded.
		ExamLabels.getAvfLabels();
		
		return avfBean;
	}
}
