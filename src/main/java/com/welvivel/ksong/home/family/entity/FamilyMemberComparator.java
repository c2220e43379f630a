/*
 * Sorts members by their consume string read as a long, largest first.
 */
package com.welvivel.ksong.home.family.entity;

import java.util.Comparator;

public class FamilyMemberComparator implements Comparator<FamilyMemberInfo> {

    @Override
    public int compare(FamilyMemberInfo lhs, FamilyMemberInfo rhs) {
        // Example: "1200" sorts before "500". Equal amounts return 0, and a consume that is not a
        // number throws NumberFormatException.
        return Long.parseLong(lhs.getConsume()) > Long.parseLong(rhs.getConsume()) ? -1 : Long.parseLong(lhs.getConsume()) < Long.parseLong(rhs.getConsume()) ? 1 : 0;
    }
}
