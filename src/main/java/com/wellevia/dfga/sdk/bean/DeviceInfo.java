/*
 * Plain data holder for device attributes that travel with events, made of string fields with one
 * getter and one setter each and a toString that prints them all. Nothing here fills the fields:
 * callers set them one by one and then pass the object on. The class does no validation,
 * defaulting or trimming, so any value it holds is exactly what the last setter call stored. The
 * one transient field sits outside the serialized and printed data.
 */
package com.wellevia.dfga.sdk.bean;

/**
 * 设备信息，随事件一起上传。未采集到的字段为 "NULL"。
 */
public class DeviceInfo {
    /**
     * Every field is a String with no initializer, so it stays null until its setter runs; setters
     * accept null and empty values as they are.
     */
    private String adid;
    private String adm;
    private String afid;
    private String anid;
    private String bsid;
    private String cty;
    private String dc;
    private String did;
    private String disk;
    private String dmd;
    private String dnm;
    private String dss;
    private String dt;
    private String dtp;
    private String idfa;
    private String ip;
    private String jb;
    private String lag;
    private String mac;
    private String mbd;
    private String mmr;
    private String ndid;
    private String net;
    private String os;
    private String phn;
    private String pn;
    private String res;
    private String sdk;
    private String soc;
    private String ssid;
    private String udid;
    private String vdid;
    private String cpu;
    private String cpuc;
    private String gpu;
    private String emn;
    /**
     * Transient, so Java serialization and serializers that honor the modifier leave it out; it
     * has a setter but no getter, and toString does not print it.
     */
    private transient String reserved;

    /**
     * Accessors follow the field order one to one; each setter overwrites the earlier value, so
     * the last call wins.
     */
    public String getAdid() { return adid; }
    public void setAdid(String adid) { this.adid = adid; }

    public String getAdm() { return adm; }
    public void setAdm(String adm) { this.adm = adm; }

    public String getAfid() { return afid; }
    public void setAfid(String afid) { this.afid = afid; }

    public String getAnid() { return anid; }
    public void setAnid(String anid) { this.anid = anid; }

    public String getBsid() { return bsid; }
    public void setBsid(String bsid) { this.bsid = bsid; }

    public String getCty() { return cty; }
    public void setCty(String cty) { this.cty = cty; }

    public String getDc() { return dc; }
    public void setDc(String dc) { this.dc = dc; }

    public String getDid() { return did; }
    public void setDid(String did) { this.did = did; }

    public String getDisk() { return disk; }
    public void setDisk(String disk) { this.disk = disk; }

    public String getDmd() { return dmd; }
    public void setDmd(String dmd) { this.dmd = dmd; }

    public String getDnm() { return dnm; }
    public void setDnm(String dnm) { this.dnm = dnm; }

    public String getDss() { return dss; }
    public void setDss(String dss) { this.dss = dss; }

    public String getDt() { return dt; }
    public void setDt(String dt) { this.dt = dt; }

    public String getDtp() { return dtp; }
    public void setDtp(String dtp) { this.dtp = dtp; }

    public String getIdfa() { return idfa; }
    public void setIdfa(String idfa) { this.idfa = idfa; }

    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }

    public String getJb() { return jb; }
    public void setJb(String jb) { this.jb = jb; }

    public String getLag() { return lag; }
    public void setLag(String lag) { this.lag = lag; }

    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }

    public String getMbd() { return mbd; }
    public void setMbd(String mbd) { this.mbd = mbd; }

    public String getMmr() { return mmr; }
    public void setMmr(String mmr) { this.mmr = mmr; }

    public String getNdid() { return ndid; }
    public void setNdid(String ndid) { this.ndid = ndid; }

    public String getNet() { return net; }
    public void setNet(String net) { this.net = net; }

    public String getOs() { return os; }
    public void setOs(String os) { this.os = os; }

    public String getPhn() { return phn; }
    public void setPhn(String phn) { this.phn = phn; }

    public String getPn() { return pn; }
    public void setPn(String pn) { this.pn = pn; }

    public String getRes() { return res; }
    public void setRes(String res) { this.res = res; }

    public String getSdk() { return sdk; }
    public void setSdk(String sdk) { this.sdk = sdk; }

    public String getSoc() { return soc; }
    public void setSoc(String soc) { this.soc = soc; }

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }

    public String getUdid() { return udid; }
    public void setUdid(String udid) { this.udid = udid; }

    public String getVdid() { return vdid; }
    public void setVdid(String vdid) { this.vdid = vdid; }

    public String getCpu() { return cpu; }
    public void setCpu(String cpu) { this.cpu = cpu; }

    public String getCpuc() { return cpuc; }
    public void setCpuc(String cpuc) { this.cpuc = cpuc; }

    public String getGpu() { return gpu; }
    public void setGpu(String gpu) { this.gpu = gpu; }

    public String getEmn() { return emn; }
    public void setEmn(String emn) { this.emn = emn; }

    /**
     * Only write access exists for this field, so its value cannot be read back through this
     * class's public methods.
     */
    public void setReserved(String reserved) { this.reserved = reserved; }

    @Override
    public String toString() {
        // Prints every non-transient field in declaration order; a field never set prints as the
        // text null because string concatenation turns a null reference into that word.
        return "DeviceInfo{" +
                "adid=" + adid +
                ", adm=" + adm +
                ", afid=" + afid +
                ", anid=" + anid +
                ", bsid=" + bsid +
                ", cty=" + cty +
                ", dc=" + dc +
                ", did=" + did +
                ", disk=" + disk +
                ", dmd=" + dmd +
                ", dnm=" + dnm +
                ", dss=" + dss +
                ", dt=" + dt +
                ", dtp=" + dtp +
                ", idfa=" + idfa +
                ", ip=" + ip +
                ", jb=" + jb +
                ", lag=" + lag +
                ", mac=" + mac +
                ", mbd=" + mbd +
                ", mmr=" + mmr +
                ", ndid=" + ndid +
                ", net=" + net +
                ", os=" + os +
                ", phn=" + phn +
                ", pn=" + pn +
                ", res=" + res +
                ", sdk=" + sdk +
                ", soc=" + soc +
                ", ssid=" + ssid +
                ", udid=" + udid +
                ", vdid=" + vdid +
                ", cpu=" + cpu +
                ", cpuc=" + cpuc +
                ", gpu=" + gpu +
                ", emn=" + emn +
                '}';
    }
}
