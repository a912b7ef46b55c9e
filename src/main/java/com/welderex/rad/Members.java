/*
 * Plain holder for one rad_member row: member name, mobile number, own number and row id. Each
 * value is set and read through its own getter and setter pair; getMemID and setMemID use the
 * TabID field.
 */
package com.welderex.rad;

public class Members
{
    private String Mobno;
    private String ownNumber;
    private String MemName;
    private Integer TabID;

    public String getMemName() {
        return MemName;
    }

    public void setMemName(String MemName) {
        this.MemName = MemName;
    }

    public String getMobno() {
        return Mobno;
    }

    public void setMobno(String Mobno) {
        this.Mobno = Mobno;
    }
    public String getOwnNumber() {
        return ownNumber;
    }

    public void setOwnNumber(String ownNumber) {
        this.ownNumber = ownNumber;
    }

    public Integer getMemID() {
        return TabID;
    }

    public void setMemID(Integer TabID) {
        this.TabID = TabID;
    }
}
