package com.startobj.util.observer;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's observer bus (not served): observers by event name; a dispatch
 * invokes, on the calling thread, every observer registered under the name at that moment.
 */
public class ObserverManager {
    private static ObserverManager mInstance;
    private final Map<String, List<Observer>> mObservers = new HashMap<>();

    public static synchronized ObserverManager getInstance() {
        if (mInstance == null) {
            mInstance = new ObserverManager();
        }
        return mInstance;
    }

    public synchronized void RegisterObserver(String name, Observer observer) {
        List<Observer> list = mObservers.get(name);
        if (list == null) {
            mObservers.put(name, list = new ArrayList<>());
        }
        list.add(observer);
    }

    /**
     * Removes the observers under the name whose owner is the given one.
     */
    public synchronized void UnRegisterObserver(String name, Object owner) {
        List<Observer> list = mObservers.get(name);
        if (list == null) {
            return;
        }
        for (Iterator<Observer> it = list.iterator(); it.hasNext(); ) {
            if (it.next().getOwner() == owner) {
                it.remove();
            }
        }
    }

    public void DispatchObservers(String name, JsonObject body) {
        DispatchObservers(name, body, null);
    }

    public void DispatchObservers(String name, JsonObject body, Object sender) {
        List<Observer> list;
        synchronized (this) {
            list = mObservers.containsKey(name) ? new ArrayList<>(mObservers.get(name)) : new ArrayList<Observer>();
        }
        Singal singal = new Singal(body, sender);
        for (Observer observer : list) {
            observer.Invoke(singal);
        }
    }
}
