/*
 * Family detail response that adds the family, flags, badge types and several member lists to
 * BaseEntity. The headers list is split by officer rank into five role lists. That split happens
 * only inside getLeadMembers, so the other four role getters depend on that call. Example:
 * officers [1, 2, 2, 7] give one lead member and two deputies, and the officer-7 member appears in
 * no role list.
 */
package com.welvivel.ksong.home.family.entity;

import com.welvivel.ksong.home.entity.BaseEntity;

import java.util.ArrayList;

public class FamilyDetailInfoEntity extends BaseEntity {

    private FamilyInfo family;
    private int quit_family;
    private ArrayList<BadgeTypeInfo> type;
    private int manage;
    private ArrayList<FamilyMemberInfo> headers;
    private ArrayList<FamilyMemberInfo> anchors;
    private ArrayList<FamilyMemberInfo> applys;//申请列表
    private ArrayList<FamilyMemberInfo> elites;//精英

    /**
     * These lists are created here and never replaced, so their getters never return null.
     * setHeaders does not clear them, so once any role list holds an entry, a newer headers list
     * is not split.
     */
    private ArrayList<FamilyMemberInfo> leadMembers = new ArrayList<>();
    private ArrayList<FamilyMemberInfo> deputyMembers = new ArrayList<>();
    private ArrayList<FamilyMemberInfo> dharmaMembers = new ArrayList<>();
    private ArrayList<FamilyMemberInfo> elderMembers = new ArrayList<>();
    private ArrayList<FamilyMemberInfo> starflexMembers = new ArrayList<>();


    public FamilyInfo getFamily() {
        return family;
    }

    public void setFamily(FamilyInfo info) {
        this.family = info;
    }

    public int getQuit_family() {
        return quit_family;
    }

    public void setQuit_family(int quit_family) {
        this.quit_family = quit_family;
    }

    public ArrayList<BadgeTypeInfo> getType() {
        return type;
    }

    public void setType(ArrayList<BadgeTypeInfo> type) {
        this.type = type;
    }

    public int getManage() {
        return manage;
    }

    public void setManage(int manage) {
        this.manage = manage;
    }

    public ArrayList<FamilyMemberInfo> getHeaders() {
        return headers;
    }

    public void setHeaders(ArrayList<FamilyMemberInfo> headers) {
        this.headers = headers;
    }

    public ArrayList<FamilyMemberInfo> getAnchors() {
        return anchors;
    }

    public void setAnchors(ArrayList<FamilyMemberInfo> anchors) {
        this.anchors = anchors;
    }

    public ArrayList<FamilyMemberInfo> getApplys() {
        return applys;
    }

    public void setApplys(ArrayList<FamilyMemberInfo> applys) {
        this.applys = applys;
    }

    public ArrayList<FamilyMemberInfo> getElites() {
        return elites;
    }

    public void setElites(ArrayList<FamilyMemberInfo> elites) {
        this.elites = elites;
    }

    // Splits the headers by officer rank into the role lists on first use
    public ArrayList<FamilyMemberInfo> getLeadMembers() {
        // The split runs only while all five role lists are empty, so headers that already filled
        // them are not appended again.
        if (headers != null && headers.size() > 0 && leadMembers.size() == 0
                && deputyMembers.size() == 0 && dharmaMembers.size() == 0
                && elderMembers.size() == 0 && starflexMembers.size() == 0) {
            // Each header goes into at most one role list, and officer values outside 1 to 5 are
            // dropped. If every header has such a value, the lists stay empty and the loop runs
            // again on each call without adding anything.
            for (FamilyMemberInfo entity : headers) {
                if (entity.getOfficer() == 1) {
                    leadMembers.add(entity);
                } else if (entity.getOfficer() == 2) {
                    deputyMembers.add(entity);
                } else if (entity.getOfficer() == 3) {
                    dharmaMembers.add(entity);
                } else if (entity.getOfficer() == 4) {
                    elderMembers.add(entity);
                } else if (entity.getOfficer() == 5) {
                    starflexMembers.add(entity);
                }
            }
        }
        // The live internal list is returned, so changes a caller makes to it show up in later
        // calls.
        return leadMembers;
    }

    /**
     * Stays empty until getLeadMembers has run on non-empty headers, so call that first; the same
     * holds for the three getters below.
     */
    public ArrayList<FamilyMemberInfo> getDeputyMembers() {
        return deputyMembers;
    }

    public ArrayList<FamilyMemberInfo> getDharmaMembers() {
        return dharmaMembers;
    }

    public ArrayList<FamilyMemberInfo> getElderMembers() {
        return elderMembers;
    }

    public ArrayList<FamilyMemberInfo> getStarflexMembers() {
        return starflexMembers;
    }
}
