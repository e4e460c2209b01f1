/*
 * Data holder for a logged-in user's details as parsed from the userInfo/detail reply. It holds
 * ids, token, name, mobile, credits and ranks, avatar state, verification, sign-in state, and
 * per-row totals. Being Serializable lets it travel in a Bundle or Intent. Only mark, password and
 * isSign have setters.
 */
package com.zenbefen.android.factory.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {
    private String member_id;
    private String access_token;
    private String nick_name;
    private String mobile;
    private String credit1;
    private String digitalname;
    private String graname;
    private String avatar;
    private String avatar_status;
    private String avatar_check;
    private String isVerify;
    private String unit;
    /**
     * Kept as text here; UserSettingUtil.goCheckIn takes the sign-in state as an int, where 0
     * means not yet signed today.
     */
    private String isSign;
    private String mark;
    private String password;
    /**
     * One MineRemindBean per menu row; each entry's mark matches the module id of its row, and
     * total is that row's count.
     */
    private List<MineRemindBean> myDate;

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsSign() {
        return isSign;
    }

    public void setIsSign(String isSign) {
        this.isSign = isSign;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCredit1() {
        return credit1;
    }

    public String getDigitalname() {
        return digitalname;
    }

    public String getGraname() {
        return graname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAvatar_status() {
        return avatar_status;
    }

    public String getAvatar_check() {
        return avatar_check;
    }

    public String getIsVerify() {
        return isVerify;
    }

    public String getUnit() {
        return unit;
    }

    public List<MineRemindBean> getMyDate() {
        return myDate;
    }
}
