/*
 * Keeps two shared static FrameState stores and picks one by the current imaging mode: mode 50
 * gets the right store, and every other mode gets the left.
 */
package com.cysario.www.bean;

import com.cysario.www.util.ImagingStateManager;
import com.cysario.www.portableultrasoundimagingsystem.FrameState;

public class ShortLineInof {

    public static FrameState  bitMapStoreLeft= new FrameState();
    public static FrameState  bitMapStoreRight = new FrameState();


    public static FrameState getBitMapStore(){

        // 模式值为50时使用右侧存储
        if(ImagingStateManager.getCurrentMode() == 50){
            return bitMapStoreRight;
        }else{
            return bitMapStoreLeft;
        }
    }

}
