package com.priviren.arjun.contactstopdftextfile;

import java.util.ArrayList;

/**
 * Holds the loaded contacts, one TempContacts per name with all its numbers, and the length of
 * the longest name for the text layout.
 */
public class TempContactHandler {
    /**
     * Kept in name order of arrival; clear() empties it before a reload.
     */
    public ArrayList<TempContacts> tempContacts = new ArrayList<>();
    public int max;

    public void clear() {
        tempContacts.clear();
        max = 0;
    }

    /**
     * A number for a name already held joins that contact unless it is there already; a new name
     * makes a new contact.
     */
    public void addContact(String name, String number) {
        for (TempContacts c : tempContacts) {
            // Names must match exactly, so "asha" and "Asha" stay two contacts.
            if (c.name.equals(name)) {
                if (!c.hasPhoneNumber(number))
                    c.addPhoneNumber(number);
                return;
            }
        }
        tempContacts.add(new TempContacts(name, number));
        // Only a new name can lengthen the longest name, so numbers joining an existing contact
        // leave max as it is.
        max = Math.max(max, name.length());
    }

    public int getTotalContacts() {
        return tempContacts.size();
    }
}
