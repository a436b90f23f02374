package com.evrovo.wys.framework.base;

/**
 * Base of the presenters: holds the model that makes the requests and the view that shows the
 * results.
 */
public abstract class BasePresenter<M, V> {
    public M mModel;
    public V mView;

    public void setVM(M model, V view) {
        this.mModel = model;
        this.mView = view;
    }
}
