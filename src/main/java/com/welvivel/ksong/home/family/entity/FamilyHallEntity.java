/*
 * Family list response that adds one list of FamilyEntity to BaseEntity; FamilyActivity appends
 * that list to its grid when getStat is 200.
 */
package com.welvivel.ksong.home.family.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

import java.util.ArrayList;

public class FamilyHallEntity extends BaseEntity {

    private ArrayList<FamilyEntity> list;

    public ArrayList<FamilyEntity> getList() {
        return list;
    }

    public void setList(ArrayList<FamilyEntity> list) {
        this.list = list;
    }
}
