/*
 * Holds one set of PW control settings plus a ProbeInfo reference. The constructor puts -999 in
 * every numeric setting except speed, which stays 0, and the type, which starts at 0x0FFF. Setters
 * for height, gain, DR, baseline, wall, sampling volume and inversion check a range: they return
 * -1 and leave the field unchanged when the value is out of range, and 0 once it is stored. The
 * other setters store any value.
 */
package com.cysario.www.imageengine;

public class IEPWControlParam {
	private int speed;
	private ProbeInfo probeInfo;
    public IEPWControlParam(ProbeInfo probeInfo){
      this.probeInfo = probeInfo;
      // The type starts at 0x0FFF while the other numeric settings start at -999, so a caller can
      // tell which values were never set.
      pwControlParamType = 0x0FFF;
      this.pwImageShowWidth = -999;
      this.pwImageShowHigh = -999;
      this.prf_rate = -999;
      this.gainLevel = -999;
      this.drLevel = -999;
      this.frequency = -999;
      this.time = -999;
      this.baseLineLevel = -999;
      this.wallLevel = -999;
      this.samplingVolume = -999;
      this.inversion = -999;
    }

    @Override
    public String toString() {
        // Builds a single-line dump of every field. String concatenation prints a null probeInfo
        // as "null".
        return "IEPWControlParam{" +
                ", speed=" + speed +
                ", pwControlParamType=" + pwControlParamType +
                ", pwImageShowWidth=" + pwImageShowWidth +
                ", pwImageShowHigh=" + pwImageShowHigh +
                ", prf_rate=" + prf_rate +
                ", gainLevel=" + gainLevel +
                ", drLevel=" + drLevel +
                ", frequency=" + frequency +
                ", time=" + time +
                ", baseLineLevel=" + baseLineLevel +
                ", wall_level=" + wallLevel +
                ", samplingVolume=" + samplingVolume +
                ", inversion=" + inversion +
              "probeInfo=" + probeInfo +
                "}";
    }

	private int pwControlParamType; //控制参数类型
	private int pwImageShowWidth; //PW 绘图宽
	private int pwImageShowHigh; //PW 绘图高
	private int prf_rate; //PRF-速度值
	private int gainLevel; //增益-pw
	private int drLevel; //动态范围-pw
	private float frequency ; //频率-pw
	private int time; //时间
	private int baseLineLevel; //基线数值
	private int wallLevel; //滤波数值
	private int samplingVolume; //取样门数值
	private int inversion ;//反相

	public int getPwControlParamType() {
		return pwControlParamType;
	}

	public void setPwControlParamType(int pwControlParamType) {
		this.pwControlParamType = pwControlParamType;
	}

	public int getPwImageShowWidth() {
		return pwImageShowWidth;
	}

	/**
	 * Unlike the height setter, width is stored without any range check and returns nothing.
	 */
	public void setPwImageShowWidth(int pwImageShowWidth) {
		this.pwImageShowWidth = pwImageShowWidth;
	}

	public int getPwImageShowHigh() {
		return pwImageShowHigh;
	}

	/**
	 * Accepts 0 to 1024 inclusive. For example, 1025 returns -1 and the height keeps its previous
	 * value, which is -999 if it was never set.
	 */
	public int setPwImageShowHigh(int pwImageShowHigh) {
	    if (pwImageShowHigh > 1024 || pwImageShowHigh < 0) return -1;
        this.pwImageShowHigh = pwImageShowHigh;
        return 0;
	}

	public int getPrfRate() {
		return prf_rate;
	}

	public void setPrfRate(int prf_rate) {
		this.prf_rate = prf_rate;
	}

	public int getGainLevel() {
		return gainLevel;
	}

	/**
	 * Accepts -20 to 20 inclusive, so 21 or -21 returns -1 and leaves gainLevel unchanged.
	 */
	public int setGainLevel(int gainLevel) {
	    if (gainLevel > 20 || gainLevel < -20) return -1;
		this.gainLevel = gainLevel;
		return 0;
	}

	public int getDrLevel() {
		return drLevel;
	}

	/**
	 * Accepts 20 to 60 inclusive. For example, 10 returns -1 and drLevel stays at -999 if it was
	 * never set.
	 */
	public int setDrLevel(int drLevel) {
	    if (drLevel > 60 || drLevel < 20) return -1;
		this.drLevel = drLevel;
		return 0;
	}

    public float getFrequency() {
        return frequency;
    }

    /**
     * Stored as a float with no range check, unlike the int settings that are validated.
     */
    public void setFrequency(float frequency) {
        this.frequency = frequency;
    }

    public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getBaseLineLevel() {
		return baseLineLevel;
	}

	/**
	 * Accepts -3 to 3 inclusive, so the baseline may be negative.
	 */
	public int setBaseLineLevel(int baseLineLevel) {
	    if (baseLineLevel > 3 || baseLineLevel < -3) return -1;
		this.baseLineLevel = baseLineLevel;
		return 0;
	}

	public int getWallLevel() {
		return wallLevel;
	}

	/**
	 * Accepts only 1, 2 or 3. Zero is rejected with -1.
	 */
	public int setWallLevel(int wallLevel) {
	    if (wallLevel > 3 || wallLevel < 1) return -1;
        this.wallLevel = wallLevel;
		return 0;
	}

	public int getSamplingVolume() {
		return samplingVolume;
	}

	/**
	 * Accepts 1 to 256 inclusive. A value of 0 returns -1.
	 */
	public int setSamplingVolume(int samplingVolume) {
	    if (samplingVolume > 256 || samplingVolume < 1) return -1;
		this.samplingVolume = samplingVolume;
		return 0;
	}

	public int getInversion() {
		return inversion;
	}

	/**
	 * Only 0 and 1 are accepted. Any other value returns -1 and leaves inversion unchanged.
	 */
	public int setInversion(int inversion) {
	    if (inversion > 1 || inversion < 0) return -1;
		this.inversion = inversion;
		return 0;
	}

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
