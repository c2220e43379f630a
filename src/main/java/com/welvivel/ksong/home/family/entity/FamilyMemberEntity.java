/*
 * Member list response on top of BaseEntity. Its sort helper orders whatever list is passed in
 * place by consume, descending, using FamilyMemberComparator.
 */
package com.welvivel.ksong.home.family.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Collections;

public class FamilyMemberEntity extends BaseEntity {

    private ArrayList<FamilyMemberInfo> list;

    public ArrayList<FamilyMemberInfo> getList() {
        return list;
    }

    public void setList(ArrayList<FamilyMemberInfo> list) {
        this.list = list;
    }

    /**
     * Only the list passed in is sorted, not the entity's own list unless that list is the one
     * passed. A null or empty list is left alone.
     */
    public void sort(ArrayList<FamilyMemberInfo> infos) {
        if (infos != null && infos.size() > 0) {
            Collections.sort(infos, new FamilyMemberComparator());
        }
    }
}
