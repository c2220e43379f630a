/*
 * Plain mutable holder for eight int values and a name. Each field is read and written only
 * through its own getter and setter, with no checks. Every int stays 0 and the name stays null
 * until it is set. FamilyDetailInfoEntity keeps a list of these as its type field.
 */
package com.welvivel.ksong.home.family.entity;

public class BadgeTypeInfo {
    private int anchor;
    private int member;
    private int badge;
    private int yuanbao;
    private int deputy;
    private int dharma;
    private int elder;
    private int starflex;
    private String name;//名称

    public int getAnchor() {
        return anchor;
    }

    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    public int getMember() {
        return member;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public int getYuanbao() {
        return yuanbao;
    }

    public void setYuanbao(int yuanbao) {
        this.yuanbao = yuanbao;
    }

    public int getDeputy() {
        return deputy;
    }

    public void setDeputy(int deputy) {
        this.deputy = deputy;
    }

    public int getDharma() {
        return dharma;
    }

    public void setDharma(int dharma) {
        this.dharma = dharma;
    }

    public int getElder() {
        return elder;
    }

    public void setElder(int elder) {
        this.elder = elder;
    }

    public int getStarflex() {
        return starflex;
    }

    public void setStarflex(int starflex) {
        this.starflex = starflex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
