/*
 * Routes Request objects by type range into one of several lists. Each list is drained by a worker
 * thread that starts the first time the list receives work, while each MultimediaUploadThread
 * request gets a thread of its own. The head of dictQueue is treated as the running request:
 * callers can insert just behind it, cancel or resume entries by type, and ask whether the head is
 * running. Where several locks are held, they are taken in the order service, then list, then
 * workers. Request status is read as bit flags 1, 2, 4 and 8, and addRequest and insertRequest
 * reset it to 2.
 */
package com.sohu.inputmethod.internet;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DictDownloadThread;
import unnamed.MultimediaUploadThread;
import unnamed.QueueThread;
import unnamed.WorkProcess;

public class BackgroundService {
    /**
     * Holds the context from the first getInstance call; later calls ignore their argument until
     * releaseInstance clears this field.
     */
    private static BackgroundService instance = null;
    
    // no trace listener is installed
    public static BackgroundService$BackgroundTraceListener getTraceListener() {
        BackgroundService$BackgroundTraceListener trace = null;
        return trace;
    }
    
    /**
     * Serves types 1 to 49 and 101 to 149 through worker slot 0. Index 0 is read as the request in
     * progress.
     */
    private ArrayList dictQueue = new ArrayList();
    private ArrayList queue1 = new ArrayList();
    private ArrayList queue2 = new ArrayList();
    private ArrayList queue3 = new ArrayList();
    private ArrayList queue4 = new ArrayList();
    private ArrayList names = new ArrayList();
    private ArrayList queue5 = new ArrayList();
    
    private Context context = null;
    /**
     * Slots 0, 1, 2, 4 and 5 are filled by addRequest and insertRequest, each only while still
     * null, under the workers lock.
     */
    private Thread workers[] = new Thread[6];
    private WorkProcess handler = new WorkProcess();
    
    private BackgroundService(final Context context) {
        this.context = context;
    }
    
    public static BackgroundService getInstance(final Context context) {
        if (instance == null) {
            instance = new BackgroundService(context);
        }
        return instance;
    }

    /**
     * Only drops the static reference, so the next getInstance builds a new service with empty
     * lists and no workers.
     */
    public static void releaseInstance() {
        instance = null;
    }
    
    /**
     * Walks dictQueue once. A request that is not ready and whose type is not 5, 14, 19 or 23 gets
     * status bit 1 and has its work process cancelled. Every other request is only marked ready,
     * so a ready request of type 3 is re-marked ready while an unready one is cancelled.
     */
    public final void cancelRunning() {
        ArrayList queue = dictQueue;
       
        synchronized (queue) {
            Iterator iter = queue.iterator();
            while (iter.hasNext()) {
                Request request = (Request) iter.next();
                if (!request.isReady() &&
                    request.type != 5 && 
                    request.type != 14 && 
                    request.type != 19 &&
                    request.type != 23)
                {
                    request.status = request.status | 1;
                    request.workProcess.cancel();
                }
                else {
                    request.setReady(true);
                }
            }
        }
    }

    /**
     * Hands the request back to its own workProcess. Null is ignored, and no list is touched.
     */
    static void releaseRequest(final Request request) {
        if (request != null) {
            request.workProcess.onRequestFinished(request);
        }
    }

    /**
     * When status bit 4 is clear, the request moves to index 1, behind the new head: finishing A
     * in [A, B, C] gives [B, A, C], and if A was alone it returns to index 0. With bit 4 set, the
     * list is left as it is and a notification is cleared instead. onCancel then runs under the
     * dictQueue lock.
     */
    final void finishRequest(final Request request) {
        if (request == null) return;
        ArrayList queue = dictQueue;
        synchronized (queue) {
            if ((request.status & 4) == 0) {
                queue.remove(request);
                if (queue.size() > 0) {
                    queue.add(1, request);
                } else {
                    queue.add(0, request);
                }
            } else if (request.type == 14) {
                // Type 14 clears the theme notification rather than the general one.
                NotificationStatus.clearThemeNotify(context);
            } else {
                NotificationStatus.clearNotify(context);
            }
            request.workProcess.onCancel();
        }
    }
    
    /**
     * Reports the head's type only when the head is ready, bits 1 and 8 are clear, and bit 4 is
     * set. An empty queue or any other head gives -1.
     */
    public final int getRunningRequestType() {
        ArrayList queue = dictQueue;
        synchronized (queue) {
            if (queue.size() > 0) {
                Request rq = (Request) dictQueue.get(0);
                String message = "[[getBackgroundRunningRequestType]] rq index 0 type = "
                        + Request.getTypeString(rq);
                            
                if (rq.ready &&
                        ((rq.status & 1) == 0) && 
                        ((rq.status & 4) != 0) &&
                        ((rq.status & 8) == 0))
                {
                    String returnMessage = "[[getBackgroundRunningRequestType]] return the type = "
                            + Request.getTypeString(rq);
                    return rq.type;
                }
            }
        }
        
        return -1;
    }
    
    /**
     * Picks the list by open type ranges, so 50, 100, 150, 175, 200, 225, anything at or above
     * 250, and anything at or below 0 match no branch, and the request is left untouched. For
     * example, type 60 sets status 2, joins queue1, and starts a DictDownloadThread in slot 1 if
     * none exists. The result is -1 on every path.
     */
    public final synchronized int addRequest(final Request request) {
        if (request != null) {
            if (request.type > 0 && 
                request.type < 50) {
                // Setting status to 2 wipes any earlier flags, including bit 1, before the request
                // is added.
                request.status = 2;
                request.service = this;
                ArrayList queue = dictQueue;
                synchronized (queue) {
                    queue.add(request); 
                    // Checking and starting under the workers lock keeps the slot from being
                    // filled twice by any code that also locks workers.
                    synchronized (workers) {
                        if (workers[0] == null) {
                            workers[0] = 
                                new QueueThread(this, queue, 0);
                            workers[0].start();
                        }
                    }
                }
            } else if (request.type > 50 &&
                       request.type < 100) {
                request.status = 2;
                request.service = this;
                ArrayList queue = queue1;
                synchronized (queue) {
                    queue.add(request); 
                    synchronized (workers) {
                        if (workers[1] == null) {
                            workers[1] = 
                                new DictDownloadThread(this, (byte) 0);
                            workers[1].start();
                        }
                    }
                }
            } else if (request.type > 100 &&
                       request.type < 150) {
                request.status = 2;
                request.service = this;
                ArrayList queue = dictQueue;
                synchronized (queue) {
                    queue.add(request); 
                    synchronized (workers) {
                        if (workers[0] == null) {
                            workers[0] = 
                                new QueueThread(this, queue, 0);
                            workers[0].start();
                        }
                    }
                }
            } else if (request.type > 150 &&
                       request.type < 175) {
                request.status = 2;
                request.service = this;
                // Uploads bypass the lists and worker slots; each request gets its own thread.
                Thread thread = new MultimediaUploadThread(this, request);
                thread.start();
            } else if (request.type > 175 &&
                       request.type < 200) {
                request.status = 2;
                request.service = this;
                ArrayList queue = queue2;
                synchronized (queue) {
                    queue.add(request); 
                    synchronized (workers) {
                        if (workers[2] == null) {
                            // Slot 2 uses the two-argument QueueThread constructor, which passes
                            // no slot index.
                            workers[2] = 
                                new QueueThread(this, queue);
                            workers[2].start();
                        }
                    }
                }
            } else if (request.type > 200 &&
                       request.type < 225) {
                request.status = 2;
                request.service = this;
                ArrayList queue = queue4;
                synchronized (queue) {
                    queue.add(request); 
                    synchronized (workers) {
                        if (workers[4] == null) {
                            workers[4] = 
                                new QueueThread(this, queue, 4);
                            workers[4].start();
                        }
                    }
                }
            } else if (request.type > 225 &&
                    request.type < 250) {
                request.status = 2;
                request.service = this;
                ArrayList queue = queue5;
                synchronized (queue) {
                    queue.add(request); 
                    synchronized (workers) {
                        if (workers[5] == null) {
                            workers[5] = 
                                new QueueThread(this, queue, 5);
                            workers[5].start();
                        }
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * Uses the same routing as addRequest, but places the request at index 1, right behind the
     * head, instead of at the end. Inserting R into [A, B] gives [A, R, B] and returns 1;
     * inserting into an empty list gives [R] and returns 0. Upload types start a thread and return
     * -1, as do null and unmatched types.
     */
    public final synchronized int insertRequest(final Request request) {
        if (request == null) return -1;
        if (request.type > 0 && 
                request.type < 50) {
            request.status = 2;
            request.service = this;
            ArrayList queue = dictQueue;
            synchronized (queue) {
                if (1 > queue.size()) {
                    queue.add(request);
                } else {
                    queue.add(1, request);
                }
                
                // Only type 14 gets onResume on insert; addRequest never calls it.
                if (request.type == 14) {
                    request.workProcess.onResume();
                }
                
                synchronized (workers) {
                    if (workers[0] == null) {
                        workers[0] = 
                            new QueueThread(this, queue, 0);
                        workers[0].start();
                    }
                }
                return dictQueue.indexOf(request);
            }
        } else if (request.type > 50 &&
                   request.type < 100) {
            request.status = 2;
            request.service = this;
            ArrayList queue = queue1;
            synchronized (queue) {
                if (1 > queue.size()) {
                    queue.add(request);
                } else {
                    queue.add(1, request);
                }
                synchronized (workers) {
                    if (workers[1] == null) {
                        workers[1] = 
                            new DictDownloadThread(this, (byte) 0);
                        workers[1].start();
                    }
                }
                return queue.indexOf(request);
            }
        } else if (request.type > 100 &&
                request.type < 150) {
            request.status = 2;
            request.service = this;
            ArrayList queue = dictQueue;
            synchronized (queue) {
                if (1 > queue.size()) {
                    queue.add(request);
                } else {
                    queue.add(1, request);
                }
                synchronized (workers) {
                    if (workers[0] == null) {
                        workers[0] = 
                            new QueueThread(this, queue, 0);
                        workers[0].start();
                    }
                }
                return queue.indexOf(request);
            }
        } else if (request.type > 150 &&
                   request.type < 175) {
            request.status = 2;
            request.service = this;
            Thread thread = new MultimediaUploadThread(this, request);
            thread.start();
        } else if (request.type > 175 &&
                   request.type < 200) {
            request.status = 2;
            request.service = this;
            ArrayList queue = queue2;
            synchronized (queue) {
                if (1 > queue.size()) {
                    queue.add(request);
                } else {
                    queue.add(1, request);
                }
                synchronized (workers) {
                    if (workers[2] == null) {
                        workers[2] = 
                            new QueueThread(this, queue);
                        workers[2].start();
                    }
                }
                return queue.indexOf(request);
            }
        } else if (request.type > 200 &&
                   request.type < 225) {
            request.status = 2;
            request.service = this;
            ArrayList queue = queue4;
            synchronized (queue) {
                if (1 > queue.size()) {
                    queue.add(request);
                } else {
                    queue.add(1, request);
                }
                synchronized (workers) {
                    if (workers[4] == null) {
                        workers[4] = 
                            new QueueThread(this, queue, 4);
                        workers[4].start();
                    }
                }
                return queue.indexOf(request);
            }
        } else if (request.type > 225 &&
                request.type < 250) {
            request.status = 2;
            request.service = this;
            ArrayList queue = queue5;
            synchronized (queue) {
                if (1 > queue.size()) {
                    queue.add(request);
                } else {
                    queue.add(1, request);
                }
                synchronized (workers) {
                    if (workers[5] == null) {
                        workers[5] = 
                            new QueueThread(this, queue, 5);
                        workers[5].start();
                    }
                }
                return queue.indexOf(request);
            }
        }
        return -1;
    }

    /**
     * Type 14 always yields -1. Otherwise returns the index of the first dictQueue entry with the
     * same type and status bit 1 clear, so a matching entry with bit 1 set is skipped.
     */
    public final int findQueuedIndex(final Request request) {
        if (request == null) return -1;
        ArrayList queue = dictQueue;
        synchronized (queue) {
            if (request.type == 14) {
                return -1;
            }
            
            if (dictQueue.size() != 0) {
                Iterator iter = dictQueue.iterator();
                while (iter.hasNext()) {
                    Request rq = (Request) iter.next();
                    if (rq.type == request.type && 
                       ((rq.status & 1) == 0)) {
                        return dictQueue.indexOf(rq);
                    }
                }
                return -1;
            }
        }
        return -1;
    }
    
    /**
     * Index 0 is dictQueue and indices 1 to 5 are queue1 to queue5; anything else gives 0. The
     * size is read without taking the list's lock.
     */
    public final int getQueueSize(final int index) {
        if (index < 0 || index > 5) {
            return 0;
        }
        
        ArrayList queue = null;
        switch (index) {
        case 0:
            queue = dictQueue;
            break;
            
        case 1:
            queue = queue1;
            break;
            
        case 2:
            queue = queue2;
            break;
            
        case 3:
            queue = queue3;
            break;
            
        case 4:
            queue = queue4;
            break;
            
        case 5:
            queue = queue5;
            break;
            
        default:
            break;
            
        }
            
        return (queue != null) ? queue.size() : 0;

    }
    
    /**
     * Works like findQueuedIndex but takes a type directly and has no exception for type 14.
     */
    public final int findRequestIndex(final int type) {
        ArrayList queue = dictQueue;
        synchronized (queue) {
            if (dictQueue.size() != 0) {
                Iterator iter = dictQueue.iterator();
                while (iter.hasNext()) {
                    Request rq = (Request) iter.next();
                    if (rq.type == type && 
                       ((rq.status & 1) == 0)) {
                        return dictQueue.indexOf(rq);
                    }
                }
            }
        }
        return -1;
    }
    
    /**
     * Clears bit 1 on the first entry of that type, whatever its other flags, and returns it. Only
     * that first match changes, and null is returned when none matches.
     */
    public final Request resumeRequest(final int type) {
        ArrayList queue = dictQueue;
        synchronized (queue) {
            Iterator iter = dictQueue.iterator();
            while (iter.hasNext()) {
                Request rq = (Request) iter.next();
                if (rq.type == type) {
                    rq.status &= ~1;
                    return rq;
                }
            }
        }
        return null;
    }
    
    /**
     * Duplicates are kept. containsName compares entries with equals in a linear scan and takes no
     * lock.
     */
    public final void addName(final String name) {
        names.add(name);
    }
    
    public final boolean containsName(final String oldName) {
        Iterator iter = names.iterator();
        while (iter.hasNext()) {
            final String name = (String) iter.next();
            
            if (name.equals(oldName)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * If the head has the same type, only the head is marked canceled; otherwise every later entry
     * of that type is. So for [A1, B, A2], cancelling type A marks only A1, while for [B, A1, A2]
     * it marks both A entries.
     */
    public final synchronized void cancelRequest(final Request request) {
        if (request != null) {
            ArrayList queue = dictQueue;
            synchronized (queue) {
                if (dictQueue.size() != 0 && ((Request)dictQueue.get(0)).type == request.type) {
                    ((Request) dictQueue.get(0)).markCanceled();
                } else {
                    for (int i = 1; i < dictQueue.size(); i++) {
                        if (((Request)dictQueue.get(i)).type == request.type) {
                            ((Request)dictQueue.get(i)).markCanceled();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns true as soon as any entry has status bit 1 clear; an empty list gives false.
     */
    public final boolean hasPendingRequest() {
        ArrayList queue = dictQueue;
        synchronized (queue) {
            Iterator iter = queue.iterator();
            
            while (iter.hasNext()) {
                Request request = (Request) iter.next();
                if ((request.status & 1) == 0) {
                    return true;
                }
            }
            return false;
        }
    }
    
    /**
     * Indices map as in getQueueSize, and out-of-range values return at once. The request is only
     * checked for null: every entry in the chosen list is marked canceled, not just entries
     * matching it.
     */
    public final synchronized void cancelQueue(final Request request, 
            final int queueIndex) {
        if (queueIndex < 0 || queueIndex > 5) return;
        
        ArrayList queue = null;
        
        switch (queueIndex) {
        case 0:
            queue = dictQueue;
            break;
            
        case 1:
            queue = queue1;
            break;
            
        case 2:
            queue = queue2;
            break;
            
        case 3:
            queue = queue3;
            break;
            
        case 4:
            queue = queue4;
            break;
            
        case 5:
            queue = queue5;
            break;
            
        default:
            break;
            
        }

        if (queue != null && request != null) {
            cancelInList(request, queue);
        }
    }
    
    private synchronized void cancelInList(final Request request, 
            final ArrayList list) {
        if (request == null || list == null) return;
        
        synchronized (list) {
            for (int i = 0; i < list.size(); i++) {
                String message = "Job is queue, make the running flag to cancel index=" + i;
                ((Request) list.get(i)).markCanceled();
            }
        }
    }

    /**
     * These static accessors give other classes the private fields of a given service. They take
     * no locks and return the fields themselves, not copies.
     */
    public static Context getContext(final BackgroundService backgroundService) {
        return backgroundService.context;
    }

    public static ArrayList getNames(final BackgroundService backgroundService) {
        return backgroundService.names;
    }

    /**
     * Swaps in a new list for queue1 and returns it; entries in the old list are not moved over.
     */
    public static ArrayList setQueue1(final BackgroundService backgroundService, final ArrayList queue1) {
        return backgroundService.queue1 = queue1;
    }

    public static WorkProcess getHandler(final BackgroundService backgroundService) {
        return backgroundService.handler;
    }

    public static Thread[] getWorkers(final BackgroundService backgroundService) {
        return backgroundService.workers;
    }

    public static ArrayList<Request> getQueue1(final BackgroundService backgroundService) {
        return (ArrayList<Request>) backgroundService.queue1;
    }
}
