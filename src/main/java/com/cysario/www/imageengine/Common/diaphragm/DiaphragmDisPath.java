/*
 * Distance measurement for diaphragm images that adds nothing of its own: the constructor passes
 * every image and channel setting straight to DistanceMeasure2.
 */
package com.cysario.www.imageengine.Common.diaphragm;

import com.cysario.www.imageengine.Common.measure.DistanceMeasure2;

public class DiaphragmDisPath extends DistanceMeasure2 {
	private static String TAG = "M_DiaphragmDisPath";
	
	
	public DiaphragmDisPath(double dbimageCenterX, double dbimageCenterY, double dPixelSize, int labelCount, double[] aperigTEI, int centralChannel) {
		super(dbimageCenterX, dbimageCenterY, dPixelSize, labelCount, aperigTEI, centralChannel);
	}

}
