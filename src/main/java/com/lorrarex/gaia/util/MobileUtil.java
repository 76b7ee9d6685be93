package com.lorrarex.gaia.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lorrarex.gaia.db.DatabaseManager;
import com.lorrarex.gaia.db.greendao.Contact;

import java.util.ArrayList;
import java.util.List;

public class MobileUtil {

    /**
     * Every phone number in the phone book with its contact's name, digits (and a leading +)
     * only. An empty list when nothing can be read, e.g. the permission was refused.
     */
    public static List<Contact> getContacts(Context context) {
        List<Contact> contacts = new ArrayList<>();
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (phone != null) {
                    contacts.add(new Contact(null, cursor.getString(0), phone.replaceAll("[^0-9+]", "")));
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // Kept for DatabaseManager.loadContacts, which matches them against the registered numbers.
        DatabaseManager.getInstance().saveContacts(contacts);
        return contacts;
    }
}
