/*
 * Contract for presenters that bind to, and later release, a view of type T.
 */
package com.zalredor.clockreminder.base;

public interface IPresenter<T extends IBaseView> {
    void attachView(T view);

    void detachView();
}
