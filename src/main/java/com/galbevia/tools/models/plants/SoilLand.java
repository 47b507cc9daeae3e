/*
 * Carries one soil test: an id, the name strings SMC, XMC, ZMC and XZQMC, and readings for
 * alkali-hydrolyzable nitrogen, available phosphorus, available potassium, pH and organic matter.
 * The readings stay as doubles. The Show getters turn N, P, K and organic matter into rounded
 * display strings, while pH is returned only as a raw double.
 */
package com.galbevia.tools.models.plants;

public class SoilLand {

    protected long BSID;
    protected String SMC;
    protected String XMC;
    protected String ZMC;
    protected String XZQMC;

    /**
     * N 碱解氮
     */

    protected double N;
    /**
     * P 有效磷
     */
    protected double P;
    /**
     * K 有效钾
     */
    protected double K;
    /// <summary>
    /// PH 值
    /// </summary>
    protected double pH;
    /**
     * 有机质含量
     */
    protected double om;

    public SoilLand() {
    }

    /**
     * Assigns one field per parameter in the listed order. The five readings are all doubles, so
     * callers passing n, p, k, pH and om out of order still compile but store wrong values.
     */
    public SoilLand(long bsid, String smc, String xmc, String zmc, String xzqmc, double n, double p, double k, double pH, double om) {
        BSID = bsid;
        SMC = smc;
        XMC = xmc;
        ZMC = zmc;
        XZQMC = xzqmc;
        N = n;
        P = p;
        K = k;
        this.pH = pH;
        this.om = om;
    }

    public long getBSID() {
        return BSID;
    }

    public void setBSID(long BSID) {
        this.BSID = BSID;
    }

    public String getNShow() {
        // Math.rint rounds to the nearest whole number, with ties going to the even one, and
        // String.valueOf keeps the trailing ".0". For example, 12.5 gives "12.0", 13.5 gives
        // "14.0" and 12.6 gives "13.0".
        return String.valueOf(Math.rint(N));
    }

    public String getPShow() {
        return String.valueOf(Math.rint(P));
    }

    public String getKShow() {
        return String.valueOf(Math.rint(K));
    }

    /**
     * Rounds organic matter the same way as getNShow, so 2.5 shows as "2.0" and 3.5 as "4.0".
     */
    public String getOmShow() { return  String.valueOf(Math.rint(om)); }

    public double getN() {
        return N;
    }

    public void setN(double n) {
        N = n;
    }

    public double getP() {
        return P;
    }

    public void setP(double p) {
        P = p;
    }

    public double getK() {
        return K;
    }

    public void setK(double k) {
        K = k;
    }

    public double getpH() {
        return pH;
    }

    public void setpH(double pH) {
        this.pH = pH;
    }

    public double getOm() {
        return om;
    }

    public void setOm(double om) {
        this.om = om;
    }

    public String getSMC() {
        return SMC;
    }

    public void setSMC(String SMC) {
        this.SMC = SMC;
    }

    public String getXMC() {
        return XMC;
    }

    public void setXMC(String XMC) {
        this.XMC = XMC;
    }

    public String getZMC() {
        return ZMC;
    }

    public void setZMC(String ZMC) {
        this.ZMC = ZMC;
    }

    public String getXZQMC() {
        return XZQMC;
    }

    public void setXZQMC(String XZQMC) {
        this.XZQMC = XZQMC;
    }
}
