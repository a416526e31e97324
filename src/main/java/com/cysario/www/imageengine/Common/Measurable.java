package com.cysario.www.imageengine.Common;

/**
 * Marker interface for measurable objects.*/
public interface Measurable {

}
