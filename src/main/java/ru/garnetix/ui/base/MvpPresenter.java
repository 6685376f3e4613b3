/*
 * Presenter contract: attach and detach a view, check whether one is attached, and handle errors.
 */
package ru.garnetix.ui.base;

public interface MvpPresenter<V extends MvpView> {

    void onAttach(V mvpView);

    void onDetach();

    boolean isViewAttached();

    void handleError(Throwable throwable);
}
