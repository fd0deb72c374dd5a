/*
 * Keeps one shared list of Request objects holding at most one request per type, since addUnique
 * is the only way to add. applyAndClear calls canOperate on each request's dictOperate, skipping
 * null ones, then empties the list and returns true.
 */
package com.sohu.inputmethod.internet;

import java.util.ArrayList;
import java.util.Iterator;

public class BackgroundService$ModifyDictWork
{
    private ArrayList requests;
    private static BackgroundService$ModifyDictWork instance;

    private BackgroundService$ModifyDictWork() {
        super();
        requests = new ArrayList();
    }

    public static BackgroundService$ModifyDictWork getInstance() {
        if (instance == null) {
            instance = new BackgroundService$ModifyDictWork();
        }

        return instance;
    }

    public final void addUnique(final Request request) {
        Iterator iterator = requests.iterator();
        // The request is added only when the iterator runs out; reaching an entry of equal type
        // ends the loop without adding.
        do { if (!iterator.hasNext()) {
                 requests.add(request);
                 return;
            }
        } while (((Request) iterator.next()).type != request.type);
    }

    public final boolean applyAndClear() {
        Iterator iterator = requests.iterator();
        while (iterator.hasNext()) {
            Request request = (Request) iterator.next();
            if (request.dictOperate != null) {
                request.dictOperate.canOperate();
            }

        }

        requests.clear();
        return true;
    }
}
