/*
 * Groups a contact name with its phone numbers, starting from the first number given.
 */
package com.priviren.arjun.contactstopdftextfile;

import java.util.ArrayList;

public class TempContacts {
    public String name;
    public ArrayList<String> phno;
    int spaceRequired;

    public TempContacts(String name, String phoneNumber) {
        this.name = name;
        this.phno = new ArrayList<>();
        this.addPhoneNumber(phoneNumber);
    }

    /**
     * Numbers keep insertion order and duplicates are not rejected; returning this allows chained
     * adds.
     */
    public TempContacts addPhoneNumber(String pno) {
        this.phno.add(pno);
        return this;
    }

    public boolean hasPhoneNumber(String pno) {
        return this.phno.contains(pno);
    }
}
