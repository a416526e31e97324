/*
 * Groups index values per mode. An outer map keys ModeParamInof entries by Integer, and each
 * ModeParamInof carries a name, an ID and four iTemParamInof records named B, M, C and PW. Each
 * iTemParamInof holds four doubles, MI, TIS, TIB and TIC. All three classes are Serializable and
 * only store and return what they are given.
 */
package com.cysario.www.bean;

import java.io.Serializable;
import java.util.HashMap;

public class OtherParamInof implements Serializable{

    /**
     * The empty map created here is replaced by whatever the constructor receives, null included.
     * getParamInof hands back the live map, so a caller's changes to it are seen by this object.
     */
    HashMap<Integer , ModeParamInof> paramInof = new HashMap<>();

    public OtherParamInof(HashMap<Integer, ModeParamInof> paramInof) {
        this.paramInof = paramInof;
    }

    public HashMap< Integer, ModeParamInof> getParamInof() {
        return paramInof;
    }

    public void setParamInof(HashMap <Integer, ModeParamInof> paramInof) {
        this.paramInof = paramInof;
    }

    /**
     * The map text comes from HashMap.toString, so entries appear in hash order, which can differ
     * from insertion order.
     */
    @Override
    public String toString() {
        return "OtherParamInof{" +
                "paramInof=" + paramInof +
                '}';
    }

    public static class iTemParamInof implements Serializable {
        /**
         * Each of the four values is 0.0 until its setter is called.
         */
        public double MI;
        public double TIS;
        public double TIB;
        public double TIC;

        public double getMI() {
            return MI;
        }

        public void setMI(double MI) {
            this.MI = MI;
        }

        public double getTIS() {
            return TIS;
        }

        public void setTIS(double TIS) {
            this.TIS = TIS;
        }

        public double getTIB() {
            return TIB;
        }

        public void setTIB(double TIB) {
            this.TIB = TIB;
        }

        public double getTIC() {
            return TIC;
        }

        public void setTIC(double TIC) {
            this.TIC = TIC;
        }

        @Override
        public String toString() {
            return "iTemParamInof{" +
                    "MI=" + MI +
                    ", TIS=" + TIS +
                    ", TIB=" + TIB +
                    ", TIC=" + TIC +
                    '}';
        }
    }

    public static class ModeParamInof implements Serializable {
         String name;
         /**
          * These fields are package-private, so code in this package can read or write them
          * without the accessors. Nothing makes ID equal the Integer key the entry is stored
          * under.
          */
         int ID;

        iTemParamInof B;
        iTemParamInof M;
        iTemParamInof C;
        iTemParamInof PW;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public iTemParamInof getB() {
            return B;
        }

        public void setB(iTemParamInof b) {
            B = b;
        }

        public iTemParamInof getM() {
            return M;
        }

        public void setM(iTemParamInof m) {
            M = m;
        }

        public iTemParamInof getC() {
            return C;
        }

        public void setC(iTemParamInof c) {
            C = c;
        }

        public iTemParamInof getPW() {
            return PW;
        }

        public void setPW(iTemParamInof PW) {
            this.PW = PW;
        }

        @Override
        public String toString() {
            return "ModeParamInof{" +
                    "name='" + name + '\'' +
                    ", ID=" + ID +
                    ", B=" + B +
                    ", M=" + M +
                    ", C=" + C +
                    ", PW=" + PW +
                    '}';
        }
    }
}
