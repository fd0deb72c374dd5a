package com.sohu.inputmethod.sms;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.SogouMessageItemCreator;

/**
 * One SMS of the inbox as the multimedia transfer carries it: the columns of its row in
 * content://sms. It travels in intents and bundles; SogouMessageItemCreator reads it back in the
 * order writeToParcel writes it.
 */
public class SogouMessageItem implements Parcelable {

    private int id;
    private int threadId;
    private int type;
    private String address;
    private long date;
    private int read;
    private int status;
    private int personId;
    private int protocol;
    private String subject;
    private String body;
    private boolean locked;
    private int errorCode;
    private int messageBox;

    public static final Parcelable.Creator CREATOR = new SogouMessageItemCreator();

    public final int getId() {
        return id;
    }

    public final int getThreadId() {
        return threadId;
    }

    public final String getAddress() {
        return address;
    }

    public final String getBody() {
        return body;
    }

    public static void setId(SogouMessageItem item, int id) {
        item.id = id;
    }

    public static void setThreadId(SogouMessageItem item, int threadId) {
        item.threadId = threadId;
    }

    public static void setType(SogouMessageItem item, int type) {
        item.type = type;
    }

    public static void setAddress(SogouMessageItem item, String address) {
        item.address = address;
    }

    public static void setDate(SogouMessageItem item, long date) {
        item.date = date;
    }

    public static void setRead(SogouMessageItem item, int read) {
        item.read = read;
    }

    public static void setStatus(SogouMessageItem item, int status) {
        item.status = status;
    }

    public static void setPersonId(SogouMessageItem item, int personId) {
        item.personId = personId;
    }

    public static void setProtocol(SogouMessageItem item, int protocol) {
        item.protocol = protocol;
    }

    public static void setSubject(SogouMessageItem item, String subject) {
        item.subject = subject;
    }

    public static void setBody(SogouMessageItem item, String body) {
        item.body = body;
    }

    public static void setLocked(SogouMessageItem item, boolean locked) {
        item.locked = locked;
    }

    public static void setErrorCode(SogouMessageItem item, int errorCode) {
        item.errorCode = errorCode;
    }

    public static void setMessageBox(SogouMessageItem item, int messageBox) {
        item.messageBox = messageBox;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeInt(threadId);
        parcel.writeInt(type);
        parcel.writeString(address);
        parcel.writeLong(date);
        parcel.writeInt(read);
        parcel.writeInt(status);
        parcel.writeInt(personId);
        parcel.writeInt(protocol);
        parcel.writeString(subject);
        parcel.writeString(body);
        parcel.writeInt(locked ? 1 : 0);
        parcel.writeInt(errorCode);
        parcel.writeInt(messageBox);
    }
}
