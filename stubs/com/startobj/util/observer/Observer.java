package com.startobj.util.observer;

/**
 * Stand-in for the maker's observer bus (not served): one listener, known by its owner so that
 * the owner can unregister it.
 */
public abstract class Observer {
    private final Object mOwner;

    public Observer(Object owner) {
        mOwner = owner;
    }

    public Object getOwner() {
        return mOwner;
    }

    public abstract void Invoke(Singal singal);
}
